/*
 * Robolectric tests that write small files into the emulated external storage and let HomeActivity
 * scan them through a dashboard tile. They then build ResultActivity from the intent that the scan
 * started. Each test writes files in pairs or triples with the same content and suffix, so the
 * scan reports them as a group. The helpers find a category's DuplicateFilesFragment by its
 * "category" argument, turn its RecyclerView children into text rows, and click through the delete
 * confirmation. The deletion tests wait on the progress dialog, because the files are removed on a
 * background thread.
 */
package com.calnetra.allfileremoverpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnetra.allfileremoverpro.activity.HomeActivity;
import com.calnetra.allfileremoverpro.activity.ResultActivity;
import com.calnetra.allfileremoverpro.fragments.DuplicateFilesFragment;
import com.calnetra.allfileremoverpro.managers.ProgressManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5, 6 and 7: the results screen that a scan opens, opening a listed file and deleting the
 * checked duplicates.
 */
public class ResultActivityTest extends AppTestBase {
    /**
     * Kept in fields so that a test can hand the result back to the same home activity, together
     * with the intent it started.
     */
    private HomeActivity home;
    private ShadowActivity.IntentForResult started;

    /**
     * Files must already be written before this runs, since the launch scan and the tile's scan
     * both happen inside it.
     */
    private ResultActivity openResults(int tileId) {
        home = startScanned();
        started = findDuplicates(home, tileId);
        return Robolectric.buildActivity(ResultActivity.class, started.intent).setup().get();
    }

    /**
     * Searches every fragment the support manager holds, so the page has to have been created
     * already. When none matches, the AssertionError names the category.
     */
    private static DuplicateFilesFragment page(ResultActivity result, String category) {
        for (Fragment fragment : result.getSupportFragmentManager().getFragments()) {
            if (category.equals(fragment.getArguments().getString("category"))) {
                return (DuplicateFilesFragment) fragment;
            }
        }
        throw new AssertionError("no page " + category);
    }

    /** Each row as its text: a group header, or "name size checked" for a file. */
    private static List<String> rows(DuplicateFilesFragment page) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.fileRecyclerView.getChildCount(); i++) {
            View row = page.fileRecyclerView.getChildAt(i);
            // Group headers are plain TextViews. File rows are layouts with name, size and
            // checkbox children.
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
            } else {
                rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.size)).getText()
                        + " " + ((CheckBox) row.findViewById(R.id.checked)).isChecked());
            }
        }
        return rows;
    }

    /**
     * row is a RecyclerView child index, so row 0 is the group header and row 1 is the first file.
     */
    private static CheckBox checkBox(DuplicateFilesFragment page, int row) {
        return (CheckBox) page.fileRecyclerView.getChildAt(row).findViewById(R.id.checked);
    }

    /**
     * The OK button is looked up in the latest dialog, which has to be the confirmation that the
     * delete button just opened.
     */
    private static void confirmDelete(DuplicateFilesFragment page) {
        page.deleteNowButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
    }

    @Test
    public void resultsListTheGroupsWithTheFirstFileUnchecked() throws Exception {
        // Two 11-byte files with the same text and suffix form one group.
        File first = write("a/letter.txt", "dear reader");
        File second = write("b/letter.txt", "dear reader");
        ResultActivity result = openResults(R.id.document);

        // All four category tabs exist whichever tile was tapped; Images is the fourth, at index
        // 3.
        assertEquals(4, result.tabLayout.getTabCount());
        assertEquals("Images", result.tabLayout.getTabAt(3).getText().toString());
        // The Documents tile selects category 0, so the pager starts on that page.
        assertEquals(0, result.viewPager.getCurrentItem());
        DuplicateFilesFragment documents = page(result, "Documents");
        List<String> rows = rows(documents);
        // The first file row is unchecked and the second is checked. Which path comes first is not
        // fixed, so the paths are compared as a set.
        assertEquals(Arrays.asList("Group 1", "letter.txt 11 B false", "letter.txt 11 B true"), rows);
        HashSet<String> paths = new HashSet<>();
        for (int row = 1; row <= 2; row++) {
            paths.add(((TextView) documents.fileRecyclerView.getChildAt(row).findViewById(R.id.path)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath())), paths);
        // The summary counts only checked files: one file of 11 B.
        assertEquals("(1 File(s), 11 B size)", documents.fileCountAndSizeText.getText().toString());

        // Checking row 1 as well gives two files of 11 B each, 22 B in total.
        checkBox(documents, 1).performClick();
        assertEquals("(2 File(s), 22 B size)", documents.fileCountAndSizeText.getText().toString());

        DuplicateFilesFragment audios = page(result, "Audios");
        // A category without groups shows its empty view and hides the delete bar.
        assertEquals(View.VISIBLE, audios.noDuplicatesContainer.getVisibility());
        assertEquals(View.GONE, audios.deleteNowContainer.getVisibility());
    }

    /** Taps the first file of a category's page and returns the viewing intent that it offers. */
    private static Intent tapFirstFile(ResultActivity result, String category) {
        // Child 1 is the first file row, right after the Group 1 header.
        page(result, category).fileRecyclerView.getChildAt(1).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    /**
     * The data must be a content URI under the app's own authority with read permission granted,
     * rather than a file path.
     */
    private static void assertSharedThroughTheFileProvider(Intent view, String name) {
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.calnetra.allfileremoverpro", uri.getAuthority());
        assertTrue(uri.getPath().contains(name));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void tappingAnImageOpensItThroughTheFileProvider() throws Exception {
        write("Pictures/cat.png", "not really a picture");
        write("Pictures/cat copy.png", "not really a picture");
        ResultActivity result = openResults(R.id.images);
        // The Images tile selects index 3.
        assertEquals(3, result.viewPager.getCurrentItem());

        assertSharedThroughTheFileProvider(tapFirstFile(result, "Images"), "cat");
    }

    @Test
    public void tappingAnAudioOrAVideoOpensItThroughTheFileProvider() throws Exception {
        write("Music/tune.mp3", "not really a song");
        write("Download/tune.mp3", "not really a song");
        write("Movies/clip.mp4", "not really a film");
        write("Download/clip.mp4", "not really a film");
        // The All files tile covers every category, so both the mp3 pair and the mp4 pair are
        // listed.
        ResultActivity result = openResults(R.id.allfiles);
        // Moves to the Videos page and idles, so that its fragment exists before page() looks it
        // up.
        result.viewPager.setCurrentItem(2);
        idleFor(0);

        Intent audio = tapFirstFile(result, "Audios");
        assertEquals("audio/*", audio.getType());
        assertSharedThroughTheFileProvider(audio, "tune");
        Intent video = tapFirstFile(result, "Videos");
        assertEquals("video/*", video.getType());
        assertSharedThroughTheFileProvider(video, "clip");
    }

    @Test
    public void deleteNowRemovesTheCheckedFilesAndHomeRescans() throws Exception {
        // Three identical 5-byte files make one group: the first file unchecked, the other two
        // checked.
        List<File> files = Arrays.asList(write("x/song.mp3", "la la"), write("y/song.mp3", "la la"), write("z/song.mp3", "la la"));
        ResultActivity result = openResults(R.id.audios);
        DuplicateFilesFragment audios = page(result, "Audios");

        confirmDelete(audios);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog closes only once DeletionEndRunnable has run on the main looper.
        waitFor(() -> !progress.isShowing());

        int left = 0;
        for (File file : files) {
            left += file.exists() ? 1 : 0;
        }
        // Exactly one of the three files survives. Which one depends on row order, so only the
        // count is checked.
        assertEquals(1, left);
        // After deletion, the page lists only the kept file, still unchecked.
        assertEquals(Arrays.asList("Group 1", "song.mp3 5 B false"), rows(audios));
        // Two files were deleted, and the dialog shows 2 of 2.
        assertEquals("2/2", ((TextView) progress.findViewById(R.id.progress)).getText().toString());
        // At least one deletion took place, so the result is RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());

        // Passing RESULT_OK back to home starts the rescan behind the refreshing dialog. After
        // that rescan, no mp3 duplicates remain, because only one copy is left.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        ProgressDialog refreshing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Refreshing content…", shadowOf(refreshing).getMessage().toString());
        waitFor(() -> !refreshing.isShowing());
        assertEquals(0, home.getDuplicates("mp3").size());
    }

    @Test
    public void allUncheckedCannotBeDeleted() throws Exception {
        File first = write("one.mp4", "frames");
        File second = write("two.mp4", "frames");
        ResultActivity result = openResults(R.id.videos);
        DuplicateFilesFragment videos = page(result, "Videos");

        // Row 2 is the second file, checked by default. Clicking it unchecks the only checked
        // file, so the delete is refused with a toast and both files stay.
        checkBox(videos, 2).performClick();
        videos.deleteNowButton.performClick();

        assertEquals("Cannot delete, all items are unchecked", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists() && second.exists());
    }

    @Test
    public void cancelledDeletionKeepsTheFiles() throws Exception {
        File first = write("one.pdf", "pages");
        File second = write("two.pdf", "pages");
        ResultActivity result = openResults(R.id.document);
        DuplicateFilesFragment documents = page(result, "Documents");

        // Holding the manager's lock keeps the deleting thread at its first look at Cancel.
        ProgressManager progressManager = ProgressManager.getInstance();
        ProgressDialog progress;
        // Cancel is clicked while the lock is held, so the worker's first check already sees it.
        // No file is deleted.
        synchronized (progressManager) {
            confirmDelete(documents);
            progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            progress.findViewById(R.id.cancel_button).performClick();
        }
        waitFor(() -> !progress.isShowing());

        assertTrue(first.exists() && second.exists());
        // Nothing was deleted, so DeletionEndRunnable left the result unset.
        assertNotEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        // DeletionEndRunnable's setInstanceNull has run, so getInstance now returns a different
        // manager.
        assertFalse(progressManager == ProgressManager.getInstance());
    }
}
