/*
 * Holds one process-wide Context, set by Initialize, which other classes such as
 * VLLocationManager2.getInstance read through getInstance().getContext(); it also reports the
 * default display and its pixel size. Initialize must run before any caller needs the context.
 */
package com.android.vl.system;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.android.vl.common.VLSize;

public class VLSystemMediator {
	
	Context _context;
	
	public void Initialize(Context context){
		_context = context;
	}
	
	public Context getContext(){
		return _context;
	}
	
	public Display getDefaultDisplay(){
		 // getContext is null before Initialize, so this call would throw NullPointerException.
		 WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);   
	        Display display = wm.getDefaultDisplay();
		return display;
	}
	
	public VLSize getDisplaySize(){
		Display display = getDefaultDisplay();
		VLSize result = new VLSize();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();  // deprecated
		@SuppressWarnings("deprecation")
		int height = display.getHeight();  // deprecated
		result.Width = width;
		result.Height = height;
		return result;
	}
	
	static VLSystemMediator _instance;
	
	public static VLSystemMediator getInstance(){
		if (_instance==null){
			_instance = new VLSystemMediator();
		}
		return _instance;
	}
	
}
