/*
 * Keeps the shown page index in _whichChild, with only that child VISIBLE and every other child
 * GONE. ShowChild is the one place that wraps the index and applies visibility and slide
 * animations. setDisplayedChild, both slide methods and the add and remove overrides all end
 * there. addView and removeViewAt adjust the index so the same page stays shown where it can.
 */
package com.android.vl.ctrls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Page container that shows one child at a time, as a ViewFlipper does, and slides between
 * neighbouring pages. It keeps the shown index itself, so it behaves alike on every host.
 */
public class VLViewFlipper extends FrameLayout {

	static final int _kSlideDurationMs = 300;

	int _whichChild = 0;

	public VLViewFlipper(Context context) {
		super(context);
	}

	public int getDisplayedChild() {
		return _whichChild;
	}

	public void setDisplayedChild(int whichChild) {
		ShowChild(whichChild, 0);
	}

	/** Shows the next page; it comes in from the right */
	public void SlideRight() {
		ShowChild(_whichChild + 1, 1);
	}

	/** Shows the previous page; it comes in from the left */
	public void SlideLeft() {
		ShowChild(_whichChild - 1, -1);
	}

	/** An index past either end wraps around; direction 0 shows the page without sliding */
	void ShowChild(int whichChild, int direction) {
		// With three children, SlideRight from page 2 asks for 3 and shows 0. SlideLeft from page
		// 0 asks for -1 and shows 2.
		if (whichChild >= getChildCount()) {
			whichChild = 0;
		} else if (whichChild < 0) {
			whichChild = getChildCount() - 1;
		}
		_whichChild = whichChild;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == _whichChild) {
				if (direction != 0) {
					// The incoming page starts one parent width off, on the side given by
					// direction, and slides into place.
					child.startAnimation(Slide(direction, 0));
				}
				child.setVisibility(View.VISIBLE);
			} else {
				// Only the page that was showing slides out, toward the opposite side. Pages
				// already hidden just stay GONE.
				if (direction != 0 && child.getVisibility() == View.VISIBLE) {
					child.startAnimation(Slide(0, -direction));
				}
				child.setVisibility(View.GONE);
			}
		}
	}

	Animation Slide(float fromX, float toX) {
		// RELATIVE_TO_PARENT values are fractions of the parent's size, so 1 means one full width.
		// The vertical values stay 0, so pages move only sideways.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		anim.setDuration(_kSlideDurationMs);
		return anim;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The first child added becomes the shown page, and later children start hidden.
		child.setVisibility(getChildCount() == 1 ? View.VISIBLE : View.GONE);
		// An index of -1 appends, which cannot move the shown page. An insert at or before the
		// shown page pushes it one place on, and the index follows it. For example, if page 2 is
		// shown and a child is inserted at 1, the shown index becomes 3, which is the same view.
		if (index >= 0 && _whichChild >= index) {
			setDisplayedChild(_whichChild + 1);
		}
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		int childCount = getChildCount();
		// With no children left, the index resets to 0 and nothing needs hiding.
		if (childCount == 0) {
			_whichChild = 0;
		} else if (_whichChild >= childCount) {
			setDisplayedChild(childCount - 1);
		} else if (_whichChild == index) {
			setDisplayedChild(_whichChild);
		}
	}
}
