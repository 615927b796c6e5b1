/*
 * Shows a vertical layout with a tiled background bitmap, filled entirely by a WebView that loads
 * a bible page bundled with the app's assets.
 */
package com.nornelor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.graphics.VLGraphicsUtils;

public class BibleActivity extends Activity {
	VLBaseLinearLayout _mainLayout;
    WebView _webView;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        _mainLayout = new VLBaseLinearLayout(this);
        _mainLayout.setOrientation(LinearLayout.VERTICAL);
		_mainLayout.SetBackgroundBitmapPattern(VLGraphicsUtils.BitmapOfIPhoneTableBackground());
		setContentView(_mainLayout);
   
		_webView = new WebView(this);
		// FILL_PARENT in both directions lets the WebView cover the whole layout.
		LinearLayout.LayoutParams layouts = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		_mainLayout.addView(_webView, layouts);

		_webView.loadUrl("file:///android_asset/html/bible.html");
    }
}
