package com.calnetra.allfileremoverpro.listeners;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implemented by the activity that hosts the dashboard and scanning pages.
 */
public interface PageChangeListener {

    /**
     * Moves the pager to position; moving to the scanning page also hands over the categories to
     * scan.
     */
    void onPageChanged(int position, ArrayList<Integer> selectedItems);

    void hideToolbar(boolean isHide);

    Toolbar getToolbar();

    TextView getToolbarText();

    ArrayList<Integer> getSelectedItems();

    /**
     * Files of one suffix (without its dot) that equal another file of that suffix, keyed by
     * length; null for a suffix that is not collected.
     */
    HashMap<Long, ArrayList<File>> getDuplicates(String extension);
}
