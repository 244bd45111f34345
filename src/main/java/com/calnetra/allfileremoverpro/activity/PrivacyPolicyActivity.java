/*
 * Shows a titled text screen in the activity_text layout and closes it from the toolbar's back
 * icon. The no-argument constructor picks the privacy policy strings, while the protected
 * constructor lets a subclass supply its own title and text resources. onCreate applies both ids
 * to the toolbar and the text view.
 */
package com.calnetra.allfileremoverpro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calnetra.allfileremoverpro.R;

/**
 * Shows the app's privacy policy; the toolbar's back icon closes it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    private final int titleId;
    private final int textId;

    public PrivacyPolicyActivity() {
        this(R.string.privacy_policy, R.string.privacy_policy_text);
    }

    /**
     * Subclasses pass their string resource ids here. The system creates an activity through its
     * public no-argument constructor, so each subclass has to chain to this one from its own.
     */
    protected PrivacyPolicyActivity(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titleId);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.text)).setText(textId);
    }
}
