package com.caltevik.android;

/**
 * Build constants (the build writes none, so they stand here).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.caltevik.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    /** Shows the advertising id on the splash and e-mail screens. */
    public static final boolean ENABLE_AD_ID = false;
}
