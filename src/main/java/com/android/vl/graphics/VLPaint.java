/*
 * Extends Paint with a measurement that returns a VLSize. The width is the measured text rounded
 * up and the height is the paint's text size rounded up, and the CharSequence overload converts to
 * String first.
 */
package com.android.vl.graphics;

import android.graphics.Paint;

import com.android.vl.common.VLSize;

public class VLPaint extends Paint {
	
	
	public VLSize VLMeasureText(String text)
	{
		VLSize res = new VLSize();
		
		res.Width = (int) Math.ceil(measureText(text));
		res.Height = (int) Math.ceil(getTextSize());
		return res;
	}

	public VLSize VLMeasureText(CharSequence text)
	{
		return VLMeasureText(text.toString());
	}
}
