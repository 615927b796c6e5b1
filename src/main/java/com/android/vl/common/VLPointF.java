/*
 * Mutable point with public double X and Y, defaulting to the origin.
 */
package com.android.vl.common;

public class VLPointF {
	public double X;
	public double Y;

	public VLPointF(){
		X = 0; Y = 0;		
	}
	
	public VLPointF(double x, double y){
		X = x; Y = y;
	}
}
