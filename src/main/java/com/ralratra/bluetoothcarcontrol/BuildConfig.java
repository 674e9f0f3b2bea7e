package com.ralratra.bluetoothcarcontrol;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
