/*
 * Builds a scrolling details screen in code and fills it through setters that the caller invokes
 * after construction. The constructor creates every view once and hides the image, the date, the
 * place block and the distance; setDatetime, setLocation and updateUserLocation each fill their
 * part and make it visible. setLocation keeps the place's coordinates so that later
 * updateUserLocation calls can show a distance, so it must come first for a distance to appear.
 * Clicks on the map, route and child-module buttons go to the listener given at construction, and
 * none of these calls carries coordinates.
 */
package com.dravodex.adianteapps.lib.core.view;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.helper.DateUtil;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;

import java.util.Date;
import java.util.List;

/**
 * The details of a place or an event: title image, title, date, the place with the user's distance
 * to it and its map and route buttons, description, and the child modules. Parts that are not set
 * stay hidden.
 */
public class LocationEventDetailsView extends ScrollView {

    public interface LocationEventDetailsViewListener {
        void onMapButtonClicked();

        void onTakeMeThereButtonClicked();

        void onChildAppModuleClicked(AppModule childAppModule);
    }

    /**
     * Receives every button click this view creates. Because the map and route callbacks take no
     * arguments, the host must already know the place.
     */
    private final LocationEventDetailsViewListener listener;
    /**
     * The only direct child of the ScrollView, since a ScrollView holds a single child. Every
     * other view is added to this column or to locationView inside it, and the order of the
     * addView calls fixes the top-to-bottom layout.
     */
    private final LinearLayout content;
    private final ImageView titleImageView;
    private final TextView titleView;
    private final TextView datetimeView;
    private final LinearLayout locationView;
    private final TextView addressView;
    private final TextView distanceView;
    private final TextView descriptionView;
    private final LinearLayout childModulesView;

    /**
     * Built from setLocation's coordinates and null until then, which makes updateUserLocation
     * return without showing anything.
     */
    private Location place;
    /**
     * Token of the latest image request, or 0 when no image is wanted. A finished fetch whose
     * token differs from this value is dropped.
     */
    private int titleImageToken;

    public LocationEventDetailsView(Context context, LocationEventDetailsViewListener listener) {
        super(context);
        this.listener = listener;

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Configuration.fromDipToPixels(12);
        content.setPadding(padding, padding, padding, padding);
        addView(content);

        titleImageView = new ImageView(context);
        titleImageView.setAdjustViewBounds(true);
        titleImageView.setVisibility(View.GONE);
        content.addView(titleImageView);

        titleView = addText(content, 22, ".title", Color.BLACK);
        datetimeView = addText(content, 16, ".bright_text", Color.DKGRAY);
        datetimeView.setVisibility(View.GONE);

        locationView = new LinearLayout(context);
        locationView.setOrientation(LinearLayout.VERTICAL);
        // Hidden until setLocation, so the address and the map and route buttons appear only once
        // a place is known.
        locationView.setVisibility(View.GONE);
        content.addView(locationView);
        addressView = addText(locationView, 16, ".text", Color.DKGRAY);
        distanceView = addText(locationView, 14, ".bright_text", Color.DKGRAY);
        // Stays hidden inside locationView until updateUserLocation has both a user location and a
        // place.
        distanceView.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context.getString(R.string.map), new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMapButtonClicked();
            }
        }));
        buttons.addView(button(context.getString(R.string.take_me_there), new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTakeMeThereButtonClicked();
            }
        }));
        locationView.addView(buttons);

        descriptionView = addText(content, 16, ".text", Color.DKGRAY);
        childModulesView = new LinearLayout(context);
        childModulesView.setOrientation(LinearLayout.VERTICAL);
        content.addView(childModulesView);
    }

    /**
     * Creates a text view with the given size in dip and 4 dip of padding above and below. The
     * theme colour comes from "colorset" plus the suffix, with defaultColor passed for both colour
     * arguments. The view is appended to parent, so the order of calls sets its position.
     */
    private TextView addText(LinearLayout parent, int sizeDip, String colorsetSuffix, int defaultColor) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
        textView.setPadding(0, Configuration.fromDipToPixels(4), 0, Configuration.fromDipToPixels(4));
        DynamicTheme.configureTextView(textView, "colorset", colorsetSuffix, defaultColor, defaultColor);
        parent.addView(textView);
        return textView;
    }

    private CustomButton button(String text, OnClickListener onClickListener) {
        CustomButton button = new CustomButton(getContext());
        button.setText(text);
        button.setOnClickListener(onClickListener);
        return button;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The image shows once it is fetched; a later call drops an earlier image still on its way.
     */
    public void setTitleImageUrl(String url) {
        // Reset first so that an empty url also cancels an earlier pending image, because that
        // request's callback will then see a different token.
        titleImageToken = 0;
        if (StringHelper.isNullOrEmpty(url)) {
            return;
        }
        titleImageToken = ImageStorageManager.asyncGetBitmap(url, ImageStorageManager.ImageStorageManagerPriority.DontDareRemoveMe,
                new ImageStorageManager.GetBitmapListener() {
                    @Override
                    public ImageView onOk(int token, String filePath) {
                        // Only the request started by the latest call gets the image view; any
                        // older request gets null.
                        return token == titleImageToken ? titleImageView : null;
                    }

                    @Override
                    public void onError(int token, String reason) {
                    }
                });
    }

    public void setDatetime(Date datetime) {
        datetimeView.setText(DateUtil.fullDateTime(datetime));
        datetimeView.setVisibility(View.VISIBLE);
    }

    public void setLocation(double latitude, double longitude, String address) {
        // Only latitude and longitude are set, and those are all that distanceTo reads.
        place = new Location("");
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        addressView.setText(address);
        locationView.setVisibility(View.VISIBLE);
    }

    public void setChildModules(List<AppModule> childModules) {
        // Clearing first makes a repeated call replace the buttons instead of adding to them. An
        // empty list leaves no child buttons.
        childModulesView.removeAllViews();
        // Declared final so that each click listener keeps its own module.
        for (final AppModule childModule : childModules) {
            childModulesView.addView(button(childModule.getTitle(), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onChildAppModuleClicked(childModule);
                }
            }));
        }
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    /**
     * The distance from the user to the place, in miles where the country uses them, else in km.
     * A null location, or one before the place is set, is ignored.
     */
    public void updateUserLocation(Location userLocation) {
        if (userLocation == null || place == null) {
            return;
        }
        // Example: 3218.688 m gives 2.0 for the miles string (3218.688 / 1609.344) or 3.218688 for
        // the km string. How many decimals appear depends on those string resources.
        float meters = userLocation.distanceTo(place);
        distanceView.setText(Configuration.countryUsesImperialSystem()
                ? getContext().getString(R.string.distance_miles, meters / 1609.344f)
                : getContext().getString(R.string.distance_km, meters / 1000f));
        distanceView.setVisibility(View.VISIBLE);
    }
}
