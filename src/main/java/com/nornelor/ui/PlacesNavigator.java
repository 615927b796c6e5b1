/*
 * A horizontal bar with three image buttons: previous page, add place and next page. The arrows
 * post slide messages through the UiMediator and then refresh the view. OnUpdateView swaps each
 * arrow for its disabled image when the PlaceSliderView's current page is at that end of the place
 * list. Refreshes come from the arrow clicks, from the PlacesManager's version-change message and
 * from a repeating VLTimer. onLayout places all three buttons by their bitmap widths and ignores
 * the sizes given in the layout params.
 */
package com.nornelor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vl.VLImagesCache;
import com.android.vl.common.VLRect;
import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.system.VLTimer;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import java.util.List;

public class PlacesNavigator extends VLBaseLinearLayout {
	/*
	 * members
	 */
	ImageButton _bnPrev;
	ImageButton _bnNext;
	ImageButton _bnNewPlace;
		
	
	VLTimer _timer;
	
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	
	/*
	 * constructors
	 */
	public PlacesNavigator(Context context) {
		super(context);
						
		// ---- create buttons
		_bnPrev = new ImageButton(context);
		_bnPrev.setBackgroundColor(Color.TRANSPARENT);
		_bnPrev.setImageBitmap(VLImagesCache.getInstance().imageByResource(R.drawable.btn_prev, getResources()));
		_bnPrev.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// These widths and weights are overridden by the positions set in onLayout.
		LinearLayout.LayoutParams prevLayoutParams = 
				new LinearLayout.LayoutParams(100, LayoutParams.WRAP_CONTENT, 1.0f);		
		addView(_bnPrev, prevLayoutParams);
		
		_bnNewPlace = new ImageButton(context);
		_bnNewPlace.setBackgroundColor(Color.TRANSPARENT);
		_bnNewPlace.setImageBitmap(VLImagesCache.getInstance().imageByResource(R.drawable.btn_list, getResources()));
		_bnNewPlace.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		LinearLayout.LayoutParams newPlaceLayoutParams = 
				new LinearLayout.LayoutParams(20, LayoutParams.WRAP_CONTENT, 1.0f);		
		addView(_bnNewPlace, newPlaceLayoutParams);
		
		_bnNext = new ImageButton(context);
		_bnNext.setBackgroundColor(Color.TRANSPARENT);
		_bnNext.setImageBitmap(VLImagesCache.getInstance().imageByResource(R.drawable.btn_next, getResources()));
		_bnNext.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		LinearLayout.LayoutParams nextLayoutParams = 
				new LinearLayout.LayoutParams(100, LayoutParams.WRAP_CONTENT, 1.0f);		
		addView(_bnNext, nextLayoutParams);		
		
		// ---- set subscribes		
		_bnPrev.setOnClickListener(new OnClickListener() {								
			@Override
			public void onClick(View v) {					
				UiMediator.getInstance().MsgrSlideToPrevPlacePage.PostMessage();
				// Refreshed right after posting so the arrows reflect the new page as soon as the
				// view updates.
				UpdateViewAsync();
			}				
		});
		
		_bnNext.setOnClickListener(new OnClickListener() {								
			@Override
			public void onClick(View v) {					
				UiMediator.getInstance().MsgrSlideToNextPlacePage.PostMessage();
				
				UpdateViewAsync();
			}				
		});
		
		_bnNewPlace.setOnClickListener(new OnClickListener() {								
			@Override
			public void onClick(View v) {					
				// This button only posts a message; handling the new place is left to the
				// message's subscribers.
				UiMediator.getInstance().MsgrAddNewPlace.PostMessage();
			}				
		});
		
		// ---- set subscribes
		PlacesManager.getInstance().getMsgrVersionChanged().Subscribe(
				new VLMessageListener(_listenerReferences) {					
					@Override
					public void OnMessage(VLBinder sender, Object args) {
						UpdateViewAsync();
					}						
				}
			);
			
		// A repeating timer, period 500, that also calls UpdateViewAsync, so the arrow images keep
		// following the slider's current page even when no click or version change occurs.
		_timer = new VLTimer(500);
		_timer.getMsgrTimerEvent().Subscribe(
				new VLMessageListener(_listenerReferences) {					
					@Override
					public void OnMessage(VLBinder sender, Object args) {
						UpdateViewAsync();
					}						
				}
			);
		_timer.Start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// account positions		
		Rect rcBns = new Rect(0, 0, getWidth(), getHeight());
		// Skipped until the view has a non-empty size.
		if(rcBns.width() < 1 || rcBns.height() < 1)
			return;
				
		Bitmap bmpArrow = VLImagesCache.getInstance().imageByResource(R.drawable.btn_prev, getResources());
		Bitmap bmpList = VLImagesCache.getInstance().imageByResource(R.drawable.btn_list, getResources());		
		
		// Each button's rectangle spans the full inset height; the widths come from the bitmap
		// sizes.
		Rect rcCtrls = VLRect.RectInset(rcBns, 2, 4);
		
		// Prev sits flush left and Next flush right, each as wide as the prev-arrow bitmap. If
		// rcCtrls spans x from 2 to 298 and that bitmap is 40 wide, Prev spans 2 to 42 and Next
		// spans 258 to 298.
		Rect rcBnPrev = new Rect(rcCtrls.left, rcCtrls.top, rcCtrls.left + bmpArrow.getWidth(), rcCtrls.bottom);		
		Rect rcBnNext = new Rect(rcCtrls.right - bmpArrow.getWidth(), rcCtrls.top, rcCtrls.right, rcCtrls.bottom);
		// Centered around the midpoint using integer division. In the same example, with a list
		// bitmap 30 wide, the midpoint is 2 + 296 / 2 = 150 and the button spans 135 to 165.
		Rect rcBnEdit = new Rect(rcCtrls.left + rcCtrls.width() / 2 - bmpList.getWidth() / 2, rcCtrls.top, 
				rcCtrls.left + rcCtrls.width() / 2 + bmpList.getWidth() / 2, rcCtrls.bottom);

		VLCtrlsUtils.SetRectToView(_bnPrev, rcBnPrev);
		VLCtrlsUtils.SetRectToView(_bnNext, rcBnNext);
		VLCtrlsUtils.SetRectToView(_bnNewPlace, rcBnEdit);
	}
	
	/*
	 * overriden logic
	 */
	@Override
	public void OnUpdateView() {
		super.OnUpdateView();
						
		// set new images	
		int pageIndex = PlaceSliderView.getInstance().getCurPageIndex();
		List<PlaceInfo> places = PlacesManager.getInstance().GetAllPlaces();
		
		// Page 0 is the first place, so Prev is shown disabled there.
		if(pageIndex > 0)
			_bnPrev.setImageBitmap(VLImagesCache.getInstance().imageByResource(R.drawable.btn_prev, getResources()));
		else
			_bnPrev.setImageBitmap(VLImagesCache.getInstance().imageByResource(R.drawable.btn_prev_disabled, getResources()));
		
		// The page index is compared against the full place count, including index 0. With three
		// places, page 2 shows a disabled Next.
		if(pageIndex < places.size() - 1)
			_bnNext.setImageBitmap(VLImagesCache.getInstance().imageByResource(R.drawable.btn_next, getResources()));
		else
			_bnNext.setImageBitmap(VLImagesCache.getInstance().imageByResource(R.drawable.btn_next_disabled, getResources()));
	}	
}
