package com.dravodex.adianteapps.lib.locations.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.adianteapps.lib.core.network.BaseService;
import com.dravodex.adianteapps.lib.locations.model.LocationListExtended;
import com.dravodex.adianteapps.lib.locations.network.proxy.ServiceLocationsProxy;
import com.dravodex.adianteapps.lib.locations.storagemanager.storage.LocationListExtendedStorage;

import java.util.Date;

/**
 * Downloads the locations of a location list and updates its LocationListExtended
 */
public class LocationsDownloadService extends BaseService {

    /**
     * The bundle keys must match the ones read in onExecuteService.
     */
    public static void start(int appModuleId, String dataServiceUrl, ResultReceiver resultReceiver) {
        Bundle args = new Bundle();
        args.putInt("app_module_id", appModuleId);
        args.putString("data_service_url", dataServiceUrl);
        startHelper(LocationsDownloadService.class, args, resultReceiver);
    }

    @Override
    protected Bundle onExecuteService(Bundle intentExtras) throws Throwable {
        int appModuleId = intentExtras.getInt("app_module_id");
        String dataServiceUrl = intentExtras.getString("data_service_url");

        try {

            // get the list extended for given appModuleId; It might be null at this stage, if so we will know that this is a new list
            LocationListExtended locationListExtended = LocationListExtendedStorage.getListExtended(appModuleId);
            if (locationListExtended == null) {
                // This list does not yet exist, we have to create it, later on it will be updated with proper data
                locationListExtended = new LocationListExtended(appModuleId, 0, "", LocationListExtended.DOWNLOAD_TYPE_FULL,
                        new Date(), 0, LocationListExtended.STATUS_DOWNLOADING_DATA, new Date());
            }
            // We update status and statusUpdatedAt for locationListExtended
            locationListExtended.setStatus(LocationListExtended.STATUS_DOWNLOADING_DATA);
            locationListExtended.setStatusUpdatedAt(new Date());
            LocationListExtendedStorage.putListExtended(locationListExtended);

            // we get the downloadType
            String downloadType = LocationListExtended.DOWNLOAD_TYPE_FULL;
            // INCREMENTAL is used only when the next version is strictly greater than the current
            // one and the version check did not ask for FULL. Equal or lower versions, including a
            // new list with both at 0, get a FULL download.
            if (locationListExtended.getNextDataVersion() > locationListExtended.getCurrentDataVersion()
                    && !LocationListExtended.DOWNLOAD_TYPE_FULL.equals(locationListExtended.getDownloadType())) {
                downloadType = LocationListExtended.DOWNLOAD_TYPE_INCREMENTAL;
            }

            // we download the locations
            ServiceLocationsProxy.DownloadResult downloadResult = null;
            // Stored locations are removed before the first page, so FULL results replace the old
            // list instead of adding to it.
            if (LocationListExtended.DOWNLOAD_TYPE_FULL.equals(downloadType)) {
                // we are asked to download all data so we remove old locations for given appModuleId
                LocationListExtendedStorage.removeAllLocations(appModuleId);
            }
            // we call proxy that handles paging-download
            int nextStartPos = 0;
            // The loop always runs at least once, so even an empty list makes one request and
            // stores categories. Each page starts at the count received so far. For example, 250
            // total items in pages of 100 are requested at 0, 100 and 200.
            do {
                // Every page sends the pre-download version and timestamp, because
                // locationListExtended is not changed inside the loop.
                downloadResult = ServiceLocationsProxy.download(dataServiceUrl, downloadType, locationListExtended.getCurrentDataVersion(), locationListExtended.getLastUpdatedAtTimestamp(), nextStartPos);
                // Saving categories ONCE
                if (nextStartPos == 0) {
                    // Categories are taken only from the first page's response.
                    LocationListExtendedStorage.putAllCategories(appModuleId, downloadResult.categoryList);
                }
                // Saving locations

                LocationListExtendedStorage.putLocations(appModuleId, downloadResult.locationList);

                nextStartPos += downloadResult.locationList.size();
            } while (nextStartPos < downloadResult.totalItems);

            // we get locationListExtended again (we get the latest version from DB) and we update currentDataVersion, lastUpdatedAtTimestamp, nextDataVersion and lastUpdatedAt if all checks OK
            locationListExtended = LocationListExtendedStorage.getListExtended(appModuleId);
            if (locationListExtended == null) {
                throw new Exception("locationListExtended should already exist in DB");
            } else {
                // We update locationListExtended and put it in the DB
                if (downloadResult == null) {
                    throw new Exception("downloadResult should hold result for last invoke of ServiceLocationsProxy.download");
                } else {
                    // The version and timestamp come from the last page only. Setting the next
                    // version equal to the current one makes mustUpdate false until a later
                    // version check reports a different value.
                    locationListExtended.setCurrentDataVersion(downloadResult.dataVersion);
                    locationListExtended.setLastUpdatedAtTimestamp(downloadResult.currentTimestamp);
                    locationListExtended.setNextDataVersion(downloadResult.dataVersion);
                    locationListExtended.setLastUpdatedAt(new Date());
                    LocationListExtendedStorage.putListExtended(locationListExtended);
                }
            }

            // we return an empty bundle
            return Bundle.EMPTY;
        } finally{
            // we get locationListExtended again (we get the latest version from DB) and we set status to IDLE
            LocationListExtended locationListExtended = LocationListExtendedStorage.getListExtended(appModuleId);
            // The finally block also runs when a page fails, so the status goes back to IDLE.
            // Locations saved before the failure stay stored.
            if (locationListExtended == null) {
                throw new Exception("locationListExtended should already exist in DB");
            } else {
                // we update locationListExtended and put it in the DB
                locationListExtended.setStatus(LocationListExtended.STATUS_IDLE);
                locationListExtended.setStatusUpdatedAt(new Date());
                LocationListExtendedStorage.putListExtended(locationListExtended);
            }
        }
    }
}
