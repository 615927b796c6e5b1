/*
 * Checked exception marking a method with no implementation; four constructors forward to
 * Exception.
 */
package com.android.vl;

public class VLUnimplementedException extends Exception {

	private static final long serialVersionUID = 1L;

	public VLUnimplementedException() {
		super();
	}

	public VLUnimplementedException(String detailMessage) {
		super(detailMessage);
	}

	public VLUnimplementedException(Throwable cause) {
		super(cause);
	}

	public VLUnimplementedException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

	/**
	 * An object of class a.B with name run gives "Method run of class a.B not implemented"; a null
	 * object throws NullPointerException.
	 */
	public VLUnimplementedException(Object object, String methodName) {
		super("Method " + methodName + " of class " + object.getClass().getName() + " not implemented");
	}
}
