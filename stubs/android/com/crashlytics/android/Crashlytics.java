// Stand-in for Crashlytics' crash-report kit: a plain object handed to Fabric.with; it records and sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
