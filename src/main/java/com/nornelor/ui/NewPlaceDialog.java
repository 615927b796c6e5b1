/*
 * Lets the user find a city by name and add it as a place. The search bar text, trimmed and at
 * least two characters long, is looked up by a SearchTask in the background; its result is sorted
 * and listed. Tapping a row hands that city to a ChooseTask, which works in the background and
 * then adds a new PlaceInfo to PlacesManager and closes the dialog. _progressDialog doubles as a
 * busy flag: it is non-null while either task runs, and Search and Choose do nothing then.
 * _searchWord, _suggestedCities and _cityInfoToChoose carry data between the UI thread and the
 * tasks.
 */
package com.nornelor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.ctrls.VLSearchBar;
import com.android.vl.ctrls.VLViewLayouts;
import com.android.vl.system.VLSystemMediator;
import com.nornelor.data.CitiesDataProvider;
import com.nornelor.data.CityInfo;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import java.util.ArrayList;
import java.util.Collections;

public class NewPlaceDialog extends Dialog {

	VLBaseLinearLayout _mainLayout;
	VLBaseLinearLayout _topLayout;
	VLSearchBar _searchBar;
	ListView _listView;
	VLBaseLinearLayout _bottomLayout;
	Button _bnClose;
	
	/**
	 * Non-null exactly while a search or add task runs; each task's onPostExecute resets it to
	 * null.
	 */
	ProgressDialog _progressDialog;
	/**
	 * Replaced by each search on the background thread and sorted later on the UI thread; row
	 * positions index into it.
	 */
	ArrayList<CityInfo> _suggestedCities;
	CityInfo _cityInfoToChoose;
	String _searchWord;
	
	
	public NewPlaceDialog(Context context) {
		super(context);
		
		setTitle("New Location");
		
		// Margin used on every side of each child view.
		int border = VLCtrlsUtils.HeightAsPartOfDisplayRounded(0.01f);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dsp = wm.getDefaultDisplay();
		int scrWidth = dsp.getWidth();
		
		_mainLayout = new VLBaseLinearLayout(context);
		_mainLayout.setOrientation(VLBaseLinearLayout.VERTICAL);
		setContentView(_mainLayout,VLViewLayouts.FillAll);
		
		_topLayout = new VLBaseLinearLayout(context);
		_topLayout.setOrientation(VLBaseLinearLayout.VERTICAL);
		VLBaseLinearLayout.LayoutParams layouts = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layouts.setMargins(border, border, border, border);
		_mainLayout.addView(_topLayout,layouts);
		
		_searchBar = new VLSearchBar(context);
		// The search bar is the screen width less 100 px wide, for example 380 px on a 480 px
		// screen.
		LinearLayout.LayoutParams layouts_1 = new LinearLayout.LayoutParams(scrWidth-100,LinearLayout.LayoutParams.WRAP_CONTENT);
		layouts_1.setMargins(border, border, border, border);
		
		_topLayout.addView(_searchBar,layouts_1);

		_listView = new ListView(context);
		// A transparent-red-transparent gradient, drawn as a 1 px divider between rows.
		int[] colors  ={0,Color.RED,0};
    	_listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,colors));
    	_listView.setDividerHeight(1);
    	// Height 0 with weight 1 makes the list take all the vertical space left after the search
    	// bar and the bottom bar.
    	LinearLayout.LayoutParams layouts_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
		layouts_2.setMargins(border, border, border, border);
		_mainLayout.addView(_listView,layouts_2);

		_bottomLayout = new VLBaseLinearLayout(context);
		_bottomLayout.setOrientation(VLBaseLinearLayout.HORIZONTAL);
		VLBaseLinearLayout.LayoutParams layouts2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layouts2.setMargins(border, border, border, border);
		
		_mainLayout.addView(_bottomLayout,layouts2);

		_bnClose = new Button(context);
		_bnClose.setText("Close");
		
		// Weight 1 lets the button stretch beyond its 100 px across the spare width of the bottom
		// bar.
		LinearLayout.LayoutParams layouts_3 = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		layouts_3.gravity = Gravity.CENTER;
		layouts_3.setMargins(border, border, border, border);
		_bottomLayout.addView(_bnClose,layouts_3);

		_bnClose.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {
				cancel();
			}});
		
		_searchBar.setOnSearchClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				VLCtrlsUtils.HideKeyboard(v);
				Search();
			}
		});
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The row position matches the _suggestedCities index because the rows
				// were built from the sorted list in the same order.
				_cityInfoToChoose = _suggestedCities.get(position);
				Choose();
			}
		});
		
		
		// The keyboard request runs 100 ms later on this thread's Looper, after the constructor
		// has finished.
		Handler h = new Handler();
		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				VLCtrlsUtils.ShowKeyboard(_searchBar.getEditText());
			}}, 100);
	}
	
	
	void Search()
	{
		if(_progressDialog == null)
		{
			// Read only when no task is running, so a running SearchTask keeps the word it started
			// with.
			_searchWord = _searchBar.getText();
			_searchWord = _searchWord.trim();
			// Shorter input is ignored without feedback: " a " trims to "a" and starts no search.
			if(_searchWord.length() >= 2)
			{
				_progressDialog = new ProgressDialog(getContext());
				_progressDialog.setTitle("Searching");
				_progressDialog.setMessage("Please wait...");
				_progressDialog.show();


				SearchTask task = new SearchTask();
				// doInBackground ignores its arguments; all input comes from the fields.
				task.execute(null, null, null);
			}
		}
	}

	void Choose()
	{
		if(_progressDialog == null)
		{
			_progressDialog = new ProgressDialog(getContext());
			_progressDialog.setTitle("Adding");
			_progressDialog.setMessage("Please wait...");
			_progressDialog.show();


			ChooseTask task = new ChooseTask();
			task.execute(null, null, null);
		}
	}

	
	private class ChooseTask extends AsyncTask<Object, Integer, Integer> {
		protected Integer doInBackground(Object... urls) {
			// Runs off the UI thread on the CityInfo picked from the list; the returned value is
			// not used.
			CitiesDataProvider.getInstance().FillTimeZoneInfo(_cityInfoToChoose);
			return 1;
		}

		protected void onPostExecute(Integer result) {
			
			// onPostExecute runs on the UI thread; the busy flag is cleared before the place is
			// added and the dialog closed.
			_progressDialog.dismiss();
			_progressDialog = null;
			
			PlaceInfo place = new PlaceInfo();
			place.setCityInfo(_cityInfoToChoose);
			// AddPlace appends the new place after the entries already in the list.
			PlacesManager.getInstance().AddPlace(place);
			NewPlaceDialog.this.cancel();
		}
	}
	
	private class SearchTask extends AsyncTask<Object, Integer, Integer> {

		protected Integer doInBackground(Object... urls) {

			// Runs off the UI thread; the list is not read again until onPostExecute.
			_suggestedCities = CitiesDataProvider.getInstance().FindSuggestedCities(_searchWord);
			
			return 1;
		}

		protected void onPostExecute(Integer result) {
			// Uses CityInfo's natural ordering, and has to happen before the row strings are built
			// from the list.
			Collections.sort(_suggestedCities);
			String[] strings = new	String[_suggestedCities.size()];
			for(int i=0; i<_suggestedCities.size(); i++)
			{
				CityInfo city = _suggestedCities.get(i);
				// Each row reads "City, Region, Country".
				strings[i] = String.format("%s, %s, %s", city.CityText,city.RegionText, city.CountryText);
			}
			
			ArrayAdapter<String> adapter = new	ArrayAdapter<String>(getContext(),R.layout.simple_list_item,strings);
			
			// A new adapter also clears the rows from the previous search when nothing was found.
			_listView.setAdapter(adapter);
			
			_progressDialog.dismiss();
			_progressDialog = null;

			// When nothing matches, the list is left empty and an alert says so.
			if(_suggestedCities.size() == 0)
			{
				String msg = "No locations found";
				// Built on the context held by VLSystemMediator rather than on this dialog's own
				// context.
				AlertDialog dialog = new AlertDialog.Builder(VLSystemMediator.getInstance().getContext()).create();
				dialog.setTitle("");
				dialog.setButton("OK", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						dialog.dismiss();
					}
				});
				dialog.setMessage(msg);
				dialog.show();
			}
		}
	}

}
