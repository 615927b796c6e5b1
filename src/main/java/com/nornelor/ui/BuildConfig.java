package com.nornelor.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
