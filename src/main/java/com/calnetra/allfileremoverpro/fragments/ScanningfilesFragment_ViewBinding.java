/*
 * Binds the stop button of the scanning layout: it finds the required view, checks it is an
 * AppCompatButton and sends debounced clicks to onStopScanningClicked. unbind clears the listener
 * and both references, and a second unbind throws IllegalStateException.
 */
package com.calnetra.allfileremoverpro.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnetra.allfileremoverpro.R;

public class ScanningfilesFragment_ViewBinding implements Unbinder {
  private ScanningfilesFragment target;

  private View view7f0a00d8;

  @UiThread
  public ScanningfilesFragment_ViewBinding(final ScanningfilesFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no stopbtn, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.stopbtn, "field 'stopScanning' and method 'onStopScanningClicked'");
    // The cast result is discarded; the call only checks the view's type.
    Utils.castView(view, R.id.stopbtn, "field 'stopScanning'", AppCompatButton.class);
    view7f0a00d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopScanningClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanningfilesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a00d8.setOnClickListener(null);
    view7f0a00d8 = null;
  }
}
