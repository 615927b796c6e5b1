package com.android.vl.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.logic.VLMessenger;

public class VLBaseLinearLayout extends LinearLayout {
	/**	Listener collection/subscription handler */
	VLMessageListener.References _listenerReferences;
	/**	Messenger to signal 'OnUpdateView' */
	VLMessenger _msgrOnUpdate;
	/** Context */
	Context _context;
	/** Background bitmap */
	Bitmap	_backgroundBitmap;
	/** Background bitmap pattern */
	Bitmap	_backgroundBitmapPattern;

	/***************************** VLBaseLinearLayout implementation *****************************/
	public VLBaseLinearLayout(Context context) {
		super(context);
		// Must exist before UpdateViewAsync subscribes a listener through it.
		_listenerReferences = new VLMessageListener.References();
		_backgroundBitmap = null;
		_backgroundBitmapPattern = null;
		_context = context;
	}

	/* Internal handler for _msgrOnUpdate listener */
	void OnUpdateViewInt() {
		OnUpdateView();
	}

	/** Causes synchronous update of the screen (Synchronous call of OnUpdateView()) */
	public void UpdateViewNow() {
		if (_msgrOnUpdate != null) {
			_msgrOnUpdate.CancelPostMessage();
		}
		OnUpdateViewInt();
	}

	/** Causes asynchronous update of the screen (Asynchronous call of OnUpdateView()) */
	public void UpdateViewAsync() {
		if (_msgrOnUpdate == null) {
			_msgrOnUpdate = new VLMessenger();
			_msgrOnUpdate.Subscribe(new VLMessageListener(_listenerReferences) {
				@Override
				public void OnMessage(VLBinder sender, Object args) {
					OnUpdateViewInt();
				}
			});
		}
		_msgrOnUpdate.PostMessage();
	}

	/** To fill view with information 
	 * For synchronous or asynchronous update UpdateViewNow() or UpdateViewAsync() should be called 
	 * */
	public void OnUpdateView() {
	}
	/*************************************************************/
	
	/**	Overriden. Draw background bitmap
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The stretched bitmap wins; the pattern is drawn only when no bitmap is set.
		if (_backgroundBitmap != null) {
			Rect rcBnds = new Rect(0,0,getWidth(),getHeight());
			int imageW = _backgroundBitmap.getWidth();
			int imageH = _backgroundBitmap.getHeight();
			// Zero sizes are skipped so the aspect ratios below never divide by zero.
			if ((rcBnds.width() > 0) && (rcBnds.height() > 0)
			&&  (imageW > 0) && (imageH > 0)) {
				Paint paint = new Paint();
				Rect  rcSrc = new Rect(0,0,imageW,imageH);
				Rect  rcDst = new Rect();
				
				float wkBnds = (float)rcBnds.width() / rcBnds.height();
				float wkImg  = (float)imageW / imageH;
				// The destination is anchored at the top-left corner; one side takes the view size
				// and the other follows the image's aspect ratio.
				if (wkBnds >= wkImg) {
					rcDst.right = rcBnds.width();
					rcDst.bottom = (int)(rcDst.right / wkImg);
				}
				else {
					rcDst.bottom = rcBnds.height();
					rcDst.right = (int)(rcDst.bottom * wkImg);
				}
				canvas.drawBitmap(_backgroundBitmap,
						rcSrc,
						rcDst,
						paint);
			}
		}
		else if (_backgroundBitmapPattern != null) {
			Rect rcBnds = new Rect(0,0,getWidth(),getHeight());
			int imageW = _backgroundBitmapPattern.getWidth();
			int imageH = _backgroundBitmapPattern.getHeight();
			Paint paint = new Paint();
			// Tiles start at the top-left corner; the last row and column may extend past the view
			// edge.
			for (int y=rcBnds.top; y<rcBnds.bottom; y+=imageH) {
				for (int x=rcBnds.left; x<rcBnds.right; x+=imageW) {
					canvas.drawBitmap(_backgroundBitmapPattern, x, y, paint);
				}
			}
		}
	}
	
	/**	Overridden. Make sure that OnDraw() will be called 
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After a layout change the background must be drawn again for the new size.
		if (_backgroundBitmap != null || _backgroundBitmapPattern != null) {
			invalidate();
		}
	}
	
	/** Set background bitmap */
	public void SetBackgroundBitmap(Bitmap bm) {
		// Compared by reference, so passing the same bitmap again does nothing.
		if (_backgroundBitmap != bm) {
			_backgroundBitmap = bm;
			if (_backgroundBitmap != null) {
				// A background makes the layout draw itself, so onDraw runs; dark gray fills what
				// the image leaves uncovered. Passing null keeps the color.
				setBackgroundColor(Color.DKGRAY);
			}
			invalidate();
		}
	}

	/** Set background bitmap pattern */
	public void SetBackgroundBitmapPattern(Bitmap bm) {
		if (_backgroundBitmapPattern != bm) {
			_backgroundBitmapPattern = bm;
			if (_backgroundBitmapPattern != null) {
				setBackgroundColor(Color.DKGRAY);
			}
			invalidate();
		}
	}
}
