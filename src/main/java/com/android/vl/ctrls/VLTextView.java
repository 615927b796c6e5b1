package com.android.vl.ctrls;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/** 	VLTextView class
 * 	Enhanced Text view implementation 
 * 	*/
public class VLTextView extends TextView {

	/**	Indicate text requieres to be resized to fit the width */
	boolean _adjustTextSizeToFitWidth;
	/**	Original text size */
	float _origTextSize;
	
	/**	Create an instance */
	public VLTextView(Context context) {
		super(context);
		_adjustTextSizeToFitWidth = false;
		// Zero means no base size has been captured yet.
		_origTextSize = 0;
	}

	/**	Adjust new text size so text should fit control width */
	void AdjustTextSize() {
		int mMaxWidth = getWidth();
		// Before layout the width is 0 and there is nothing to fit.
		if (mMaxWidth < 1) {
			return;
		}
		
		// Get current size of text
		float mTextCurSize = getTextSize(); 
		
		// The first size seen becomes the base, so the text can grow back after shrinking; a size
		// set later from outside is not taken as the new base.
		if (_origTextSize == 0) {
			_origTextSize = mTextCurSize;
		}
		
		String text = getText().toString();

		
		Paint paint = new Paint();
		paint.setTextSize(_origTextSize);
		// Measured with a plain Paint at the base size, not with the view's own paint.
		float  mTextMeasuredWidth = paint.measureText(text); 
		
		if (mTextMeasuredWidth <= mMaxWidth) {
			if(mTextCurSize != _origTextSize) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, _origTextSize);
			}				
			return;
		}
		else {
			float mTextNewSize = _origTextSize;
			paint.setTextSize(mTextNewSize);
			mTextMeasuredWidth = paint.measureText(text);
			while(mTextMeasuredWidth > mMaxWidth) {		//repeat while new width of text is too big for TextView
				if(mTextNewSize <= 1) 
					break;
				// Steps down to whole pixels, e.g. 20.5 gives 19, then 18; the size never drops
				// below 1.
				mTextNewSize = (float)Math.floor(mTextNewSize - 1);	//decrease font size step by step
				if(mTextNewSize < 1) {
					mTextNewSize = 1;
					break;
				}
				paint.setTextSize(mTextNewSize);
				mTextMeasuredWidth = paint.measureText(text);
			}
			
			// Only a real change is applied, since setting the size triggers a new layout.
			if (mTextNewSize != mTextCurSize) {
				// set new size of text to TextView
				setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextNewSize);
			}
		
		}
	}

	/** Whether text should be adjusted to fit width */
	public boolean isAdjustTextSizeToFitWidth() {
		return _adjustTextSizeToFitWidth;
	}

	/**	Specify whether text should be adjusted to fit width */
	public void setAdjustTextSizeToFitWidth(boolean adjustTextSizeToFitWidth) {
		// Only a change of the flag does any work.
		if (_adjustTextSizeToFitWidth != adjustTextSizeToFitWidth) {
			_adjustTextSizeToFitWidth = adjustTextSizeToFitWidth;
			AdjustTextSize();
			invalidate();
		}
	}

	/**	Overridden. Process width change 
	 * @see android.widget.TextView#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new width needs the text fitted again.
		if (_adjustTextSizeToFitWidth) {
			AdjustTextSize();
			invalidate();
		}
	}
	
	/**	Overridden. Process text change 
	 * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (_adjustTextSizeToFitWidth) {
			AdjustTextSize();
			invalidate();
		}
	}
}
