/*
 * Builds a horizontal search bar from an edit field followed by a button. Button clicks are
 * forwarded to a listener set from outside, with the bar itself as the source view, and the typed
 * text is read back through getText().
 */
package com.android.vl.ctrls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Search bar control*/
public class VLSearchBar extends VLBaseLinearLayout {
	EditText	_editText;
	Button		_bnSearch;
	/**	OnClickListener for search button */
	View.OnClickListener _onSearchClickListener;
	
	/**	Create an instance */
	public VLSearchBar(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		
		_editText = new EditText(context);
		// Width 0 is not used; the weight of 1 makes the edit field take whatever width the
		// wrap-content button leaves.
		LinearLayout.LayoutParams loutText = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 1);
		addView(_editText, loutText);
		
		_bnSearch = new Button(context);
		_bnSearch.setText("Search");
		LinearLayout.LayoutParams loutBntn = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addView(_bnSearch, loutBntn);
		
		_bnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read on each click, so the listener can be set or replaced at any
				// time, and while it is null clicks do nothing.
				if (_onSearchClickListener != null) {
					// The bar, not the button, is passed as the clicked view.
					_onSearchClickListener.onClick(VLSearchBar.this);
				}
			}
		});
	}

	/** To set search button click listener */
	public void setOnSearchClickListener(View.OnClickListener listener) {
		_onSearchClickListener = listener;
	}
	
	/** To get text */
	public String getText() {
		return _editText.getText().toString();
	}
	
	/** Get an access to edit text control */
	public EditText getEditText() {
		return _editText;
	}
}
