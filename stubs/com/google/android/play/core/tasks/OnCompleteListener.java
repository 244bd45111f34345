/*
 * Stand-in for Play Core's tasks (not served by the registries here).
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
