/*
 * Lazily created shared object for the UI, holding the main activity's intent and four messengers
 * that let screens signal place-page sliding, adding a place and showing a place without
 * referencing each other.
 */
package com.nornelor.ui;

import android.content.Intent;

import com.android.vl.logic.VLMessenger;

public class UiMediator {
    static UiMediator _instance = null;
    Intent _mainActivityIntent;
    public VLMessenger MsgrSlideToPrevPlacePage = new VLMessenger();
    public VLMessenger MsgrSlideToNextPlacePage = new VLMessenger();
    public VLMessenger MsgrAddNewPlace = new VLMessenger();
    public VLMessenger MsgrShowPlace = new VLMessenger();

    // ---------------------
    public static UiMediator getInstance() {
        // The first call creates the instance, and later calls return the same object.
        if (_instance == null) {
            _instance = new UiMediator();
        }
        return _instance;
    }

    public Intent getMainActivityIntent() {
        return _mainActivityIntent;
    }

    public void setMainActivityIntent(Intent intent) {
        _mainActivityIntent = intent;
    }
}
