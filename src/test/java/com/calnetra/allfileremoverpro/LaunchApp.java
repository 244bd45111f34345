package com.calnetra.allfileremoverpro;

import android.Manifest;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnetra.allfileremoverpro.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app as the launcher does (MainApplication, then
 * HomeActivity) with storage permission granted, and prints what the screen shows. Its name keeps
 * it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home.getMainLooper()).idle();

        System.out.println("Toolbar: " + home.toolbarText.getText());
        System.out.println("Dashboard tiles:");
        for (int id : new int[]{R.id.document, R.id.audios, R.id.videos, R.id.images, R.id.allfiles}) {
            LinearLayout tile = (LinearLayout) home.findViewById(id);
            System.out.println("  " + ((TextView) tile.getChildAt(1)).getText());
        }
        System.out.println("Drawer rows:");
        RecyclerView rows = home.recyclerView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  " + ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
