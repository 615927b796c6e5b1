package com.android.vl.ctrls;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.vl.logic.VLMessenger;

/**	VLSwipeGestureListener class
 * Information about swipe left/right is forwarded to msgrSwipeLeft/msgrSwipeRight
 */
public class VLSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Thresholds are raw pixels and pixels per second, not scaled by density.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	/** Messenger to signal about swipe left */
	VLMessenger _msgrSwipeLeft;

	/** Messenger to signal about swipe right */
	VLMessenger _msgrSwipeRight;
	
	public VLSwipeGestureListener() {
		// This listener is the sender for both messengers.
		_msgrSwipeLeft = new VLMessenger(this);
		_msgrSwipeRight = new VLMessenger(this);
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling drifting more than 250 pixels vertically is not a horizontal swipe and is
		// ignored.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			return false;
		// right to left swipe
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			_msgrSwipeLeft.PostMessage();
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			_msgrSwipeRight.PostMessage();
		}
		// The result is not changed by a detected swipe.
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/** To get messenger to signal about swipe left */
	public VLMessenger getMsgrSwipeLeft() {
		return _msgrSwipeLeft;
	}
	
	/** To get messenger to signal about swipe right */
	public VLMessenger getMsgrSwipeRight() {
		return _msgrSwipeRight;
	}
}
