/*
 * Holds one shared progress dialog and a cancel flag for long-running work. getInstance creates
 * the single instance lazily and without locking. setInstanceNull drops that instance, so the next
 * getInstance returns a fresh object with cancelled false and total zero. The six-argument
 * showProgressDialog must run before setProgress, because it stores total and looks up the bar and
 * counter views that setProgress writes to. The cancel button sets cancelled under the instance
 * lock, a worker thread reads it through the synchronized getFlag, and hideProgressDialog
 * dismisses whichever dialog was shown last.
 */
package com.calnetra.allfileremoverpro.managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.calnetra.allfileremoverpro.R;

public class ProgressManager {
    private static ProgressManager manager;
    private ProgressDialog progressDialog;
    private NumberProgressBar progressBar;
    private Button cancelButton;
    private TextView progressText;

    /**
     * Only CancelListener writes this, and only to true; it goes back to false only when
     * setInstanceNull is followed by getInstance.
     */
    public boolean cancelled;

    public int total=0;

    private ProgressManager() {
        // Exists only to defeat instantiation.
    }

    public static ProgressManager getInstance() {
        if (manager == null) {
            manager = new ProgressManager();

        }
        return manager;
    }

    /**
     * Locks the same monitor that CancelListener takes, so a worker thread polling this sees a
     * button press made on the UI thread.
     */
    public synchronized boolean getFlag() {
        return cancelled;
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void setInstanceNull() {
        manager = null;
    }

    /**
     * Shows a zero-based index as one-based: with total 10, setProgress(0) puts the bar at 1 and
     * the text at 1/10, and setProgress(9) gives 10/10.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress + 1);
        progressText.setText((progress + 1) + "/" + total);
    }

    /**
     * Spinner form with no bar or counter; it leaves progressBar and progressText untouched, so
     * setProgress must not be used with this dialog.
     */
    public void showProgressDialog(Context context, String message, boolean cancelable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void showProgressDialog(Context context, String message, boolean cancelable, int totalQuantity, Drawable headerBackground,int textColor) {
        try {
            total=totalQuantity;
            progressDialog = new ProgressDialog(context);
            // Android requires window features to be requested before content is added, so this
            // comes ahead of show and setContentView.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog_layout);
            progressText = progressDialog.findViewById(R.id.progress);
            progressBar= progressDialog.findViewById(R.id.number_progress_bar);
            RelativeLayout layout=progressDialog.findViewById(R.id.header_delete);
            layout.setBackground(headerBackground);
            progressBar.setMax(total);
            progressText.setText("0/" + total);
            cancelButton=progressDialog.findViewById(R.id.cancel_button);
            cancelButton.setTextColor(textColor);
            cancelButton.setOnClickListener(new CancelListener());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            synchronized (ProgressManager.this) { // must get lock since two
                // threads access the lock
                ProgressManager.this.cancelled = true;
            }
        }
    }
}
