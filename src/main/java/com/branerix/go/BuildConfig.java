package com.branerix.go;

/**
 * The build constants a Gradle build generates for the app. This build is a debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
