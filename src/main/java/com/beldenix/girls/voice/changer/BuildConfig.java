package com.beldenix.girls.voice.changer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
