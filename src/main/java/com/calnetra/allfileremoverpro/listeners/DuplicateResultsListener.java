package com.calnetra.allfileremoverpro.listeners;

import java.io.File;
import java.util.ArrayList;

/**
 * Implemented by the activity that hosts the result pages.
 */
public interface DuplicateResultsListener {

    /**
     * The rows of one category: an Integer group number, then a Duplicate for each file of that
     * group.
     */
    ArrayList<Object> getDuplicateResults(String category);

    void deleteDuplicateFile(String category, ArrayList<File> files, ArrayList<File> emptyFiles);
}
