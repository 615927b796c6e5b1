/*
 * Static lookup data with no code: each VLTable_n.Table is a flat float array read three values
 * per row. The third value of a row is a time zone id stored as a float. The same ids appear as
 * text in Data_TimeZoneTextToTimeZoneMyId, so 4.0f matches "4". Small whole numbers are exact in
 * float, so casting a stored id to int returns it unchanged.
 */
package com.nornelor.data.rowdata;

/**
 * Rows of latitude, longitude and time zone id (Data_TimeZoneTextToTimeZoneMyId); the bundled
 * cities are all in the first table.
 */
public class Data_CityCoordToTimeZoneMyId
{
	public static class VLTable_0
	{
		/**
		 * Thirty rows give an array of length 90, and row i starts at index 3 * i. Coordinates are
		 * in degrees to two decimals. Ids repeat across rows: the first two rows both hold 1.0f.
		 * Every id used here, 1 to 21, has an entry in the text table. The rows have the same
		 * order and coordinates as Data_CoordToCityIdCountryIdRegionId.VLTable_0, so row i of one
		 * matches row i of the other.
		 */
		public static final float[] Table = {
			-36.08f, 146.92f, 1.0f,
			-33.87f, 151.21f, 1.0f,
			-37.81f, 144.96f, 2.0f,
			-31.95f, 115.86f, 3.0f,
			48.86f, 2.35f, 4.0f,
			43.3f, 5.37f, 4.0f,
			51.51f, -0.13f, 5.0f,
			53.48f, -2.24f, 5.0f,
			42.98f, -81.25f, 6.0f,
			43.65f, -79.38f, 6.0f,
			49.28f, -123.12f, 7.0f,
			31.77f, 35.21f, 8.0f,
			32.08f, 34.78f, 8.0f,
			40.71f, -74.01f, 9.0f,
			34.05f, -118.24f, 10.0f,
			41.88f, -87.63f, 11.0f,
			39.74f, -104.99f, 12.0f,
			37.77f, -122.42f, 10.0f,
			32.72f, -117.16f, 10.0f,
			29.42f, -98.49f, 11.0f,
			22.57f, 88.36f, 13.0f,
			19.08f, 72.88f, 13.0f,
			-33.45f, -70.67f, 14.0f,
			52.52f, 13.4f, 15.0f,
			55.76f, 37.62f, 16.0f,
			35.68f, 139.69f, 17.0f,
			30.04f, 31.24f, 18.0f,
			-26.2f, 28.05f, 19.0f,
			-23.55f, -46.63f, 20.0f,
			-36.85f, 174.76f, 21.0f,
		};
	}
	public static class VLTable_1
	{
		/**
		 * Length 0, so a walk in steps of three finds no rows here or in any later table of this
		 * class.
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
	public static class VLTable_25
	{
		public static final float[] Table = {};
	}
	public static class VLTable_26
	{
		public static final float[] Table = {};
	}
	public static class VLTable_27
	{
		public static final float[] Table = {};
	}
	public static class VLTable_28
	{
		public static final float[] Table = {};
	}
	public static class VLTable_29
	{
		public static final float[] Table = {};
	}
	public static class VLTable_30
	{
		public static final float[] Table = {};
	}
	public static class VLTable_31
	{
		public static final float[] Table = {};
	}
	public static class VLTable_32
	{
		public static final float[] Table = {};
	}
	public static class VLTable_33
	{
		public static final float[] Table = {};
	}
	public static class VLTable_34
	{
		public static final float[] Table = {};
	}
	public static class VLTable_35
	{
		public static final float[] Table = {};
	}
	public static class VLTable_36
	{
		public static final float[] Table = {};
	}
	public static class VLTable_37
	{
		public static final float[] Table = {};
	}
	public static class VLTable_38
	{
		public static final float[] Table = {};
	}
	public static class VLTable_39
	{
		public static final float[] Table = {};
	}
	public static class VLTable_40
	{
		public static final float[] Table = {};
	}
	public static class VLTable_41
	{
		public static final float[] Table = {};
	}
	public static class VLTable_42
	{
		public static final float[] Table = {};
	}
	public static class VLTable_43
	{
		public static final float[] Table = {};
	}
	public static class VLTable_44
	{
		public static final float[] Table = {};
	}
	public static class VLTable_45
	{
		public static final float[] Table = {};
	}
	public static class VLTable_46
	{
		public static final float[] Table = {};
	}
	public static class VLTable_47
	{
		public static final float[] Table = {};
	}
	public static class VLTable_48
	{
		public static final float[] Table = {};
	}
	public static class VLTable_49
	{
		public static final float[] Table = {};
	}
	public static class VLTable_50
	{
		public static final float[] Table = {};
	}
	public static class VLTable_51
	{
		public static final float[] Table = {};
	}
	public static class VLTable_52
	{
		public static final float[] Table = {};
	}
	public static class VLTable_53
	{
		public static final float[] Table = {};
	}
	public static class VLTable_54
	{
		public static final float[] Table = {};
	}
	public static class VLTable_55
	{
		public static final float[] Table = {};
	}
	public static class VLTable_56
	{
		public static final float[] Table = {};
	}
	public static class VLTable_57
	{
		public static final float[] Table = {};
	}
	public static class VLTable_58
	{
		public static final float[] Table = {};
	}
	public static class VLTable_59
	{
		public static final float[] Table = {};
	}
	public static class VLTable_60
	{
		public static final float[] Table = {};
	}
	public static class VLTable_61
	{
		/**
		 * The last table, also empty. VLTable_0 is the only table with rows.
		 */
		public static final float[] Table = {};
	}
}
