/*
 * Lazily created process-wide wrapper around a GoogleApiClient using the fused location API. The
 * constructor builds and connects the client with Configuration's context, so
 * Configuration.setContext must have run before the first getInstance. Location reads and update
 * requests return without effect when the client is not connected or the activity lacks location
 * permission. A start request made before the connection completes is remembered and replayed from
 * onConnected; only the latest such request is kept. getDelayedLocation reports the last location
 * after a fixed wait.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface DelayedLocationListener {
        void onReceiveDelayedLocation(Location location);
    }

    private GoogleApiClient googleApiClient;

    private static LocationHelper ourInstance;
    /**
     * Holds at most one pending start request; a later call overwrites it, and stopLocationUpdates
     * or the replay in onConnected clear it.
     */
    private Activity pendingStartLocationUpdatesActivity = null;
    private LocationListener pendingStartLocationUpdatesLocationListener = null;

    public static synchronized LocationHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new LocationHelper();
        }
        return ourInstance;
    }

    private LocationHelper() {
        googleApiClient = new GoogleApiClient.Builder(Configuration.getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
    }

    /**
     * Returns null when disconnected, without permission, or when the fused provider has no last
     * location.
     */
    public Location getLastLocation(Activity activity) {
        if (!googleApiClient.isConnected()) {
            return null;
        }

        if (!PermissionHelper.isLocationGranted(activity)) {
            return null;
        }

        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    public void getDelayedLocation(final Activity activity, final DelayedLocationListener delayedLocationListener) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        // After 10000 ms the listener is always called, possibly with null, and the activity stays
        // referenced until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayedLocationListener.onReceiveDelayedLocation(getLastLocation(activity));
            }
        }, 10000);
    }

    public void startLocationUpdates(Activity activity, LocationListener locationListener) {
        if (!googleApiClient.isConnected()) {
            pendingStartLocationUpdatesActivity = activity;
            pendingStartLocationUpdatesLocationListener = locationListener;
            return;
        }

        if (!PermissionHelper.isLocationGranted(activity)) {
            return;
        }

        // Requests high-accuracy fixes every 1000 ms.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
    }

    public void stopLocationUpdates(Activity activity, LocationListener locationListener) {
        // Clearing the pending slot first keeps a start queued before connection from being
        // replayed after the caller has stopped.
        pendingStartLocationUpdatesActivity = null;
        pendingStartLocationUpdatesLocationListener = null;

        if (!googleApiClient.isConnected()) {
            return;
        }

        if (!PermissionHelper.isLocationGranted(activity)) {
            return;
        }
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The client is connected at this point, so the replayed call cannot re-queue itself
        // before the slot is cleared.
        if (pendingStartLocationUpdatesActivity != null && pendingStartLocationUpdatesLocationListener != null) {
            // start pending location updates requests
            startLocationUpdates(pendingStartLocationUpdatesActivity, pendingStartLocationUpdatesLocationListener);
            pendingStartLocationUpdatesActivity = null;
            pendingStartLocationUpdatesLocationListener = null;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // nothing to do
    }

    /**
     * Nothing retries the connection here; getLastLocation keeps returning null and start requests
     * stay pending while disconnected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // nothing to do
    }
}
