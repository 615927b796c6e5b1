/*
 * A dialog that lists every place from the PlacesManager singleton, with the first entry always
 * labelled "Current Location". A tap closes the dialog and posts the chosen place to the
 * UiMediator. A long press on any row but the first opens a second menu to move the place up, move
 * it down or delete it. The "New" button opens a NewPlaceDialog. The list rebuilds itself whenever
 * the manager reports a version change, so it picks up edits made through the action menu or
 * elsewhere.
 */
package com.nornelor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.ctrls.VLTouchListView;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import java.util.ArrayList;
import java.util.List;

public class PlacesListDialog extends Dialog {
	/**
	 * members
	 */	
	VLBaseLinearLayout _mainLayout;
	VLTouchListView _listView;
	Button _bnAdd;
	Button _bnClose;
	RelativeLayout _bottomLayout;
	ArrayAdapter<String> _listAdapter;	
	/**
	 * Set on a long press and read by the action menu's click handler, then cleared to null once
	 * an item is chosen.
	 */
	PlaceInfo _placeToEdit;	
	
	/**
	 * Rebuilt on every long press, so a menu index "which" maps back to the label shown at that
	 * index even though the set of offered actions varies.
	 */
	final ArrayList<String> _dialogActions = new ArrayList<String>();
	final String _sMoveUp = "Move Up";
	final String _sMoveDown = "Move Down";
	final String _sDelete = "Delete";
	final String _sCancel = "Cancel";

	/**
	 * Passed to the version-change listener below.
	 */
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	
	/**
	 * constructors
	 */
	public PlacesListDialog(Context context) {
		super(context);		
				
		setTitle("Locations");
		
		// ---- main layout
		int dim_1 = VLCtrlsUtils.HeightAsPartOfDisplayRounded(0.01f);
		
		_mainLayout = new VLBaseLinearLayout(context);
		_mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams mainLayoutParams = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		mainLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;		
		
		mainLayoutParams.setMargins(dim_1, dim_1, dim_1, dim_1);				
		setContentView(_mainLayout, mainLayoutParams);
		
		// ---- list view
		_listView = new VLTouchListView(context, null); 
		// The divider fades from transparent at both edges to an opaque colour in the middle.
		GradientDrawable dividerelement = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, 
				new int[] {0x00000000, 0xffff0000, 0x00000000});
		_listView.setDivider(dividerelement);
		_listView.setDividerHeight(1);		
		

		// A height of 0 with weight 1 lets the list take all the vertical space left over by the
		// bottom button row.
		LinearLayout.LayoutParams listLayoutParams = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
		listLayoutParams.setMargins(dim_1, dim_1, dim_1, dim_1);
		
		_mainLayout.addView(_listView, listLayoutParams);		
		
		// ---- bottom layout
		_bottomLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams bottomLayoutParams = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.setMargins(dim_1, dim_1, dim_1, dim_1);
		_mainLayout.addView(_bottomLayout, bottomLayoutParams);
		
		// ---- add button
		int dim_2 = VLCtrlsUtils.WidthAsPartOfDisplayRounded(0.35f);
		_bnAdd = new Button(context);
		_bnAdd.setText("New");
		
		RelativeLayout.LayoutParams addButtonLayoutParams =	new RelativeLayout.LayoutParams(dim_2, LayoutParams.WRAP_CONTENT);
		addButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		_bottomLayout.addView(_bnAdd, addButtonLayoutParams);
		
		// ---- close button
		_bnClose = new Button(context);
		_bnClose.setText("Close");
		
		RelativeLayout.LayoutParams closeButtonLayoutParams=
				new RelativeLayout.LayoutParams(dim_2, LayoutParams.WRAP_CONTENT);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		_bottomLayout.addView(_bnClose, closeButtonLayoutParams);
		
		// ---- assign objects to subscribe		
		PlacesManager.getInstance().getMsgrVersionChanged().Subscribe(
				new VLMessageListener(_listenerReferences) {					
					@Override
					public void OnMessage(VLBinder sender, Object args) {
						UpdateList();
					}						
				}
			);
				
		// ---- set subscribes
		_bnAdd.setOnClickListener(new View.OnClickListener() {								
			@Override
			public void onClick(View v) {
				NewPlaceDialog dialog = new NewPlaceDialog(getContext());
				dialog.show();					
			}				
		});			
		
		_bnClose.setOnClickListener(new View.OnClickListener() {								
			@Override
			public void onClick(View v) {						
				PlacesListDialog.this.cancel();					
			}				
		});			
		
		_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,	long id) {										
				// Position 0 is the current-location entry, so it gets no action menu, but the
				// press is still consumed by returning true.
				if(position != 0) {
					final List<PlaceInfo> places = PlacesManager.getInstance().GetAllPlaces();
										
					// List positions equal manager indices because UpdateList makes one string per
					// place, in the manager's order.
					_placeToEdit = places.get(position);
					
					// open dialog
					AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
					dialog.setTitle("Choose Action");
					
					// formulate dialog options
					_dialogActions.clear();
					
					// Move Up is offered only from position 2 on, so no place can move above the
					// current-location entry. With four places, position 1 gets Move Down, Delete
					// and Cancel, while position 3 gets Move Up, Delete and Cancel.
					if(position > 1) 
						_dialogActions.add(_sMoveUp);
					if(position < places.size() - 1)
						_dialogActions.add(_sMoveDown);
														
					_dialogActions.add(_sDelete);
					_dialogActions.add(_sCancel);
					
					CharSequence[] items = new CharSequence[_dialogActions.size()];
					for(int i = 0; i < _dialogActions.size(); i++) {
						items[i] = _dialogActions.get(i);
					}
					
					dialog.setItems(items, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel, or an index outside the list, matches no action and only
							// clears _placeToEdit.
							if(which >= 0 && which < _dialogActions.size()) {
								final String action = _dialogActions.get(which);								
								if(action.equals(_sMoveUp))
									PlacesManager.getInstance().MovePlaceUp(_placeToEdit);
								else if(action.equals(_sMoveDown))
									PlacesManager.getInstance().MovePlaceDown(_placeToEdit);
								else if(action.equals(_sDelete))
									PlacesManager.getInstance().DeletePlace(_placeToEdit);
							}
							
							_placeToEdit = null;
						}
					});
					
					dialog.show();								
				}				
				return true;
			}
		});
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike a long press, a tap on position 0 is allowed and posts the
				// current-location place itself.
				List<PlaceInfo> places = PlacesManager.getInstance().GetAllPlaces();
				PlaceInfo place = places.get(position);
				
				// The dialog is dismissed before the place is posted.
				PlacesListDialog.this.dismiss();
				
				UiMediator.getInstance().MsgrShowPlace.PostMessage(place);				
			}
		});
		
		UpdateList();
	}

	
	/**
	 * logic
	 */
	void UpdateList() {
		// A new ArrayAdapter is made and set on each call instead of the old one being updated.
		List<PlaceInfo> places = PlacesManager.getInstance().GetAllPlaces();
		
		String [] strings = new String[places.size()];
		
		for(int i = 0; i < places.size(); i++) {
			PlaceInfo place = places.get(i);
			strings[i] = place.toRowItemString();
			// The first entry's own row text is replaced by a fixed label.
			if(i == 0)
				strings[i] = "Current Location";
		}	
		
		_listAdapter = new ArrayAdapter<String>(
				getContext(),
				R.layout.simple_list_item,
				strings);
										
		_listView.setAdapter(_listAdapter);
	}
	
}
