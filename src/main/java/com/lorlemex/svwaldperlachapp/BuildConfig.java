package com.lorlemex.svwaldperlachapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
