package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit that Fabric.with takes; it reports nothing.
 */
public class Crashlytics {
}
