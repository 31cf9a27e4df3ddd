/*
 * Shows a final thank-you screen whose only way out, its OK button, clears the rate flags and
 * closes the whole task.
 */
package videoplayer.saxplayer.video.player.sr.splashExit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs2.AppSettings;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class ThankYouActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_thankyou);
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing both flags keeps FirstActivity's rate dialog condition false until
                // videosOpened is set again. finishAffinity then closes every activity in the task.
                AppSettings.videosOpened = false;
                AppSettings.rateLater = false;
                ThankYouActivity.this.finish();
                ThankYouActivity.this.finishAffinity();
            }
        });
    }
}
