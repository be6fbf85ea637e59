/*
 * Keeps a local copy of points of interest in sync with the server and serves it to callers. A
 * server response is converted entity by entity on the computation scheduler, collected into one
 * list, and handed back on the main thread to a save step that runs the replace-if-changed update
 * on the IO scheduler. Reads go straight to the DAO, either as a plain list or as LiveData. Every
 * method shares the single DAO obtained at construction.
 */
package via.rider.repository;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import via.rider.frontend.geo.PointOfInterest;
import via.rider.frontend.geo.StationIcon;
import via.rider.frontend.response.PointsOfInterestResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.dao.PoiDao;
import via.rider.repository.entities.PoiEntity;

public class PoiRepository {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(PoiRepository.class);
    private PoiDao mPoiDao;

    /**
     * Obtains the DAO from the database manager singleton, so the database must be reachable when
     * the repository is built.
     */
    public PoiRepository() {
        mPoiDao = ViaRiderDatabaseManager.getInstance().getDatabase().getPoiDao();
    }

    /**
     * Copies the plain fields directly; each display-configuration flag falls back to false and
     * each optional string falls back to null when the resolver yields no value. The location is
     * read without such a fallback.
     */
    private PoiEntity convertServerPoiToPoiEntity(PointOfInterest serverPoi) {
        return new PoiEntity(serverPoi.getTitle(),
                serverPoi.getLocation().getLat(),
                serverPoi.getLocation().getLng(),
                serverPoi.getDescription(),
                serverPoi.getShortDescription(),
                serverPoi.getDetailedIdentifier(),
                serverPoi.getId(),
                StationIcon.safeParseInt(serverPoi.getPoiType()),
                ObjectUtils.resolve(() -> serverPoi.getPoiDisplayConfiguration().isFavorite()).orElse(false),
                ObjectUtils.resolve(() -> serverPoi.getPoiDisplayConfiguration().isOnMap()).orElse(false),
                ObjectUtils.resolve(() -> serverPoi.getPoiDisplayConfiguration().shouldDisplayTextOnMap()).orElse(false),
                serverPoi.isManuallySelected(),
                ObjectUtils.resolveOrNull(() -> serverPoi.getLinkTitle()),
                ObjectUtils.resolveOrNull(() -> serverPoi.getLinkUrl()),
                ObjectUtils.resolveOrNull(() -> serverPoi.getPoiDisplayConfiguration().getPrimaryColor()),
                ObjectUtils.resolveOrNull(() -> serverPoi.getPoiDisplayConfiguration().getSecondaryColor()),
                ObjectUtils.resolveOrNull(() -> serverPoi.getPoiDisplayConfiguration().getActionOnDropoffTap()),
                ObjectUtils.resolveOrNull(() -> serverPoi.getPoiDisplayConfiguration().getActionOnPickupTap()),
                serverPoi.getWalkingTimeToWhilelistPoint()
        );
    }

    /**
     * Subscribes and discards the disposable, so the write cannot be cancelled. Success is logged
     * even when nothing changed, because the emitted boolean is not inspected.
     */
    @SuppressLint("CheckResult")
    private void savePoiEntityList(List<PoiEntity> entityData) {
        updatePoiList(entityData).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(success -> LOGGER.info("savePoiEntityList was successful"),
                        throwable -> LOGGER.error("savePoiEntityList failed to insert poi entity data", throwable));
    }

    public List<StationIcon> getAvailablePoiTypes() {
        return Arrays.asList(StationIcon.values());
    }

    public List<PoiEntity> getFavoritePoiList() {
        return mPoiDao.getFavoritePoiList();
    }

    public LiveData<List<PoiEntity>> getFavoritePoiListAsync() {
        return mPoiDao.getFavoritePoiListAsync();
    }

    public List<PoiEntity> getMapPoiList() {
        return mPoiDao.getMapPoiList();
    }

    public LiveData<List<PoiEntity>> getMapPoiListAsync() {
        return mPoiDao.getMapPoiListAsync();
    }

    public PoiEntity getPoiById(String poiId) {
        return mPoiDao.getPoiById(poiId);
    }

    public LiveData<List<PoiEntity>> getPoiList() {
        return mPoiDao.getPoiListAsync();
    }

    /**
     * A null response or a null list returns without touching stored data. For a list of three
     * server POIs, three entities are mapped and emitted together as one list, which then replaces
     * the stored set if it differs.
     */
    @SuppressLint("CheckResult")
    public void onGetPoiResponse(@Nullable PointsOfInterestResponse response) {
        if (response == null || response.getPointOfInterests() == null) {
            return;
        }

        Observable.fromIterable(response.getPointOfInterests())
                .map(this::convertServerPoiToPoiEntity)
                .toList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::savePoiEntityList,
                        throwable -> LOGGER.error("onGetPoiResponse failed to convert server poi to poi entity", throwable));
    }

    /**
     * No scheduler is applied, so the delete runs on the calling thread as soon as subscribe is
     * called. The emitter is never signalled.
     */
    public void removeAll() {
        Observable.create(emitter -> mPoiDao.deleteAll()).subscribe();
    }

    /**
     * Same as removeAll: the single-row delete runs on the calling thread during subscribe.
     */
    public void removePoi(@NonNull PoiEntity poiToRemove) {
        Observable.create(emitter -> mPoiDao.delete(poiToRemove)).subscribe();
    }

    /**
     * Lazy: nothing is read or written until the returned Observable is subscribed.
     */
    public Observable<Boolean> updatePoiList(@NonNull List<PoiEntity> newPoiList) {
        return Observable.fromCallable(() -> {

            List<PoiEntity> currentPoiList = mPoiDao.getPoiList();

            // List equality is order-sensitive and element-wise, so the same POIs in a different
            // order still trigger a full rewrite. Returning false means nothing was written.
            if (currentPoiList.equals(newPoiList))
                return false;

            // Deleting first drops entries that are absent from the new list, rather than leaving
            // them alongside the inserted rows.
            mPoiDao.deleteAll();
            mPoiDao.insertAll(newPoiList);
            return true;
        });
    }
}
