/*
 * Shows one event handed over by the launching activity and offers sharing, a full map and a route
 * from the user's position. The static start method puts the event into the parameters under
 * "event". onPreCreateActivity asks for location permission and reads the event back, and
 * onCreateActivity builds the share button and a LocationEventDetailsView from it, so buildUi
 * relies on the pre-create step running first. The activity is also that view's listener, so map
 * and route taps come back here. Each onResume asks LocationHelper for a delayed location and
 * passes it to the view.
 */
package com.dravodex.adianteapps.lib.events.activity;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.activity.AppModuleBaseActivity;
import com.dravodex.adianteapps.lib.core.activity.FullMapActivity;
import com.dravodex.adianteapps.lib.core.helper.ActivityLauncherHelper;
import com.dravodex.adianteapps.lib.core.helper.DateUtil;
import com.dravodex.adianteapps.lib.core.helper.LocationHelper;
import com.dravodex.adianteapps.lib.core.helper.PermissionHelper;
import com.dravodex.adianteapps.lib.core.helper.ShareHelper;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.core.view.CustomButton;
import com.dravodex.adianteapps.lib.core.view.LocationEventDetailsView;
import com.dravodex.adianteapps.lib.events.model.Event;

public class EventDetailsActivity extends AppModuleBaseActivity
	implements LocationEventDetailsView.LocationEventDetailsViewListener {

	private Event event;
	private LocationEventDetailsView locationEventDetailsView;

	/***************************************************************************************
	 *
	 * Constructors, initialization and destruction
	 *
	 **************************************************************************************/

	//region Constructors, initialization and destruction
	//-----------------------------------------------------------------------------------------
	public static void start(Activity context, int appCode, int appModuleId, Event event,
							 Bundle parameters) {
		// A null or empty bundle is replaced by a new one, so the event is never written into the
		// shared Bundle.EMPTY instance. A non-empty bundle from the caller has the event added to
		// it directly.
		if (parameters == null || Bundle.EMPTY.equals(parameters))
			parameters = new Bundle();
		// The key must match the one loadInputParams checks, and putSerializable requires Event to
		// be Serializable.
		parameters.putSerializable("event", event);

		AppModuleBaseActivity.start(context, EventDetailsActivity.class, appCode, appModuleId,
			parameters);
	}

	@Override
	protected void onPreCreateActivity(Bundle savedInstanceState) {
		super.onPreCreateActivity(savedInstanceState);

		PermissionHelper.requestLocationPermission(this);
		LocationHelper.getInstance();

		// This must come before buildUi, which dereferences event without a null check.
		loadInputParams();
	}

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		buildUi();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The request is made on every resume, so returning to the screen refreshes the user's
		// position in the view. The callback goes through updateUserLocation rather than straight
		// to the view.
		LocationHelper.getInstance().getDelayedLocation(this, new LocationHelper.DelayedLocationListener() {
			@Override
			public void onReceiveDelayedLocation(Location location) {
				updateUserLocation(location);
			}
		});
	}
	//---------------------------------------------------------
	//endregion

	/***************************************************************************************
	 *
	 * Private methods
	 *
	 **************************************************************************************/

	//region Private methods
	//-----------------------------------------------------------------------------------------
	private void loadInputParams() {
		Bundle extras = getIntent().getExtras();
		// Missing extras or a missing key ends the activity with a RuntimeException, because
		// nothing on this screen can be built without an event.
		if (extras == null || !extras.containsKey("event"))
			throw new RuntimeException("event is MANDATORY");
		event = (Event) extras.getSerializable("event");
	}
	//---------------------------------------------------------
	//endregion

	/***************************************************************************************
	 *
	 * Private building methods
	 *
	 **************************************************************************************/

	//region Private building methods
	//-----------------------------------------------------------------------------------------
	private void buildUi() {
		// The share button goes on the right of the action bar, with its colours and icon resolved
		// by DynamicTheme from the theme keys and fallback values given here.
		final CustomButton shareButton = new CustomButton(this);
		DynamicTheme.configureImageNavBarButton(shareButton, "navigation_bar.button1",
			0, Color.WHITE, "navigation_bar.background", Color.BLACK, "share");
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share();
			}
		});
		actionBar.addRightView(shareButton);

		locationEventDetailsView = new LocationEventDetailsView(this, this);
		locationEventDetailsView.setTitle(event.getTitle());
		locationEventDetailsView.setDatetime(event.getEventDatetime());
		// Coordinates and address are given to the view only when the event has a location.
		// Without one, the view gets only the title, date and description.
		if (event.hasLocation())
			locationEventDetailsView.setLocation(event.getLatitude(), event.getLongitude(),
				event.getAddress());
		locationEventDetailsView.setDescription(event.getDescription());
		appModuleBaseActivityMainContainer.addView(locationEventDetailsView);
	}
	//---------------------------------------------------------
	//endregion

	/***************************************************************************************
	 *
	 * User actions
	 *
	 **************************************************************************************/

	//region User actions
	//-----------------------------------------------------------------------------------------
	private void updateUserLocation(Location userLocation) {
		// The location callback can run while the view field is still null, and this check drops
		// the update in that case.
		if (locationEventDetailsView != null)
			locationEventDetailsView.updateUserLocation(userLocation);
	}

	private void share() {
		// The text is built in up to three parts. For example, an event titled Concert with a
		// location and description gives "Concert (<full date>) - Plaza (<maps link>). Free
		// entry". The same event without a location gives "Concert (<full date>). Free entry".
		String sharingText = String.format("%s (%s)", event.getTitle(),
			DateUtil.fullDateTime(event.getEventDatetime()));

		if (event.hasLocation()) {
			String googleMapsLink = ShareHelper.buildGoogleMapsLink(event.getAddress(),
				event.getLatitude(), event.getLongitude());
			sharingText += String.format(" - %s (%s)", event.getAddress(), googleMapsLink);
		}

		// The description is appended only when it is non-empty, so no dangling ". " is left.
		if (!StringHelper.isNullOrEmpty(event.getDescription())) {
			sharingText += ". " + event.getDescription();
		}

		ActivityLauncherHelper.shareText(this, sharingText);
	}
	//---------------------------------------------------------
	//endregion

	/***************************************************************************************
	 *
	 * Listeners' implementations
	 *
	 **************************************************************************************/

	//region Listeners' implementations
	//-----------------------------------------------------------------------------------------
	@Override
	public void onMapButtonClicked() {
		// FullMapActivity is opened under the same appCode and appModuleId, with the event's
		// coordinates, title and address.
		FullMapActivity.start(this, appCode, appModuleId, event.getLatitude(),
			event.getLongitude(), event.getTitle(), event.getAddress(), null);
	}

	@Override
	public void onTakeMeThereButtonClicked() {
		// The route starts from the last known location at tap time, not from the delayed one
		// delivered in onResume. If no location is known yet, a short toast is shown instead.
		Location lastLocation = LocationHelper.getInstance().getLastLocation(this);
		if (lastLocation == null) {
			Toast.makeText(this, R.string.no_user_location_yet, Toast.LENGTH_SHORT).show();
		} else {
			ActivityLauncherHelper.showRouteOnExternalApp(this,
				lastLocation.getLatitude(), lastLocation.getLongitude(),
				event.getLatitude(), event.getLongitude());
		}
	}
	//---------------------------------------------------------
	//endregion

	/***************************************************************************************
	 *
	 * Overrides
	 *
	 **************************************************************************************/

	//region Overrides
	//-----------------------------------------------------------------------------------------
	@Override
	public void onChildAppModuleClicked(AppModule childAppModule) {
	}
	//---------------------------------------------------------
	//endregion
}
