/*
 * A background service that asks the server for the module's latest data version and records it,
 * without downloading any events. start packs the module id and endpoint path for BaseService.
 * onExecuteService loads or creates the module's EventListExtended, marks it UPDATING_DATA_VERSION
 * and saves it, then queries ServiceCommonProxy.moduleDataVersion with the stored version and
 * timestamp. It then reloads the record and saves the announced version, the download type and the
 * time. The finally block reloads the record and sets it back to IDLE whether or not the query
 * succeeded.
 */
package com.dravodex.adianteapps.lib.events.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.adianteapps.lib.core.network.BaseService;
import com.dravodex.adianteapps.lib.core.network.proxy.ServiceCommonProxy;
import com.dravodex.adianteapps.lib.events.model.EventListExtended;
import com.dravodex.adianteapps.lib.events.storagemanager.storage.EventListExtendedStorage;

import java.util.Date;

public class EventsDataVersionService extends BaseService {
	/**************************************************************************************
	 *
	 * Constructors and initialization
	 *
	 **************************************************************************************/

	//region Constructors and initialization
	//-------------------------------------------------------------------------------------
	public static void start(int appModuleId, String versionServicePath,
							 ResultReceiver resultReceiver) {

		Bundle parameters = new Bundle();
		parameters.putInt("app_module_id", appModuleId);
		parameters.putString("version_service_url", versionServicePath);
		BaseService.startHelper(EventsDataVersionService.class, parameters, resultReceiver);
	}
	//---------------------------------------------------------
	//endregion

	/**************************************************************************************
	 *
	 * Overrides
	 *
	 **************************************************************************************/

	//region Overrides
	//-------------------------------------------------------------------------------------
	@Override
	protected Bundle onExecuteService(Bundle parameters) throws Throwable {
		int appModuleId = parameters.getInt("app_module_id");
		String versionServicePath = parameters.getString("version_service_url");

		try {
			EventListExtended eventListExtended = EventListExtendedStorage.getListExtended(appModuleId);
			// On a first run the record is created with version 0, an empty timestamp and FULL
			// type. It is saved a few lines below, so the later reloads find it.
			if (eventListExtended == null) {
				eventListExtended = new EventListExtended(appModuleId, 0, "",
					EventListExtended.DOWNLOAD_TYPE_FULL, new Date(), 0,
					EventListExtended.STATUS_UPDATING_DATA_VERSION, new Date());
			}

			eventListExtended.setStatus(EventListExtended.STATUS_UPDATING_DATA_VERSION);
			eventListExtended.setStatusUpdatedAt(new Date());
			// The record is saved before the network call, so isIdle on a stored copy reports busy
			// while the call runs, for up to five minutes.
			EventListExtendedStorage.putListExtended(eventListExtended);
			ServiceCommonProxy.ModuleDataVersionResult result = ServiceCommonProxy.moduleDataVersion(
				versionServicePath, eventListExtended.getCurrentDataVersion(),
				eventListExtended.getLastUpdatedAtTimestamp());

			// Reading the record again keeps any changes saved by other code during the request.
			// Only the fields set below are written on top of them.
			EventListExtended eventListExtendedNew =
				EventListExtendedStorage.getListExtended(appModuleId);
			if (eventListExtendedNew == null)
				throw new Exception("eventListExtended should already exist in DB");

			// The timestamp is replaced only when the server's version equals the stored current
			// version, as setNextDataVersion decides.
			eventListExtendedNew.setNextDataVersion(result.dataVersion, result.currentTimestamp);
			eventListExtendedNew.setDownloadType(result.downloadType);
			eventListExtendedNew.setLastUpdatedAt(new Date());
			EventListExtendedStorage.putListExtended(eventListExtendedNew);

			return Bundle.EMPTY;
		} finally {
			EventListExtended eventListExtended = EventListExtendedStorage.getListExtended(appModuleId);
			// If the record cannot be found here, this exception replaces any exception thrown in
			// the try block.
			if (eventListExtended == null)
				throw new Exception("eventListExtended should already exist in DB");

			eventListExtended.setStatus(EventListExtended.STATUS_IDLE);
			eventListExtended.setStatusUpdatedAt(new Date());
			EventListExtendedStorage.putListExtended(eventListExtended);
		}
	}
	//---------------------------------------------------------
	//endregion
}
