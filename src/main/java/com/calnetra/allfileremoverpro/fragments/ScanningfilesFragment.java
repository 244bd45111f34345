/*
 * Runs a duplicate-file scan for the categories the host selected, then hands the results to a
 * result screen. When the page becomes visible, setUserVisibleHint reads the selection from the
 * host and starts a background thread running ScanTaskRunnable. That thread builds one
 * WorkerThread per selected category, runs them on a fixed pool, and waits for the pool to end.
 * Each worker asks the host listener for duplicates per extension and writes them into one shared
 * DuplicateResults. Afterwards, on the UI thread, either BackScreen stores the results and opens
 * ResultActivity, or, after Stop, the host is told to go to page 0; returning from ResultActivity
 * with RESULT_OK asks the host to collect its data again.
 */
package com.calnetra.allfileremoverpro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calnetra.allfileremoverpro.R;
import com.calnetra.allfileremoverpro.activity.ResultActivity;
import com.calnetra.allfileremoverpro.helpers.LogHelper;
import com.calnetra.allfileremoverpro.listeners.CollectRequiredDataListener;
import com.calnetra.allfileremoverpro.listeners.PageChangeListener;
import com.calnetra.allfileremoverpro.managers.DuplicateFilesResultsManager;
import com.calnetra.allfileremoverpro.models.DuplicateResults;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScanningfilesFragment extends Fragment {

    // Constants
    private static final String TAG = ScanningfilesFragment.class.getSimpleName();

    // Member Variables
    private DuplicateResults duplicateResults;
    /**
     * The host activity, cast in onAttach; it stays null if that cast fails, and every use checks
     * for null first.
     */
    private PageChangeListener listener;
    /**
     * Category indexes from the host: 0 documents, 1 audios, 2 videos, 3 images. Other values are
     * ignored by findDuplicateFiles.
     */
    private ArrayList<Integer> selectedItems;
    private Menu menu;
    /**
     * Set by the Stop button and read once the pool has ended, to choose between a plain page
     * change and opening the result screen.
     */
    private boolean isScanningStopped = false;
    /**
     * The most recent scan's pool, kept so Stop can shut down the scan that is running.
     */
    private ThreadPoolExecutor threadPoolExecutor;
    /**
     * The most recent scan thread; only a scan running on this exact thread may report back, so an
     * older scan ends silently.
     */
    private volatile Thread scanThread;
    private CollectRequiredDataListener collectDataListener;
    private String title = null;
    private Unbinder unbinder;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one BackScreen uses to start ResultActivity.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (collectDataListener != null) {
                        collectDataListener.collectRequiredData();
                    }
                }
                break;
        }
    }

    // region Lifecycle Methods
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Instantiate the PageChangeListener so we can send events to the host
            listener = (PageChangeListener) context;
            // The casts run in order, so if the first one fails neither listener is set; if only
            // the second fails, listener is set and collectDataListener stays null.
            collectDataListener = (CollectRequiredDataListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, log it
            LogHelper.logE(TAG, context.toString()
                    + " must implement PageChangeListener & CollectRequiredDataListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.scanfrg_layout, container, false);
        // Setting any click listener, even null, makes the root clickable, so taps on it are
        // consumed here instead of reaching views beneath.
        view.findViewById(R.id.parentLayout).setOnClickListener(null);
        // Wires the stop button to onStopScanningClicked; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
    // endregion

    // region Private Methods
    // Method to find duplicate files
    private void findDuplicateFiles() {

        // A fresh result object per scan, shared by every worker of this scan and later handed to
        // the results manager.
        duplicateResults = new DuplicateResults();
        // Tasks go straight into this queue before the pool exists; the pool then uses it as its
        // work queue.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // With no selection, nothing runs and neither the result screen nor a page change follows.
        if (selectedItems != null) {
            if (selectedItems.contains(0)) {
                String category = getString(R.string.documents);
                queue.add(new WorkerThread(category, listener, duplicateResults));
            }
            if (selectedItems.contains(1)) {
                String category = getString(R.string.audios);
                queue.add(new WorkerThread(category, listener, duplicateResults));
            }
            if (selectedItems.contains(2)) {
                String category = getString(R.string.videos);
                queue.add(new WorkerThread(category, listener, duplicateResults));
            }
            if (selectedItems.contains(3)) {
                String category = getString(R.string.images);
                queue.add(new WorkerThread(category, listener, duplicateResults));
            }

            // Eight threads exceed the four possible categories, so each queued worker gets its
            // own thread and they all run at once.
            int POOL_SIZE = 8;
            int KEEP_ALIVE_TIME = 2;
            TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
            ThreadPoolExecutor executor = threadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE
                    , POOL_SIZE
                    , KEEP_ALIVE_TIME
                    , KEEP_ALIVE_TIME_UNIT
                    , queue
            );

            // No task is submitted through execute, so without starting the core threads here the
            // queued workers would never run. Shutdown right after lets the queued tasks finish
            // and lets idle threads exit once the queue is empty, which is what makes isTerminated
            // turn true. For example, with two categories, two threads take the two workers and
            // the other six exit at once.
            threadPoolExecutor.prestartAllCoreThreads();
            threadPoolExecutor.shutdown();
            // Busy-waits until every worker has finished or been interrupted. This runs on the
            // ScanTaskRunnable thread, never the UI thread, so blocking here is what lets the
            // result screen open only after all categories are filled in. Each scan waits for its
            // own pool; one that a newer scan has replaced then ends without a page change.
            while (!executor.isTerminated()) {

            }
            // The identity check keeps a scan that a newer visibility has replaced from opening
            // results or changing the page.
            if (getActivity() != null && Thread.currentThread() == scanThread) {
                if (isScanningStopped) {
                    getActivity().runOnUiThread(new NotifyPageChangeRunnable());
                } else {
                    getActivity().runOnUiThread(new BackScreenRunnable());
                }
                // Cleared so the next scan starts in the normal state.
                isScanningStopped = false;
            }
        }
    }

    /**
     * The results travel through the singleton manager, while the Intent carries only the selected
     * indexes. The host is then moved to page 0 so this scanning page is no longer shown behind
     * the result screen.
     */
    public void BackScreen() {
        DuplicateFilesResultsManager resultsManager
                = DuplicateFilesResultsManager.getInstance();

        resultsManager.setDuplicateResults(this.duplicateResults);
        Intent intent = new Intent(getContext(), ResultActivity.class);
        intent.putIntegerArrayListExtra(getString(R.string.selectedItems), selectedItems);
        startActivityForResult(intent, 1);
        if (listener != null) {
            listener.onPageChanged(0, null);
        }
    }

    /**
     * Puts a banner ad into the layoutViewAdd container of the given view, which must be a
     * LinearLayout or the cast throws. The container is shown when an ad loads and hidden when
     * loading fails.
     */
    public void addBanner(View adView) {
        new Random().nextInt(5);
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.BANNER);
        View layout = adView.findViewById(R.id.layoutViewAdd);
        LinearLayout ll = (LinearLayout) layout;
        ll.addView(mAdView);
        new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("EAB084D3071E8E4E9A5F3FFF0F04A95C")
                .addTestDevice("5CCFF6A0E18DB2A49C41BC56ABB0C94A")
                .addTestDevice("6EBDEC7FBC42F2BEF5DA2F25DEAC65D5")
                .addTestDevice(("28A99DFB298BBC5377501E1C5A90E2EE"))
                .addTestDevice(("3C61AA36003C407DBAE9DF4532246C29"))
                .addTestDevice(("79B8E876A8F384F41C9E69420F0BDC81"))
                .build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Hides the empty ad area instead of leaving a blank gap.
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
    // endregion

    // region UI Events
    @OnClick(R.id.stopbtn)
    public void onStopScanningClicked() {
        // Does nothing once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        isScanningStopped = true;
        if (threadPoolExecutor != null) {
            // Interrupts running workers and drops any still queued, so the wait in
            // findDuplicateFiles can end; that scan then sees the stop flag and sends one more
            // page change.
            threadPoolExecutor.shutdownNow();
        }
        if (listener != null) {
            // The host is moved to page 0 at once, without waiting for the workers to finish.
            listener.onPageChanged(0, null);
        }
    }
    // endregion

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only when the page turns visible, not when it is hidden.
        if (isVisibleToUser) {
            try {
                if (listener != null) {
                    Toolbar toolbar = listener.getToolbar();
                    // The previous toolbar title is kept in this field. The dashboard puts the app
                    // name back in the toolbar text when it becomes visible again.
                    title = toolbar.getTitle().toString();
                    toolbar.setTitle("");
                    listener.getToolbarText().setText(R.string.scanning_files);
                    toolbar.setNavigationIcon(R.drawable.ic_back);

                    // Instantiate the selected items for file scan
                    if (listener != null) {
                        // The selection is read again on each visit, so a changed choice on the
                        // dashboard applies to the next scan.
                        selectedItems = listener.getSelectedItems();
                    }

                    // Every time the page becomes visible, a new scan thread starts, unstopped. A
                    // scan that is still running, as after Stop, is left to end on its own.
                    isScanningStopped = false;
                    // Scanning runs off the UI thread because findDuplicateFiles blocks until all
                    // workers end.
                    scanThread = new Thread(new ScanTaskRunnable());
                    scanThread.start();
                }
            } catch (Exception e) {
                // Any failure in this setup, such as a null toolbar title, is logged and
                // swallowed, and then no scan starts.
                LogHelper.logE(TAG, "setUserVisibleHint: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Body of each scan thread; the scan and its wait run entirely on that thread.
     */
    public class ScanTaskRunnable implements Runnable {
        class EmptyRunnable implements Runnable {
            @Override
            public void run() {

            }
        }

        @Override
        public void run() {
            getActivity().runOnUiThread(new EmptyRunnable());

            // Find Duplicate files
            findDuplicateFiles();
        }
    }

    /**
     * Posted to the UI thread because BackScreen starts an activity and talks to the host.
     */
    public class BackScreenRunnable implements Runnable {

        @Override
        public void run() {
            BackScreen();
        }
    }

    /**
     * Used instead of BackScreen when the scan was stopped, so no result screen opens.
     */
    public class NotifyPageChangeRunnable implements Runnable {

        @Override
        public void run() {
            if (listener != null) {
                listener.onPageChanged(0, null);
            }
        }
    }

    /**
     * One category's work; it keeps its own references to the listener and the shared result
     * object, so it does not depend on the fragment's fields while running.
     */
    public class WorkerThread implements Runnable {

        public String category;
        private PageChangeListener listener;
        private DuplicateResults duplicateResults;

        public WorkerThread(String category, PageChangeListener listener, DuplicateResults dResult) {
            this.category = category;
            this.listener = listener;
            this.duplicateResults = dResult;
        }

        @Override
        public void run() {
            LogHelper.logD(TAG, "Thread started: " + category);
            if (listener != null) {

                // The category is matched against fixed names; a name that matches no branch
                // leaves the results untouched. Grouped categories query each extension in turn,
                // so Audios, for example, makes seven getDuplicates calls and fills seven fields,
                // and each worker writes through different setters of the shared object.
                if (category.equals("Apk Files")) {
                    duplicateResults.setApk(listener.getDuplicates(category));
                } else if (category.equals("Zip Files")) {
                    duplicateResults.setZip(listener.getDuplicates(category));
                } else if (category.equals("Vcf Files")) {
                    duplicateResults.setVcf(listener.getDuplicates(category));
                } else if (category.equals("Audios")) {
                    duplicateResults.setMp3(listener.getDuplicates("mp3"));
                    duplicateResults.setAac(listener.getDuplicates("aac"));
                    duplicateResults.setAmr(listener.getDuplicates("amr"));
                    duplicateResults.setM4a(listener.getDuplicates("m4a"));
                    duplicateResults.setOgg(listener.getDuplicates("ogg"));
                    duplicateResults.setWav(listener.getDuplicates("wav"));
                    duplicateResults.setFlac(listener.getDuplicates("flac"));
                } else if (category.equals("Videos")) {
                    duplicateResults.set_3gp(listener.getDuplicates("3gp"));
                    duplicateResults.setMp4(listener.getDuplicates("mp4"));
                    duplicateResults.setMkv(listener.getDuplicates("mkv"));
                    duplicateResults.setWebm(listener.getDuplicates("webm"));
                } else if (category.equals("Images")) {
                    duplicateResults.setJpg(listener.getDuplicates("jpg"));
                    duplicateResults.setJpeg(listener.getDuplicates("jpeg"));
                    duplicateResults.setPng(listener.getDuplicates("png"));
                    duplicateResults.setBmp(listener.getDuplicates("bmp"));
                    duplicateResults.setGif(listener.getDuplicates("gif"));
                } else if (category.equals("Documents")) {
                    duplicateResults.setDoc(listener.getDuplicates("doc"));
                    duplicateResults.setDocx(listener.getDuplicates("docx"));
                    duplicateResults.setHtml(listener.getDuplicates("html"));
                    duplicateResults.setPdf(listener.getDuplicates("pdf"));
                    duplicateResults.setTxt(listener.getDuplicates("txt"));
                    duplicateResults.setXml(listener.getDuplicates("xml"));
                    duplicateResults.setXlsx(listener.getDuplicates("xlsx"));
                } else if (category.equals("Others")) {
                    duplicateResults.setJs(listener.getDuplicates("js"));
                    duplicateResults.setCss(listener.getDuplicates("css"));
                    duplicateResults.setDat(listener.getDuplicates("dat"));
                    duplicateResults.setCache(listener.getDuplicates("cache"));
                    duplicateResults.setNomedia(listener.getDuplicates("nomedia"));
                    duplicateResults.setEmptyshow(listener.getDuplicates("emptyshow"));

                }

            }
            LogHelper.logD(TAG, "Thread completed: " + category);
        }
    }
}
