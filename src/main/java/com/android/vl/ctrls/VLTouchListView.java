/*
 * A ListView subclass that adds no behaviour. It only supplies the two-argument constructor that
 * layout inflation calls.
 */
package com.android.vl.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** List view whose taps and long presses reach its listeners as in a ListView */
public class VLTouchListView extends ListView {

	public VLTouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
