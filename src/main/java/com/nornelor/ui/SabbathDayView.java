/*
 * Shows either when the Sabbath begins (Friday sunset, mode 0) or when it ends (Saturday sunset,
 * any other mode) for one place, as a vertical stack of text labels. The constructor creates
 * eleven labels with placeholder text and text sizes tied to screen height. setPlace subscribes to
 * the place's version-changed messenger so that any change requests a refresh. OnUpdateView fills
 * in the date, the sunset time and the time left, plus, for places other than the current
 * location, that moment on the user's own clock, then asks for layout. onLayout places every label
 * by hand in four rows sized from the measured text.
 */
package com.nornelor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.TextView;

import com.android.vl.common.VLDate;
import com.android.vl.common.VLRect;
import com.android.vl.common.VLSize;
import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.graphics.VLPaint;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import java.util.ArrayList;

public class SabbathDayView extends VLBaseLinearLayout {
    PlaceInfo _place;
    /**
     * Fixed at construction; the code only tests for 0, so any other value selects the Saturday or
     * end case everywhere.
     */
    int _friday_or_saturday; // 0 - Friday sunset, 1 - Saturday sunset

    TextView _lbDate;
    TextView _lbBegins;
    TextView _lbTimeZone;
    TextView _lbTime;
    TextView _lbLeftIn;
    TextView _lbHoursLeft;
    TextView _lbHours;
    TextView _lbMinsLeft;
    TextView _lbMins;
    TextView _lbYourTime;
    TextView _lbYourTimeVal;

    VLMessageListener.References _listenerReferences = new VLMessageListener.References();
    /**
     * Fires when the subscribed place reports a new version; it only requests a refresh through
     * the base class and leaves filling the labels to OnUpdateView.
     */
    private VLMessageListener onPlaceChanged = new VLMessageListener(_listenerReferences) {
        @Override
        public void OnMessage(VLBinder sender, Object args) {
            UpdateViewAsync();
        }
    };

    public SabbathDayView(Context context, int friday_or_saturday) {
        super(context);

        _friday_or_saturday = friday_or_saturday;

        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(VERTICAL);

        _lbDate = new TextView(context);
        addView(_lbDate);
        _lbBegins = new TextView(context);
        _lbBegins.setText((_friday_or_saturday == 0)?"Sabbath Begins":"Sabbath Ends");
        addView(_lbBegins);
        _lbTimeZone = new TextView(context);
        _lbTimeZone.setText("");
        addView(_lbTimeZone);
        _lbTime = new TextView(context);
        _lbTime.setText("{Time}");
        addView(_lbTime);
        _lbLeftIn = new TextView(context);
        _lbLeftIn.setText("in");
        addView(_lbLeftIn);
        _lbHoursLeft = new TextView(context);
        _lbHoursLeft.setText("{Hours}");
        addView(_lbHoursLeft);
        _lbHours = new TextView(context);
        _lbHours.setText("Hours");
        addView(_lbHours);
        _lbMinsLeft = new TextView(context);
        _lbMinsLeft.setText("{Min}");
        addView(_lbMinsLeft);
        _lbMins = new TextView(context);
        _lbMins.setText("mins");
        addView(_lbMins);
        _lbYourTime = new TextView(context);
        _lbYourTime.setText("Your time:");
        addView(_lbYourTime);
        _lbYourTimeVal = new TextView(context);
        _lbYourTimeVal.setText("{Time}");
        addView(_lbYourTimeVal);
        // The labels start with empty bounds because onLayout computes every position itself
        // instead of relying on the linear layout's flow.
        _lbDate.layout(0, 0, 0, 0);
        _lbBegins.layout(0, 0, 0, 0);
        _lbTimeZone.layout(0, 0, 0, 0);
        _lbTime.layout(0, 0, 0, 0);
        _lbLeftIn.layout(0, 0, 0, 0);
        _lbHoursLeft.layout(0, 0, 0, 0);
        _lbHours.layout(0, 0, 0, 0);
        _lbMinsLeft.layout(0, 0, 0, 0);
        _lbMins.layout(0, 0, 0, 0);
        _lbYourTime.layout(0, 0, 0, 0);
        _lbYourTimeVal.layout(0, 0, 0, 0);

        // Both values are fractions of the screen height handed to the helper; the first two rows
        // use ffTextSizeBig and the rest use ffTextSize.
        float ffTextSize = 0.038f;
        float ffTextSizeBig = 0.033600003f;

        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbDate, ffTextSizeBig);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbBegins, ffTextSizeBig);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbTimeZone, ffTextSize);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbTime, ffTextSize);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbLeftIn, ffTextSize);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbHoursLeft, ffTextSize);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbHours, ffTextSize);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbMinsLeft, ffTextSize);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbMins, ffTextSize);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbYourTime, ffTextSize);
        VLCtrlsUtils.SetTextSizeAsPartOfScreenHeight(_lbYourTimeVal, ffTextSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        Rect rcBns = new Rect(0, 0, getWidth(), getHeight());

        // Before the view has been measured its size is zero, and going on would produce negative
        // spacing and inverted rects.
        if (rcBns.width() < 1 || rcBns.height() < 1)
            return;

        Rect rcLabels = VLRect.RectInset(rcBns, 4, 0);
        // dsz is a pixel padding from the display helper; it is added to every measured label size
        // below and reserved once per row in the vertical spacing.
        int dsz = VLCtrlsUtils.HeightAsPartOfDisplayRounded(0.008333334f);

        // Time lines. Each array is a line of labels
        // If a line has many labels they will be placed in a row
        ArrayList<ArrayList<TextView>> lines = new ArrayList<ArrayList<TextView>>();

        ArrayList<TextView> line0 = new ArrayList<TextView>();
        line0.add(_lbDate);
        lines.add(line0);
        ArrayList<TextView> line1 = new ArrayList<TextView>();
        line1.add(_lbBegins);
        lines.add(line1);
        ArrayList<TextView> line2 = new ArrayList<TextView>();
        line2.add(_lbTimeZone);
        line2.add(_lbTime);
        line2.add(_lbLeftIn);
        line2.add(_lbHoursLeft);
        line2.add(_lbHours);
        line2.add(_lbMinsLeft);
        line2.add(_lbMins);
        lines.add(line2);
        ArrayList<TextView> line3 = new ArrayList<TextView>();
        line3.add(_lbYourTime);
        line3.add(_lbYourTimeVal);
        lines.add(line3);

        // ------------------
        // Now place lines vertically (the first will be adjacent to the top of rcLabels
        // and the last - to the bottom
        float allLinesHeight = 0;
        for(ArrayList<TextView> line : lines) {
            allLinesHeight += line.get(0).getTextSize();
        }
        // Row height is the text size of the row's first label. Example: rcLabels height 300, four
        // rows of size 20 (sum 80), dsz 5 gives yDist = (300 - 80 - 20) / 3 = 66.67. The divisor
        // is three for the fixed four rows, so it is never zero.
        float yDist = (rcLabels.height() - allLinesHeight - lines.size() * dsz) / (lines.size() - 1);
        float fCurTop = rcLabels.top;
        for(ArrayList<TextView> line : lines ) {
            float fheight = line.get(0).getTextSize();
            // fCurTop stays a float and only each row's top is rounded, so rounding errors do not
            // pile up; with the example above the tops are 0, 87, 173 and 260.
            int curTop = Math.round(fCurTop);
            Rect rect = new Rect();
            rect.left = rcLabels.left;
            rect.top = curTop;
            // Right equals left here, so this pass fixes only each label's top and bottom; the
            // steps below read these rects back and set widths from the measured text.
            rect.right = rcLabels.left;
            rect.bottom = (int)(curTop+fheight);

            for(TextView label : line) {
                VLCtrlsUtils.SetRectToView(label, rect);
            }

            fCurTop += fheight + yDist;
        }

        // Now measure text
        VLPaint paint = new VLPaint();
        // Each label is measured with its own text size and current text, so widths follow
        // whatever OnUpdateView last wrote.
        paint.setTextSize(_lbDate.getTextSize());
        VLSize szDate = paint.VLMeasureText(_lbDate.getText());
        paint.setTextSize(_lbBegins.getTextSize());
        VLSize szBegins = paint.VLMeasureText(_lbBegins.getText());
        paint.setTextSize(_lbTimeZone.getTextSize());
        VLSize szTimeZone = paint.VLMeasureText(_lbTimeZone.getText());
        paint.setTextSize(_lbTime.getTextSize());
        VLSize szTime = paint.VLMeasureText(_lbTime.getText());
        paint.setTextSize(_lbLeftIn.getTextSize());
        VLSize szLeftIn = paint.VLMeasureText(_lbLeftIn.getText());
        paint.setTextSize(_lbHoursLeft.getTextSize());
        VLSize szHoursLeft = paint.VLMeasureText(_lbHoursLeft.getText());
        paint.setTextSize(_lbHours.getTextSize());
        VLSize szHours = paint.VLMeasureText(_lbHours.getText());
        paint.setTextSize(_lbMinsLeft.getTextSize());
        VLSize szMinsLeft = paint.VLMeasureText(_lbMinsLeft.getText());
        paint.setTextSize(_lbMins.getTextSize());
        VLSize szMins = paint.VLMeasureText(_lbMins.getText());
        paint.setTextSize(_lbYourTime.getTextSize());
        VLSize szYourTime = paint.VLMeasureText(_lbYourTime.getText());
        paint.setTextSize(_lbYourTimeVal.getTextSize());
        VLSize szYourTimeVal = paint.VLMeasureText(_lbYourTimeVal.getText());

        // Add space to sizes
        szDate.Width += dsz; szDate.Height += dsz;
        szBegins.Width += dsz; szBegins.Height += dsz;
        szTimeZone.Width += dsz; szTimeZone.Height += dsz;
        szTime.Width += dsz; szTime.Height += dsz;
        szLeftIn.Width += dsz; szLeftIn.Height += dsz;
        szHoursLeft.Width += dsz; szHoursLeft.Height += dsz;
        szHours.Width += dsz; szHours.Height += dsz;
        szMinsLeft.Width += dsz; szMinsLeft.Height += dsz;
        szMins.Width += dsz; szMins.Height += dsz;
        szYourTime.Width += dsz; szYourTime.Height += dsz;
        szYourTimeVal.Width += dsz; szYourTimeVal.Height += dsz;

        // Labels
        Rect rcCLabel = VLCtrlsUtils.GetRectOfView(_lbDate);
        // The date is centred: left = centre minus half its width. Example: rcLabels left 4, width
        // 392, text width 120 gives 4 + 196 - 60 = 140.
        rcCLabel.left = rcLabels.left + rcLabels.width()/2 - szDate.Width/2;
        VLRect.SetSizeToRect(rcCLabel, szDate);
        VLCtrlsUtils.SetRectToView(_lbDate,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbBegins);
        rcCLabel.left = rcLabels.left + rcLabels.width()/2 - szBegins.Width/2;
        VLRect.SetSizeToRect(rcCLabel, szBegins);
        VLCtrlsUtils.SetRectToView(_lbBegins,rcCLabel);

        // Space left over after the seven labels of row 2. It is clamped at zero so overly wide
        // text makes the labels abut instead of giving negative gaps, and it is then split six
        // ways. Example: width 392 and label widths summing to 332 give 60, so horzSpace is 10.
        int freeWidth = rcLabels.width() - (szTimeZone.Width + szTime.Width + szLeftIn.Width + szHoursLeft.Width + szHours.Width + szMinsLeft.Width + szMins.Width);
        if(freeWidth < 0) freeWidth = 0;
        int horzSpace = (int)Math.floor(freeWidth / 6.0);

        ArrayList<TextView> labels = new ArrayList<TextView>();
        labels.add(_lbMins);
        labels.add(_lbMinsLeft);
        labels.add(_lbHours);
        labels.add(_lbHoursLeft);
        labels.add(_lbLeftIn);
        labels.add(_lbTime);
        labels.add(_lbTimeZone);

        // Row 2 is laid out right to left. _lbMins ends horzSpace before the right edge, and each
        // following label ends horzSpace left of the one placed before it by reading that label's
        // getLeft(). This order must be kept, and each SetRectToView must run before the next
        // getLeft().
        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbMins);
        rcCLabel.left = rcLabels.left+rcLabels.width()-horzSpace - szMins.Width;
        VLRect.SetSizeToRect(rcCLabel,szMins);
        VLCtrlsUtils.SetRectToView(_lbMins,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbMinsLeft);
        rcCLabel.left = _lbMins.getLeft() - horzSpace - szMinsLeft.Width;
        VLRect.SetSizeToRect(rcCLabel,szMinsLeft);
        VLCtrlsUtils.SetRectToView(_lbMinsLeft,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbHours);
        rcCLabel.left = _lbMinsLeft.getLeft() - horzSpace - szHours.Width;
        VLRect.SetSizeToRect(rcCLabel, szHours);
        VLCtrlsUtils.SetRectToView(_lbHours,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbHoursLeft);
        rcCLabel.left = _lbHours.getLeft() - horzSpace - szHoursLeft.Width;
        VLRect.SetSizeToRect(rcCLabel, szHoursLeft);
        VLCtrlsUtils.SetRectToView(_lbHoursLeft,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbLeftIn);
        rcCLabel.left = _lbHoursLeft.getLeft() - horzSpace - szLeftIn.Width;
        VLRect.SetSizeToRect(rcCLabel,szLeftIn);
        VLCtrlsUtils.SetRectToView(_lbLeftIn,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbTime);
        rcCLabel.left = _lbLeftIn.getLeft() - horzSpace - szTime.Width;
        VLRect.SetSizeToRect(rcCLabel,szTime);
        VLCtrlsUtils.SetRectToView(_lbTime,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbTimeZone);
        // The time zone label gets neither a measured nor a centred width: it fills whatever
        // remains between the left margin plus horzSpace and the gap before _lbTime. Only its
        // height comes from the measured text.
        rcCLabel.left = rcLabels.left+ horzSpace;
        VLRect.SetWidthToRect(rcCLabel,_lbTime.getLeft() - horzSpace-rcCLabel.left);
        VLRect.SetHeightToRect(rcCLabel, szTimeZone.Height);
        VLCtrlsUtils.SetRectToView(_lbTimeZone,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbYourTime);
        // The label keeps the left edge set by the row pass, which is rcLabels.left.
        VLRect.SetSizeToRect(rcCLabel, szYourTime);
        VLCtrlsUtils.SetRectToView(_lbYourTime,rcCLabel);

        rcCLabel = VLCtrlsUtils.GetRectOfView(_lbYourTimeVal);
        VLRect.SetSizeToRect(rcCLabel, szYourTimeVal);
        // The value is placed 8 pixels to the right of the label's right edge.
        VLRect.MoveLeftTo(rcCLabel, _lbYourTime.getRight() + 8);
        VLCtrlsUtils.SetRectToView(_lbYourTimeVal,rcCLabel);
    }

    // --------------------------------------------
    public PlaceInfo getPlace(){
        return _place;
    }

    public void setPlace(PlaceInfo value){
        // References are compared by identity, so setting the same place again does nothing. The
        // old place is unsubscribed first so its changes stop refreshing this view. A null value
        // detaches the view without a refresh, so the labels keep the previous place's text.
        if(_place != value) {
            if(_place != null) {
                _place.getMsgrVersionChanged().Unsubscribe(onPlaceChanged);
            }
            _place = value;
            if(_place != null) {
                _place.getMsgrVersionChanged().Subscribe(onPlaceChanged);
                UpdateViewAsync();
            }
        }
    }

    @Override
    public void OnUpdateView() {

        super.OnUpdateView();

        if(_place != null) {
            // The current local time at the place is the "now" the countdown is measured from.
            VLDate curLocDate = _place.getLocalDate();

            VLDate dateSab;
            if(_friday_or_saturday == 0) {
                dateSab = _place.GetSabbathBeginDateTime();
            } else {
                dateSab = _place.GetSabbathEndDateTime();
            }

            // Example of the result: day-of-week text, month text, then getDay() + 1 as the
            // number.
            String sDateSab = String.format("%s %s %d", dateSab.getDayOfWeekAsString(), dateSab.getMonthAsString(), dateSab.getDay() + 1);
            _lbDate.setText(sDateSab);

            double hourSun;
            if(_friday_or_saturday == 0) {
                hourSun = _place.GetSunsetHour(dateSab);
            } else {
                hourSun = _place.GetSunsetHour(dateSab);
            }
            // hourSun is a fractional hour. Example: 19.755 * 60 = 1185.3, floored to 1185, which
            // gives 19 h 45 m. Flooring keeps seconds from rounding up to the next minute.
            int minsRnd = (int) Math.floor(hourSun * 60.0);
            int hours = minsRnd / 60;
            int mins = minsRnd - hours * 60;
            String sTimeSun = VLDate.TimeToAmPmString(hours, mins);
            _lbTime.setText(sTimeSun);

            VLDate sabDateTime;
            if(_friday_or_saturday == 0) {
                sabDateTime = _place.GetSabbathBeginDateTime();
            } else {
                sabDateTime = _place.GetSabbathEndDateTime();
            }
            // Ticks are 100 ns units
            double hoursLeftD = (sabDateTime.getTicks()-curLocDate.getTicks()) / (60.0 * 60.0 * 10000000.0);
            int minsLeftRnd = (int)Math.round(hoursLeftD*60.0);
            int hoursLeft = minsLeftRnd/60;
            int minsLeft = minsLeftRnd-hoursLeft*60;
            _lbHoursLeft.setText(String.format("%d", hoursLeft));
            _lbMinsLeft.setText(String.format("%d", minsLeft));

            // For the current-location place, that place's clock is already the user's clock, so
            // the extra row is blanked.
            if(_place.isCurrentLocationType()) {
                _lbYourTime.setText("");
                _lbYourTimeVal.setText("");
            } else {
                // The minute offset between the user's current location and this place is
                // multiplied by 6e8 ticks per minute to move the Sabbath moment onto the user's
                // clock. Example: user +120 and place +60 give 60 minutes, which shows one hour
                // later.
                int offsetMins = PlacesManager.getInstance().getCurLocPlace().getTimeZoneOffsetMinutes() - _place.getTimeZoneOffsetMinutes();
                VLDate yourDate = new VLDate(sabDateTime.getTicks() + offsetMins*10L*60L*1000000L);
                String sTime = VLDate.TimeToAmPmString(yourDate.getHours(), yourDate.getMinutes());
                _lbYourTimeVal.setText(sTime);
            }

            // The new texts change the measured widths that onLayout relies on, so a fresh layout
            // pass is needed.
            requestLayout();

        }

    }

}
