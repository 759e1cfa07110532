/*
 * Supplies the cells of a grid of GridItems, each with a remotely loaded image and a title, and
 * marks the cell whose title matches the service chosen in GridFragment. The selection state lives
 * in GridFragment's static fields, not in the adapter. getView reads it through setCatImage to
 * show or hide the cross and the selection mark, and the cross's click handler clears it. Images
 * come from the shared ImageLoader singleton, which the constructor initializes.
 */
package com.renlebex.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renlebex.app.GridFragment;
import com.renlebex.app.R;
import com.renlebex.app.model.GridItems;

public class GridAdapter extends BaseAdapter {

	private GridItems[] items;
	private LayoutInflater mInflater;
	 Context context;
	private DisplayImageOptions options;
	private ImageLoader loader;
	
	/**
	 * With a non-null context, the constructor uses the same transseek drawable while loading, for
	 * an empty URI and on failure, and caches images in memory and on disc. Every construction
	 * with a context calls init again on the shared singleton.
	 */
	public GridAdapter(Context context, GridItems[] items) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = items;
		if (null != context) {

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.transseek)
					.showImageForEmptyUri(R.drawable.transseek)
					.showImageOnFail(R.drawable.transseek).cacheInMemory(true)
					.cacheOnDisc(true).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).defaultDisplayImageOptions(options).build();

			loader = ImageLoader.getInstance();
			loader.init(config);
		}

	}
	public GridItems[] getItems()
	{
		return items;
	}
	public void setItems(GridItems[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array counts as zero cells.
		return (items != null) ? items.length : 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	@Override
	public Object getItem(int position) {
		// A null array or an out-of-range position gives null instead of throwing.
		return (items != null && (position >= 0 && position < this.getCount())) ? items[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's id field, or 0 under the same null and range rules as getItem.
		return (items != null && (position >= 0 && position < this.getCount())) ? items[position].id
				: 0;
	}

	public void setItemsList(GridItems[] items) {
		this.items = items;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		View view = convertView;
		ViewHolder viewHolder;
		// first check to see if the view is null. if so, we have to inflate
		// it.
		if (view == null) {
			// A ViewHolder is created only for a newly inflated view and stored as its tag.
			// Recycled views reuse the references it holds instead of looking them up again.
			view = mInflater.inflate(R.layout.custom,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.grid_item_image);
			viewHolder.textTitle = (TextView) view
					.findViewById(R.id.grid_item_label);
			final TextView selectText = (TextView) view
					.findViewById(R.id.selectText);
			viewHolder.selectText = selectText;
			viewHolder.crossText = (ImageView) view
					.findViewById(R.id.crossText);
			viewHolder.selectText.setTag("" + position);
			viewHolder.crossText.setTag("" + position);
			// clears the current service selection
			viewHolder.crossText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);

					selectText.setVisibility(View.GONE);
					GridFragment.urgency = null;
					GridFragment.chosen_time=null;
					GridFragment.prefered_time=null;
					GridFragment.canSelect = true;
					GridFragment.serviceName = null;
					GridFragment.continueButton.setBackgroundColor(Color.WHITE);
					GridFragment.continueButton.setTextColor(Color.parseColor("#009ee1"));


				}
			});
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The title and image are rebound on every call, so a recycled view shows this position's
		// item.
		final GridItems categories = items[position];
		setCatImage(position, viewHolder, categories.title, categories.image);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void setCatImage(final int pos, final ViewHolder viewHolder,
			final String catTitle, final String image) {

		loader.displayImage(image, viewHolder.imageView, options);

		// here you can set the title for the image.
		viewHolder.textTitle.setText(catTitle);
		// The title is compared case-insensitively with GridFragment.serviceName. For example,
		// serviceName "Cleaning" with title "cleaning" and a null urgency shows the cross and the
		// mark on the textblue background. Only an urgency equal to "Normal", ignoring case, gives
		// the textwhite background.
		if ((GridFragment.serviceName != null && GridFragment.serviceName
			 	.length() > 0)&& GridFragment.serviceName.equalsIgnoreCase(catTitle)) {
	

			viewHolder.crossText.setVisibility(View.VISIBLE);
			if (GridFragment.urgency!=null && GridFragment.urgency.equalsIgnoreCase("Normal")) {
				viewHolder.selectText.setVisibility(View.VISIBLE);
				viewHolder.selectText.setBackgroundResource(R.drawable.textwhite);
			} else {
			
					viewHolder.selectText.setVisibility(View.VISIBLE);
					viewHolder.selectText.setBackgroundResource(R.drawable.textblue);
				
				
			}
			
		} else {

			// Both marks are hidden on any cell that does not match, so a recycled view cannot
			// keep the marks of the cell it last showed.
			viewHolder.crossText.setVisibility(View.GONE);
			viewHolder.selectText.setVisibility(View.GONE);
			

			
		}

	}

	/**
	 * Holds one cell's view references, found once at inflation and stored as the cell's tag.
	 */
	public class ViewHolder {

		public TextView textTitle, selectText;
		public ImageView crossText;
		public ImageView imageView;

	}

}
