package com.calnetra.allfileremoverpro.activity;

import com.calnetra.allfileremoverpro.R;

/**
 * Shows the app's terms and conditions, on the same screen as the privacy policy.
 */
public class TermsConditionActivity extends PrivacyPolicyActivity {

    public TermsConditionActivity() {
        super(R.string.terms_conditions, R.string.terms_conditions_text);
    }
}
