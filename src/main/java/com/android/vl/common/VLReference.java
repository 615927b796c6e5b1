/*
 * A generic holder whose one volatile field lets a value set on one thread be read at once on
 * another, without locking.
 */
package com.android.vl.common;

/**
 * Holds a value, so a caller can pass a shared flag by reference and set it from another thread.
 */
public class VLReference<T> {

	volatile T _value;

	public VLReference(T value) {
		_value = value;
	}

	public T get() {
		return _value;
	}

	public void set(T value) {
		_value = value;
	}
}
