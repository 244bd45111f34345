/*
 * Hosts the main screen: a toolbar with a navigation drawer, a fixed pager of dashboard pages, and
 * a background scan of device storage that sorts files into per-extension lists for the dashboard
 * and for duplicate detection. Creating the activity builds the views and requests an in-app
 * review. collectRequiredData resets the shared requiredContent map and starts a RefreshData
 * thread, which walks primary and extra storage, fills the map and then posts back to the UI
 * thread to hand the map to the dashboard fragment and hide the progress dialog. getDuplicates
 * later reads one extension's list and narrows it by equal length, then by content. Drawer rows
 * open rating, sharing, mail, privacy and terms screens, and the back key opens an exit dialog
 * instead of leaving at once.
 */
package com.calnetra.allfileremoverpro.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnetra.allfileremoverpro.Constant;
import com.calnetra.allfileremoverpro.R;
import com.calnetra.allfileremoverpro.adapters.FixedViewPagerAdapter;
import com.calnetra.allfileremoverpro.customviews.FixedFilesViewPager;
import com.calnetra.allfileremoverpro.fragments.DashboardFileFragment;
import com.calnetra.allfileremoverpro.helpers.LogHelper;
import com.calnetra.allfileremoverpro.listeners.CollectRequiredDataListener;
import com.calnetra.allfileremoverpro.listeners.PageChangeListener;
import com.calnetra.allfileremoverpro.managers.ActivityManager;
import com.calnetra.allfileremoverpro.managers.ProgressManager;
import com.calnetra.allfileremoverpro.share.DisplayMetricsHandler;
import com.calnetra.allfileremoverpro.share.MainApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * The overrides that AppCompatActivity does not declare come from the two listener interfaces:
 * getToolbar, getToolbarText, hideToolbar, onPageChanged, getSelectedItems, getDuplicates and
 * collectRequiredData. They are how the pages reach the toolbar, switch pages, hand over selected
 * items, start the storage scan and ask for duplicates.
 */
public class HomeActivity extends AppCompatActivity implements PageChangeListener, CollectRequiredDataListener {

    private final String TAG = HomeActivity.class.getSimpleName();
    public FixedFilesViewPager fixedViewPager;
    public DrawerLayout drawerLayout;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter recyclerAdapter;
    /**
     * Both are set in onCreate. reviewInfo stays null until the review request completes
     * successfully.
     */
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;
    public Toolbar toolbar;

    /**
     * icon and title are index-aligned, so drawer row i shows icon[i] next to title[i].
     */
    private Drawable[] icon;
    private String[] title;
    public TextView toolbarText;
    private FixedViewPagerAdapter fixedViewPagerAdapter;
    /**
     * A value of -1 means no page has been chosen through onPageChanged yet, so onResume leaves
     * the pager where it is.
     */
    private int currentPage = -1;
    /**
     * Maps an extension resource string to the files found with that suffix. It is null until the
     * first scan, and that null is how collectRequiredFilesContent picks the loading rather than
     * the refreshing message. Each scan replaces it with a new map that the worker thread fills.
     * The UI thread reads it after the scan posts back, and getDuplicates reads it too.
     */
    private HashMap<String, ArrayList<File>> requiredContent;

    /**
     * Holds the items handed over with a switch to page 1. It is null until such a switch and is
     * returned unchanged by getSelectedItems.
     */
    private ArrayList<Integer> selectedItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);


        // The review request runs on every creation of the activity. The review flow is launched
        // as soon as a ReviewInfo arrives, and a failed request only shows a short toast.
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(HomeActivity.this, reviewInfo);
                    flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    });

                } else {

                    Toast.makeText(HomeActivity.this,"Error",Toast.LENGTH_SHORT).show();
                    // There was some problem, continue regardless of the result.
                }
            }
        });


        // findViews must run first, because initViews uses every field it assigns.
        findViews();
        initViews();
    }

    @Override
    public void collectRequiredData() {
        collectRequiredFilesContent();
    }

    /**
     * Shows a progress dialog that cannot be cancelled. It is hidden by DashboardRefreshRunnable
     * once the scan ends, or by onDestroy.
     */
    private void collectRequiredFilesContent() {
        if (requiredContent == null) {
            ProgressManager.getInstance().showProgressDialog(HomeActivity.this, getString(R.string.loading_content), false);
        } else {
            ProgressManager.getInstance().showProgressDialog(HomeActivity.this, getString(R.string.refreshing_content), false);
        }
        // Each scan starts from a fresh map with one empty list for each of the 32 keys. The keys
        // must be the same resource strings that detectFileTypeAndAddInCategory looks up, because
        // a file whose key is missing from the map is dropped.
        requiredContent = new HashMap<>();
        requiredContent.put(getString(R.string.apk), new ArrayList<File>());
        requiredContent.put(getString(R.string.zip), new ArrayList<File>());
        requiredContent.put(getString(R.string.vcf), new ArrayList<File>());
        requiredContent.put(getString(R.string.mp3), new ArrayList<File>());
        requiredContent.put(getString(R.string.aac), new ArrayList<File>());
        requiredContent.put(getString(R.string.amr), new ArrayList<File>());
        requiredContent.put(getString(R.string.m4a), new ArrayList<File>());
        requiredContent.put(getString(R.string.ogg), new ArrayList<File>());
        requiredContent.put(getString(R.string.wav), new ArrayList<File>());
        requiredContent.put(getString(R.string.flac), new ArrayList<File>());
        requiredContent.put(getString(R.string._3gp), new ArrayList<File>());
        requiredContent.put(getString(R.string.mp4), new ArrayList<File>());
        requiredContent.put(getString(R.string.mkv), new ArrayList<File>());
        requiredContent.put(getString(R.string.webm), new ArrayList<File>());
        requiredContent.put(getString(R.string.jpg), new ArrayList<File>());
        requiredContent.put(getString(R.string.jpeg), new ArrayList<File>());
        requiredContent.put(getString(R.string.png), new ArrayList<File>());

        requiredContent.put(getString(R.string.bmp), new ArrayList<File>());
        requiredContent.put(getString(R.string.gif), new ArrayList<File>());
        requiredContent.put(getString(R.string.doc), new ArrayList<File>());
        requiredContent.put(getString(R.string.docx), new ArrayList<File>());
        requiredContent.put(getString(R.string.html), new ArrayList<File>());
        requiredContent.put(getString(R.string.pdf), new ArrayList<File>());
        requiredContent.put(getString(R.string.txt), new ArrayList<File>());
        requiredContent.put(getString(R.string.xml), new ArrayList<File>());
        requiredContent.put(getString(R.string.xlsx), new ArrayList<File>());
        requiredContent.put(getString(R.string.js), new ArrayList<File>());
        requiredContent.put(getString(R.string.css), new ArrayList<File>());
        requiredContent.put(getString(R.string.dat), new ArrayList<File>());
        requiredContent.put(getString(R.string.cache), new ArrayList<File>());
        requiredContent.put(getString(R.string.nomedia), new ArrayList<File>());
        requiredContent.put(getString(R.string.emptyshow), new ArrayList<File>());


        // The scan runs off the UI thread. Each call starts a new thread and swaps in a new map
        // before that thread starts.
        Thread collectFiles = new Thread(new RefreshData());
        collectFiles.start();
    }

    private void findViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        fixedViewPager = findViewById(R.id.viewpager);
        toolbarText = findViewById(R.id.toolbarText);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
    }

    private void initViews() {
        // This icon is set again further down, after syncState has run.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarText.setText(R.string.app_name);
        // The same string serves as both the open and the close description. The toggle links the
        // drawer to the toolbar, and syncState makes its indicator match the drawer's current
        // state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this, drawerLayout, toolbar, R.string.loading_content, R.string.loading_content);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list lets the menu icons keep their own colours.
        navigationView.setItemIconTintList(null);

        fixedViewPager.setPagingEnabled(false);

        fixedViewPagerAdapter = new FixedViewPagerAdapter(getSupportFragmentManager());
        fixedViewPager.setAdapter(fixedViewPagerAdapter);
        // Setting the icon again after syncState keeps the custom menu icon in place of the
        // toggle's own indicator.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        // Set the toolbar menu button
        toolbar.setNavigationOnClickListener(new ToolbarClick());

        // Load all the Menu Items (Screen Icons)
        icon = loadScreenIcons();

        // Load all the Menu Items (Screen Titles)
        title = loadScreenTitles();

        // Keeps the drawer list from taking part in nested scrolling with its parents.
        recyclerView.setNestedScrollingEnabled(false);

        // Use a linear Layout Manager for this list
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this));

        // Set up the adapter to attach to the recyclerView
         recyclerAdapter = new RecyclerViewAdapter(HomeActivity.this, title, icon, 0);
        // Each row's click action is chosen by its position in onBindViewHolder, so the order of
        // the title and icon arrays decides which action a row runs.
        recyclerView.setAdapter(recyclerAdapter);

    }

    // Load the icons related to the screen we are on
    private Drawable[] loadScreenIcons() {

        // The TypedArray has to be recycled once read. An entry that is not a resource id reads as
        // 0 and leaves a null slot, so that row shows no image.
        TypedArray iconArray = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icon = new Drawable[iconArray.length()];
        for (int i = 0; i < iconArray.length(); i++) {
            int id = iconArray.getResourceId(i, 0);
            if (id != 0) {
                icon[i] = ContextCompat.getDrawable(HomeActivity.this, id);
            }
        }
        iconArray.recycle();
        return icon;
    }

    // Find the titles related to the screen we are on
    private String[] loadScreenTitles() {
        // The length of this array sets the number of drawer rows. The icon array must be at least
        // as long, or onBindViewHolder reads past its end.
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }


    //-----------share app----------------------------------------
    private void shareApp() {

        // Any failure to build or start the chooser is swallowed, so the user sees nothing.
        try {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Duplicate File Remove";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            // The subject is fixed text. The body adds a recommendation line and a store link
            // built from the package name written out in the string.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n\n" + "Let me recommend you this application" + "\n\n" + "https://play.google.com/store/apps/details?id=" + "com.calnetra.allfileremoverpro" + "\n\n");

            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {

        }
    }

    // OnBackPressed function
    @Override
    public void onBackPressed() {
      // Pressing back never leaves directly. It opens the exit dialog every time, and only the
      // no-thanks button ends the activity. Any exception while building the dialog, for example a
      // view id missing from the layout, is swallowed, so back then does nothing.
      try {
        Log.e("TAG", "onBackPressed: " );
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_exit1);
        // The width is the screen width less 50 pixels, so a 1080 pixel screen gives a 1030 pixel
        // dialog. The height wraps the content.
        dialog.getWindow().setLayout(DisplayMetricsHandler.getScreenWidth() - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The back key can cancel the dialog, but touches outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        LinearLayout rateus = dialog.findViewById(R.id.rateus);
        LinearLayout shareapp = dialog.findViewById(R.id.shareapp);
        LinearLayout nothnks = dialog.findViewById(R.id.nothnks);

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Tries the store app's market URI first and falls back to the web page when
                    // no activity can handle it. The exit dialog stays open afterwards.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n\n" + "Let me recommend you this application" + "\n\n" + "https://play.google.com/store/apps/details?id=" + "com.calnetra.allfileremoverpro" + "\n\n");

                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                    // The dialog is dismissed only after the chooser starts. If an exception
                    // occurs first, the dialog stays open.
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        nothnks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    dialog.cancel();
                // Calling the superclass method runs the default back handling and skips this
                // class's dialog; finish then makes sure the activity ends.
                HomeActivity.super.onBackPressed();
                finish();
                }

        });
      } catch (Exception e) {
        e.getMessage();
      }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Return the toolBar to whatever class needs it
    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the current one with the ActivityManager singleton on every
        // resume.
        ActivityManager.getInstance().setCurrentActivity(this);
        // Restores the last page chosen through onPageChanged, for example after coming back from
        // another screen.
        if (currentPage != -1) {
            if (fixedViewPager != null) {
                fixedViewPager.setCurrentItem(currentPage, true);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result resets the toolbar title to the app name, since pages can change
        // the text through getToolbarText.
        toolbarText.setText(R.string.app_name);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the progress dialog so it is not left over a destroyed activity.
        ProgressManager.getInstance().hideProgressDialog();
    }

    @Override
    public void hideToolbar(boolean isHide) {
        // Only hiding is wrapped in a try. Showing also restores the menu navigation icon and the
        // app name in the toolbar text.
        if (isHide) {
            try {
                toolbar.setVisibility(View.GONE);
            } catch (Exception e) {
                LogHelper.logE(TAG, "hideToolbar: " + e.getLocalizedMessage());
            }
        } else {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.drawable.ic_menu);
            toolbarText.setText(R.string.app_name);
        }
    }

    @Override
    public void onPageChanged(int position, ArrayList<Integer> selectedItems) {
        final int page = position;
        // new Handler() binds to the calling thread's looper, so the caller must be on a looper
        // thread such as the UI thread. The switch happens 500 ms later, and currentPage only
        // changes then, so an onResume inside that delay restores the old page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Selected items are stored only for page 1, and a null list does not clear
                // earlier ones.
                if (page == 1) {
                    if (selectedItems != null) {
                        HomeActivity.this.selectedItems = selectedItems;
                    }
                }
                currentPage = page;
                if (fixedViewPager != null)
                    fixedViewPager.setCurrentItem(page, true);
            }
        }, 500);
    }

    @Override
    public TextView getToolbarText() {
        return toolbarText;
    }

    public void openGmailApp(Context context) {
        // The recipient comes from Constant.contactEmail. ACTION_SENDTO with a bare mailto: URI
        // limits the choice to mail apps, and a toast appears when none is installed.
        String[] TO = {Constant.contactEmail};
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, TO);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Contact Backup");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Mail account not configured", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adapter for the drawer menu. Every row inflates the same layout, and only its position
     * decides what a click does.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private String[] screenTitles;
        private Drawable[] screenIcons;
        public Context context;


        // Provide a suitable constructor (depends on the kind of dataSet)
        public RecyclerViewAdapter(Context context, String[] screenTitles, Drawable[] screenIcons, int menu) {

            // The arrays are kept as given and read at bind time.
            this.screenTitles = screenTitles;
            this.screenIcons = screenIcons;
            this.context = context;
        }

        // Describes an item view and its place within the recyclerView
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Set the view to the layout resource
            View v;

            // The row is inflated against the parent to get the right layout params but is not
            // attached; RecyclerView attaches it itself.
            v = LayoutInflater.from(context)
                    .inflate(R.layout.item_option, parent, false);


            // Return the view holder
            return new ViewHolder(v);
        }

        // Replace the contents of the view in the recyclerview
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Get proper elements from data set at this position
            // and replace the contents of the view


            holder.icon.setImageDrawable(screenIcons[position]);
            // A null icon entry, left where the typed array had no resource id, shows an empty
            // image next to the title.
            holder.title.setText(screenTitles[position]);

            // The listener captures the bound position. That stays correct because the menu data
            // never changes order.
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rebinds every row before the chosen action runs.
                    notifyDataSetChanged();


                    // Position 0 asks for confirmation before rating, 1 shares the app, 2 opens
                    // mail, 3 opens the privacy policy and 4 opens the terms. Any other position
                    // only closes the drawer.
                    if (position == 0) {


                        showRateUs();
                    } else if (position == 1) {
                        shareApp();
                    } else if (position == 2) {
                        openGmailApp(HomeActivity.this);


                    }

                    else if (position == 3) {

                        int min = 0;

                        int max = 4;
                        Random rand = new Random();
                        // (4 - 0) + 1 = 5, so nextInt(5) + 0 gives 0 to 4. A result of 3, a
                        // one-in-five chance, takes the ad path; the other four values open the
                        // privacy screen at once.
                        int randomNum = rand.nextInt((max - min) + 1) + min;

                        if (randomNum != 3) {
                            Intent privacyPolicyActivityIntent = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                            startActivity(privacyPolicyActivityIntent);
                        }
                        else if (MainApplication.getInstance().requestNewInterstitial()) {
                            MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Intent privacyPolicyActivityIntent = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                                    startActivity(privacyPolicyActivityIntent);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
                        } else {
                            Intent privacyPolicyActivityIntent = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
                            startActivity(privacyPolicyActivityIntent);
                        }
                    }
                    else if (position == 4) {

                        int min = 0;

                        int max = 4;
                        Random rand = new Random();
                        // The same one-in-five draw as the privacy row, applied to the terms
                        // screen.
                        int randomNum = rand.nextInt((max - min) + 1) + min;

                        if (randomNum != 3) {
                            Intent termsActivityIntent = new Intent(HomeActivity.this, TermsConditionActivity.class);
                            startActivity(termsActivityIntent);
                        }
                        else if (MainApplication.getInstance().requestNewInterstitial()) {
                            MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Intent termsActivityIntent = new Intent(HomeActivity.this, TermsConditionActivity.class);
                                    startActivity(termsActivityIntent);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
                        } else {
                            Intent termsActivityIntent = new Intent(HomeActivity.this, TermsConditionActivity.class);
                            startActivity(termsActivityIntent);
                        }
                    }
                    // The drawer is looked up by id again and closed after every row click,
                    // whichever action ran.
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);


                }

            });
        }

        // Get the size of our data set - this will determine how many items will be shown in the list
        @Override
        public int getItemCount() {
            // The row count comes from the titles alone.
            return screenTitles.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public TextView title;
            public LinearLayout layoutItem;
            public TextView txtCoin;

            /**
             * Caches the row's icon, title and clickable container once, so binding does not
             * search the view tree again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.title);
                layoutItem = itemView.findViewById(R.id.layoutItem);
            }

        }
    }


    //----------------- Dashboard------------------------------------------------------

    public class RefreshData implements Runnable {

        @Override
        public void run() {

            // Runs on the worker thread started by collectRequiredFilesContent. It first walks the
            // whole primary external storage tree.
            File dir = Environment.getExternalStorageDirectory();
            getAllRequiredContent(dir);
            // Then it scans each extra storage root by its children. A root that exists but cannot
            // be listed is scanned itself only when it is a plain file.
            String[] sdcard = getExternalStorageDirectories();

            if (sdcard != null) {
                if (sdcard.length > 0) {
                    for (String path : sdcard) {
                        File parentFile = new File(path);
                        if (parentFile.exists()) {
                            File[] files = parentFile.listFiles();
                            if (files != null) {
                                if (files.length > 0) {
                                    for (int i = 0; i < files.length; i++) {
                                        if (files[i] != null) {
                                            getAllRequiredContent(files[i]);
                                        }
                                    }
                                }
                            } else if (parentFile.isFile()) {
                                getAllRequiredContent(parentFile);
                            }
                        }
                    }
                }
            }

            // By the time this is posted, every list in the map is filled, so the UI thread reads
            // a finished scan.
            runOnUiThread(new DashboardRefreshRunnable());

        }

        public class DashboardRefreshRunnable implements Runnable {

            @Override
            public void run() {
                // Passes the map to the dashboard first and hides the progress dialog only after
                // that, both on the UI thread.
                updateDashboardContent();

                ProgressManager.getInstance().hideProgressDialog();
            }
        }
    }

    /**
     * Walks depth first: directories recurse and files are classified. A directory whose listFiles
     * returns null, for example one that cannot be read, is skipped, and an entry that is neither
     * a directory nor a file is ignored. Recursion depth grows with directory nesting.
     */
    private void getAllRequiredContent(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null)
                    if (files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i] != null) {
                                if (files[i].isDirectory()) {
                                    getAllRequiredContent(files[i]);
                                } else {
                                    detectFileTypeAndAddInCategory(files[i]);
                                }
                            }
                        }
                    }
            } else if (file.isFile()) {
                detectFileTypeAndAddInCategory(file);
            }
        }

    }

    private void detectFileTypeAndAddInCategory(File file) {
        // Suffix checks are case-sensitive and the first match wins, so PHOTO.JPG matches no
        // branch and is skipped, while a.tar.zip goes under zip. A name ending in .docx does not
        // end in .doc, so those two never clash.
        String fileName = file.getName();
        ArrayList<File> files = null;
        if (fileName.endsWith(".apk")) {
            // A null list means the key is absent from the map, and the file is dropped.
            files = requiredContent.get(getString(R.string.apk));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".zip")) {
            files = requiredContent.get(getString(R.string.zip));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".vcf")) {
            files = requiredContent.get(getString(R.string.vcf));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".mp3")) {
            files = requiredContent.get(getString(R.string.mp3));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".aac")) {
            files = requiredContent.get(getString(R.string.aac));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".amr")) {
            files = requiredContent.get(getString(R.string.amr));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".m4a")) {
            files = requiredContent.get(getString(R.string.m4a));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".ogg")) {
            files = requiredContent.get(getString(R.string.ogg));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".wav")) {
            files = requiredContent.get(getString(R.string.wav));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".flac")) {
            files = requiredContent.get(getString(R.string.flac));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".3gp")) {
            files = requiredContent.get(getString(R.string._3gp));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".mp4")) {
            files = requiredContent.get(getString(R.string.mp4));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".mkv")) {
            files = requiredContent.get(getString(R.string.mkv));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".webm")) {
            files = requiredContent.get(getString(R.string.webm));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".jpg")) {
            files = requiredContent.get(getString(R.string.jpg));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".jpeg")) {
            files = requiredContent.get(getString(R.string.jpeg));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".png")) {
            files = requiredContent.get(getString(R.string.png));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".bmp")) {
            files = requiredContent.get(getString(R.string.bmp));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".gif")) {
            files = requiredContent.get(getString(R.string.gif));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".doc")) {
            files = requiredContent.get(getString(R.string.doc));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".docx")) {
            files = requiredContent.get(getString(R.string.docx));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".html")) {
            files = requiredContent.get(getString(R.string.html));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".pdf")) {
            files = requiredContent.get(getString(R.string.pdf));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".txt")) {
            files = requiredContent.get(getString(R.string.txt));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".xml")) {
            files = requiredContent.get(getString(R.string.xml));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".xlsx")) {
            files = requiredContent.get(getString(R.string.xlsx));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".js")) {
            files = requiredContent.get(getString(R.string.js));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".css")) {
            files = requiredContent.get(getString(R.string.css));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".dat")) {
            files = requiredContent.get(getString(R.string.dat));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".cache")) {
            files = requiredContent.get(getString(R.string.cache));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".nomedia")) {
            files = requiredContent.get(getString(R.string.nomedia));
            if (files == null) {
                return;
            }
        } else if (fileName.endsWith(".emptyshow")) {
            files = requiredContent.get(getString(R.string.emptyshow));
            if (files == null) {
                return;
            }
        } else {
            return;
        }
        // Reached only after some branch found a list, so files is never null here.
        files.add(file);
    }

    /**
     * Returns length mapped to the files whose content matches at least one other file of the same
     * length. A null list gives an empty map.
     */
    private HashMap<Long, ArrayList<File>> findExactDuplicates(String extension, ArrayList<File> filesList) {

        HashMap<Long, ArrayList<File>> duplicateFiles = new HashMap<>();
        if (filesList != null) {
            // Grouping by length first is cheap and means content is read only within groups of
            // equal size.
            HashMap<Long, ArrayList<File>> sameSizeFiles = findDuplicatesBySize(extension, filesList);
            ArrayList<Long> keysOfSameSizes = new ArrayList<>(sameSizeFiles.keySet());
            for (int i = 0; i < keysOfSameSizes.size(); i++) {
                ArrayList<File> fileList = sameSizeFiles.get(keysOfSameSizes.get(i));
                int j, k, count;
                count = fileList.size();
                // Every ordered pair (j, k) with j != k is compared, so each pair is read twice.
                // For group [a, b, c], where a equals b and c differs, a is added at j=0, k=1, b
                // at j=1, k=0, and c never, giving {len: [a, b]}.
                for (j = 0; j < count; j++) {
                    for (k = 0; k < count; k++) {
                        try {
                            if (j != k) {
                                if (j < count && k < count) {
                                    if (contentEquals(fileList.get(j), fileList.get(k))) {
                                        File duplicateFile = fileList.get(j);
                                        // The result is keyed by length, so separate duplicate
                                        // sets of the same size share one list. The contains check
                                        // stops file j from being added again for each further
                                        // file it matches.
                                        if (duplicateFiles.containsKey(duplicateFile.length())) {
                                            ArrayList<File> fileArrayList = duplicateFiles.get(duplicateFile.length());
                                            if (!fileArrayList.contains(duplicateFile)) {
                                                fileArrayList.add(duplicateFile);
                                            }
                                        } else {
                                            ArrayList<File> fileArrayList = new ArrayList<>();
                                            fileArrayList.add(duplicateFile);
                                            duplicateFiles.put(duplicateFile.length(), fileArrayList);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failed pair is logged, and the loops go on with the next pair.
                            LogHelper.logE(TAG, "Looking for duplicates: " + e.getLocalizedMessage());
                        }
                    }
                }
            }
        }
        return duplicateFiles;
    }

    /**
     * @param extension unused
     * @param filesArr files to group
     * @return HashMap<String, ArrayList<File>> files grouped by name, only names shared by more than one file
     */
    private HashMap<String, ArrayList<File>> findDuplicatesByName(String extension, ArrayList<File> filesArr) {
        // Group the files by name so that possible duplicates can be checked later.
        HashMap<String, ArrayList<File>> duplicateFiles = new HashMap<>();
        // Files with the same name in different folders land in one group, whatever their content.
        for (File duplicateFile : filesArr) {
            String name = duplicateFile.getName();
            if (duplicateFiles.containsKey(name)) {
                ArrayList<File> fileArrayList = duplicateFiles.get(name);
                fileArrayList.add(duplicateFile);
            } else {
                ArrayList<File> fileArrayList = new ArrayList<>();
                fileArrayList.add(duplicateFile);
                duplicateFiles.put(name, fileArrayList);
            }
        }
        // The key set is copied before removal so that deleting single-file groups does not change
        // the set being iterated.
        ArrayList<String> keys = new ArrayList<>(duplicateFiles.keySet());
        for (int i = 0; i < keys.size(); i++) {
            try {
                if (duplicateFiles.get(keys.get(i)).size() == 1) {
                    duplicateFiles.remove(keys.get(i));
                }
            } catch (Exception e) {
                LogHelper.logE(TAG, "Exception in removing singles" + e.getLocalizedMessage());
            }
        }
        return duplicateFiles;
    }

    private HashMap<Long, ArrayList<File>> findDuplicatesBySize(String extension, ArrayList<File> filesArr) {
        // Group the files by length so that possible duplicates can be checked later
        // by comparing their content.
        HashMap<Long, ArrayList<File>> duplicateFiles = new HashMap<>();
        // Lengths 10, 10 and 20 give {10: [a, b], 20: [c]}, and removing singles then leaves {10:
        // [a, b]}.
        for (File duplicateFile : filesArr) {
            long length = duplicateFile.length();
            if (duplicateFiles.containsKey(length)) {
                ArrayList<File> fileArrayList = duplicateFiles.get(length);
                fileArrayList.add(duplicateFile);
            } else {
                ArrayList<File> fileArrayList = new ArrayList<>();
                fileArrayList.add(duplicateFile);
                duplicateFiles.put(length, fileArrayList);
            }
        }
        // Copied for the same reason as in findDuplicatesByName, so that removing keys does not
        // disturb the loop.
        ArrayList<Long> keys = new ArrayList<>(duplicateFiles.keySet());
        for (int i = 0; i < keys.size(); i++) {
            try {
                if (duplicateFiles.get(keys.get(i)).size() == 1) {
                    duplicateFiles.remove(keys.get(i));
                }
            } catch (Exception e) {
                LogHelper.logE(TAG, "Exception in removing singles" + e.getLocalizedMessage());
            }
        }
        return duplicateFiles;
    }

    /**
     * Returns false when either file is missing, when the lengths differ, or when reading fails.
     * IOException escapes only from closing the streams.
     */
    private boolean contentEquals(File firstFile, File secondFile) throws IOException {
        if (!firstFile.exists()) {
            return false;
        }

        if (!secondFile.exists()) {
            return false;
        }

        if (firstFile.length() != secondFile.length()) {
            return false;
        }
        // Files up to 3000 bytes are compared byte for byte. Larger ones count as equal when their
        // three sampled blocks match, even if other bytes differ.
        if (firstFile.length() <= 3000) {
            try {
                return FileUtils.contentEquals(firstFile, secondFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (firstFile.exists()) {
                    // The second stream is opened on its own so the first can be closed if that
                    // fails. The rethrown FileNotFoundException reaches the outer catch, which
                    // logs it and falls through to false.
                    InputStream firstStream = new FileInputStream(firstFile);
                    InputStream secondStream;
                    try {
                        secondStream = new FileInputStream(secondFile);
                    } catch (FileNotFoundException e) {
                        firstStream.close();
                        throw e;
                    }
                    try {
                        // Larger files are compared by sampled 512 byte blocks only: the first, the
                        // one around the middle and the last. IOUtils.skip moves on from the
                        // current position, so each skip leaves out what was read before it. The
                        // blocks are read as ISO-8859-1, which gives each byte its own char.
                        byte[] bufferStart = new byte[512];
                        IOUtils.read(firstStream, bufferStart, 0, bufferStart.length);
                        String headStart = new String(bufferStart, StandardCharsets.ISO_8859_1);
                        // After the first read the position is 512. For a 10000 byte file the skip
                        // is 5000 - 256 - 512 = 4232, moving to 4744, so the middle block covers
                        // bytes 4744 to 5255.
                        IOUtils.skip(firstStream, firstFile.length() / 2 - 256 - 512);
                        byte[] bufferMiddle = new byte[512];
                        IOUtils.read(firstStream, bufferMiddle, 0, bufferMiddle.length);
                        String headMiddle = new String(bufferMiddle, StandardCharsets.ISO_8859_1);
                        // Continuing the 10000 byte case, the position is 5256 and the skip is
                        // 10000 - 512 - 5256 = 4232, moving to 9488, so the last block covers
                        // bytes 9488 to 9999.
                        IOUtils.skip(firstStream, firstFile.length() - 512 - (firstFile.length() / 2 + 256));
                        byte[] buffer = new byte[512];
                        IOUtils.read(firstStream, buffer, 0, buffer.length);
                        String headEnd = new String(buffer, StandardCharsets.ISO_8859_1);

                        byte[] bufferStart1 = new byte[512];
                        IOUtils.read(secondStream, bufferStart1, 0, bufferStart1.length);
                        String headStart1 = new String(bufferStart1, StandardCharsets.ISO_8859_1);
                        IOUtils.skip(secondStream, secondFile.length() / 2 - 256 - 512);
                        byte[] bufferMiddle1 = new byte[512];
                        IOUtils.read(secondStream, bufferMiddle1, 0, bufferMiddle1.length);
                        String headMiddle1 = new String(bufferMiddle1, StandardCharsets.ISO_8859_1);
                        IOUtils.skip(secondStream, secondFile.length() - 512 - (secondFile.length() / 2 + 256));
                        byte[] buffer1 = new byte[512];
                        IOUtils.read(secondStream, buffer1, 0, buffer1.length);
                        String headEnd1 = new String(buffer1, StandardCharsets.ISO_8859_1);
                        // Returns true only when all three pairs match. The finally block still
                        // closes both streams before the value is returned.
                        if (headStart.equals(headStart1) && headMiddle.equals(headMiddle1) && headEnd.equals(headEnd1)) {
                            LogHelper.logD(TAG, "Files are equal");
                            return true;
                        }
                        LogHelper.logD(TAG, "Files are not equal");
                        firstStream.close();
                        secondStream.close();
                    } catch (IOException e) {
                        LogHelper.logE("fd", "IOException: " + e.getLocalizedMessage());
                    } finally {
                        firstStream.close();
                        secondStream.close();
                    }
                }
            } catch (FileNotFoundException e) {
                LogHelper.logE(TAG, "File not found: " + e.getLocalizedMessage());
            }
        }
        return false;
    }

    @Override
    public ArrayList<Integer> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public HashMap<Long, ArrayList<File>> getDuplicates(String extension) {
        // requiredContent must have been set by collectRequiredFilesContent before this is called.
        // The extension must equal one of its resource-string keys, or the result is null. The
        // comparison runs on the calling thread and reads file contents.
        ArrayList<File> filesList = requiredContent.get(extension);
        if (filesList != null)
            return findExactDuplicates(extension, filesList);
        else
            return null;
    }

    /**
     * Returns the root paths of extra storage volumes as an array, which is empty when nothing is
     * found.
     */
    public String[] getExternalStorageDirectories() {

        List<String> results = new ArrayList<String>();

        // From KitKat on, there is one app-specific directory per volume. The part before the
        // first /Android is taken as the volume root, so /storage/XXXX/Android/data/pkg/files
        // gives /storage/XXXX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//above api 19 (4.4)
            File[] externalDirs = getExternalFilesDirs(null);

            if (externalDirs != null && externalDirs.length > 0) {
                for (File file : externalDirs) {
                    if (file != null) {
                        String[] pathParts = file.getPath().split("/Android");
                        if (pathParts != null && pathParts.length > 0) {
                            String path = pathParts[0];
                            boolean addPath = false;

                            // On Lollipop and later, only volumes reported as removable are added,
                            // so a non-removable primary volume is left out. On KitKat, any
                            // mounted volume is added.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                addPath = Environment.isExternalStorageRemovable(file);
                            } else {
                                addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                            }

                            if (addPath) {
                                results.add(path);
                            }
                        }
                    }
                }
            }
        }
        Log.i(TAG, "getExternalStorageDirectories: " + results.size());
        // The fallback runs whenever the first method finds nothing, including every device below
        // KitKat. It reads the shell's mount table filtered to vold block devices.
        if (results.isEmpty()) { //Method 2 for all versions
            String output = "";
            InputStream in = null;
            try {
                final Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                // Waits for the process to exit before reading, with the error stream merged into
                // the output.
                process.waitFor();
                in = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Each chunk is decoded with the platform default charset and appended to the
                    // output.
                    output = output + new String(buffer, 0, read);
                }
                in.close();
            } catch (final Exception e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        LogHelper.logE(TAG, "Inner catch (closing input stream) exception: " + e.getLocalizedMessage());
                    }
                }
                LogHelper.logE(TAG, "Outer catch exception: " + e.getLocalizedMessage());
            }

            if (!output.trim().isEmpty()) {
                String devicePoints[] = output.split("\n");
                if (devicePoints.length > 0) {
                    for (String voldPoint : devicePoints) {
                        // Takes the field at index 2 of each line split on single spaces, so "a b
                        // c d" gives "c". Every line must have at least three fields, because
                        // fewer makes the index throw.
                        results.add(voldPoint.split(" ")[2]);
                    }
                }
            }
        }
        Log.i(TAG, "getExternalStorageDirectories: 1" + results.size());
        Log.i(TAG, "getExternalStorageDirectories: 1" + results.size());
        // The list is copied to the array in order, and the result is never null.
        String[] storageDirectories = new String[results.size()];
        for (int i = 0; i < results.size(); ++i) storageDirectories[i] = results.get(i);

        return storageDirectories;
    }

    public class ToolbarClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // On any page but 0, the toolbar button acts as back and calls onBackPressed, which
            // here opens the exit dialog. On page 0, or with no pager, it opens the drawer.
            if (fixedViewPager != null && fixedViewPager.getCurrentItem() != 0)
            {
                onBackPressed();
            }
            else
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void showRateUs() {

        // The confirmation cannot be cancelled with the back key, so only its buttons close it.
        // Yes opens the store app, falling back to the web page, just as the exit dialog does.
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage("Are you sure you want to rate this App?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Hands the whole shared map to the dashboard fragment. Nothing happens when the adapter or
     * its fragment is null.
     */
    private void updateDashboardContent() {
        if (fixedViewPagerAdapter != null) {
            DashboardFileFragment fragment = fixedViewPagerAdapter.getDashboardFragment();
            if (fragment != null)
                fragment.updateDashboardContent(requiredContent);
        }
    }
}
