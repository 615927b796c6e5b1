/*
 * Shows the places kept by the PlacesManager singleton as list rows, leaving out the entry at
 * index zero. Each list position p maps to manager index p + 1, so with four places the list has
 * three rows showing indices 1, 2 and 3.
 */
package com.nornelor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

public class PlacesListAdapter extends BaseAdapter {			
	private Context _context;
	
	public PlacesListAdapter(Context context) {		
		_context = context;
	}
	
	public int getCount() {
		// Clamped so an empty manager gives zero rows instead of a count of -1.
		int res = PlacesManager.getInstance().GetPlacesCount() - 1;
		if(res < 0)
			res = 0;
		return res;
	}
	
	public Object getItem(int position) {
		return PlacesManager.getInstance().GetPlaceAt(position + 1);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is never reused, so each row always
		// reflects the place currently at that index.
		PlaceListRow view = new PlaceListRow(_context);
		
		PlaceInfo place = PlacesManager.getInstance().GetPlaceAt(position + 1);			
		view.setPlace(place);		 
		
		return view;
	}	
}
