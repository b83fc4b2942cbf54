package com.dravodex.adianteapps.lib.songs.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.adianteapps.lib.core.network.BaseService;
import com.dravodex.adianteapps.lib.songs.model.SongListExtended;
import com.dravodex.adianteapps.lib.songs.network.proxy.ServiceSongsProxy;
import com.dravodex.adianteapps.lib.songs.storagemanager.storage.SongListExtendedStorage;

import java.util.Date;

/**
 * Fetches songs page by page and moves currentDataVersion to the version the server returned.
 */
public class SongsDownloadService extends BaseService {

    public static void start(int appModuleId,
                             String dataServiceUrl,
                             ResultReceiver resultReceiver) {
        Bundle extras = new Bundle();
        extras.putInt("app_module_id", appModuleId);
        extras.putString("data_service_url", dataServiceUrl);

        BaseService.startHelper(SongsDownloadService.class, extras, resultReceiver);
    }

    @Override
    protected Bundle onExecuteService(Bundle data) throws Throwable {
        int appModuleId = data.getInt("app_module_id");
        String dataServiceUrl = data.getString("data_service_url");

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
                        SongListExtended.STATUS_DOWNLOADING_SONGS,
                        new Date()
                );
            }

            // una vez seguro de que songListExtended tiene datos actualizados
            // se le actualiza el estado actual
            // y se guarda en la db
            songListExtended.setStatus(SongListExtended.STATUS_DOWNLOADING_SONGS);
            songListExtended.setStatusUpdatedAt(new Date());
            SongListExtendedStorage.putListExtended(songListExtended);

            String downloadType = SongListExtended.DOWNLOAD_TYPE_FULL;
            // A download is INCREMENTAL only when a newer version is already known and the
            // version check did not ask for FULL. Equal versions, including 0 and 0 on a first
            // run, give FULL.
            if (songListExtended.getNextDataVersion() > songListExtended.getCurrentDataVersion()
                    && !SongListExtended.DOWNLOAD_TYPE_FULL.equals(songListExtended.getDownloadType())) {
                downloadType = SongListExtended.DOWNLOAD_TYPE_INCREMENTAL;
            }

            // si la descarga es FULL se deben eliminar todas las cosas
            if (SongListExtended.DOWNLOAD_TYPE_FULL.equals(downloadType)) {
                // Songs are removed before any page arrives. Until the loop ends, the stored list
                // holds only the pages saved so far.
                SongListExtendedStorage.removeAllSongs(appModuleId);
            }

            // currentIndex is the offset of the next page. With 50 songs per page and totalItems
            // 120, offsets 0, 50 and 100 are requested, and the loop stops at 120.
            int currentIndex = 0;
            ServiceSongsProxy.DownloadResult downloadResult;

            // Every page is requested with the same starting version and timestamp; only the
            // offset changes. totalItems is taken from the latest page.
            do {
                downloadResult = ServiceSongsProxy.download(
                        dataServiceUrl,
                        downloadType,
                        songListExtended.getCurrentDataVersion(),
                        songListExtended.getLastUpdatedAtTimestamp(),
                        currentIndex
                );

                // guardar canciones en db
                SongListExtendedStorage.putSongs(appModuleId, downloadResult.songList);

                // incrementar indice para saber si se termino de descargar todo
                currentIndex += downloadResult.songList.size();
            } while (currentIndex < downloadResult.totalItems);

            // refrescar songListExtended
            songListExtended = SongListExtendedStorage.getListExtended(appModuleId);
            // The record is re-read so the new version is written onto the latest stored row, not
            // the copy from before the download.
            if (songListExtended == null)
                throw new Exception("songListExtended should already exist in DB");

            // actualizar los datos con la data version descargada
            if (downloadResult == null)
                throw new Exception("downloadResult should hold result for last invoke of ServiceSongsProxy.download");

            // The version and timestamp come from the last page. Next now equals current, so
            // mustUpdate stays false until a version check reports a different value.
            songListExtended.setCurrentDataVersion(downloadResult.dataVersion);
            songListExtended.setLastUpdatedAtTimestamp(downloadResult.currentTimestamp);
            songListExtended.setNextDataVersion(downloadResult.dataVersion);
            songListExtended.setLastUpdatedAt(new Date());

            SongListExtendedStorage.putListExtended(songListExtended);

            return Bundle.EMPTY;
        } finally {
            // actualizar estado del song list extended
            SongListExtended songListExtended = SongListExtendedStorage.getListExtended(appModuleId);
            if (songListExtended == null)
                throw new Exception("songListExtended should already exist in DB");

            // The status always goes back to IDLE, so a later version check or download can start
            // without waiting five minutes.
            songListExtended.setStatus(SongListExtended.STATUS_IDLE);
            songListExtended.setStatusUpdatedAt(new Date());
            SongListExtendedStorage.putListExtended(songListExtended);
        }
    }
}
