/*
 * Shows one category of duplicate files as a list in which group-number headers are followed by
 * file rows, each with a checkbox that marks the file. The backing list mixes Integer entries,
 * drawn as headers, and Duplicate entries, drawn as file rows. getItemViewType picks the row type
 * from each element's class, and onCreateViewHolder and onBindViewHolder follow that choice.
 * Checkbox changes write straight into the Duplicate objects and then notify the
 * ItemUncheckedListener. Tapping a row opens the file in a viewer app for the audio, video and
 * image categories, and updateDataSet swaps in a new list and redraws every row.
 */
package com.calnetra.allfileremoverpro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calnetra.allfileremoverpro.R;
import com.calnetra.allfileremoverpro.helpers.LogHelper;
import com.calnetra.allfileremoverpro.listeners.ItemUncheckedListener;
import com.calnetra.allfileremoverpro.models.Duplicate;
import com.calnetra.allfileremoverpro.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class DuplicatefileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = DuplicatefileItemAdapter.class.getSimpleName();
	private Context context;
	private String category;

	/**
	 * Elements are either Integer group numbers or Duplicate items; any other type gets view type
	 * 1 and then fails the Duplicate cast in onBindViewHolder.
	 */
	private ArrayList<Object> arrayList;

	/**
	 * May be null; then checkbox taps change only the box on screen, not the Duplicate model.
	 */
	private ItemUncheckedListener itemUncheckedListener;

	/**
	 * Serves as the Glide placeholder and error image for media rows, and as the fixed image for
	 * non-media categories.
	 */
	private Drawable imageCategory;
	/**
	 * Text color for header rows; the same color resource is used whatever the category.
	 */
	private int colorCategory;

	public DuplicatefileItemAdapter(Context context, String category, ArrayList<Object> arrayList, ItemUncheckedListener itemUncheckedListener) {
		this.context = context;
		this.category = category;
		this.itemUncheckedListener = itemUncheckedListener;
		this.arrayList = arrayList;

		int imageResId;

		// Maps the localized category label to its icon; labels are compared with context strings,
		// so the caller must pass exactly one of these resource texts.
		if (category.equals(context.getString(R.string.apk)))
			imageResId = R.drawable.android;

		else if (category.equals(context.getString(R.string.zip)))
			imageResId = R.drawable.zip;

		else if (category.equals(context.getString(R.string.vcf)))
			imageResId = R.drawable.vcf;

		else if (category.equals(context.getString(R.string.audios)))
			imageResId = R.drawable.audioo;

		else if (category.equals(context.getString(R.string.videos)))
			imageResId = R.drawable.videoo;

		else if (category.equals(context.getString(R.string.images)))
			imageResId = R.drawable.imagess;

		else if (category.equals(context.getString(R.string.documents)))
			imageResId = R.drawable.documentss;

		else if (category.equals(context.getString(R.string.others)))
			imageResId = R.drawable.allfilesss;

		else
			return;

		// Reached only for a known category; for any other label the constructor has already
		// returned, leaving imageCategory null and colorCategory 0.
		imageCategory = ContextCompat.getDrawable(context, imageResId);

		colorCategory = ContextCompat.getColor(context, R.color.colorStatusBarApk);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType 0 is a group header and anything else is a file row, matching getItemViewType.
		if (viewType == 0) {
			return new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_duplicate_type_1, parent, false));
		} else {
			return new ViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_duplicate_type_2, parent, false));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// An Integer marks the start of a group; for example, the list [1, dupA, dupB, 2, dupC]
		// gives view types 0, 1, 1, 0, 1.
		if (arrayList.get(position) instanceof Integer)
			return 0;

		else
			return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		switch (viewHolder.getItemViewType()) {
			case 0:
				final ViewHolder1 viewHolder1 = (ViewHolder1) viewHolder;
				// For example, an Integer 2 shows as the localized group word, a space, then 2.
				viewHolder1.groupNumberView.setText(context.getString(R.string.group) + " " + arrayList.get(position).toString());
				viewHolder1.groupNumberView.setTextColor(colorCategory);
				break;

			case 1:
				final Duplicate duplicate = ((Duplicate) arrayList.get(position));
				final ViewHolder2 viewHolder2 = ((ViewHolder2) viewHolder);

				viewHolder2.nameView.setText(duplicate.getFile().getName());
				viewHolder2.sizeView.setText(Utility.bytes2String(duplicate.getFile().length()));
				viewHolder2.pathView.setText(duplicate.getFile().getPath());
				// The checked state comes from the model, so it survives scrolling; this row's
				// listener is attached only afterwards, below.
				viewHolder2.checkBox.setChecked(duplicate.isChecked());

				// Any exception while starting an image load is ignored, and the row keeps its
				// current image.
				try {
					// Images load the file itself, falling back to the category icon if it cannot
					// be decoded.
					if (category.equals(context.getString(R.string.images)))
						Glide.with(context).load(duplicate.getFile().getPath()).apply(new RequestOptions().placeholder(imageCategory).error(imageCategory)).into(viewHolder2.imageView);

					else if (category.equals(context.getString(R.string.videos))) {
						// For videos the play icon is shown only after a frame has loaded, so a
						// reused row hides it first; returning false lets Glide go on to set the
						// drawable itself.
						viewHolder2.playIconView.setVisibility(View.GONE);
						Glide.with(context).load(duplicate.getFile().getPath()).apply(new RequestOptions().placeholder(imageCategory).error(imageCategory)).listener(new RequestListener<Drawable>() {

							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								viewHolder2.playIconView.setVisibility(View.VISIBLE);
								return false;
							}
						}).into(viewHolder2.imageView);

					} else {
						// Other categories show only the category icon, and no file content is
						// read.
						viewHolder2.imageView.setImageDrawable(imageCategory);
					}
				} catch (Exception e) {

				}


				viewHolder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Runs on both check and uncheck, and the model is updated before the
						// listener is called, so the listener sees the new state.
						if (itemUncheckedListener != null) {
							duplicate.setChecked(isChecked);

							itemUncheckedListener.onItemUnchecked();
						}
					}
				});

				viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Every branch only logs an exception, so a missing viewer app or bad
							// path opens nothing. Audios and videos go through the FileProvider
							// from API 24 on, as images do.
							if (category.equals(context.getString(R.string.audios))) {
								Intent audioIntent = new Intent();
								audioIntent.setAction(Intent.ACTION_VIEW);
								// Audio opens only if the path still exists on disk; otherwise the
								// tap does nothing.
								File file = new File(duplicate.getFile().getPath());
								if (file.exists()) {
									audioIntent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(context, "com.calnetra.allfileremoverpro", file), "audio/*");
									audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									context.startActivity(Intent.createChooser(audioIntent, "Complete action using"));
								}
							} else if (category.equals(context.getString(R.string.videos))) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(duplicate.getFile()) : FileProvider.getUriForFile(context, "com.calnetra.allfileremoverpro", duplicate.getFile()), "video/*");
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								context.startActivity(Intent.createChooser(intent, "Complete action using"));
							} else if (category.equals(context.getString(R.string.images))) {

								int currentapiVersion = Build.VERSION.SDK_INT;
								if (currentapiVersion < Build.VERSION_CODES.N) {
									final Uri path = Uri.fromFile(duplicate.getFile());
									Intent intent = new Intent(Intent.ACTION_VIEW);
									MimeTypeMap map = MimeTypeMap.getSingleton();
									String ext = MimeTypeMap.getFileExtensionFromUrl(path.toString());
									String type = map.hasExtension(ext) ? map.getMimeTypeFromExtension(ext) : "*/*";
									intent.setDataAndType(path, type);
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(Intent.ACTION_VIEW);

									// getUriForFile throws for a file outside the provider's
									// configured paths, and the catch below then logs it.
									Uri contentUri = FileProvider.getUriForFile(context, "com.calnetra.allfileremoverpro", duplicate.getFile());

									// Grants read access on the content Uri to this app's own
									// package.
									context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

									intent.setType("image/*");
									intent.setData(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(duplicate.getFile()) : contentUri);
									intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									context.startActivity(Intent.createChooser(intent, "Complete action using"));
								}
							}
						} catch (Exception e) {
							LogHelper.logE(TAG, "Cannot open " + duplicate.getFile().getPath() + ": " + e.getLocalizedMessage());
						}
					}
				});
				break;
		}
	}

	@Override
	public int getItemCount() {
		return arrayList.size();
	}


	@Override
	public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
		// Clears recycled rows so that text or thumbnails from an old position are not shown at a
		// new one before binding.
		if (viewHolder instanceof ViewHolder1) {
			ViewHolder1 viewHolder1 = ((ViewHolder1) viewHolder);
			viewHolder1.groupNumberView.setText("");
		} else if (viewHolder instanceof ViewHolder2) {
			ViewHolder2 viewHolder2 = ((ViewHolder2) viewHolder);
			viewHolder2.nameView.setText("");
			viewHolder2.sizeView.setText("");
			viewHolder2.pathView.setText("");
			viewHolder2.imageView.setImageDrawable(null);
			// The listener is removed before unchecking. Otherwise setChecked(false) would write
			// false into the Duplicate that the row last showed and fire onItemUnchecked.
			viewHolder2.checkBox.setOnCheckedChangeListener(null);
			viewHolder2.checkBox.setChecked(false);
		}
		super.onViewRecycled(viewHolder);
	}

	/**
	 * Keeps the passed list by reference rather than copying it, and redraws every row.
	 */
	public void updateDataSet(ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	/**
	 * Header row holding only the group number text.
	 */
	public class ViewHolder1 extends RecyclerView.ViewHolder {

		public TextView groupNumberView;

		public ViewHolder1(View view) {
			super(view);

			groupNumberView = view.findViewById(R.id.groupNumber);
		}
	}

	/**
	 * File row; playIconView is used only for the video category, where binding hides it and then
	 * shows it once a frame loads.
	 */
	public class ViewHolder2 extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public ImageView playIconView;
		public TextView nameView;
		public TextView sizeView;
		public TextView pathView;
		public AppCompatCheckBox checkBox;

		public ViewHolder2(View view) {
			super(view);

			nameView = view.findViewById(R.id.name);

			sizeView = view.findViewById(R.id.size);

			pathView = view.findViewById(R.id.path);

			playIconView = view.findViewById(R.id.play);

			imageView = view.findViewById(R.id.image);

			checkBox = view.findViewById(R.id.checked);
		}
	}
}
