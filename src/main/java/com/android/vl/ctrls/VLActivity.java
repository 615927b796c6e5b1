package com.android.vl.ctrls;

import android.app.Activity;

import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.logic.VLMessenger;

public class VLActivity extends Activity {
	/**	Listener collection/subscription handler */
	VLMessageListener.References _listenerReferences;
	/**	Messenger to signal 'OnUpdateView' */
	VLMessenger _msgrOnUpdate;
	
	/***************************** VLActivity implementation *****************************/
	public VLActivity() {
		_listenerReferences = new VLMessageListener.References();
	}
	/* Internal handler for _msgrOnUpdate listener */
	void OnUpdateViewInt() {
		OnUpdateView();
	}
	/** Causes synchronous update of the screen (Synchronous call of OnUpdateView()) */
	public void UpdateViewNow() {
		// Drops an update already queued by UpdateViewAsync, so OnUpdateView is not run again
		// right after this synchronous call.
		if (_msgrOnUpdate != null) {
			_msgrOnUpdate.CancelPostMessage();
		}
		OnUpdateViewInt();
	}
	/** Causes asynchronous update of the screen (Asynchronous call of OnUpdateView()) */
	public void UpdateViewAsync() {
		// The messenger is created on the first asynchronous request only, and its listener is
		// held by _listenerReferences.
		if (_msgrOnUpdate == null) {
			_msgrOnUpdate = new VLMessenger();
			_msgrOnUpdate.Subscribe(new VLMessageListener(_listenerReferences) {
				@Override
				public void OnMessage(VLBinder sender, Object args) {
					OnUpdateViewInt();
				}
			});
		}
		_msgrOnUpdate.PostMessage();
	}
	/** To fill view with information 
	 * For synchronous or asynchronous update UpdateViewNow() or UpdateViewAsync() should be called 
	 * */
	public void OnUpdateView() {
	}
	/****************************************************************************************/
}
