/*
 * A list row that shows a place's row text, or "{Empty}" when no place is set, and queues a
 * refresh whenever the assigned place posts a version change.
 */
package com.nornelor.ui;

import android.content.Context;
import android.widget.TextView;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLViewLayouts;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.nornelor.logic.PlaceInfo;

public class PlaceListRow extends VLBaseLinearLayout 
{
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	PlaceInfo _place;
	public PlaceInfo getPlace()
	{
		return _place;
	};
	/**
	 * Moves the change subscription from the old place to the new one, so the row never listens to
	 * a place it no longer shows; assigning the same place again does nothing, and a refresh is
	 * queued only for a non-null place.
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
	};
	/**
	 * Declared after _listenerReferences, so that field is already set when this initializer runs;
	 * one instance serves both Subscribe and Unsubscribe.
	 */
	private VLMessageListener onPlaceChanged = new VLMessageListener(_listenerReferences) 
	{				
		@Override
		public void OnMessage(VLBinder sender, Object args) 
		{
			UpdateViewAsync();			
		}
	};
	
	TextView _textName;
	
	public PlaceListRow(Context context) {
		super(context);
		
        _textName = new TextView(context);
        addView(_textName, VLViewLayouts.FillAll);
        
        UpdateViewAsync();
	}
	
	@Override
	public void OnUpdateView() 
	{	
		super.OnUpdateView();
		
		if (null != _place)
		{
			_textName.setText(_place.toRowItemString());
		}
		else
		{
			_textName.setText("{Empty}");
		}
	}

}
