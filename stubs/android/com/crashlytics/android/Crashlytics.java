// Stand-in for Crashlytics (com.crashlytics.android), the crash-reporting kit handed to Fabric.with;
// not served here: a plain stand-in that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
