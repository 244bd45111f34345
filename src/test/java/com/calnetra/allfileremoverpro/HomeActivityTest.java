/*
 * Robolectric tests of HomeActivity built on AppTestBase. Most tests start from startScanned, so
 * the first scan's dialog has closed before the screen is inspected. The helpers read view texts,
 * fetch a drawer row's clickable layout, record the drawer's latest state through a listener, and
 * unwrap chooser intents. Drawer rows are found by RecyclerView child position, so the other tests
 * depend on the order rate, share, contact, privacy, terms that the first test asserts.
 */
package com.calnetra.allfileremoverpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calnetra.allfileremoverpro.activity.HomeActivity;
import com.calnetra.allfileremoverpro.activity.PrivacyPolicyActivity;
import com.calnetra.allfileremoverpro.activity.TermsConditionActivity;
import com.calnetra.allfileremoverpro.adapters.FixedViewPagerAdapter;
import com.calnetra.allfileremoverpro.share.DisplayMetricsHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.internal.ClickDebounceReset;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1, 8, 9 and 10: the home screen, its drawer menu, the exit dialog and the debounced clicks.
 */
public class HomeActivityTest extends AppTestBase {

    /**
     * Each view is cast to TextView, so passing a view of another type fails the test with a
     * ClassCastException.
     */
    private static List<String> texts(View... views) {
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Uses the child index as the row position. This holds only while every row is laid out as a
     * child; the first test checks that all five are.
     */
    private static View drawerRow(HomeActivity home, int position) {
        return home.recyclerView.getChildAt(position).findViewById(R.id.layoutItem);
    }

    /** Nothing draws here, so a drawer's slide starts (settling) but never ends. */
    private static int[] watchDrawer(HomeActivity home) {
        // A one-element array lets the anonymous listener write the state that the test reads
        // later. It starts at STATE_IDLE, so a drawer that was never touched reads as idle.
        int[] drawerState = {DrawerLayout.STATE_IDLE};
        home.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        return drawerState;
    }

    /**
     * Fails unless the outer intent is a chooser, then returns the target that it wraps in
     * EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensWithTheAppNameTheTilesAndTheDrawerRows() {
        HomeActivity home = startScanned();

        assertEquals("Duplicate File Remover", home.toolbarText.getText().toString());
        List<String> tiles = new ArrayList<>();
        // The second child of each tile's layout holds its label.
        for (int id : new int[]{R.id.document, R.id.audios, R.id.videos, R.id.images, R.id.allfiles}) {
            tiles.add(texts(((LinearLayout) home.findViewById(id)).getChildAt(1)).get(0));
        }
        assertEquals(Arrays.asList("Documents", "Audios", "Videos", "Images", "All files"), tiles);
        RecyclerView rows = home.recyclerView;
        assertEquals(5, rows.getChildCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            titles.add(texts(rows.getChildAt(i).findViewById(R.id.title)).get(0));
        }
        assertEquals(Arrays.asList("Rate us", "Share app", "Contact us", "Privacy policy", "Terms and conditions"), titles);

        // Clicking every ImageButton in the toolbar reaches the navigation button without knowing
        // its index. STATE_SETTLING afterwards shows that the click started the drawer moving.
        int[] drawerState = watchDrawer(home);
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            if (home.toolbar.getChildAt(i) instanceof ImageButton) {
                home.toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
    }

    @Test
    public void afterARotationTheAdapterHandsOutTheRestoredDashboard() {
        // recreate destroys and rebuilds the activity as a rotation does. isAdded then shows that
        // the adapter hands out the fragment the fragment manager restored rather than a new,
        // unattached one.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();

        FixedViewPagerAdapter adapter = (FixedViewPagerAdapter) home.fixedViewPager.getAdapter();
        assertTrue(adapter.getDashboardFragment().isAdded());
    }

    @Test
    public void drawerRowsRateShareContactAndOpenThePolicyScreens() {
        HomeActivity home = startScanned();
        // The drawer is opened without animation before the watcher is added. Any STATE_SETTLING
        // seen at the end therefore comes from what the row clicks do to the drawer.
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        int[] drawerState = watchDrawer(home);

        drawerRow(home, 0).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks that are already due before the started intent is read.
        idleFor(0);
        assertEquals("market://details?id=com.calnetra.allfileremoverpro", shadowOf(home).getNextStartedActivity().getData().toString());

        drawerRow(home, 1).performClick();
        Intent share = chosen(shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.calnetra.allfileremoverpro"));

        drawerRow(home, 2).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The recipient is compared with Constant.contactEmail rather than a literal address.
        assertEquals(Arrays.asList(Constant.contactEmail), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        drawerRow(home, 3).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The activity is built from the intent that was actually started, which checks the screen
        // it leads to and the text it renders.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertTrue(texts(policy.findViewById(R.id.text)).get(0).contains("No file, file name or file content is sent anywhere"));

        drawerRow(home, 4).performClick();
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(TermsConditionActivity.class.getName(), terms.getComponent().getClassName());
        TermsConditionActivity conditions = Robolectric.buildActivity(TermsConditionActivity.class, terms).setup().get();
        assertTrue(texts(conditions.findViewById(R.id.text)).get(0).startsWith("By using this app you agree"));

        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
    }

    @Test
    public void contactWithoutAMailAppShowsAToast() {
        HomeActivity home = startScanned();
        // With checkActivities(true), starting an activity that nothing resolves throws, as on a
        // device. The contact row has to turn that into the toast asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        drawerRow(home, 2).performClick();

        assertEquals("Mail account not configured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitDialogWhoseNoThanksFinishes() {
        HomeActivity home = startScanned();

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The exit dialog's window is expected to be 50 pixels narrower than the screen.
        assertEquals(DisplayMetricsHandler.getScreenWidth() - 50, exit.getWindow().getAttributes().width);
        assertFalse(home.isFinishing());

        // The share button inside the exit dialog also starts a chooser.
        exit.findViewById(R.id.shareapp).performClick();
        assertEquals(Intent.ACTION_SEND, chosen(shadowOf(home).getNextStartedActivity()).getAction());

        // Back shows a new dialog, which getLatestDialog picks up. Clicking No thanks on it must
        // finish the activity.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.nothnks).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void debounceResetTakesTheNextStopClickAtOnce() {
        HomeActivity home = startScanned();
        View stop = home.findViewById(R.id.stopbtn);
        // Debouncing is observed through the main looper's last scheduled task time, since each
        // Stop click that is accepted schedules a delayed task.
        ShadowLooper main = shadowOf(getMainLooper());

        // A Stop click that is taken asks for the dashboard 500 ms later.
        stop.performClick();
        Duration taken = main.getLastScheduledTaskTime();
        // A second click 100 ms later falls inside the debounce window and is dropped, so the last
        // scheduled time stays where it was.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        stop.performClick();
        assertEquals(taken, main.getLastScheduledTaskTime());

        // After the reset, the next click is accepted at once. Its task lands 100 ms after the
        // first because the clock has moved: a first task at T+500 gives T+600 now.
        ClickDebounceReset.INSTANCE.run();
        stop.performClick();
        assertEquals(taken.plusMillis(100), main.getLastScheduledTaskTime());
    }
}
