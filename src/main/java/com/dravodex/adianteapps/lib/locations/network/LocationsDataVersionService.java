package com.dravodex.adianteapps.lib.locations.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.adianteapps.lib.core.network.BaseService;
import com.dravodex.adianteapps.lib.core.network.proxy.ServiceCommonProxy;
import com.dravodex.adianteapps.lib.locations.model.LocationListExtended;
import com.dravodex.adianteapps.lib.locations.storagemanager.storage.LocationListExtendedStorage;

import java.util.Date;

/**
 * Retrieves the data version of a location list and stores it in its LocationListExtended
 */
public class LocationsDataVersionService extends BaseService {

    /**
     * The bundle keys must match the ones read in onExecuteService.
     */
    public static void start(int appModuleId, String versionServiceUrl, ResultReceiver resultReceiver) {
        Bundle args = new Bundle();
        args.putInt("app_module_id", appModuleId);
        args.putString("version_service_url", versionServiceUrl);
        startHelper(LocationsDataVersionService.class, args, resultReceiver);
    }

    @Override
    protected Bundle onExecuteService(Bundle intentExtras) throws Throwable {
        int appModuleId = intentExtras.getInt("app_module_id");
        String versionServiceUrl = intentExtras.getString("version_service_url");

        try {
            // we get the list extended for given appModuleId; It might be null at this stage, if so we will know that this is a new list
            LocationListExtended locationListExtended = LocationListExtendedStorage.getListExtended(appModuleId);
            // A new list starts at version 0 with an empty timestamp, so mustUpdate reports it as
            // needing a download.
            if (locationListExtended == null) {
                // This list does not yet exist, we have to create it, later on it will be updated with proper data
                locationListExtended = new LocationListExtended(appModuleId, 0, "", LocationListExtended.DOWNLOAD_TYPE_FULL,
                        new Date(), 0, LocationListExtended.STATUS_UPDATING_DATA_VERSION, new Date());
            }

            // we update status and statusUpdatedAt for locationListExtended
            locationListExtended.setStatus(LocationListExtended.STATUS_UPDATING_DATA_VERSION);
            locationListExtended.setStatusUpdatedAt(new Date());
            // The status is stored before the network call so other readers see
            // UPDATING_DATA_VERSION while it runs. If it is never reset, isIdle treats it as idle
            // after 5 minutes.
            LocationListExtendedStorage.putListExtended(locationListExtended);

            // we call the service that gets for us the data version
            ServiceCommonProxy.ModuleDataVersionResult result = ServiceCommonProxy.moduleDataVersion(versionServiceUrl, locationListExtended.getCurrentDataVersion(), locationListExtended.getLastUpdatedAtTimestamp());

            // we get locationListExtended again (we get the latest version from DB) and we update nextDataVersion and lastUpdatedAt
            locationListExtended = LocationListExtendedStorage.getListExtended(appModuleId);
            if (locationListExtended == null) {
                throw new Exception("locationListExtended should already exist in DB");
            } else {
                // we update locationListExtended and put it in the DB
                locationListExtended.setNextDataVersion(result.dataVersion, result.currentTimestamp);
                locationListExtended.setDownloadType(result.downloadType);
                locationListExtended.setLastUpdatedAt(new Date());
                LocationListExtendedStorage.putListExtended(locationListExtended);
            }

            // we return an empty bundle
            return Bundle.EMPTY;
        } finally {
            // we get locationListExtended again (we get the latest version from DB) and we set status to IDLE
            LocationListExtended locationListExtended = LocationListExtendedStorage.getListExtended(appModuleId);
            // The finally block also runs when the network call fails, so the status goes back to
            // IDLE without waiting for the timeout.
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
