/*
 * A plain record for one reminder: its id, the date it fires and the text shown; a new instance
 * starts with id 0, a new VLDate and an empty message.
 */
package com.nornelor.logic;

import com.android.vl.common.VLDate;

public class AlarmInfo
{
	//--------------------------------------------------------------------------------
	// Variables
	public int AlarmId;
	public VLDate FireDate;
	public String Message;
	
	//--------------------------------------------------------------------------------
	// Constructor 
	public AlarmInfo()
	{
		AlarmId = 0;
		FireDate = new VLDate();
		Message = "";
	}
}
