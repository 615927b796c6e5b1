/*
 * Builds its screen in code. A vertical layout with a tiled background gets one TextView per line,
 * each added by AddText with equal margins. The first line is the app name, centred and enlarged.
 * The others label constants from ApiMediator, and auto-link turns any web address or e-mail
 * address in them into a tappable link.
 */
package com.nornelor.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.graphics.VLGraphicsUtils;
import com.nornelor.logic.ApiMediator;

/**
 * Tab content with the app's name and its contact details; links and addresses can be tapped.
 */
public class AboutActivity extends Activity {
	VLBaseLinearLayout _mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The margin comes from the 0.01f share passed to HeightAsPartOfDisplayRounded. It is used
		// on all four sides of every line.
		int border = VLCtrlsUtils.HeightAsPartOfDisplayRounded(0.01f);

		_mainLayout = new VLBaseLinearLayout(this);
		_mainLayout.setOrientation(LinearLayout.VERTICAL);
		_mainLayout.SetBackgroundBitmapPattern(VLGraphicsUtils.BitmapOfIPhoneTableBackground());
		setContentView(_mainLayout);

		TextView tvName = AddText(ApiMediator.kAppName, border);
		tvName.setGravity(Gravity.CENTER_HORIZONTAL);
		// The title's text size comes from the 0.045f share passed here, so it scales with the
		// screen.
		VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(tvName, 0.045f);

		AddText("Web site: " + ApiMediator.kUrlNorneLorApp, border);
		AddText("Partner channel: " + ApiMediator.kUrlBlessChannel, border);
		AddText("Suggestions: " + ApiMediator.kEmailSuggestions, border);
		AddText("Support: " + ApiMediator.kEmailSupport, border);
		AddText("Our page: " + ApiMediator.kFacebookAppPageLink, border);
	}

	TextView AddText(String text, int border) {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setLinkTextColor(Color.BLUE);
		// Must come before setText, because links are found when the text is set.
		tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		tv.setText(text);
		// Full width makes long addresses wrap inside the margins instead of widening the layout.
		LayoutParams pars = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		pars.setMargins(border, border, border, border);
		_mainLayout.addView(tv, pars);
		return tv;
	}
}
