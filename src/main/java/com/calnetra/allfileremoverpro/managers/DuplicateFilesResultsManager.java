/*
 * Keeps one lazily created instance whose DuplicateResults field setDuplicateResults writes and
 * getDuplicateResults reads. The field is null until the first set, and each set replaces the
 * earlier results, so readers get whatever was stored last.
 */
package com.calnetra.allfileremoverpro.managers;

import com.calnetra.allfileremoverpro.models.DuplicateResults;

/**
 * Holds the results of the last scan for the results screen.
 */
public class DuplicateFilesResultsManager {
    private static DuplicateFilesResultsManager manager;
    private DuplicateResults duplicateResults;

    private DuplicateFilesResultsManager() {
    }

    public static DuplicateFilesResultsManager getInstance() {
        if (manager == null) {
            manager = new DuplicateFilesResultsManager();
        }
        return manager;
    }

    public DuplicateResults getDuplicateResults() {
        return duplicateResults;
    }

    public void setDuplicateResults(DuplicateResults duplicateResults) {
        this.duplicateResults = duplicateResults;
    }
}
