/*
 * Static lookup data with no code: each VLTable_n.Table is a flat float array read five values per
 * row. A row holds latitude, longitude, then city, country and region ids stored as floats. Only
 * VLTable_0 has rows, and VLTable_1 to VLTable_24 are empty.
 */
package com.nornelor.data.rowdata;

/**
 * Rows of latitude, longitude, city id, country id and region id; the bundled cities are all in
 * the first table.
 */
public class Data_CoordToCityIdCountryIdRegionId
{
	public static class VLTable_0
	{
		/**
		 * Thirty rows give length 150, and row i starts at index 5 * i. City ids run 1 to 30 with
		 * no repeats. Country ids 1 to 15 and region ids 1 to 25 repeat across rows. Rows with the
		 * same region id always share a country id. Ids this small are exact in float, so casting
		 * back to int returns them unchanged.
		 */
		public static final float[] Table = {
			-36.08f, 146.92f, 1.0f, 1.0f, 1.0f,
			-33.87f, 151.21f, 2.0f, 1.0f, 1.0f,
			-37.81f, 144.96f, 3.0f, 1.0f, 2.0f,
			-31.95f, 115.86f, 4.0f, 1.0f, 3.0f,
			48.86f, 2.35f, 5.0f, 2.0f, 4.0f,
			43.3f, 5.37f, 6.0f, 2.0f, 5.0f,
			51.51f, -0.13f, 7.0f, 3.0f, 6.0f,
			53.48f, -2.24f, 8.0f, 3.0f, 6.0f,
			42.98f, -81.25f, 9.0f, 4.0f, 7.0f,
			43.65f, -79.38f, 10.0f, 4.0f, 7.0f,
			49.28f, -123.12f, 11.0f, 4.0f, 8.0f,
			31.77f, 35.21f, 12.0f, 5.0f, 9.0f,
			32.08f, 34.78f, 13.0f, 5.0f, 10.0f,
			40.71f, -74.01f, 14.0f, 6.0f, 11.0f,
			34.05f, -118.24f, 15.0f, 6.0f, 12.0f,
			41.88f, -87.63f, 16.0f, 6.0f, 13.0f,
			39.74f, -104.99f, 17.0f, 6.0f, 14.0f,
			37.77f, -122.42f, 18.0f, 6.0f, 12.0f,
			32.72f, -117.16f, 19.0f, 6.0f, 12.0f,
			29.42f, -98.49f, 20.0f, 6.0f, 15.0f,
			22.57f, 88.36f, 21.0f, 7.0f, 16.0f,
			19.08f, 72.88f, 22.0f, 7.0f, 17.0f,
			-33.45f, -70.67f, 23.0f, 8.0f, 18.0f,
			52.52f, 13.4f, 24.0f, 9.0f, 19.0f,
			55.76f, 37.62f, 25.0f, 10.0f, 20.0f,
			35.68f, 139.69f, 26.0f, 11.0f, 21.0f,
			30.04f, 31.24f, 27.0f, 12.0f, 22.0f,
			-26.2f, 28.05f, 28.0f, 13.0f, 23.0f,
			-23.55f, -46.63f, 29.0f, 14.0f, 24.0f,
			-36.85f, 174.76f, 30.0f, 15.0f, 25.0f,
		};
	}
	public static class VLTable_1
	{
		/**
		 * Length 0: no rows in this table or in any later one.
		 */
		public static final float[] Table = {};
	}
	public static class VLTable_2
	{
		public static final float[] Table = {};
	}
	public static class VLTable_3
	{
		public static final float[] Table = {};
	}
	public static class VLTable_4
	{
		public static final float[] Table = {};
	}
	public static class VLTable_5
	{
		public static final float[] Table = {};
	}
	public static class VLTable_6
	{
		public static final float[] Table = {};
	}
	public static class VLTable_7
	{
		public static final float[] Table = {};
	}
	public static class VLTable_8
	{
		public static final float[] Table = {};
	}
	public static class VLTable_9
	{
		public static final float[] Table = {};
	}
	public static class VLTable_10
	{
		public static final float[] Table = {};
	}
	public static class VLTable_11
	{
		public static final float[] Table = {};
	}
	public static class VLTable_12
	{
		public static final float[] Table = {};
	}
	public static class VLTable_13
	{
		public static final float[] Table = {};
	}
	public static class VLTable_14
	{
		public static final float[] Table = {};
	}
	public static class VLTable_15
	{
		public static final float[] Table = {};
	}
	public static class VLTable_16
	{
		public static final float[] Table = {};
	}
	public static class VLTable_17
	{
		public static final float[] Table = {};
	}
	public static class VLTable_18
	{
		public static final float[] Table = {};
	}
	public static class VLTable_19
	{
		public static final float[] Table = {};
	}
	public static class VLTable_20
	{
		public static final float[] Table = {};
	}
	public static class VLTable_21
	{
		public static final float[] Table = {};
	}
	public static class VLTable_22
	{
		public static final float[] Table = {};
	}
	public static class VLTable_23
	{
		public static final float[] Table = {};
	}
	public static class VLTable_24
	{
		public static final float[] Table = {};
	}
}
