// Stand-in for Google Play services (common), which can't be had here: only the result code that
// the project reads.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
