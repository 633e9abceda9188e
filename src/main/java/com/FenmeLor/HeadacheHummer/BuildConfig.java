package com.FenmeLor.HeadacheHummer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
