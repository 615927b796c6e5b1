/*
 * Holds a color as four float channels that are meant to run from 0 to 1, built from separate
 * floats or from a packed 0xRRGGBB integer. It also offers a shared named palette. ToJavaColor
 * packs the channels into the Android ARGB int that the drawing helpers give to Paint.
 */
package com.android.vl.graphics;

import android.graphics.Color;

public class VLColor {
	
	
	public float Red = 0;
	public float Green = 0;
	public float Blue = 0;
	public float Alpha = 1;
	
	public VLColor() {
		
	}

	public VLColor(float p_Red, float p_Green, float p_Blue, float p_Alpha) {
		Red = p_Red;
		Green = p_Green;
		Blue = p_Blue;
		Alpha = p_Alpha;
	}
	
	/**
	 * Unpacks the low 24 bits as red, green and blue and scales each by 1/255, so 0x00C0C0C0 gives
	 * about 0.753 per channel. The top byte is ignored and Alpha keeps its initializer value of 1,
	 * so every color built this way is opaque.
	 */
	public VLColor(int hexRgbValue) {
		Red = ((hexRgbValue >> 16) & 0xFF) / 255.0f;
		Green = ((hexRgbValue >> 8) & 0xFF) / 255.0f;
		Blue = ((hexRgbValue >> 0) & 0xFF) / 255.0f;
	}
	

	// Стандартная палитра
	public static final ColorsSetCommon ColorsCommon = new ColorsSetCommon();
	public class ColorsSetBase {
		
		
	}
	/**
	 * One static instance, ColorsCommon, backs the palette, and its fields are public and mutable.
	 * Changing a channel on, say, ColorsCommon.Red changes it for every caller that reads that
	 * entry.
	 */
	public static class ColorsSetCommon  { 
		public	VLColor White	 = new VLColor(0x00FFFFFF); // Белый
		public	VLColor Silver	 = new VLColor(0x00C0C0C0); // Серебро
		public	VLColor Gray	 = new VLColor(0x00808080); // Серый
		public	VLColor Black	 = new VLColor(0x00000000); // Черный
		public	VLColor Red		 = new VLColor(0x00FF0000); // Красный
		public	VLColor Maroon	 = new VLColor(0x00800000); // Темно-красный
		public	VLColor Yellow	 = new VLColor(0x00FFFF00); // Желтый
		public	VLColor Olive	 = new VLColor(0x00808000); // Оливковый
		public	VLColor Lime	 = new VLColor(0x0000FF00); // Светло-зеленый
		public	VLColor Green	 = new VLColor(0x00008000); // Зеленый
		public	VLColor Aqua	 = new VLColor(0x0000FFFF); // Аква
		public	VLColor Teal	 = new VLColor(0x00008080); // Бирюзовый
		public	VLColor Blue	 = new VLColor(0x000000FF); // Синий
		public	VLColor Navy	 = new VLColor(0x00000080); // тёмно-синий
		public	VLColor Fuchsia	 = new VLColor(0x00FF00FF); // Фуксия
		public	VLColor Purple	 = new VLColor(0x00800080); // Пурпурный
		/**
		 * This goes through the float constructor, so all four channels are 0, including alpha,
		 * unlike the opaque int-built entries above.
		 */
		public	VLColor Transparent	 = new VLColor(0x00000000, 0.00f, 0, 0); // Прозрачный
		
	}
	
	/**
	 * Each channel is scaled by 255 and truncated by the int cast: 1.0 gives 255 and 0.5 gives
	 * 127.
	 */
	public int ToJavaColor() {
		return Color.argb((int)(Alpha*255), (int)(Red*255), (int)(Green*255), (int)(Blue*255));
	}
	
}
