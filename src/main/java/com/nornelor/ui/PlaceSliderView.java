/*
 * Pages horizontally through one PlaceView per place from PlacesManager, keeping the pages in the
 * manager's list order. Swipes on the flipper become next and previous messages on UiMediator. The
 * handlers for those messages, and for a show-place message, change the displayed page. Each
 * PlacesManager version change queues a refresh. OnUpdateView then realigns the pages with few
 * view replacements and tries to keep the previously shown place on screen.
 */
package com.nornelor.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.ctrls.VLSwipeGestureListener;
import com.android.vl.ctrls.VLViewFlipper;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import java.util.List;

public class PlaceSliderView extends VLBaseLinearLayout {
	
	/**
	 * Set in the constructor, so it refers to the most recently created slider, or null before any
	 * exists.
	 */
	static PlaceSliderView _instance;
	public static PlaceSliderView getInstance()
	{
		return _instance;
	}
	
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	GestureDetector _swipeGestureDetector;
	VLSwipeGestureListener _swipeListener;		
	VLViewFlipper _flipperView;
	
	public PlaceSliderView(Context context) 
	{
		super(context);
		
		_instance = this;

		_swipeListener = new VLSwipeGestureListener();
		// A left swipe requests the next page and a right swipe the previous one; the actual slide
		// happens in the UiMediator handlers further down.
		_swipeListener.getMsgrSwipeLeft().Subscribe(new VLMessageListener(_listenerReferences) {			
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				UiMediator.getInstance().MsgrSlideToNextPlacePage.PostMessage();				
			}
		});
		_swipeListener.getMsgrSwipeRight().Subscribe(new VLMessageListener(_listenerReferences) {			
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				
				UiMediator.getInstance().MsgrSlideToPrevPlacePage.PostMessage();
			}
		});				
		_swipeGestureDetector = new GestureDetector(_swipeListener);
		
		
		_flipperView = new VLViewFlipper(context);
		addView(_flipperView);
		
		_flipperView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Every touch on the flipper passes through the gesture detector, which raises the
				// swipe messages above.
				return !_swipeGestureDetector.onTouchEvent(event);
			}
		});
		
        PlacesManager.getInstance().getMsgrVersionChanged().Subscribe(new VLMessageListener(_listenerReferences) {			
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				PlaceSliderView.this.UpdateViewAsync();
			}
		});
        
        UiMediator.getInstance().MsgrSlideToNextPlacePage.Subscribe(new VLMessageListener(_listenerReferences) {			
			@Override
			public void OnMessage(VLBinder sender, Object args) 
			{				
				// Slides only when a later page exists, so a swipe on the last page is ignored.
				if (_flipperView.getDisplayedChild() < _flipperView.getChildCount() - 1)
					_flipperView.SlideRight();

			}
		});
        
        UiMediator.getInstance().MsgrSlideToPrevPlacePage.Subscribe(new VLMessageListener(_listenerReferences) {			
			@Override
			public void OnMessage(VLBinder sender, Object args) 
			{
				
				// Likewise ignored on the first page.
				if (_flipperView.getDisplayedChild() > 0)
					_flipperView.SlideLeft();
				
			}
		});
        
		UiMediator.getInstance().MsgrShowPlace.Subscribe(new VLMessageListener(_listenerReferences)  {			
			@Override
			public void OnMessage(VLBinder sender, Object args) 
			{
				// Pages are matched by reference to the PlaceInfo passed as the argument; if no
				// page holds it, the displayed page stays as it was.
				PlaceInfo place = (PlaceInfo)args;
				for(int i = 0; i < _flipperView.getChildCount(); i++)
				{
					PlaceView view = (PlaceView) _flipperView.getChildAt(i);
					if (view.getPlace() == place)
					{
						Log.v("PlaceSliderView", "PlaceSliderView(): _flipperView.setDisplayedChild(i);");						
						_flipperView.setDisplayedChild(i);
						break;
					}
				}
			}
		});
        
        UpdateViewAsync();
	}

	public void OnUpdateView() 
	{
		super.OnUpdateView();
		Log.v("PlaceSliderView", "OnUpdateView()");
		
		PlaceView lastDisplayedView = null;
		if (_flipperView.getDisplayedChild() >= 0)
			lastDisplayedView = (PlaceView) _flipperView.getChildAt(_flipperView.getDisplayedChild());
		
		// Remembered so the same place can be reselected after pages are inserted or removed.
		PlaceInfo lastDisplayedPlace = (null != lastDisplayedView) ? lastDisplayedView.getPlace() : null; 
		
		List<PlaceInfo> curPlaces = PlacesManager.getInstance().GetAllPlaces();
		int i;
		
		// Walking backwards keeps the indices of unvisited children stable while pages of vanished
		// places are removed.
		for (i = _flipperView.getChildCount() - 1; i >= 0; i--) {
			PlaceView view = (PlaceView) _flipperView.getChildAt(i);
			if (!curPlaces.contains(view.getPlace())) {
				_flipperView.removeViewAt(i);
				Log.v("PlaceSliderView", "OnUpdateView(): _flipperView.removeViewAt(i);");				
			}
		}

		// Step 0 inserts a page only at the first index whose page does not match, shifting the
		// rest right; with pages [A,C] and places [A,B,C] it inserts B at 1, and step 1 then finds
		// everything matching. Step 1 replaces each remaining mismatch where it stands and trims
		// extras, so afterwards child i holds the page for curPlaces[i].
		for(int step = 0; step < 2; step++)
		{			
			// add
			for (i = 0; i < curPlaces.size(); i++) 
			{
				PlaceInfo sab = curPlaces.get(i);
				
				PlaceView view = null;
				if (i < _flipperView.getChildCount())
				{
					view = (PlaceView) _flipperView.getChildAt(i);
					if (view.getPlace() != sab)
					{
						if (step == 1)
						{
							_flipperView.removeViewAt(i);					
							Log.v("PlaceSliderView", "OnUpdateView(): _flipperView.removeViewAt(i);");
						}
						view = null;
					}
				}
				if (view == null)
				{
					view = new PlaceView(getContext());
					view.setPlace(sab);
					Log.v("PlaceSliderView", "OnUpdateView(): _flipperView.addView(view, i, ...");
					_flipperView.addView(view, i, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					
					if (step == 0) // the first step inserts at most one view
						break;
				}
			}

			if (step == 1)
			{
				// Removes pages left at the end; with pages [A,B] reordered to [B,A], step 0
				// inserts a new B at 0, giving [B,A,B], and this loop drops the trailing old B.
				while(_flipperView.getChildCount() > curPlaces.size())
				{				
					Log.v("PlaceSliderView", "OnUpdateView(): _flipperView.removeViewAt(_flipperView.getChildCount()-1);");
					_flipperView.removeViewAt(_flipperView.getChildCount()-1);				
				}
			}
		}

		PlaceView curDisplayedView = null;
		if (_flipperView.getDisplayedChild() >= 0)
			curDisplayedView = (PlaceView) _flipperView.getChildAt(_flipperView.getDisplayedChild());
		
		PlaceInfo curDisplayedPlace = (null != curDisplayedView) ? curDisplayedView.getPlace() : null; 
		
		if (lastDisplayedPlace != null 
				&& curPlaces.contains(lastDisplayedPlace) 
				&& lastDisplayedPlace != curDisplayedPlace)
		{
			// Usable as a child index because the loops above leave pages in curPlaces order.
			_flipperView.setDisplayedChild(curPlaces.indexOf(lastDisplayedPlace));
		}
		else if (_flipperView.getChildCount() > 0)
		{			
			int index = _flipperView.getDisplayedChild();
			if (index < 0)
			{
				Log.v("PlaceSliderView", "OnUpdateView(): _flipperView.setDisplayedChild(0);");
				// Makes sure a page is shown when pages exist but none is selected.
				_flipperView.setDisplayedChild(0);
			}
		}
	}
	
	public int getCurPageIndex()
	{
		return _flipperView.getDisplayedChild(); 
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{				
		Rect rcBnds = new Rect(0, 0, getWidth(), getHeight());				
		// The flipper fills the whole slider, and each page is resized to that size while keeping
		// its own left and top edges.
		VLCtrlsUtils.SetRectToView(_flipperView, rcBnds);
		
		for (int i = 0; i < _flipperView.getChildCount(); i++)
		{
			PlaceView ctrl = (PlaceView) _flipperView.getChildAt(i);
			Rect rc = VLCtrlsUtils.GetRectOfView(ctrl);
			if (rc.width() != rcBnds.width() || rc.height() != rcBnds.height())
			{
				rc.right = rc.left + rcBnds.width();
				rc.bottom = rc.top + rcBnds.height();			
				VLCtrlsUtils.SetRectToView(ctrl, rc);
			}
		}
	}



}
