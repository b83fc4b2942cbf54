/*
 * Shows one location module. It builds a details view from the module facade, adds a share button
 * to the action bar, and pushes the user's position into that view on every resume. It also
 * handles the view's map, route and child-module callbacks. buildUi and every handler read
 * appModuleSimpleLocation, so onPreCreateActivity must create it before onCreateActivity runs.
 * Location permission is requested and the LocationHelper singleton is created before any location
 * is asked for.
 */
package com.dravodex.adianteapps.lib.locations.activity;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.activity.AppModuleStartBaseActivity;
import com.dravodex.adianteapps.lib.core.activity.ErrorCoreActivity;
import com.dravodex.adianteapps.lib.core.activity.FullMapActivity;
import com.dravodex.adianteapps.lib.core.helper.ActivityLauncherHelper;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.helper.LocationHelper;
import com.dravodex.adianteapps.lib.core.helper.PermissionHelper;
import com.dravodex.adianteapps.lib.core.helper.ShareHelper;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.core.view.CustomButton;
import com.dravodex.adianteapps.lib.core.view.LocationEventDetailsView;
import com.dravodex.adianteapps.lib.locations.model.AppModuleSimpleLocation;

public class SimpleLocationActivity extends AppModuleStartBaseActivity implements LocationEventDetailsView.LocationEventDetailsViewListener {

    // views
    private LocationEventDetailsView locationEventDetailsView;

    // other
    private AppModuleSimpleLocation appModuleSimpleLocation;

    @Override
    protected void onPreCreateActivity(Bundle savedInstanceState) {
        // appModule is read after the superclass call and wrapped in the facade, which later
        // supplies title, image, coordinates, address, description and child modules.
        super.onPreCreateActivity(savedInstanceState);

        // we request the user for location permission
        PermissionHelper.requestLocationPermission(this);
        // we make sure the location helper is initialized
        LocationHelper.getInstance();

        // initialize app module facade
        appModuleSimpleLocation = new AppModuleSimpleLocation(appModule);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);

        buildUi();
    }

    @Override
    protected void onResume() {
        // Runs on each return to the foreground, so the details view gets a fresh user position
        // every time the screen is shown, not only at creation.
        super.onResume();

        // we ask for a delayed location and update the view when it arrives
        LocationHelper.getInstance().getDelayedLocation(this, new LocationHelper.DelayedLocationListener() {
            @Override
            public void onReceiveDelayedLocation(Location userLocation) {
                // The callback may arrive after buildUi or with a null location;
                // updateUserLocation only checks that the view exists and hands the location on
                // unchanged.
                updateUserLocation(userLocation);
            }
        });


    }

    private void buildUi() {
        // we add (share) button to actionbar
        CustomButton rightButton = new CustomButton(this);
        DynamicTheme.configureImageNavBarButton(rightButton, "navigation_bar.button1", 0, Color.WHITE, "navigation_bar.background", Color.BLACK, "share");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        // Share is reachable only from the action bar; the button calls share(), which reads the
        // same facade values as the details view.
        actionBar.addRightView(rightButton);

        // we populate and add locationEventDetailsView to appModuleBaseActivityMainContainer
        locationEventDetailsView = new LocationEventDetailsView(this, this);
        locationEventDetailsView.setTitle(appModuleSimpleLocation.getTitle());
        locationEventDetailsView.setTitleImageUrl(appModuleSimpleLocation.getImageUrl());
        // The same latitude, longitude and address also feed the share text, the full map and the
        // route, so all of them point to one place.
        locationEventDetailsView.setLocation(appModuleSimpleLocation.getLatitude(), appModuleSimpleLocation.getLongitude(), appModuleSimpleLocation.getAddress());
        locationEventDetailsView.setChildModules(appModuleSimpleLocation.getChildrenModules());
        locationEventDetailsView.setDescription(appModuleSimpleLocation.getDescription());
        appModuleBaseActivityMainContainer.addView(locationEventDetailsView);
    }

    /**
     * @param userLocation Can be null, if so we simply ignore it
     */
    private void updateUserLocation(Location userLocation) {
        // If locationEventDetailsView is null we ignore this event
        if (locationEventDetailsView != null) {
            locationEventDetailsView.updateUserLocation(userLocation);
        }
    }

    private void share() {
        String googleMapsLink = ShareHelper.buildGoogleMapsLink(appModuleSimpleLocation.getAddress(),
                appModuleSimpleLocation.getLatitude(), appModuleSimpleLocation.getLongitude());
        // Example: address "Main St 1", link L and description "Open daily" give "Main St 1 (L).
        // Open daily"; with a null or empty description the text stops at "Main St 1 (L)".
        String textToShare = String.format("%s (%s)", appModuleSimpleLocation.getAddress(), googleMapsLink);
        if (!StringHelper.isNullOrEmpty(appModuleSimpleLocation.getDescription()))
            textToShare += ". " + appModuleSimpleLocation.getDescription();

        ActivityLauncherHelper.shareText(this, textToShare);
    }

    // Implementation of LocationEventDetailsViewListener

    @Override
    public void onMapButtonClicked() {
        // The map title comes from appModule.getTitle(), not from the facade's getTitle() used in
        // the details view.
        FullMapActivity.start(this, appCode, appModuleId, appModuleSimpleLocation.getLatitude(),
                appModuleSimpleLocation.getLongitude(), appModule.getTitle(), appModuleSimpleLocation.getAddress(),
                null);
    }

    @Override
    public void onTakeMeThereButtonClicked() {
        // Uses the last known location instead of waiting for a new fix, so the route can start at
        // once or is refused.
        Location userLocation = LocationHelper.getInstance().getLastLocation(this);
        if(userLocation == null) {
            // With no known user location there is no route start point, so the user sees a short
            // message and no external app is opened.
            Toast.makeText(this, R.string.no_user_location_yet, Toast.LENGTH_SHORT).show();
            return;
        }

        ActivityLauncherHelper.showRouteOnExternalApp(this, userLocation.getLatitude(), userLocation.getLongitude(),
                appModuleSimpleLocation.getLatitude(), appModuleSimpleLocation.getLongitude());
    }

    @Override
    public void onChildAppModuleClicked(AppModule module) {
        // Throwable is caught so that any failure to launch the child module shows the error
        // screen instead of ending the activity.
        try {
            ActivityLauncherHelper.launchModule(this, appCode, module.getId(), false);
        } catch (Throwable e) {
            Log.e(Configuration.TAG, "Could not launch module (app_module_id:" + module.getId() + ")", e);
            ErrorCoreActivity.start(this, e);
        }
    }
}
