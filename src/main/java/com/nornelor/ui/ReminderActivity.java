/*
 * An activity that offers one checkbox for each minute value returned by
 * AlarmsManager.getAllMinutesArray. Any checkbox change stores the checked values back through
 * SetMinutesArray, and UpdateView then sets each box from the manager's current array. _checkBoxes
 * and _allMinutes are parallel lists that share the same index.
 */
package com.nornelor.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.ctrls.VLTextView;
import com.android.vl.graphics.VLGraphicsUtils;
import com.nornelor.logic.AlarmsManager;

import java.util.ArrayList;

public class ReminderActivity extends Activity {
	/**
	 * members
	 */
	VLBaseLinearLayout _mainLayout;
	/**
	 * Filled in the same order as _allMinutes, so index i in each refers to the same minute value.
	 */
	ArrayList<CheckBox> _checkBoxes = new ArrayList<CheckBox>();
	VLTextView _tvRemindMe;
	VLTextView _tvBefore;
	ArrayList<Integer> _allMinutes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	    
		super.onCreate(savedInstanceState);
	    
	    int border = VLCtrlsUtils.HeightAsPartOfDisplayRounded(0.002f);
	    
	    _mainLayout = new VLBaseLinearLayout(this);
	    _mainLayout.setOrientation(LinearLayout.VERTICAL);
	    _mainLayout.SetBackgroundBitmapPattern(VLGraphicsUtils.BitmapOfIPhoneTableBackground());
	    
	    setContentView(_mainLayout);
	    
	    // Reused for every child. Most additions pass a copy, so resetting the margins later does
	    // not alter views already added; only the last text view gets this object itself.
	    LayoutParams mainPars = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    _tvRemindMe = new VLTextView(this);	    
	    _tvRemindMe.setTextColor(Color.BLACK);
	    _tvRemindMe.setText("Remind me");
	    mainPars.setMargins(border, border, border, border);
	    _mainLayout.addView(_tvRemindMe, new LayoutParams(mainPars));
	    
	    _allMinutes = AlarmsManager.getInstance().getAllMinutesArray();

	    for(Integer mins : _allMinutes) {
	    	CheckBox checkbox = new CheckBox(this);
	    	checkbox.setTextColor(Color.BLACK);
	    	checkbox.setText(String.format("   %d minutes", mins));
	    	_checkBoxes.add(checkbox);
	    	
	    	// The checkboxes are stacked with no margins, while the two text views get the small
	    	// border margin.
	    	mainPars.setMargins(0, 0, 0, 0);
	    	_mainLayout.addView(checkbox, new LayoutParams(mainPars));
	    	
	    	checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					UpdateAlarms();							
				}
			});
	    }	    	    	   
	    
	    _tvBefore = new VLTextView(this);	    
	    _tvBefore.setTextColor(Color.BLACK);
	    _tvBefore.setText("before Sabbath begins and ends");
	    _tvBefore.setGravity(Gravity.CENTER_HORIZONTAL);
	    mainPars.setMargins(border, border, border, border);
	    _mainLayout.addView(_tvBefore, mainPars);
	    
	    float textSize = 0.035f;
	    VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_tvRemindMe, textSize);
	    VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_tvBefore, textSize);
	    
	    // update view
	    UpdateView();
	}
	
	/**
	 * logic
	 */
	void UpdateAlarms() {
		// Collects the checked values in _allMinutes order and replaces the manager's whole array
		// with them.
		ArrayList<Integer> newMins = new ArrayList<Integer>();
		
		for(int i = 0; i < _allMinutes.size(); i++) {
			final CheckBox checkbox = _checkBoxes.get(i);
			Integer mins = _allMinutes.get(i);
			
			if(checkbox.isChecked())
				newMins.add(mins);
		}
		
		AlarmsManager.getInstance().SetMinutesArray(newMins);		
		
		UpdateView();
	}
	
	/**
	 * A box is checked only if its minute value appears in the manager's current array. For
	 * example, with all minutes [5, 10, 30] and current [10], only the second box ends up checked.
	 */
	void UpdateView() {
		ArrayList<Integer> curMins = AlarmsManager.getInstance().getMinutesArray();
		
		for(int i = 0; i < _allMinutes.size(); i++) {
			final CheckBox checkbox = _checkBoxes.get(i);
			Integer mins = _allMinutes.get(i);
			
			boolean exists = false;
			for(Integer minsCur : curMins) {
				if(mins.equals(minsCur)) {
					exists = true;
					break;
				}
			}
			checkbox.setChecked(exists);			
		}			
	}
}
