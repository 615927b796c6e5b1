/*
 * Builds the home tab screen: a custom vertical layout stacks a place slider above a places
 * navigator. It positions both children itself in onLayout instead of relying on LinearLayout's
 * own measuring.
 */
package com.nornelor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;

public class HomeActivity extends Activity {
	
	VLBaseLinearLayout _mainLayout;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		_mainLayout = new MainLayout(this);
		setContentView(_mainLayout);
	}
    
	class MainLayout extends VLBaseLinearLayout{

		PlaceSliderView _placesView;
		PlacesNavigator _placesNavigator;
		
		public MainLayout(Context context){
			super(context);
			setOrientation(VLBaseLinearLayout.VERTICAL);

			_placesView = new PlaceSliderView(context);
	        addView(_placesView);
			
			_placesNavigator = new PlacesNavigator(context);
			addView(_placesNavigator);

		}
		
		 	
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			Rect rcBnds = new Rect(0,0, getWidth(), getHeight());
			int navigHeight = VLCtrlsUtils.HeightAsPartOfDisplayRounded(0.12f);
			
			// The navigator gets a strip navigHeight pixels tall at the bottom and the places view
			// takes the rest. With a 480x700 layout and a navigHeight of 84, the navigator spans y
			// 616..700 and the places view y 0..616.
			Rect rcNavig = new Rect(0,rcBnds.bottom-navigHeight,rcBnds.right, rcBnds.bottom);
			
			Rect rcPlaces = new Rect(0,0,rcBnds.right, rcBnds.bottom-navigHeight);
			
			VLCtrlsUtils.SetRectToView(_placesView, rcPlaces);
			VLCtrlsUtils.SetRectToView(_placesNavigator, rcNavig);
		}
		

		
	}
}
