package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.time.Duration;

import stub.CatalogServer;
import videoplayer.saxplayer.video.player.sr.MediaStoreRows;

/**
 * Starts the app in its host as Android would: the MAIN/LAUNCHER activity of the manifest, with
 * the stub catalog and token server running, then the screen the splash hands over to. Each
 * screen shown is saved as a PNG under target/screens. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launch() throws Exception {
        CatalogServer server = new CatalogServer(80, 443, Paths.get("stubs/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the native graphics' Java class references are set up on this thread first, before
            // Glide decodes thumbnails on its own threads
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
            // the host's part: a few videos on the device, and the user granting storage access
            MediaStoreRows.register();
            File storage = new File("target/launch-storage/emulated/0");
            MediaStoreRows.add(storage, "beach.mp4", 1);
            MediaStoreRows.add(new File(storage, "Movies"), "city.mp4", 2);
            MediaStoreRows.add(new File(storage, "Movies"), "forest.mp4", 3);
            shadowOf(app).grantPermissions(STORAGE);

            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = open(launcher);
            save(splash, "1-splash");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

            Activity main = open(shadowOf(splash).getNextStartedActivity());
            DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            int granted = PackageManager.PERMISSION_GRANTED;
            dexter.onRequestPermissionsResult(42, STORAGE, new int[]{granted, granted});
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            save(main, "2-main");
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Shown: " + type.getName());
        return activity;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
