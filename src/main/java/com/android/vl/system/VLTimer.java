/*
 * Repeats a tick on a main-looper handler. Each tick posts the timer's message, which listeners
 * receive a moment later, and schedules the next tick one interval on. TimersManager is a lazily
 * created singleton holding every started timer and a shared suspended flag. Start reads that flag
 * to decide whether to schedule now or leave it to ResumeTimers.
 */
package com.android.vl.system;

import android.os.Handler;
import android.os.Looper;

import com.android.vl.logic.VLMessenger;

import java.util.ArrayList;

/**
 * Once started, posts getMsgrTimerEvent() every interval on the main thread. TimersManager pauses
 * and resumes all started timers.
 */
public class VLTimer {

	int _interval;
	boolean _started = false;
	Handler _handler = new Handler(Looper.getMainLooper());
	VLMessenger _msgrTimerEvent = new VLMessenger(this);

	Runnable _tick = new Runnable() {
		public void run() {
			_msgrTimerEvent.PostMessage();
			// Re-posting from inside run keeps the chain going. Each gap is measured from when the
			// tick actually ran, so lateness adds up.
			_handler.postDelayed(this, _interval);
		}
	};

	public VLTimer(int v_intervalMs) {
		_interval = v_intervalMs;
	}

	public void Start() {
		// A second Start does nothing, so each timer is registered and scheduled once.
		if (!_started) {
			_started = true;
			TimersManager.getInstance()._timers.add(this);
			if (!TimersManager.getInstance()._suspended) {
				// The first tick comes one full interval after Start, not at once.
				_handler.postDelayed(_tick, _interval);
			}
		}
	}

	public VLMessenger getMsgrTimerEvent() {
		return _msgrTimerEvent;
	}

	public static class TimersManager {
		static TimersManager _instance;

		ArrayList<VLTimer> _timers = new ArrayList<VLTimer>();
		boolean _suspended = false;

		public static TimersManager getInstance() {
			if (_instance == null) {
				_instance = new TimersManager();
			}
			return _instance;
		}

		public void SuspendTimers() {
			_suspended = true;
			for (VLTimer timer : _timers) {
				// Removing the pending tick stops the chain, because only run re-posts it.
				timer._handler.removeCallbacks(timer._tick);
			}
		}

		public void ResumeTimers() {
			// Guarded so that a second resume cannot start a second tick chain for each timer.
			if (_suspended) {
				_suspended = false;
				for (VLTimer timer : _timers) {
					timer._handler.postDelayed(timer._tick, timer._interval);
				}
			}
		}
	}
}
