/*
 * Robolectric tests that drive HomeActivity through the storage permission flow, the scan into
 * suffix categories, the tiles that open ResultActivity, and the Stop button. Each test writes
 * files into test storage before starting the activity. It then reads the groups back from the
 * activity's getDuplicates or from the DuplicateFilesResultsManager singleton. The Stop tests hold
 * a scan on a named pipe, read the live thread stacks to know when it is blocked, and later
 * release it with a writer thread so that no scan outlives its test.
 */
package com.calnetra.allfileremoverpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calnetra.allfileremoverpro.activity.HomeActivity;
import com.calnetra.allfileremoverpro.activity.ResultActivity;
import com.calnetra.allfileremoverpro.managers.DuplicateFilesResultsManager;
import com.calnetra.allfileremoverpro.models.DuplicateResults;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2, 3 and 4: the storage permission and scan, finding the duplicates of a category, and
 * stopping a scan.
 */
public class ScanTest extends AppTestBase {

    /**
     * Builds a one-entry map keyed by the first file's length, so only its key set is compared
     * with the scan's. At least one file is needed, or files[0] throws.
     */
    private static HashMap<Long, ArrayList<File>> group(File... files) {
        HashMap<Long, ArrayList<File>> groups = new HashMap<>();
        groups.put(files[0].length(), new ArrayList<>(Arrays.asList(files)));
        return groups;
    }

    /**
     * Flattens every group into one set, so tests check which files were found, whatever their
     * order or grouping.
     */
    private static HashSet<File> filesOf(HashMap<Long, ArrayList<File>> groups) {
        HashSet<File> files = new HashSet<>();
        for (ArrayList<File> group : groups.values()) {
            files.addAll(group);
        }
        return files;
    }

    /** Whether a thread is in the method, and stopped in the call top when one is given. */
    private static boolean threadIn(String method, String top) {
        // A snapshot of every live thread; stack[0] is the innermost frame, the call the thread is
        // running now.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            if (stack.length > 0 && (top == null || stack[0].getMethodName().equals(top))
                    && Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals(method))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void permissionAskedAgainUntilGrantedScansTheStorageIntoItsCategories() throws Exception {
        // The four files have equal content, but only two of them share the jpg suffix.
        File photo = write("DCIM/photo.jpg", "same picture");
        File copy = write("Download/photo copy.jpg", "same picture");
        write("Music/song.mp3", "same picture");
        write("notes.unknown", "same picture");

        HomeActivity home = startHome();
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        assertEquals(new HashSet<>(Arrays.asList(STORAGE)), new HashSet<>(Arrays.asList(first.requestedPermissions)));
        // A denial that may still be asked about asks again.
        for (String permission : STORAGE) {
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Both permissions are denied while a rationale may be shown, so a second request is
        // expected.
        answer(home, first, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotSame(first, request);

        // The grant is recorded before the answer arrives, so a permission check made after it
        // sees both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(home, request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // The scan runs behind this dialog, and waitFor polls until it is hidden, meaning the scan
        // has ended.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading content…", shadowOf(loading).getMessage().toString());
        waitFor(() -> !loading.isShowing());

        // Equal content under another suffix is another category, and an unknown suffix is
        // not collected.
        assertEquals(group(photo, copy).keySet(), home.getDuplicates("jpg").keySet());
        assertEquals(new HashSet<>(Arrays.asList(photo, copy)), filesOf(home.getDuplicates("jpg")));
        // A scanned category without duplicates gives an empty map, while a suffix that is never
        // scanned gives no map at all.
        assertTrue(home.getDuplicates("mp3").isEmpty());
        assertNull(home.getDuplicates("unknown"));
    }

    @Test
    public void permissionRefusedForGoodShowsTheAlertThatOpensSettings() {
        HomeActivity home = startHome();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // No rationale was set this time, so the denial counts as final.
        answer(home, request, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        // Asking again would be answered at once with the same denial.
        assertSame(request, shadowOf(home).getLastRequestedPermission());

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("This application requires permission."));
        // Drains the intents already recorded, so the next one read after the click is the
        // settings intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests
        }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks that the click posted.
        idleFor(0);

        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.calnetra.allfileremoverpro", settings.getData().toString());
        assertFalse(alert.isShowing());

        // Coming back from the settings screen with the permissions granted starts the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The result code does not matter; only the permissions, now granted, decide whether the
        // scan starts.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void tappingATileFindsTheEqualFilesAndOpensTheResults() throws Exception {
        File report = write("Documents/report.txt", "quarterly report");
        File copy = write("Download/report (1).txt", "quarterly report");
        // At 15 bytes against 16, this file differs in size from the two reports, so it cannot
        // join their group.
        write("Documents/other.txt", "monthly  report");
        HomeActivity home = startScanned();

        ShadowActivity.IntentForResult started = findDuplicates(home, R.id.document);

        assertEquals(ResultActivity.class.getName(), started.intent.getComponent().getClassName());
        // The documents tile is sent as index 0, and the audios tile in the later test as index 1.
        assertEquals(Collections.singletonList(0), started.intent.getIntegerArrayListExtra("selectedItems"));
        DuplicateResults results = DuplicateFilesResultsManager.getInstance().getDuplicateResults();
        assertEquals(group(report, copy).keySet(), results.getTxt().keySet());
        assertEquals(new HashSet<>(Arrays.asList(report, copy)), filesOf(results.getTxt()));
        assertTrue(results.getPdf().isEmpty());
        // Only the documents category was scanned, so the mp3 map was never set.
        assertNull(results.getMp3());

        idleFor(500);
        // Once the results open, the pager is back on the dashboard page.
        assertEquals(0, home.fixedViewPager.getCurrentItem());
    }

    @Test
    public void allFilesScansTheFourCategories() throws Exception {
        write("a.mp4", "clip");
        write("b.mp4", "clip");
        HomeActivity home = startScanned();

        Intent intent = findDuplicates(home, R.id.allfiles).intent;

        assertEquals(Arrays.asList(0, 1, 2, 3), intent.getIntegerArrayListExtra("selectedItems"));
        DuplicateResults results = DuplicateFilesResultsManager.getInstance().getDuplicateResults();
        assertEquals(2, filesOf(results.getMp4()).size());
        // The all-files scan fills all four categories, so the ones without copies are empty
        // rather than null.
        assertTrue(results.getTxt().isEmpty() && results.getMp3().isEmpty() && results.getJpg().isEmpty());
    }

    /** A document that reading waits on: a named pipe, which holds a scan until it is released. */
    private File heldDocument() throws Exception {
        File pipe = new File(storage, "held.txt");
        // Needs the host's mkfifo command and fails unless it exits with 0. Opening the pipe for
        // reading blocks until a writer opens it.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        // A second zero-length document gives the pipe, whose length is also zero, a partner of
        // the same size, so the scan goes on to compare their contents and opens the pipe.
        write("empty.txt", "");
        return pipe;
    }

    /** Starts a documents scan and presses Stop while the scan reads the held document. */
    private HomeActivity stopAHeldScan() {
        HomeActivity home = startScanned();
        home.findViewById(R.id.document).performClick();
        idleFor(500);
        assertEquals(1, home.fixedViewPager.getCurrentItem());
        // The tap moves the pager to page 1 and sets the scanning title.
        assertEquals("Scanning files", home.toolbarText.getText().toString());
        // Waits until a thread comparing contents is stuck in the native open of the pipe, so Stop
        // is pressed mid-read.
        waitFor(() -> threadIn("contentEquals", "open0"));

        home.findViewById(R.id.stopbtn).performClick();
        idleFor(500);
        return home;
    }

    /** Lets every scan that waits on the pipe end. */
    private static void release(File pipe) throws Exception {
        // Each open of the pipe for reading is let through by a writer that opens and closes it.
        AtomicBoolean scanEnded = new AtomicBoolean();
        // Each open for writing waits for a reader and closing it gives that reader end-of-file.
        // The loop goes on so that every blocked scan, the stopped one and any later one, gets
        // through.
        Thread writer = new Thread(() -> {
            while (!scanEnded.get()) {
                try {
                    new FileOutputStream(pipe).close();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        writer.start();
        // Ends only when no thread is inside findDuplicateFiles, meaning every scan has returned.
        waitFor(() -> !threadIn("findDuplicateFiles", null));
        // The writer may now be blocked in an open that no reader will match, so the flag alone
        // cannot stop it.
        scanEnded.set(true);
        // Opening a pipe for reading and writing never waits, and lets the writer's last open end.
        while (writer.isAlive()) {
            new RandomAccessFile(pipe, "rw").close();
            // Joins for 10 ms at a time and repeats until the writer has seen the flag and exited.
            writer.join(10);
        }
        // Lets the ended scans' main-thread work run before the caller's assertions.
        idleFor(500);
    }

    @Test
    public void stopEndsOnTheDashboardWithoutResults() throws Exception {
        File pipe = heldDocument();
        HomeActivity home = stopAHeldScan();
        assertEquals(0, home.fixedViewPager.getCurrentItem());
        // Stop alone restores the dashboard page and the app title, without waiting for the
        // blocked read.
        assertEquals(home.getString(R.string.app_name), home.toolbarText.getText().toString());

        release(pipe);
        // Once released, the stopped scan ends without starting the results screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, home.fixedViewPager.getCurrentItem());
    }

    @Test
    public void aScanAfterStopOpensItsOwnResultsWhileTheStoppedOneEndsQuietly() throws Exception {
        File pipe = heldDocument();
        File song = write("a.mp3", "tune");
        File copy = write("b.mp3", "tune");
        HomeActivity home = stopAHeldScan();

        // The audio scan starts while the stopped documents scan is still blocked on the pipe.
        Intent intent = findDuplicates(home, R.id.audios).intent;
        assertEquals(Collections.singletonList(1), intent.getIntegerArrayListExtra("selectedItems"));
        DuplicateResults results = DuplicateFilesResultsManager.getInstance().getDuplicateResults();
        assertEquals(new HashSet<>(Arrays.asList(song, copy)), filesOf(results.getMp3()));
        // The results hold only the new audio scan, with nothing from the stopped documents scan.
        assertNull(results.getTxt());

        release(pipe);
        // The stopped scan, once released, starts no second results screen over the first.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(0, home.fixedViewPager.getCurrentItem());
    }

    @Test
    public void largeFilesDifferingInTheMiddleAtTheEndOrInNonTextBytesAreNotDuplicates() throws Exception {
        // All six files are 4000 bytes, so they fall into one size group, and only content
        // comparison can separate them.
        byte[] content = new byte[4000];
        Arrays.fill(content, (byte) 'x');
        File first = write("big/first.pdf", content);
        File second = write("big/second.pdf", content);
        // Differs only in the last byte.
        content[3999] = 'y';
        write("big/end.pdf", content);
        content[3999] = 'x';
        // Differs only in byte 2000, after the last byte is set back.
        content[2000] = 'y';
        write("big/middle.pdf", content);
        content[2000] = 'x';
        // This file and the next differ from each other only in a first byte that is not ASCII
        // text, and each differs from the all-x content.
        content[0] = (byte) 0x80;
        write("big/binary.pdf", content);
        content[0] = (byte) 0x81;
        write("big/other binary.pdf", content);

        HomeActivity home = startScanned();

        // Only the two untouched copies count as duplicates.
        assertEquals(new HashSet<>(Arrays.asList(first, second)), filesOf(home.getDuplicates("pdf")));
    }
}
