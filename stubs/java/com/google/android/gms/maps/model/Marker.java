// Stand-in for Google Play services (maps): a marker that a map shows.
package com.google.android.gms.maps.model;

public final class Marker {
}
