/*
 * Shows a screen where the user picks a date other than today and sees it written out with sunrise
 * and sunset times at the current location. onCreate builds a vertical column of labels around a
 * DatePicker. It seeds the picker from the date held by ApiMediator and writes each picked date
 * back there. The mediator's version-changed messages queue a refresh, and OnUpdateView rereads
 * the stored date and location to rewrite the labels. The picker and the stored VLDate number year
 * and day differently, and the class converts between them in both directions.
 */
package com.nornelor.ui;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vl.common.VLDate;
import com.android.vl.ctrls.VLActivity;
import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.graphics.VLGraphicsUtils;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.utilities.VLSunsetCalculator;
import com.nornelor.logic.ApiMediator;

import java.util.TimeZone;

public class OtherDateActivity extends VLActivity 
{		
	VLBaseLinearLayout _mainLayout;
	TextView _textToday;
	DatePicker _datePicker;
	TextView _textOtherDate;
	TextView _textSunrise;
	TextView _textSunset;
	/**
	 * Passed to the mediator subscription created in onCreate.
	 */
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
				
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        _mainLayout = new VLBaseLinearLayout(this);
        _mainLayout.setOrientation(LinearLayout.VERTICAL);
        _mainLayout.SetBackgroundBitmapPattern(VLGraphicsUtils.BitmapOfIPhoneTableBackground());
        
        setContentView(_mainLayout);
        
        _textToday = new TextView(this);
        _textToday.setTextColor(Color.BLACK);
        _textToday.setText("Today is: ....");
        _textToday.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams    layouts = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        int border = 12;
        layouts.setMargins(border, border, border, border);
        _mainLayout.addView(_textToday, layouts);

        _datePicker = new DatePicker(this);
        // Zero height with weight 1 gives the picker all vertical space left after the four
        // wrap-content labels.
        LinearLayout.LayoutParams    layouts2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
        _mainLayout.addView(_datePicker, layouts2);

        // Shared value handed to SetTextSizeAsPartOfScreenHeight for the three lower labels; the
        // today label keeps its default size.
        float textSize = 0.035f;
        _textOtherDate = new TextView(this);
        _textOtherDate.setTextColor(Color.BLACK);
        _textOtherDate.setText("Other date - ....");
        _textOtherDate.setGravity(Gravity.CENTER);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_textOtherDate, textSize);
        LinearLayout.LayoutParams    layouts3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layouts3.setMargins(border, border, border, border);
        _mainLayout.addView(_textOtherDate, layouts3);
        
        _textSunrise = new TextView(this);
        _textSunrise.setTextColor(Color.BLACK);
        _textSunrise.setText("Sunrise - ....");
        _textSunrise.setGravity(Gravity.CENTER);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight( _textSunrise, textSize);        
        LinearLayout.LayoutParams    layouts4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layouts4.setMargins(border, border, border, border);
        _mainLayout.addView(_textSunrise, layouts4);

        _textSunset = new TextView(this);
        _textSunset.setTextColor(Color.BLACK);
        _textSunset.setText("Sunset - ....");
        _textSunset.setGravity(Gravity.CENTER);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_textSunset, textSize);        
        LinearLayout.LayoutParams    layouts5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layouts5.setMargins(border, border, border, border);
        _mainLayout.addView(_textSunset, layouts5);
        
        
        VLDate otherDate = ApiMediator.getInstance().getOtherDate();
        // The stored VLDate counts year and day one lower than the picker does, while the month
        // passes through unchanged, so stored year Y-1, day 0 opens the picker at year Y, day 1.
        int nYear = otherDate.getYear() + 1, 
        	nMonth = otherDate.getMonth(), 
        	nDay = otherDate.getDay() + 1;
        
        _datePicker.init(nYear, nMonth, nDay, new DatePicker.OnDateChangedListener() 
        {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				// Reverses the offset applied at init: picker day 1 is stored as day 0 and picker
				// year Y as Y-1. This handler does not touch the labels; they are rewritten by
				// OnUpdateView after the subscription below queues a refresh.
				VLDate date = new VLDate(year-1, monthOfYear, dayOfMonth-1);
				ApiMediator.getInstance().setOtherDate(date);
			}
		});
        
        ApiMediator.getInstance().getMsgrVersionChanged().Subscribe(new VLMessageListener(_listenerReferences) {			
			@Override
			public void OnMessage(VLBinder sender, Object args) {
				OtherDateActivity.this.UpdateViewAsync();
			}
		});
        
        // Fills the labels once at startup, before any version change arrives.
        UpdateViewAsync();
	}
	
	@Override
	public void OnUpdateView() 
	{
		super.OnUpdateView();
		_textToday.setText("");
		
		Location curLoc = ApiMediator.getInstance().getCurLocation();
		VLDate otherDate = ApiMediator.getInstance().getOtherDate();
		
		String sDayWeek = otherDate.getDayOfWeekAsString();
		String sDay = otherDate.getDayWithPostfix();
		String sMonth = otherDate.getMonthAsString();
		// Undoes the stored year offset so the shown year matches the picker.
		int nYear = otherDate.getYear() + 1;
		String sOtherDate = String.format("%s %s %s %d", sDayWeek, sDay, sMonth, nYear);
		_textOtherDate.setText(sOtherDate);
		
		if (curLoc != null)
		{
			// getting time zone offset according to otherDate			
			double timeOffsetOtherDate = TimeZone.getDefault().getOffset(otherDate.getMilliSecondsSince1970()) / 3600000.0; // milliseconds in hour
			double dHourSunrise = VLSunsetCalculator.getHourOfSunrise(otherDate, curLoc, timeOffsetOtherDate); 
			double dHourSunset = VLSunsetCalculator.getHourOfSunset(otherDate, curLoc, timeOffsetOtherDate);
			// The fractional hour is split by truncation: 6.75 gives hour 6 and minute 45, while
			// 6.999 gives 6 and 59, because both parts are cast down rather than rounded.
			_textSunrise.setText("Sunrise - " + VLDate.TimeToAmPmString((int)dHourSunrise, (int)((dHourSunrise -(int)dHourSunrise)*60)));
			_textSunset.setText("Sunset - " + VLDate.TimeToAmPmString((int)dHourSunset, (int)((dHourSunset -(int) dHourSunset)*60)));
		}
		else
		{
			// Without a location no sun times can be computed, so both labels show the same
			// notice.
			_textSunrise.setText("Current location unavailable");
			_textSunset.setText("Current location unavailable");
		}
		
	}
	
}
