/*
 * Wraps an optional owner object; listeners receive it in OnMessage.
 */
package com.android.vl.logic;

public class VLBinder
{
	Object	 _owner;
	
	public VLBinder()
	{
	}
	
	public VLBinder(Object v_owner)
	{
		_owner = v_owner;
	}
}
