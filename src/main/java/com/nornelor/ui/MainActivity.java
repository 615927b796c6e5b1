/*
 * Root tab activity of the app. onCreate sets up the shared system mediator and alarm receiver,
 * clears old notifications, and starts API updates and place saving. It then builds five tabs that
 * each launch their own activity and scales down the tab captions. It also listens for the
 * add-new-place message and opens the places list dialog, but only while _active shows the
 * activity is between onResume and onPause. onPause and onResume switch the UI-running flag,
 * location updates and timers off and on, and onResume also refreshes alarm scheduling.
 */
package com.nornelor.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.system.VLAlarmManager;
import com.android.vl.system.VLLocationManager2;
import com.android.vl.system.VLSystemMediator;
import com.android.vl.system.VLTimer;
import com.nornelor.logic.AlarmsManager;
import com.nornelor.logic.ApiMediator;
import com.nornelor.logic.PlacesManager;

import java.util.ArrayList;

public class MainActivity extends TabActivity {
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	
	/**
	 * True only between onResume and onPause.
	 */
	boolean _active = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("MainActivity", "onCreate(...)");
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must run before CancelAllNotifications, which takes its context from VLSystemMediator.
		VLSystemMediator.getInstance().Initialize(this);

		// Same receiver class that AlarmReceiver.onReceive passes to Initialize.
		VLAlarmManager.getInstance().Initialize(AlarmReceiver.class);
		AlarmReceiver.CancelAllNotifications();

		ApiMediator.getInstance().StartUpdating();
		
		ApiMediator.getInstance().setIsUiRunning(true);
		// From here on, version changes in PlacesManager are saved; the manager ignores the repeat
		// call when onCreate runs again.
		PlacesManager.getInstance().StartSavingPlaces();
		

		setContentView(R.layout.main);

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, HomeActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("home").setIndicator("Home", res.getDrawable(R.drawable.icon_home_sun)).setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, OtherDateActivity.class);
		spec = tabHost.newTabSpec("other_date").setIndicator("Other Date", res.getDrawable(R.drawable.icon_other_date)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, BibleActivity.class);
		spec = tabHost.newTabSpec("bible").setIndicator("Bible", res.getDrawable(R.drawable.icon_bible)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ReminderActivity.class);
		spec = tabHost.newTabSpec("reminder").setIndicator("Reminder", res.getDrawable(R.drawable.icon_alarms)).setContent(intent);
		tabHost.addTab(spec);

        intent = new Intent().setClass(this, AboutActivity.class);
        spec = tabHost.newTabSpec("about").setIndicator("About", res.getDrawable(R.drawable.icon_about))
                .setContent(intent);
        tabHost.addTab(spec);

		// Opens on the home tab.
		tabHost.setCurrentTab(0);

        TabWidget tabWidget = tabHost.getTabWidget();
		ArrayList<View> views = VLCtrlsUtils.GetSubviewsTree(tabWidget, TextView.class);

		// Shrink the tab captions; the longer "Other Date" caption a bit more
		for (View view : views) {
			TextView tv = (TextView)view;
			// The caption must match exactly, so renaming the tab also means changing this string.
			// getTextSize is in pixels, so a 20 px caption becomes 16 px here and 18 px in the
			// other branch.
			if(tv.getText().toString().compareTo("Other Date") == 0)
			{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize()*0.8f);
			}
			else
			{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize()*0.9f);
			}
		}
		
		UiMediator.getInstance().MsgrAddNewPlace.Subscribe(new VLMessageListener(_listenerReferences){
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				// Messages that arrive while the activity is paused are dropped, so no dialog is
				// opened for a hidden activity.
				if(_active)
				{
					PlacesListDialog dialog = new PlacesListDialog(MainActivity.this);
					dialog.show();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		_active = false;
		Log.v("MainActivity", "onPause()");
		ApiMediator.getInstance().setIsUiRunning(false);
		VLLocationManager2.getInstance().StopUpdates();
		// Paired with ResumeTimers in onResume.
		VLTimer.TimersManager.getInstance().SuspendTimers();
		super.onPause();
	}
	@Override
	protected void onResume() {
		Log.v("MainActivity", "onResume()");
		super.onResume();
		_active = true;
		ApiMediator.getInstance().setIsUiRunning(true);
		VLTimer.TimersManager.getInstance().ResumeTimers();
		// Reschedules alarms each time the UI returns, in addition to the refresh after every
		// alarm broadcast.
		AlarmsManager.getInstance().UpdateAlarms();
		VLLocationManager2.getInstance().StartUpdates();
	}
}
