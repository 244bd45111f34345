package com.calnetra.allfileremoverpro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.calnetra.allfileremoverpro.activity.HomeActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.ClickDebounceReset;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, on files written into the emulated external storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected File storage;

    @Before
    public void setUpStorage() {
        storage = Environment.getExternalStorageDirectory();
        // A debounced click's re-enable may still be queued from the test before.
        ClickDebounceReset.INSTANCE.run();
    }

    protected File write(String path, byte[] content) throws IOException {
        File file = new File(storage, path);
        FileUtils.writeByteArrayToFile(file, content);
        return file;
    }

    protected File write(String path, String content) throws IOException {
        return write(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers a permission request the way the system does once the user has chosen. */
    protected static void answer(HomeActivity home, ShadowActivity.PermissionsRequest request, int... grantResults) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults);
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    protected HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** HomeActivity with storage granted, once its first scan has ended. */
    protected HomeActivity startScanned() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        HomeActivity home = startHome();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    /** Runs the main looper while background threads work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a dashboard tile and returns the results screen's intent once the scan started it. */
    protected ShadowActivity.IntentForResult findDuplicates(HomeActivity home, int tileId) {
        home.findViewById(tileId).performClick();
        idleFor(500);
        ShadowActivity shadowHome = shadowOf(home);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowHome.getNextStartedActivityForResult()) != null);
        return started[0];
    }
}
