/*
 * Holds one in-memory flag, false until set and never saved, so a test that sets it must clear it,
 * as LoginActivityTest.tearDown does.
 */
package com.zenvizo.xtreamproiptv.utils;

/** This build's settings. */
public final class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();
    /** True when the server address is built in and the user types no url. */
    private boolean fixedServer;

    private AppSettings() {
    }

    public final boolean isFixedServer() {
        return this.fixedServer;
    }

    public final void setFixedServer(boolean fixedServer) {
        this.fixedServer = fixedServer;
    }
}
