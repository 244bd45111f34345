/*
 * Supplies a four-page swipe view of duplicate-file results, one page per category, in the order
 * documents, audios, videos, images. Each page is a new DuplicateFilesFragment whose argument
 * bundle carries the category label. getPageTitle returns the same label for the same position, so
 * each tab title matches its page.
 */
package com.calnetra.allfileremoverpro.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnetra.allfileremoverpro.R;
import com.calnetra.allfileremoverpro.fragments.DuplicateFilesFragment;

public class DuplicateFileResultsPagerAdapter extends FragmentStatePagerAdapter {

	private Context context;

	/**
	 * Constructor
	 */
	public DuplicateFileResultsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Fixed to the four categories handled in getItem and getPageTitle; raising it without
		// adding branches there makes the extra positions return null.
		return 4;
	}

	@Override
	public Fragment getItem(int position) {

		String category = null;

		if (position == 0)
			category = context.getString(R.string.documents);

		else if (position == 1)
			category = context.getString(R.string.audios);

		else if (position == 2)
			category = context.getString(R.string.videos);

		else if (position == 3)
			category = context.getString(R.string.images);

		if (category == null)
			return null;

		Fragment fragment = new DuplicateFilesFragment();

		Bundle bundle = new Bundle();

		// The bundle key is the localized text of R.string.category, so the receiving fragment has
		// to read it back with that same resource.
		bundle.putString(context.getString(R.string.category), category);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		super.getPageTitle(position);

		if (position == 0)
			return context.getString(R.string.documents);

		else if (position == 1)
			return context.getString(R.string.audios);

		else if (position == 2)
			return context.getString(R.string.videos);

		else if (position == 3)
			return context.getString(R.string.images);

		return null;
	}
}
