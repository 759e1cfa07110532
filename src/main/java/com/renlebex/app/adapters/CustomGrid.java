package com.renlebex.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlebex.app.R;
import com.renlebex.app.model.Location;

import java.util.ArrayList;

/**
 * Grid of saved locations, each shown with its name and a home or work icon.
 */
public class CustomGrid extends BaseAdapter{
	private Context mContext;
	ArrayList<Location> arrLocation;
	

	public CustomGrid(Context c, ArrayList<Location> arrLocation){
		

		mContext = c;
		this.arrLocation = arrLocation;
        
	}
	@Override
	public int getCount() {
		return arrLocation.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflates a grid item with the location's name and a home/work icon
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new view is inflated only without a convertView. Name and icon are set on either, so
		// a recycled view shows this position's location.
		if (convertView == null) {

			grid = inflater.inflate(R.layout.griditem, null);
		} else {
			grid = convertView;
		}
			TextView textView = (TextView) grid.findViewById(R.id.grid_text);
			ImageView imageView = (ImageView) grid
					.findViewById(R.id.grid_image);
			if(arrLocation.get(position).getName()!=null)
			{
				textView.setText(arrLocation.get(position).getName() );
			}
			if(arrLocation.get(position).getWhere()!=null)
			{
				
					// "H" in any case gives the home icon. Any other non-null value gives work. A
					// null value leaves the icon unset.
					if (arrLocation.get(position).getWhere().equalsIgnoreCase("H")) {
						imageView.setImageResource(R.drawable.home);
					} else {

						imageView.setImageResource(R.drawable.work);
					}
			
			}

		return grid;
	}

}
