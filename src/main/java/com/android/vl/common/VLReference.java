package com.android.vl.common;

/**
 * Holds a value handed to its constructor, so a caller can pass a shared flag by reference.
 */
public class VLReference<T> {

	T _value;

	public VLReference(T value) {
		_value = value;
	}

	public T get() {
		return _value;
	}
}
