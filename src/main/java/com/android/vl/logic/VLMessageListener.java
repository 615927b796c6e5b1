package com.android.vl.logic;

import java.util.ArrayList;

public abstract class VLMessageListener 
{
	public VLMessageListener()
	{
	}
	
	/**
	 * Registering here keeps the listener reachable for as long as the References list is,
	 * including anonymous listeners.
	 */
	public VLMessageListener(References v_references)
	{
		v_references.Add(this);
	}
	/**
	 * here the listener processes the message info
	 * @param parBinder - the caller brain
	 * @param parMessage - special Object
	 */
	public abstract void OnMessage(VLBinder parBinder, Object parMessage);
	
	/**
	 * Holds strong references only; nothing here ever removes a listener.
	 */
	public static class References
	{
		ArrayList<VLMessageListener> _list = new ArrayList<VLMessageListener>();
		public void Add(VLMessageListener v_listener)
		{
			_list.add(v_listener);
		}
	}
}
