package com.calnetra.allfileremoverpro.share;

import android.app.Application;

import com.calnetra.allfileremoverpro.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: holds the interstitial ad that the screens show one time in five.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoadAds();
    }

    /**
     * Starts loading an interstitial; nothing is loaded while no ad unit id is configured.
     */
    public void LoadAds() {
        if (Constant.interstitialId.isEmpty()) {
            return;
        }
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.interstitialId);
        ins_adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ins_adRequest);
    }

    /**
     * Shows a loaded interstitial and answers true, so that the caller sets its listener;
     * otherwise starts a new load and answers false.
     */
    public boolean requestNewInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        LoadAds();
        return false;
    }
}
