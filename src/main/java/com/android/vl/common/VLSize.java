/*
 * Mutable integer width and height, starting at zero; VLRect.SetSizeToRect reads it.
 */
package com.android.vl.common;

public class VLSize {

	public int Width;
	public int Height;
	
	public VLSize() {
		Width = 0;
		Height = 0;
	}
	
}
