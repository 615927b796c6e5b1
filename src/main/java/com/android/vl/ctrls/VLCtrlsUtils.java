package com.android.vl.ctrls;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vl.common.VLSize;
import com.android.vl.system.VLSystemMediator;

import java.util.ArrayList;

/**	VLCtrlsUtils class 
 * Contains helper functions
 * */
public class VLCtrlsUtils {

	/** To get rectangle of view */
	public static Rect  GetRectOfView(View view) {
		// Coordinates are relative to the parent, as of the last layout pass.
		return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}
	
	/** To set rectangle of view */
	public static void  SetRectToView(View view, Rect rcBndary) {
		// Bypasses layout params, so the parent's next layout pass can replace this rectangle.
		view.layout(rcBndary.left, rcBndary.top, rcBndary.right, rcBndary.bottom);
	}
	
	/** To get some amount of screen height */
	public static int HeightAsPartOfDisplayRounded(float wkHeight) {
		// wkHeight is a fraction of the display height, e.g. 0.1 on an 800-pixel display gives 80.
		VLSize szDspl = VLSystemMediator.getInstance().getDisplaySize();
		float r = szDspl.Height * wkHeight;
		return Math.round(r);
	}
	
	/** To get some amount of screen width */
	public static int WidthAsPartOfDisplayRounded(float wkWidth) {
		VLSize szDspl = VLSystemMediator.getInstance().getDisplaySize();
		float r = szDspl.Width * wkWidth;
		return Math.round(r);
	}
	
	/** To set text size = some amount of screen height */
	public static void SetTextSizeAsPartOfScreenHeight(TextView tv, float wkHeight) {
		VLSize szDspl = VLSystemMediator.getInstance().getDisplaySize();
		float r = szDspl.Height * wkHeight;
		// Pixel units, so the size is not scaled by density again; it is not rounded.
		tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, r);
	}
	
	/** Recursive sub-function to get list of subviews */
	static void GetSubviewsTree(ViewGroup parentView, Class<?> classOfSubviews,  ArrayList<View> resultReqViews) {
		int nCn = parentView.getChildCount();
		int i;
		
		// Depth first: each matching view is added before its own descendants.
		for (i=0; i<nCn; i++) {
			View wkView = parentView.getChildAt(i);
			if (classOfSubviews.isInstance(wkView)) {
				resultReqViews.add(wkView);
			}
			if (wkView instanceof ViewGroup) {
				GetSubviewsTree((ViewGroup)wkView, classOfSubviews,  resultReqViews);
			}
		}
	}
	
	/** To make array of the specified subviews (recursive) */ 
	public static ArrayList<View> GetSubviewsTree(ViewGroup parentView, Class<?> classOfSubviews) {
		ArrayList<View> resultReqViews = new ArrayList<View>(); 
		GetSubviewsTree(parentView, classOfSubviews, resultReqViews);
		return resultReqViews;
		
	}
	
	/** Hide keyboard */
	public static void HideKeyboard(View view) {
        // Hides it from the view's window; a keyboard that is not shown stays hidden.
        InputMethodManager imm = (InputMethodManager) 
        			VLSystemMediator.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Show keyboard */
	public static void ShowKeyboard(EditText textView) {
        InputMethodManager imm = (InputMethodManager) 
        			VLSystemMediator.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // An implicit request, which the system may decline to act on.
        imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
	}	
}
