/*
 * Queues each posted message on a handler bound to the main looper. When the message runs, every
 * listener still subscribed gets OnMessage, with this messenger as the sender. Each post uses the
 * messenger itself as the handler token, which lets CancelPostMessage drop only this messenger's
 * pending messages. indexOf prunes collected weak references on every subscribe and unsubscribe.
 */
package com.android.vl.logic;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Delivers messages later, on the main thread, to its subscribers. The owner given to the
 * constructor is the sender. Listeners are held weakly: VLMessageListener.References keeps them
 * alive.
 */
public class VLMessenger extends VLBinder {

	/**
	 * Shared by all messengers and created lazily in getHandler.
	 */
	static Handler _handler;

	ArrayList<WeakReference<VLMessageListener>> _listeners = new ArrayList<WeakReference<VLMessageListener>>();

	public VLMessenger() {
	}

	public VLMessenger(Object v_owner) {
		super(v_owner);
	}

	static Handler getHandler() {
		// The handler is rebuilt whenever the main looper is a different object from the one it
		// was made for.
		if (_handler == null || _handler.getLooper() != Looper.getMainLooper()) {
			_handler = new Handler(Looper.getMainLooper());
		}
		return _handler;
	}

	public void Subscribe(VLMessageListener v_listener) {
		// Duplicates are ignored, so subscribing the same listener twice still gives one call per
		// message.
		if (indexOf(v_listener) < 0) {
			_listeners.add(new WeakReference<VLMessageListener>(v_listener));
		}
	}

	public void Unsubscribe(VLMessageListener v_listener) {
		int index = indexOf(v_listener);
		// Unsubscribing a listener that is not present does nothing.
		if (index >= 0) {
			_listeners.remove(index);
		}
	}

	/** Also drops the references whose listeners were collected. */
	int indexOf(VLMessageListener v_listener) {
		// Walks backwards so that removing an entry does not skip the one after it.
		for (int i = _listeners.size() - 1; i >= 0; i--) {
			if (_listeners.get(i).get() == null) {
				_listeners.remove(i);
			}
		}
		for (int i = 0; i < _listeners.size(); i++) {
			// Matches by identity, not by equals.
			if (_listeners.get(i).get() == v_listener) {
				return i;
			}
		}
		return -1;
	}

	public void PostMessage() {
		PostMessage(null);
	}

	public void PostMessage(final Object v_args) {
		// Posting at the current uptime makes messages posted together run in posting order. Each
		// one runs after whatever is already queued for that moment.
		getHandler().postAtTime(new Runnable() {
			public void run() {
				SendMessage(v_args);
			}
		}, this, android.os.SystemClock.uptimeMillis());
	}

	/** Drops every message posted and not yet delivered. */
	public void CancelPostMessage() {
		getHandler().removeCallbacksAndMessages(this);
	}

	/** A copy is walked, so listeners may subscribe or unsubscribe while it runs. */
	void SendMessage(Object v_args) {
		ArrayList<WeakReference<VLMessageListener>> listeners = new ArrayList<WeakReference<VLMessageListener>>(_listeners);
		for (WeakReference<VLMessageListener> ref : listeners) {
			VLMessageListener listener = ref.get();
			// contains compares reference objects by identity. A listener unsubscribed by an
			// earlier listener during this walk is skipped. One subscribed during the walk first
			// hears the next message.
			if (listener != null && _listeners.contains(ref)) {
				listener.OnMessage(this, v_args);
			}
		}
	}
}
