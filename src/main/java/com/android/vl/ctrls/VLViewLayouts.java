package com.android.vl.ctrls;

import android.view.ViewGroup;

/** Abstract class containing helper views layouts */
public abstract class VLViewLayouts {
	/** Static layout which fills all space */
	public static ViewGroup.LayoutParams FillAll
		= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
}
