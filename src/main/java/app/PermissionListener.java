package app;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import videoplayer.saxplayer.video.player.sr.MainActivity;

/**
 * Storage permission result for the main screen; the code string tells which action follows.
 */
public class PermissionListener
        implements MultiplePermissionsListener {

    public final MainActivity activity;
    public final String code;

    public PermissionListener(MainActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // If any permission is refused, the tabs are not built.
        if (report.areAllPermissionsGranted() && code.equals("1")) {
            activity.setupTabs();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
        // The request continues without showing an explanation first.
        token.continuePermissionRequest();
    }
}
