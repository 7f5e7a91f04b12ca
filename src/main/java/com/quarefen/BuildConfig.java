package com.quarefen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
