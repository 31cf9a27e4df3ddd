/*
 * Main screen: after the layout is inflated, onCreate finds the tab strip and pager and asks
 * Dexter for storage read and write permission, handing the result to PermissionListener.
 * setupTabs fills the pager with a video list and a folder list and binds it to the tab strip;
 * onCreate does not call it, and it needs the views onCreate assigns. Pressing back opens an exit
 * dialog instead of closing the screen.
 */
package videoplayer.saxplayer.video.player.sr;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.CancelClickListener;
import app.ExitClickListener;
import app.PermissionListener;
import app.player.adapter.FragmentTabAdapter;
import app.video.fragment.FolderFragment;
import app.video.fragment.VideoFragment;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class MainActivity extends AppCompatActivity
{
    //---variables---
    public ViewPager viewPager;
    public SmartTabLayout tabLayout;




    /**
     * Skips super.onBackPressed, so back alone never finishes the activity; a new dialog is built
     * on each press.
     */
    @Override
    public void onBackPressed() {

        final Dialog exitDialog = new Dialog(MainActivity.this, R.style.ExitDialogStyle);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        exitDialog.setContentView(R.layout.dialog_app_exit);
        // Touching outside cancels the dialog without running either button listener.
        exitDialog.setCanceledOnTouchOutside(true);

        exitDialog.findViewById(R.id.cancle).setOnClickListener(new CancelClickListener(this, exitDialog));
        exitDialog.findViewById(R.id.exit).setOnClickListener(new ExitClickListener(this, exitDialog));

        exitDialog .show();


    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabLayout=findViewById(R.id.fragTab);
        viewPager=findViewById(R.id.fragViewPager);


        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE )
                .withListener(new PermissionListener(this, "1")).check();
    }


    public void setupTabs() {

        FragmentTabAdapter fragmentPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        // Fragments and titles are added in the same order, so each title sits at the same list
        // index as its fragment.
        VideoFragment videosFragment = new VideoFragment();
        fragmentPagerAdapter.fragments.add(videosFragment);
        fragmentPagerAdapter.titles.add("All Videos");

        FolderFragment folderFragment = new FolderFragment();
        fragmentPagerAdapter.fragments.add(folderFragment);
        fragmentPagerAdapter.titles.add("Folder");


        //--set pager adapter with the viewpager
        viewPager.setAdapter(fragmentPagerAdapter);

        //--set viewpager with the tablayout
        tabLayout.setViewPager(viewPager);



    }




}
