/*
 * Double-precision rectangle with public edges, built as zeros, from four values or from an int
 * Rect, and convertible to a float RectF.
 */
package com.android.vl.common;

import android.graphics.Rect;
import android.graphics.RectF;

public class VLRectF {

	public double Left;
	public double Top;
	public double Right;
	public double Bottom;
	
	public VLRectF(){
		Left = Top = Right = Bottom = 0.0;
	}

	public VLRectF(double left, double top, double right, double bottom){
		Left = left;
		Top = top;
		Right = right;
		Bottom = bottom;
	}
	
	public VLRectF(Rect rect){
		Left = rect.left;
		Top = rect.top;
		Right = rect.right;
		Bottom = rect.bottom;
	}
	
	public RectF ToRectF(){
		// Narrowing to float can lose precision for large or finely fractional values.
		RectF result = new RectF((float)Left, (float)Top, (float)Right, (float)Bottom);
		
		return result;
	}
}
