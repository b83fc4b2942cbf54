// Stand-in for Google Play services analytics: a tracker that sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
