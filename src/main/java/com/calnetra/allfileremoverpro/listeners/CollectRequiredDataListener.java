package com.calnetra.allfileremoverpro.listeners;

/**
 * Implemented by the activity that scans the storage for the files of each category.
 */
public interface CollectRequiredDataListener {

    void collectRequiredData();
}
