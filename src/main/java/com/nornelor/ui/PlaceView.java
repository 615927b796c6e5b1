/*
 * Renders one place as a page with a location line, a second line holding either coordinates or
 * the time zone, and two SabbathDayView panels. setPlace subscribes to the place's version changes
 * and forwards the place to both panels. Changes to the place or to PlacesManager queue a refresh.
 * OnUpdateView rewrites both text lines and picks an alternating background. onLayout positions
 * the four children by fixed fractions of the height through LocateView.
 */
package com.nornelor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vl.VLImagesCache;
import com.android.vl.common.VLRect;
import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.ctrls.VLTextView;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.system.VLLocationManager2;
import com.nornelor.data.CityInfo;
import com.nornelor.logic.ApiMediator;
import com.nornelor.logic.NearestCitySearcher;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

public class PlaceView  extends VLBaseLinearLayout
{		
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	PlaceInfo _place;
	public PlaceInfo getPlace()
	{
		return _place;
	};
	/**
	 * The two day panels receive the value on every call, even when it is unchanged or null; this
	 * page queues a refresh only for a new non-null place.
	 */
	public void setPlace (PlaceInfo value)
	{
		if (_place != value)
		{
			if (null != _place)
			{
				_place.getMsgrVersionChanged().Unsubscribe(onPlaceChanged);
			}
			_place = value;
			if (null != _place)
			{
				_place.getMsgrVersionChanged().Subscribe(onPlaceChanged);
				UpdateViewAsync();
			}
		}
		
		_fridayView.setPlace(_place);
		_saturdayView.setPlace(_place);
	};
	
	/**
	 * Initialized after _listenerReferences by declaration order; the single instance lets
	 * Unsubscribe remove what Subscribe added.
	 */
	private VLMessageListener onPlaceChanged = new VLMessageListener(_listenerReferences) 
	{				
		@Override
		public void OnMessage(VLBinder sender, Object args) 
		{
			UpdateViewAsync();			
		}
	};
	
	VLTextView _tvLocation;
	VLTextView _tvTimeZone;
	
	SabbathDayView _fridayView;
	SabbathDayView _saturdayView;
					
	public PlaceView(Context context) 
	{
		super(context);
		
		// Fractions of screen height: 0.0456 for the location line and 0.0304 for the second line.
		float textSizeBig = 0.038f * 1.2f; 
		float textSizeSmall = 0.038f * 0.8f;
		
		setOrientation(LinearLayout.VERTICAL);
		
        _tvLocation = new VLTextView(context);
        _tvLocation.setSingleLine(true);
        _tvLocation.setAdjustTextSizeToFitWidth(true);
        _tvLocation.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams    layouts = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addView(_tvLocation, layouts);
        
        _tvTimeZone = new VLTextView(context);        
        _tvTimeZone.setSingleLine(true);
        _tvTimeZone.setAdjustTextSizeToFitWidth(true);
        _tvTimeZone.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams    layouts1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addView(_tvTimeZone, layouts1);
        
        _fridayView = new SabbathDayView(context, 0);
        LinearLayout.LayoutParams    layouts2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
        addView(_fridayView, layouts2);

        _saturdayView = new SabbathDayView(context, 1);
        LinearLayout.LayoutParams    layouts3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
        addView(_saturdayView, layouts3);
        
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_tvLocation, textSizeBig);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_tvTimeZone, textSizeSmall);
        
        PlacesManager.getInstance().getMsgrVersionChanged().Subscribe(new VLMessageListener(_listenerReferences) {			
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				PlaceView.this.UpdateViewAsync();
			}
		});
        
        UpdateViewAsync();
	}
	
	Bitmap _backImage;
	
	public void OnUpdateView() 
	{
		super.OnUpdateView();
		
		if (null != _place)
		{
	
			Bitmap curBackImage = _backImage;
					
			// Even IndexOf results get back1_small and the others back2_small, so adjacent pages
			// alternate.
			int index = PlacesManager.getInstance().IndexOf(_place);
			if (index % 2 == 0)
				curBackImage = VLImagesCache.getInstance().imageByResource(R.drawable.back1_small, getResources());
			else
				curBackImage = VLImagesCache.getInstance().imageByResource(R.drawable.back2_small, getResources());					
						
			// The background is reapplied only when the cache returns a different bitmap object
			// than the one already set.
			if (_backImage != curBackImage)
			{
				_backImage = curBackImage;
				SetBackgroundBitmap(_backImage);
			}
			
			if (_place.isCurrentLocationType())
			{
				NearestCitySearcher citySearcher = NearestCitySearcher.getInstance();
				Location curLoc = ApiMediator.getInstance().getCurLocation(); 
				CityInfo cityInfo = citySearcher.getCityInfo();
						
				if (curLoc != null) 
				{				
					// The searcher is handed fresh coordinates on every refresh; while it reports
					// a search in progress, a waiting message replaces the city.
					citySearcher.SetCoords(curLoc.getLatitude(), curLoc.getLongitude());
				
					if (citySearcher.IsSearching())
						_tvLocation.setText("Current location. Searching for city...");
					else
					{						
						// A found city with non-empty text is preferred; otherwise the place's own
						// row text is shown.
						if (cityInfo != null && cityInfo.CityText.length() > 0)
						{
							_tvLocation.setText(cityInfo.toRowItemString());
						}
						else
						{
							_tvLocation.setText(_place.toRowItemString());
						}
					}
				}
				else
				{
					_tvLocation.setText(_place.toRowItemString());
				}
				
				String sCoords = "";
								
				// Builds text like "Lat:+12.5000; Lon:-7.2500": non-negative values get an
				// explicit plus, negative ones keep the minus from formatting, and four decimals
				// follow the default locale's format.
				if (_place.isLocationAvailable() && curLoc != null)
				{	
					sCoords += "Lat:";
					
					float fLatitude = (float)curLoc.getLatitude();
					
					if( fLatitude >= 0.0f )
						sCoords += "+";
					else
						sCoords += "";
					
					sCoords += String.format("%.4f", fLatitude);
								
					sCoords += "; ";
					
					float fLongitude = (float)curLoc.getLongitude();
					
					sCoords += "Lon:";
					
					if( fLongitude >= 0.0f )
						sCoords += "+";
					else
						sCoords += "";
					
					sCoords += String.format("%.4f", fLongitude);
				
					// Coordinates can still be present with the service off, so the warning is
					// appended to them.
					if (!VLLocationManager2.getInstance().IsLocationServiceAvailable())
						sCoords += " (Location service unavailable!)";
				}
				else if (VLLocationManager2.getInstance().IsLocationServiceAvailable())
				{
					sCoords = "Retrieving current location...";
				}
				else 
				{
					sCoords = "Error: current location unavailable";
				}
				_tvTimeZone.setText(sCoords);
			}
			else
			{
				// Other places show their row text and the time zone name in parentheses, e.g.
				// "(Time Zone: X)".
				_tvLocation.setText(_place.toRowItemString());
				
				String tzName = "(Time Zone: ";
				tzName += _place.getCityInfo().TimeZoneName;
				tzName += ")";				
				_tvTimeZone.setText(tzName);
			}
		}
	}
	
	
	/**
	 * Spans the full width of rcCtrls and takes fractions of its height: with height 500, fPos 0.2
	 * and fHeight 0.4, the top sits 100 below rcCtrls.top and the view is 200 tall.
	 */
	void LocateView(View view, Rect rcCtrls, double fPos, double fHeight)
	{
		Rect rc = new Rect();
		rc.left = rcCtrls.left;
		rc.right = rcCtrls.right;
		
		rc.top = (int)(rcCtrls.top + fPos * rcCtrls.height());
		rc.bottom = rc.top + (int)(fHeight * rcCtrls.height());
		VLCtrlsUtils.SetRectToView(view, rc);				
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		Rect rcBns = new Rect(0, 0, getWidth(), getHeight());			
		// A page without area yet has nothing to divide, so layout waits for a real size.
		if (rcBns.width() < 1 || rcBns.height() < 1)
			return;
		Rect rcCtrls = VLRect.RectInset(rcBns, 4, 0);
						
		// Location covers 0 to 0.1, time zone 0.1 to 0.2, the first day panel 0.2 to 0.6 and the
		// second 0.6 to 1.0, so the four bands tile the inset area without gaps.
		double fPosLoc = 0, fHeightLoc = 0.1, fPosZone = 0.1, fHeightZone = 0.1, fPosBegin = 0.2, fHeightBegin = 0.4, fPosEnd = 0.6,
				fHeightEnd = 0.4;		
		
		LocateView(_tvLocation, rcCtrls, fPosLoc, fHeightLoc);
		LocateView(_tvTimeZone, rcCtrls, fPosZone, fHeightZone);
		LocateView(_fridayView, rcCtrls, fPosBegin, fHeightBegin);
		LocateView(_saturdayView, rcCtrls, fPosEnd, fHeightEnd);		
	}

}
