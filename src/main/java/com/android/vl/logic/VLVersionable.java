/*
 * Each ModifyVersion raises this object's count and posts its message before recursing into the
 * parent. Posted messages therefore arrive child first, and each ancestor's count rises by one per
 * change below it.
 */
package com.android.vl.logic;

/**
 * An object with a version number. Each change bumps it, posts getMsgrVersionChanged() and bumps
 * the parent as well.
 */
public class VLVersionable {

	long _version;
	VLVersionable _parentVersionable;
	VLMessenger _msgrVersionChanged = new VLMessenger(this);

	public long getVersion() {
		return _version;
	}

	public VLMessenger getMsgrVersionChanged() {
		return _msgrVersionChanged;
	}

	public void setParentVersionable(VLVersionable v_parent) {
		_parentVersionable = v_parent;
	}

	public void ModifyVersion() {
		_version++;
		_msgrVersionChanged.PostMessage();
		if (_parentVersionable != null) {
			_parentVersionable.ModifyVersion();
		}
	}
}
