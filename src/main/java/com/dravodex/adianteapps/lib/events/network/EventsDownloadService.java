/*
 * A background service that downloads the module's events page by page and advances the stored
 * data version. start packs the module id and data endpoint for BaseService. onExecuteService
 * marks the record DOWNLOADING_DATA and saves it, chooses a full or incremental download, clears
 * the stored events for a full one, then calls ServiceEventsProxy.download repeatedly, storing
 * each page, until the received count reaches the reported total. It then reloads the record and
 * moves both versions to the downloaded one with the new timestamp. The finally block resets the
 * status to IDLE.
 */
package com.dravodex.adianteapps.lib.events.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.adianteapps.lib.core.network.BaseService;
import com.dravodex.adianteapps.lib.events.model.EventListExtended;
import com.dravodex.adianteapps.lib.events.network.proxy.ServiceEventsProxy;
import com.dravodex.adianteapps.lib.events.storagemanager.storage.EventListExtendedStorage;

import java.util.Date;

public class EventsDownloadService extends BaseService {
	/**************************************************************************************
	 *
	 * Constructors and initialization
	 *
	 **************************************************************************************/

	//region Constructors and initialization
	//-------------------------------------------------------------------------------------
	public static void start(int appModuleId, String dataServicePath,
							 ResultReceiver resultReceiver) {
		Bundle parameters = new Bundle();
		parameters.putInt("app_module_id", appModuleId);
		parameters.putString("data_service_url", dataServicePath);
		BaseService.startHelper(EventsDownloadService.class, parameters, resultReceiver);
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
		String dataServicePath = parameters.getString("data_service_url");

		try {
			EventListExtended eventListExtended = EventListExtendedStorage.getListExtended(appModuleId);
			if (eventListExtended == null) {
				// A record missing at this point is created with version 0 and FULL type, so the
				// branch below picks a full download.
				eventListExtended = new EventListExtended(appModuleId, 0, "",
					EventListExtended.DOWNLOAD_TYPE_FULL, new Date(), 0,
					EventListExtended.STATUS_DOWNLOADING_DATA, new Date());
			}

			eventListExtended.setStatus(EventListExtended.STATUS_DOWNLOADING_DATA);
			eventListExtended.setStatusUpdatedAt(new Date());
			// Once this is saved, isDataDownloading on a stored copy reports true for up to five
			// minutes while the download runs.
			EventListExtendedStorage.putListExtended(eventListExtended);

			String downloadType = EventListExtended.DOWNLOAD_TYPE_FULL;
			// The download is incremental only when the announced version is ahead of the stored
			// one and the version check did not ask for a full one. For example, current 3 and next
			// 5 gives incremental, while next 3 or 0 gives full. A first run, where both are 0, is
			// always full.
			if (eventListExtended.getNextDataVersion() > eventListExtended.getCurrentDataVersion()
				&& !EventListExtended.DOWNLOAD_TYPE_FULL.equals(eventListExtended.getDownloadType()))
				downloadType = EventListExtended.DOWNLOAD_TYPE_INCREMENTAL;
			// A full download removes every stored event of the module first. An incremental one
			// keeps them and adds the pages through putEvents.
			if (EventListExtended.DOWNLOAD_TYPE_FULL.equals(downloadType))
				EventListExtendedStorage.removeAllEvents(appModuleId);

			// downloadedItems is both the running count and the offset sent with the next request.
			// For example, a total of 45 in pages of 20 makes calls at offsets 0, 20 and 40 and
			// stops at 45. A total of 0 stops after one call.
			int downloadedItems = 0;
			ServiceEventsProxy.DownloadResult downloadResult = null;
			do {
				downloadResult = ServiceEventsProxy.download(dataServicePath, downloadType,
					eventListExtended.getCurrentDataVersion(),
					eventListExtended.getLastUpdatedAtTimestamp(), downloadedItems);
				// Each page is stored as soon as it arrives. A failure part-way through leaves the
				// earlier pages stored while the version fields stay unchanged.
				EventListExtendedStorage.putEvents(appModuleId, downloadResult.eventList);

				downloadedItems += downloadResult.eventList.size();
			} while (downloadedItems < downloadResult.totalItems);

			EventListExtended newEventListExtended =
				EventListExtendedStorage.getListExtended(appModuleId);
			if (newEventListExtended == null)
				throw new Exception("eventListExtended should already exist in DB");
			if (downloadResult == null)
				throw new Exception("downloadResult should hold result for last invoke of " +
					"ServiceEventsProxy.download");

			// Next is set equal to current, so mustUpdate returns false until a later version
			// check announces a different version.
			newEventListExtended.setCurrentDataVersion(downloadResult.dataVersion);
			newEventListExtended.setLastUpdatedAtTimestamp(downloadResult.currentTimestamp);
			newEventListExtended.setNextDataVersion(downloadResult.dataVersion);
			newEventListExtended.setLastUpdatedAt(new Date());
			EventListExtendedStorage.putListExtended(newEventListExtended);

			return Bundle.EMPTY;
		} finally {
			EventListExtended eventListExtended = EventListExtendedStorage.getListExtended(appModuleId);
			// As in the version service, a missing record here throws, and that exception replaces
			// any exception from the try block.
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
