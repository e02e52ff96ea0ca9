package com.garlero.riseliving;

/**
 * The build constants Gradle would generate for the "living" flavour of a debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.garlero.riseliving";
    public static final String FLAVOR = "living";
}
