package com.vivo.remoteassistant;

/** The build's settings, as Android's build would generate them; this build is a release one. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
