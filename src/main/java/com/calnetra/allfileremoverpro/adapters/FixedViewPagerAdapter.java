/*
 * Serves a fixed two-page pager, with a dashboard page at position 0 and a scanning page at
 * position 1. Both fragments are created once when the adapter is built, and getItem hands back
 * those same instances. instantiateItem keeps the dashboard reference pointed at the fragment the
 * pager really shows, so getDashboardFragment returns the live one.
 */
package com.calnetra.allfileremoverpro.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnetra.allfileremoverpro.fragments.DashboardFileFragment;
import com.calnetra.allfileremoverpro.fragments.ScanningfilesFragment;

public class FixedViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Constructor
     */
    public FixedViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public DashboardFileFragment getDashboardFragment() {
        return dashboardFragment;
    }

    /**
     * Replaces the held dashboard; the pager uses it only for a position the fragment manager has
     * not already restored.
     */
    public void setDashboardFragment(DashboardFileFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }

    private DashboardFileFragment dashboardFragment = new DashboardFileFragment();

    /**
     * Unlike the dashboard, this reference is not updated after recreation, so it may differ from
     * the fragment on screen.
     */
    private ScanningfilesFragment scanningFragment = new ScanningfilesFragment();

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return dashboardFragment;

            case 1:
                return scanningFragment;

            default:
                return null;
        }

    }

    /**
     * After the activity is recreated the fragment manager hands back the dashboard that it
     * restored instead of calling getItem, so that one is kept as the dashboard fragment.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (position == 0) {
            dashboardFragment = (DashboardFileFragment) fragment;
        }
        return fragment;
    }
}
