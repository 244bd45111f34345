package com.calnetra.allfileremoverpro.listeners;

/**
 * Told when a result row's checkbox changes.
 */
public interface ItemUncheckedListener {

    void onItemUnchecked();
}
