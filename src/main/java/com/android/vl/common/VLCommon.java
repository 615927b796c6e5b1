/*
 * Holds two constant boolean flags for GPS emulation, both false.
 */
package com.android.vl.common;

public class VLCommon {

	public static final boolean GpsEmulation = false;
	public static final boolean GpsEmulateMoving = false;
	
}
