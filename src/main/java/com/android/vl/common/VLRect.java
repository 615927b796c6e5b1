/*
 * Static helpers over android.graphics.Rect; the inset helper returns a new copy, while the rest
 * change the given Rect in place, keeping the size when moving and the top-left corner when
 * resizing.
 */
package com.android.vl.common;

import android.graphics.Rect;

public class VLRect {

	public VLRect() {
	}

	/**
	 * Each side moves inward: (0,0,10,10) with cx 2, cy 1 gives (2,1,8,9); negative values grow
	 * it.
	 */
	public static Rect RectInset(Rect rectJ, int cx, int cy){
		Rect res = new Rect(rectJ);
		res.left += cx;
		res.right -= cx;
		res.top += cy;
		res.bottom -= cy;
		return res;
	}
	
	/**
	 * final fixes only the reference; the Rect's fields still change.
	 */
	public static void SetWidthToRect(final Rect rectJ, int width){
		rectJ.right = rectJ.left + width;
	}
	
	public static void SetHeightToRect(final Rect rectJ, int height){
		rectJ.bottom = rectJ.top + height;
	}
	
	public static void SetSizeToRect(final Rect rectJ, VLSize size){
		SetWidthToRect(rectJ, size.Width);
		SetHeightToRect(rectJ, size.Height);
	}
		
	public static void MoveLeftTo(final Rect rectJ, int left){
		int dx = left - rectJ.left;
		rectJ.left += dx;
		rectJ.right += dx;
	}
	
	public static void MoveTopTo(final Rect rectJ, int top){
		int dy = top - rectJ.top;
		rectJ.top += dy;
		rectJ.bottom += dy;
	}
	
	public static void MoveY(Rect rectJ, int dy){
		rectJ.top += dy;
		rectJ.bottom += dy;
	}
}
