/*
 * Holds plain text styling: a bold flag, text and shadow colors, a shadow offset, and a size given
 * as a fraction of display height.
 */
package com.android.vl.graphics;

import com.android.vl.common.VLSize;

public class VLFontInfo {

	
	
	
	public boolean IsBold = false;
	public VLColor TextColor = new VLColor();
	public VLColor ShadowColor = new VLColor();
	public VLSize ShadowOffset = new VLSize();
	public double	SizeFromDisplayHeight = 0.01;
	
}
