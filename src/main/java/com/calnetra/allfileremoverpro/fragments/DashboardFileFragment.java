/*
 * Shows five category tiles (documents, audio, video, images, all files) and, once storage
 * permission is granted, asks the host activity to switch to page 1 with the list of category
 * indices to scan. The host must implement PageChangeListener and CollectRequiredDataListener;
 * onAttach keeps both, and later steps check pageChangeListener before using the host. On first
 * setup, getPermissions requests the read and write storage permissions with code 1.
 * onRequestPermissionsResult then asks again, starts data collection, or opens a dialog that sends
 * the user to settings under code 1005, and onActivityResult checks again on return. Tile clicks
 * share one listener, and about one click in five goes through the shared interstitial ad before
 * navigating.
 */
package com.calnetra.allfileremoverpro.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calnetra.allfileremoverpro.R;
import com.calnetra.allfileremoverpro.listeners.CollectRequiredDataListener;
import com.calnetra.allfileremoverpro.listeners.PageChangeListener;
import com.calnetra.allfileremoverpro.share.MainApplication;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DashboardFileFragment extends Fragment {

    /**
     * The tiles are found in findViews. onActivityCreated gives them string tags "0" to "4", which
     * become scan category indices.
     */
    public LinearLayout documentLayout, audiosLayout, videosLayout, imagesLayout, allFilesLayout;
    /**
     * A single instance serves all five tiles and tells them apart only by the view tag.
     */
    public View.OnClickListener buttonClickListener = new ButtonClick();
    public AlertDialog permissionDialog;
    public Context con;
    private PageChangeListener pageChangeListener;
    private CollectRequiredDataListener collectDataListener;
    /**
     * Set to true just before collectRequiredData is called, so a later onActivityCreated on the
     * same instance does not start collection again.
     */
    private boolean isRequiredDataCollected = false;
    /**
     * Requested and checked as one set. Result arrays in onRequestPermissionsResult follow this
     * order.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private void findViews(View view) {
        documentLayout = view.findViewById(R.id.document);
        audiosLayout = view.findViewById(R.id.audios);
        videosLayout = view.findViewById(R.id.videos);
        imagesLayout = view.findViewById(R.id.images);
        allFilesLayout = view.findViewById(R.id.allfiles);
    }

    /**
     * From API 23 up, any missing permission triggers an async request and an immediate return,
     * and the outcome arrives in onRequestPermissionsResult. Below 23, storage permissions come
     * with installation, so only the listener check remains before collection starts.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isPermission(getContext(), permissions)) {
                requestPermissions(permissions, 1);
                return;
            } else {
                // pageChangeListener is null before onAttach, or when the host does not implement
                // it. In that case collection is not started.
                if (pageChangeListener == null)
                    return;
            }
        } else {
            if (pageChangeListener == null) {
                return;
            }
        }
        isRequiredDataCollected = true;
        collectDataListener.collectRequiredData();
    }

    /**
     * Returns true below API 23 or when context or permissions is null. Otherwise it stops at the
     * first entry not granted. Example: READ granted and WRITE not granted returns false on the
     * second entry.
     */
    private static boolean isPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void addBanner(View view) {

    }

    private void initViews(View view) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tags are strings because onClick reads them back with Integer.valueOf((String)
        // getTag()). Tag 4 is expanded into four categories by getSelectedItemsToScanfiles.
        documentLayout.setTag(Integer.toString(0));
        audiosLayout.setTag(Integer.toString(1));
        videosLayout.setTag(Integer.toString(2));
        imagesLayout.setTag(Integer.toString(3));
        allFilesLayout.setTag(Integer.toString(4));

        documentLayout.setOnClickListener(buttonClickListener);
        audiosLayout.setOnClickListener(buttonClickListener);
        videosLayout.setOnClickListener(buttonClickListener);
        imagesLayout.setOnClickListener(buttonClickListener);
        allFilesLayout.setOnClickListener(buttonClickListener);

        // Runs the permission and collection step only once per fragment instance.
        if (!isRequiredDataCollected) {
            getPermissions();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the first cast throws, the fields keep their earlier values, which are null on a
        // first attach. Navigation and collection are then skipped by the null checks.
        try {
            pageChangeListener = (PageChangeListener) context;
            collectDataListener = (CollectRequiredDataListener) context;
            con = context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_main, container, false);
        // Setting even a null listener makes the root clickable, so taps on empty areas are
        // consumed here rather than passing to views behind it.
        view.findViewById(R.id.parentLayout).setOnClickListener(null);

        // Must run here because onActivityCreated, which runs later, dereferences these layouts.
        findViews(view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the one used by getPermissions, is handled.
        switch (requestCode) {
            case 1:
                // set when a denied permission may still be asked for again
                boolean flag = false;
                // permissions and grantResults are index-aligned. Example: READ denied but askable
                // sets flag. WRITE then denied with no rationale shows the alert, starts
                // collection because flag is set, and returns.
                for (int index = 0; index < permissions.length; index++) {
                    String permission = permissions[index];
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        // A false rationale for a denied permission means the system will not show
                        // the prompt again, so only the settings screen can grant it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? !shouldShowRequestPermissionRationale(permission) : true) {
                            show_alert();
                            // Reached only if an earlier permission in this result was denied but
                            // still askable; in that case data collection starts anyway. Asking
                            // again would be denied at once, so that waits until the user is back
                            // from the settings screen (onActivityResult).
                            if (flag) {
                                isRequiredDataCollected = true;
                                collectDataListener.collectRequiredData();
                            }
                            return;
                        }
                        // This denial can still be asked for again, so a re-request is needed
                        // after the loop.
                        flag = true;
                    }
                }
                // Any askable denial re-requests the whole permission set through this fragment
                // with the same request code 1, so this handler runs again; when everything was
                // granted, data collection starts.
                if (flag)
                    requestPermissions(this.permissions, 1);
                else {
                    isRequiredDataCollected = true;
                    collectDataListener.collectRequiredData();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen that the permission dialog opened: the permissions are
        // checked, and asked for, again.
        if (requestCode == 1005) {
            getPermissions();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pageChangeListener != null) {
            pageChangeListener.hideToolbar(false);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to press OK, which opens settings. It is
     * stored in permissionDialog so that OK handler can dismiss it.
     */
    public void show_alert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage("This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue ");
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new PermissionSettingsClickListener());
        permissionDialog = alert.show();
    }

    public void updateDashboardContent(HashMap<String, ArrayList<File>> sizeHashMap) {
    }

    /**
     * Always returns at least one index. Example: tag "2" gives [2], and tag "4" gives [0, 1, 2,
     * 3].
     */
    private ArrayList<Integer> getSelectedItemsToScanfiles(int firstItem) {
        ArrayList<Integer> selectedItems = new ArrayList<>();
        // "all files" expands to every category
        if (firstItem == 4) {
            selectedItems.add(0);
            selectedItems.add(1);
            selectedItems.add(2);
            // Reassigned to 3 so the final add appends images instead of 4 itself.
            firstItem = 3;
        }
        selectedItems.add(firstItem);
        return selectedItems;
    }

    /**
     * Every branch below repeats one sequence. On API 23 and up, missing permissions go to
     * getPermissions. Otherwise the tapped tile's tag is turned into a category list and passed to
     * onPageChanged(1, ...).
     */
    public class ButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // roughly one click in five tries to go through an interstitial ad first
            Random r = new Random();
            int Low = 0;
            int High = 5;
            int dft = 0;
            // nextInt(5) plus 0 gives a value from 0 to 4, and only 0 takes the ad path.
            int Result = r.nextInt(High - Low) + Low;
            if (Result == dft)
            {
                // When this returns true, navigation is deferred to onAdClosed and nothing moves
                // until the ad is dismissed. When it returns false, the click proceeds
                // immediately.
                if (MainApplication.getInstance().requestNewInterstitial()) {
                    MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Detaches this listener and clears the shared ad fields on the
                            // application object before calling LoadAds. It then runs the same
                            // permission check and navigation as the direct path.
                            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                            MainApplication.getInstance().mInterstitialAd = null;
                            MainApplication.getInstance().ins_adRequest = null;
                            MainApplication.getInstance().LoadAds();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!isPermission(getContext(), permissions)) {
                                    getPermissions();
                                } else {
                                    // view is the tapped tile captured from onClick, so its tag
                                    // still identifies the chosen category.
                                    ArrayList<Integer> selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf((String) view.getTag()));
                                    if (selectedTypes.size() == 0) {
                                        Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                                    } else if (pageChangeListener != null) {
                                        pageChangeListener.onPageChanged(1, selectedTypes);
                                    }
                                }
                            } else {
                                ArrayList<Integer> selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf((String) view.getTag()));
                                if (selectedTypes.size() == 0) {
                                    Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                                } else if (pageChangeListener != null) {
                                    pageChangeListener.onPageChanged(1, selectedTypes);
                                }
                            }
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
                }
                else
                {
                    // The ad path was chosen but requestNewInterstitial returned false, so the
                    // click proceeds without an ad.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!isPermission(getContext(), permissions)) {
                            getPermissions();
                        } else {
                            ArrayList<Integer> selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf((String) view.getTag()));
                            if (selectedTypes.size() == 0) {
                                Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                            } else if (pageChangeListener != null) {
                                pageChangeListener.onPageChanged(1, selectedTypes);
                            }
                        }
                    } else {
                        ArrayList<Integer> selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf((String) view.getTag()));
                        if (selectedTypes.size() == 0) {
                            Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                        } else if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(1, selectedTypes);
                        }
                    }
                }

        }
            else {
                // The common path, taken when the random draw is 1 to 4.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!isPermission(getContext(), permissions)) {
                        getPermissions();
                    } else {
                        ArrayList<Integer> selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf((String) view.getTag()));
                        if (selectedTypes.size() == 0) {
                            Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                        } else if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(1, selectedTypes);
                        }
                    }
                } else {
                    ArrayList<Integer> selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf((String) view.getTag()));
                    if (selectedTypes.size() == 0) {
                        Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                    } else if (pageChangeListener != null) {
                        pageChangeListener.onPageChanged(1, selectedTypes);
                    }
                }
            }
        }
    }

    public class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens this app's page in system settings. Result code 1005 leads to
            // onActivityResult, which calls getPermissions again.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivityForResult(intent, 1005);
            // Dismissed after the settings screen has been launched. permissionDialog was set by
            // show_alert when the dialog was shown.
            permissionDialog.dismiss();
        }
    }
}
