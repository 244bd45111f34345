/*
 * Lists the duplicate groups of the last scan, read from the DuplicateFilesResultsManager
 * singleton, on one pager page per category. The activity hands itself to the pager adapter and
 * implements DuplicateResultsListener, whose two methods supply a category's rows and start a
 * deletion. Deletion runs on a background thread. That thread posts each step's progress and a
 * final DeletionEndRunnable back to the UI thread through ProgressManager, which also carries the
 * Cancel flag that the loop reads. deleteFile falls back to a document tree whose URI string is
 * kept in default shared preferences under sdCardUri.
 */
package com.calnetra.allfileremoverpro.activity;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.ViewPager;

import com.calnetra.allfileremoverpro.R;
import com.calnetra.allfileremoverpro.adapters.DuplicateFileResultsPagerAdapter;
import com.calnetra.allfileremoverpro.helpers.LogHelper;
import com.calnetra.allfileremoverpro.listeners.DuplicateResultsListener;
import com.calnetra.allfileremoverpro.managers.DuplicateFilesResultsManager;
import com.calnetra.allfileremoverpro.managers.ProgressManager;
import com.calnetra.allfileremoverpro.models.Duplicate;
import com.calnetra.allfileremoverpro.models.DuplicateResults;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the duplicates of the last scan, a tab per category, and deletes the files that the user
 * checked. The result is RESULT_OK once a file was deleted, so that the caller rescans the storage.
 */
public class ResultActivity extends AppCompatActivity implements DuplicateResultsListener {

    /**
     * Tag for the LogHelper lines written by the deleting thread.
     */
    private final String TAG = ResultActivity.class.getSimpleName();
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.resultPager);

        toolbar.setTitle(R.string.duplicate_files);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter receives this activity, so its pages can reach the listener methods.
        // setupWithViewPager then builds one tab per adapter page.
        viewPager.setAdapter(new DuplicateFileResultsPagerAdapter(ResultActivity.this, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // The first selected category index is also its tab's position.
        ArrayList<Integer> selectedItems = getIntent().getIntegerArrayListExtra(getString(R.string.selectedItems));
        // A missing or empty extra leaves the pager on its first page.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            viewPager.setCurrentItem(selectedItems.get(0));
        }
    }

    /**
     * Numbers the groups across the category; the first file of each group starts unchecked so
     * that one copy is kept. A category that was not scanned gives an empty list.
     */
    @Override
    public ArrayList<Object> getDuplicateResults(String category) {
        ArrayList<Object> rows = new ArrayList<>();
        DuplicateResults results = DuplicateFilesResultsManager.getInstance().getDuplicateResults();
        // No results stored yet gives an empty list, the same as an unknown category below.
        if (results == null) {
            return rows;
        }
        // Each category lists its per-suffix maps in a fixed order, so group numbers follow that
        // order. A null map, for a suffix that was not collected, is skipped below.
        List<HashMap<Long, ArrayList<File>>> maps;
        if (category.equals(getString(R.string.documents))) {
            maps = Arrays.asList(results.getDoc(), results.getDocx(), results.getHtml(), results.getPdf(), results.getTxt(), results.getXml(), results.getXlsx());
        } else if (category.equals(getString(R.string.audios))) {
            maps = Arrays.asList(results.getMp3(), results.getAac(), results.getAmr(), results.getM4a(), results.getOgg(), results.getWav(), results.getFlac());
        } else if (category.equals(getString(R.string.videos))) {
            maps = Arrays.asList(results.get_3gp(), results.getMp4(), results.getMkv(), results.getWebm());
        } else if (category.equals(getString(R.string.images))) {
            maps = Arrays.asList(results.getJpg(), results.getJpeg(), results.getPng(), results.getBmp(), results.getGif());
        } else {
            return rows;
        }
        // The count runs across all maps of the category. For example, one pdf group and two txt
        // groups number 1 for pdf and 2 and 3 for txt, because pdf precedes txt in the list.
        // Inside one map the groups follow HashMap iteration order.
        int group = 0;
        for (HashMap<Long, ArrayList<File>> map : maps) {
            if (map != null) {
                for (ArrayList<File> files : map.values()) {
                    group++;
                    rows.add(group);
                    // With i != 0, a group of three files gives Duplicate rows checked false,
                    // true, true. Deleting the checked rows therefore removes two files and keeps
                    // one.
                    for (int i = 0; i < files.size(); i++) {
                        rows.add(new Duplicate(files.get(i), i != 0));
                    }
                }
            }
        }
        return rows;
    }

    @Override
    public void deleteDuplicateFile(String category, ArrayList<File> files, ArrayList<File> emptyFiles) {
        // The dialog is opened on the UI thread before the worker starts, so the worker's progress
        // and end posts reach a dialog that is already showing. Its range is files.size().
        ProgressManager.getInstance().showProgressDialog(ResultActivity.this, getString(R.string.deleting_files), false, files.size(),
                ContextCompat.getDrawable(ResultActivity.this, R.drawable.doc_dialog_header_back), ContextCompat.getColor(ResultActivity.this, R.color.black));
        // The loop runs off the UI thread. It touches the UI only through the runOnUiThread posts.
        new Thread(new DeleteFilesRunnable(files)).start();
    }

    /**
     * A file that File.delete() cannot remove, as on an SD card, is deleted through the SD card
     * tree that the user granted, found by its path below the card's root.
     */
    private boolean deleteFile(File file) {
        // The plain delete is tried first. The document-tree path runs only when it fails.
        if (file.delete()) {
            return true;
        }
        String sdCardUri = PreferenceManager.getDefaultSharedPreferences(ResultActivity.this).getString("sdCardUri", "");
        // With no stored tree URI there is no fallback, and the failure stands.
        if (sdCardUri.isEmpty()) {
            return false;
        }
        // getExternalFilesDirs returns one app directory per storage volume. An entry is null when
        // its volume is unavailable.
        for (File externalDir : ContextCompat.getExternalFilesDirs(ResultActivity.this, null)) {
            if (externalDir == null) {
                continue;
            }
            // The volume root is the part before /Android plus a slash:
            // /storage/sdcard1/Android/data/x/files gives /storage/sdcard1/.
            String root = externalDir.getPath().split("/Android")[0] + "/";
            if (file.getPath().startsWith(root)) {
                DocumentFile document = DocumentFile.fromTreeUri(ResultActivity.this, Uri.parse(sdCardUri));
                // The path below the root is walked one segment at a time from the granted tree.
                // For example, /storage/sdcard1/Music/a.mp3 looks up Music, then a.mp3. A segment
                // that is not found leaves null, which ends the walk with false, or fails the
                // check below if it was the last one.
                for (String name : file.getPath().substring(root.length()).split("/")) {
                    if (document == null) {
                        return false;
                    }
                    document = document.findFile(name);
                }
                return document != null && document.delete();
            }
        }
        // A file under no volume root cannot be reached through the tree.
        return false;
    }

    /**
     * Deletes the files off the UI thread, counting them on the progress dialog; Cancel stops it
     * after the current file.
     */
    public class DeleteFilesRunnable implements Runnable {
        private final ArrayList<File> files;
        /**
         * Taken once, so the whole run, including the final setInstanceNull call, talks to the
         * same manager even after the singleton is replaced.
         */
        private final ProgressManager progressManager = ProgressManager.getInstance();

        public DeleteFilesRunnable(ArrayList<File> files) {
            this.files = files;
        }

        @Override
        public void run() {
            int deleted = 0;
            // A file that cannot be deleted is only logged. The loop goes on to the next file and
            // leaves the count unchanged.
            for (int i = 0; i < files.size() && !progressManager.getFlag(); i++) {
                if (deleteFile(files.get(i))) {
                    deleted++;
                } else {
                    LogHelper.logE(TAG, "Could not delete " + files.get(i).getPath());
                }
                // Progress is posted after every file, whether it was deleted or not, and carries
                // the zero-based index i.
                runOnUiThread(new ProgressRunnable(i));
            }
            // Posted even when Cancel ended the loop early, so the dialog closes in every case.
            runOnUiThread(new DeletionEndRunnable(deleted));
        }

        public class ProgressRunnable implements Runnable {
            private final int progress;

            public ProgressRunnable(int progress) {
                this.progress = progress;
            }

            @Override
            public void run() {
                progressManager.setProgress(progress);
            }
        }

        public class DeletionEndRunnable implements Runnable {
            private final int deleted;

            public DeletionEndRunnable(int deleted) {
                this.deleted = deleted;
            }

            @Override
            public void run() {
                progressManager.hideProgressDialog();
                progressManager.setInstanceNull();
                // RESULT_OK is set only when at least one file was removed. Zero deletions, for
                // example after a Cancel before the first file, leave the result as it was.
                if (deleted > 0) {
                    setResult(RESULT_OK);
                }
            }
        }
    }
}
