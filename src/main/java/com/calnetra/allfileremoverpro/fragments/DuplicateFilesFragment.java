/*
 * Shows the duplicate files of one category in a list and deletes the entries the user has
 * checked. onAttach takes the host as a DuplicateResultsListener. onCreateView inflates the
 * layout, looks up the views and wires the delete button. onActivityCreated reads the category
 * argument, asks the listener for that category's list, and then either shows the empty state or
 * binds an adapter and a count-and-size summary. Pressing delete opens a confirmation dialog.
 * Deletion can be routed first through an SD card tree picker whose result is stored in default
 * shared preferences under "sdCardUri". Deletion removes checked entries from the shared list in
 * place, refreshes the adapter and summary, and hands the files to the listener.
 */
package com.calnetra.allfileremoverpro.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnetra.allfileremoverpro.R;
import com.calnetra.allfileremoverpro.adapters.DuplicatefileItemAdapter;
import com.calnetra.allfileremoverpro.helpers.LogHelper;
import com.calnetra.allfileremoverpro.listeners.DuplicateResultsListener;
import com.calnetra.allfileremoverpro.listeners.ItemUncheckedListener;
import com.calnetra.allfileremoverpro.models.Duplicate;
import com.calnetra.allfileremoverpro.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class DuplicateFilesFragment extends Fragment implements ItemUncheckedListener {

    /**
     * Log tag passed to every LogHelper.logE call in this class.
     */
    private final String TAG = DuplicateFilesFragment.class.getSimpleName();
    public LinearLayout deleteNowButton;
    public LinearLayout deleteNowContainer;
    public TextView deleteNowLabel;
    public TextView noDuplicatesText;
    public RecyclerView fileRecyclerView;
    public TextView fileCountAndSizeText;
    public SharedPreferences sharedPreferences;
    public LinearLayout noDuplicatesContainer;
    /**
     * Created only when the list is non-empty at startup, so it can still be null when deletion
     * runs; that is why deleteSelectedDuplicateItems checks it first.
     */
    private DuplicatefileItemAdapter adapter;
    /**
     * Set to true the first time an empty list is shown; it is read only by that same check.
     */
    private boolean nativeAdCalled = false;
    /**
     * Category key read from the arguments and compared against string resources. If it is null,
     * the equals calls in the color and drawable helpers throw, and their catch blocks return the
     * fallback value.
     */
    private String category;
    /**
     * The listener returns this list and the adapter receives it as well; deletion mutates it in
     * place. Every loop skips entries that are not Duplicate instances.
     */
    private ArrayList<Object> duplicates;
    /**
     * Null when the host does not implement the interface; in that case onActivityCreated loads
     * nothing and deletion skips the callback.
     */
    private DuplicateResultsListener listener;

    /**
     * Matches on the URI authority only, so a URI from any other documents provider returns false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isInternalStorage(Uri uri) {
        if (isExternalStorageDocument(uri)) {
            return DocumentsContract.getTreeDocumentId(uri).contains("primary");
        } else {
            return false;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is loaded unless the arguments carry a value under the key given by
        // R.string.category.
        if (getArguments() != null && getArguments().containsKey(getString(R.string.category))) {
            category = getArguments().getString(getString(R.string.category));
            if (listener != null) {
                duplicates = listener.getDuplicateResults(category);
                // An empty list gets the empty-state views and hides the delete bar, just as
                // getFilesCountAndSize does later.
                if (duplicates.size() == 0) {
                    this.noDuplicatesText.setTextColor(getColor());
                    this.noDuplicatesText.setVisibility(View.VISIBLE);
                    this.noDuplicatesContainer.setVisibility(View.VISIBLE);
                    this.deleteNowContainer.setVisibility(View.GONE);
                    if (duplicates != null && !nativeAdCalled) {
                        nativeAdCalled = true;
                    }
                } else {
                    // Passing this as the ItemUncheckedListener lets the adapter trigger
                    // onItemUnchecked, which refreshes the summary line.
                    adapter = new DuplicatefileItemAdapter(getContext(), category, duplicates, this);
                    fileRecyclerView.setAdapter(adapter);
                    // Besides filling the summary text, this call also applies the delete button
                    // background and text colors.
                    getFilesCountAndSize();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is logged instead of thrown, which leaves listener null.
        try {
            listener = (DuplicateResultsListener) context;
        } catch (ClassCastException e) {
            LogHelper.logE(TAG, context.toString() + " must implement the DuplicateResultsListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duplicate_items, container, false);
        // findViews must run before initViews, because initViews sets the layout manager on the
        // RecyclerView that findViews looks up.
        findViews(view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemUnchecked() {
        // Unchecking an item changes the selected count and size, so the summary is rebuilt from
        // the current list.
        getFilesCountAndSize();
    }

    /**
     * Text color for the empty message and the dialog buttons. It returns white when the fragment
     * has no context or a lookup throws; each category branch, including the fallback, resolves
     * R.color.black.
     */
    private int getColor() {
        if (this.getContext() == null) {
            return Color.WHITE;
        }

        try {

            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getColor(getContext(), R.color.black);


            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getColor(getContext(), R.color.black);

            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getColor(getContext(), R.color.black);

            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getColor(getContext(), R.color.black);
            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getColor(getContext(), R.color.black);

            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getColor(getContext(), R.color.black);

            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getColor(getContext(), R.color.black);

            } else {
                return ContextCompat.getColor(getContext(), R.color.black);
            }


        } catch (Exception e) {
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
            return Color.WHITE;
        }
    }

    /**
     * setBackground requires API 16, hence the annotation. A null drawable from getDrawable()
     * clears the button background.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setDeleteNowLayoutTextColor() {
        Drawable drawable = getDrawable();
        int color = getDeleteNowTextColor();

        deleteNowButton.setBackground(drawable);
        deleteNowLabel.setTextColor(color);
        fileCountAndSizeText.setTextColor(color);
    }

    /**
     * Besides caching the views, this wires the delete button, whose handler opens the
     * confirmation dialog.
     */
    private void findViews(View view) {
        this.deleteNowButton = view.findViewById(R.id.deleteNow);
        this.deleteNowContainer = view.findViewById(R.id.deleteNowLayout);
        this.deleteNowLabel = view.findViewById(R.id.deleteNowText);
        this.fileCountAndSizeText = view.findViewById(R.id.fileCountAndSize);
        this.noDuplicatesText = view.findViewById(R.id.noDuplicates);
        this.noDuplicatesContainer = view.findViewById(R.id.noDuplicatesLayout);
        this.fileRecyclerView = view.findViewById(R.id.recyclerView);
        this.deleteNowButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stops before any dialog appears when no Duplicate entry is checked.
                if (isAllItemsUnChecked()) {
                    Toast.makeText(getContext(), "Cannot delete, all items are unchecked", Toast.LENGTH_SHORT).show();
                    return;
                }
                Builder builder = new Builder(getContext());
                View alertLayout = LayoutInflater.from(getContext()).inflate(R.layout.delete_dialog_layout, null);
                builder.setView(alertLayout);
                builder.setCancelable(false);

                Button cancelButton = alertLayout.findViewById(R.id.cancelButton);
                cancelButton.setTextColor(getColor());

                RelativeLayout header = alertLayout.findViewById(R.id.header_delete);
                // Uses the category overload, which reads the category argument and not the field
                // of the same name.
                header.setBackground(getDrawable(category));

                Button okButton = alertLayout.findViewById(R.id.okButton);
                okButton.setTextColor(getColor());

                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                // Window.FEATURE_NO_TITLE must be requested before show(), which is why it comes
                // first.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // A transparent window background means only the inflated layout is drawn, not the
                // default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                // The buttons live inside the dialog's inflated view, so attaching their listeners
                // after show() still works.
                cancelButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Deletes at once when a tree URI was saved earlier or no second storage
                        // volume is present. For example, an empty saved URI with two mounted
                        // volumes leads to the SD card dialog.
                        if (!sharedPreferences.getString("sdCardUri", "").equals("") || !SDCardCheck()) {
                            deleteSelectedDuplicateItems();
                        } else {
                            SDcardFilesDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true for an empty list or a list with no Duplicate entries, so the delete dialog
     * never opens in those cases.
     */
    private boolean isAllItemsUnChecked() {
        boolean isAllUnChecked = true;
        for (Object o : duplicates) {
            if (o instanceof Duplicate) {
                if (((Duplicate) o).isChecked()) {
                    isAllUnChecked = false;
                }
            }
        }
        return isAllUnChecked;
    }

    private void initViews(View view) {
        // The same preferences instance is read by the delete handler and written in
        // onActivityResult.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Setting even a null listener marks the parent clickable, so taps on it are consumed here
        // rather than reaching views behind the fragment.
        view.findViewById(R.id.parentLayout).setOnClickListener(null);
        this.fileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    private void SDcardFilesDialog() {
        // A ProgressDialog is used as a plain dialog. Its title feature must be requested before
        // show(), and setContentView after show() replaces its content with the SD card layout.
        final Dialog dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(R.layout.sdcard_dialog);
        dialog.findViewById(R.id.ok_sd).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog is dismissed first, then the folder picker is launched; its result
                // comes back in onActivityResult.
                fileSearch();
            }
        });
    }

    /**
     * getExternalFilesDirs gives one entry per storage volume, and entries for unavailable volumes
     * can be null. Two non-null entries mean a second volume is usable. For example, [internal
     * dir, null] returns false.
     */
    public boolean SDCardCheck() {
        if (getContext() == null) {
            return false;
        }
        File[] dirs = ContextCompat.getExternalFilesDirs(getContext(), null);
        return dirs.length > 1 && dirs[0] != null && dirs[1] != null;
    }

    /**
     * Collects and removes checked entries, then leaves the actual file removal to the listener.
     */
    public void deleteSelectedDuplicateItems() {
        ArrayList<File> selectedFiles = new ArrayList<>();
        ArrayList<File> emptyFiles = new ArrayList<>();
        // Walking backwards keeps remove(i) from shifting indexes that have not been visited yet.
        // It also means selectedFiles ends up in reverse list order.
        int i = duplicates.size() - 1;
        while (i >= 0) {
            if ((duplicates.get(i) instanceof Duplicate) && ((Duplicate) this.duplicates.get(i)).isChecked()) {
                Duplicate duplicate = (Duplicate) this.duplicates.get(i);
                try {
                    // Runs before removal, so an entry whose file access throws, such as one with
                    // a null file, is logged and stays in the list.
                    duplicate.getFile().length();
                    this.duplicates.remove(i);
                    selectedFiles.add(duplicate.getFile());
                } catch (Exception e) {
                    LogHelper.logE(TAG, "deleteSelectedDuplicateItems --> failed to remove index " + i + " from duplicates list: " + e.getLocalizedMessage());
                }
            }
            i--;
        }
        // The adapter and summary are refreshed before the listener is told, so the UI already
        // reflects the removal when the delete request goes out.
        if (this.adapter != null) {
            this.adapter.updateDataSet(this.duplicates);
        }
        getFilesCountAndSize();
        if (this.listener != null) {
            this.listener.deleteDuplicateFile(this.category, selectedFiles, emptyFiles);
        }
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    private static boolean checkIfSDCardRoot(Uri sdCardTreeUri) {
        if (isExternalStorageDocument(sdCardTreeUri)
                && isRootUri(sdCardTreeUri)
                && !isInternalStorage(sdCardTreeUri)) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    private static boolean isRootUri(Uri sdCardTreeUri) {
        // A tree id ending in ":" names a volume root with no folder path after it.
        String treeDocumentId = DocumentsContract.getTreeDocumentId(sdCardTreeUri);
        if (treeDocumentId.endsWith(":")) {
            return true;
        }
        return false;
    }

    /**
     * Request code 100 is what onActivityResult checks to recognise this picker's result.
     */
    public void fileSearch() {
        startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 100);
    }

    /**
     * Returns 0, a fully transparent color int, without a context or on an exception; each
     * category branch resolves R.color.white.
     */
    public int getDeleteNowTextColor() {
        if (getContext() == null) {
            return 0;
        }

        try {

            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getColor(getContext(), R.color.white);

            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getColor(getContext(), R.color.white);

            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getColor(getContext(), R.color.white);

            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getColor(getContext(), R.color.white);

            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getColor(getContext(), R.color.white);

            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getColor(getContext(), R.color.white);

            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getColor(getContext(), R.color.white);

            } else {
                return ContextCompat.getColor(getContext(), R.color.white);
            }


        } catch (Exception e) {
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * Background for the delete button: null without a context or on an exception, otherwise
     * R.drawable.main_tool in each branch.
     */
    public Drawable getDrawable() {
        if (getContext() == null) {
            return null;
        }

        try {

            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.main_tool);

            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.main_tool);

            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.main_tool);

            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.main_tool);

            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.main_tool);

            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.main_tool);

            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.main_tool);

            } else {
                return ContextCompat.getDrawable(getContext(), R.drawable.main_tool);
            }


        } catch (Exception e) {
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
            return null;
        }
    }


    /**
     * The parameter shadows the category field; each branch returns the dialog header drawable,
     * and the method returns null on a missing context or an exception.
     */
    public Drawable getDrawable(String category) {
        if (getContext() == null) {
            return null;
        }

        try {

            if (category.equals(getString(R.string.apk))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);


            } else if (category.equals(getString(R.string.zip))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);

            } else if (category.equals(getString(R.string.vcf))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);

            } else if (category.equals(getString(R.string.audios))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);

            } else if (category.equals(getString(R.string.videos))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);

            } else if (category.equals(getString(R.string.images))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);

            } else if (category.equals(getString(R.string.documents))) {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);

            } else {
                return ContextCompat.getDrawable(getContext(), R.drawable.doc_dialog_header_back);
            }


        } catch (Exception e) {
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Rebuilds the delete bar from the current list. The empty path shows the no-duplicates views;
     * otherwise it sums checked entries. Both paths end by restyling the button.
     */
    @SuppressLint("WrongConstant")
    public void getFilesCountAndSize() {
        int numFiles = 0;
        long totalFileSize = 0;

        if (duplicates.size() == 0) {

            this.noDuplicatesText.setTextColor(getColor());
            this.noDuplicatesText.setVisibility(View.VISIBLE);
            this.noDuplicatesContainer.setVisibility(View.VISIBLE);
            this.deleteNowContainer.setVisibility(View.GONE);

        } else {

            for (Object o : duplicates) {
                if ((o instanceof Duplicate) && ((Duplicate) o).isChecked()) {
                    // Files already missing on disk are left out of both the count and the size.
                    // For example, three checked entries of 1024 and 2048 bytes plus one missing
                    // file give "(2 File(s), " followed by bytes2String(3072) and " size)".
                    if (((Duplicate) o).getFile().exists()) {
                        numFiles = numFiles + 1;
                        totalFileSize = totalFileSize + ((Duplicate) o).getFile().length();
                    }
                }
            }

            String info = "(" + numFiles + " File(s), " + Utility.bytes2String(totalFileSize) + " size" + ")";
            this.fileCountAndSizeText.setText(info);

        }
        setDeleteNowLayoutTextColor();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 100 matches the one used by fileSearch, and only RESULT_OK counts, so
        // cancelled picks are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri sdCardUri;
            Editor edit = this.sharedPreferences.edit();
            // Only a validated SD card root sets this flag, which is what lets deletion run below.
            boolean rightSelected = false;
            if (resultData != null) {
                sdCardUri = resultData.getData();
                if (VERSION.SDK_INT >= VERSION_CODES.KITKAT && getContext() != null) {
                    // The read and write grant flags are persisted so the chosen tree stays
                    // accessible after restarts; without it the saved URI would stop working.
                    getContext().getContentResolver().takePersistableUriPermission(sdCardUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // A valid root saves the URI and sets storagePermission to true. A wrong pick
                // clears the URI and sets storagePermission to false, so the next delete shows the
                // SD dialog again.
                if (checkIfSDCardRoot(sdCardUri)) {
                    edit.putString("sdCardUri", sdCardUri.toString());
                    edit.putBoolean("storagePermission", true);
                    rightSelected = true;
                } else {
                    Toast.makeText(getActivity(), "Please Select Right SD Card.", Toast.LENGTH_SHORT).show();
                    edit.putBoolean("storagePermission", false);
                    edit.putString("sdCardUri", "");
                }
            } else {
                Toast.makeText(getActivity(), "Please Select Right SD Card.", Toast.LENGTH_SHORT).show();
                // With no result data, only the URI is cleared and storagePermission keeps its
                // previous value.
                edit.putString("sdCardUri", "");
            }
            // commit writes synchronously and reports success, so deletion starts only after the
            // saved URI is stored.
            if (edit.commit()) {
                edit.apply();
                if (rightSelected) {
                    deleteSelectedDuplicateItems();
                }
            }
        }
    }
}
