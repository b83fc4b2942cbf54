package com.dravodex.adianteapps.lib.songs.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.adianteapps.lib.core.network.BaseService;
import com.dravodex.adianteapps.lib.core.network.proxy.ServiceCommonProxy;
import com.dravodex.adianteapps.lib.songs.model.SongListExtended;
import com.dravodex.adianteapps.lib.songs.storagemanager.storage.SongListExtendedStorage;

import java.util.Date;

/**
 * Asks the server for the module's latest data version and stores it as nextDataVersion. No songs
 * are fetched here.
 */
public class SongsDataVersionService extends BaseService {

    public static void start(int appModuleId,
                             String versionServiceUrl,
                             ResultReceiver resultReceiver) {
        Bundle extras = new Bundle();
        extras.putInt("app_module_id", appModuleId);
        extras.putString("version_service_url", versionServiceUrl);

        BaseService.startHelper(SongsDataVersionService.class, extras, resultReceiver);
    }

    /**
     * A record created by default starts at version 0 with an empty timestamp, so mustUpdate is
     * true after this run.
     */
    @Override
    protected Bundle onExecuteService(Bundle data) throws Throwable {
        int appModuleId = data.getInt("app_module_id");
        String versionServiceUrl = data.getString("version_service_url");

        try {
            // obtener el objeto songListExtended que define
            // el estado multi-threading de las canciones
            SongListExtended songListExtended = SongListExtendedStorage.getListExtended(appModuleId);

            // si fue la primera vez que se ejecuta,
            // se van a crear valores default
            // para poblarlo en la primera iteracion
            if (songListExtended == null) {
                songListExtended = new SongListExtended(appModuleId,
                        0,
                        "",
                        SongListExtended.DOWNLOAD_TYPE_FULL,
                        new Date(),
                        0,
                        SongListExtended.STATUS_UPDATING_DATA_VERSION,
                        new Date()
                );
            }

            // una vez seguro de que songListExtended tiene datos actualizados
            // se le actualiza el estado actual
            // y se guarda en la db
            songListExtended.setStatus(SongListExtended.STATUS_UPDATING_DATA_VERSION);
            songListExtended.setStatusUpdatedAt(new Date());
            // Saving the busy status before the network call lets other readers see the run. If
            // the finally block never runs, isIdle still reports idle again after five minutes.
            SongListExtendedStorage.putListExtended(songListExtended);

            ServiceCommonProxy.ModuleDataVersionResult moduleDataVersionResult = ServiceCommonProxy.moduleDataVersion(
                    versionServiceUrl,
                    songListExtended.getCurrentDataVersion(),
                    songListExtended.getLastUpdatedAtTimestamp()
            );

            // antes de usar el objeto song list extended
            // hay que refrescarlo desde la db
            songListExtended = SongListExtendedStorage.getListExtended(appModuleId);
            // The reload above drops the copy read before the call. Null here means the row saved
            // before the call is gone.
            if (songListExtended == null) {
                throw new Exception("songListExtended should already exist in DB");
            }

            // una vez seguro nuevamente de que songListExtended tiene datos actualizados
            // se le actualizan los valores que necesita la descarga de canciones
            songListExtended.setNextDataVersion(moduleDataVersionResult.dataVersion, moduleDataVersionResult.currentTimestamp);
            // The download type is stored exactly as the server sent it. SongsDownloadService
            // works out its own type from the versions.
            songListExtended.setDownloadType(moduleDataVersionResult.downloadType);
            songListExtended.setLastUpdatedAt(new Date());

            // por ultimo se guardan los datos nuevamente
            SongListExtendedStorage.putListExtended(songListExtended);

            return Bundle.EMPTY;
        } finally {
            // actualizar estado del songListExtended
            SongListExtended songListExtended = SongListExtendedStorage.getListExtended(appModuleId);
            // This runs on success and on failure alike. An exception thrown here replaces
            // whatever the try block threw or returned.
            if (songListExtended == null)
                throw new Exception("songListExtended should already exist in DB");

            songListExtended.setStatus(SongListExtended.STATUS_IDLE);
            songListExtended.setStatusUpdatedAt(new Date());
            SongListExtendedStorage.putListExtended(songListExtended);
        }
    }
}
