/*
 * Supplies themed button colors, state-list and ripple backgrounds, icons and a map style JSON.
 * Stored config, color and icon rows come from a Room DAO, with app resources as the fallback. The
 * single instance keeps the mShouldShow flag, which only setAppLoaded sets; until that runs the
 * flag is false, so getters return resource defaults and getMapStyle returns null. Inserts and
 * deletes are fired on the RxJava io scheduler without waiting, while reads query the DAO on the
 * calling thread. Scaled icon bitmaps are held in an LruCache keyed by the icon enum name, and
 * icon writes and deletes drop that key.
 */
package via.rider.repository;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.LruCache;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Scanner;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.app.AppThemeStateEvent;
import via.rider.components.RoundedBackgroundDrawable;
import via.rider.config.ButtonStyle;
import via.rider.config.SeasonalIcon;
import via.rider.environment.AppSettings;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.dao.SeasonalConfigDao;
import via.rider.repository.entities.CustomColorEntity;
import via.rider.repository.entities.CustomIconEntity;
import via.rider.repository.entities.SeasonalConfigEntity;

public class SeasonalConfigRepository {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(SeasonalConfigRepository.class);

    // Singleton
    private static final SeasonalConfigRepository mInstance = new SeasonalConfigRepository();

    private SeasonalConfigDao mDao;
    private ABTestingRepository mABTestingRepository;
    /**
     * Keyed by SeasonalIcon.name(); entry sizes are counted in kilobytes, the same unit as the
     * cache limit.
     */
    private LruCache<String, BitmapDrawable> mBitmapCache;
    /**
     * Written only by setAppLoaded; stays false until then.
     */
    private boolean mShouldShow;


    private SeasonalConfigRepository() {
        mDao = ViaRiderDatabaseManager.getInstance().getDatabase().getSeasonalConfigDao();
        mABTestingRepository = new ABTestingRepository(ViaRiderApplication.getInstance());

        // Bitmap cache
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One eighth of the heap limit in KB. For example, a 256 MB limit is 262144 KB, which
        // gives a cache of 32768 KB.
        final int cacheSize = maxMemory / 8;
        mBitmapCache = new LruCache<String, BitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable bitmap) {
                // Measured in KB to match cacheSize. A 96x96 ARGB_8888 bitmap is 36864 bytes, so
                // it counts as 36.
                return bitmap.getBitmap().getByteCount() / 1024;
            }
        };
    }


    private void addBitmapToMemoryCache(String key, BitmapDrawable bitmap) {
        // Stores only when the key is absent, so an existing bitmap is kept; replacing one needs
        // deleteBitmapFromCache first, as insertOrUpdate(CustomIconEntity) does.
        if (getBitmapFromMemCache(key) == null) {
            mBitmapCache.put(key, bitmap);
        }
    }

    private void deleteBitmapFromCache(String key){
        if (getBitmapFromMemCache(key) != null) {
            mBitmapCache.remove(key);
        }
    }

    private BitmapDrawable getBitmapFromMemCache(String key) {
        return mBitmapCache.get(key);
    }


    public static SeasonalConfigRepository getInstance() {
        return mInstance;
    }


    /**
     * True when no config is stored. Otherwise the current time must fall between start and
     * expiration, both ends inclusive; && binds tighter than ||, so the null check short-circuits
     * the date checks.
     */
    private boolean isInTime() {
        SeasonalConfigEntity config = getSeasonalConfig();
        return config == null ||  config.getStartDate() <= System.currentTimeMillis() &&
                config.getExpirationDate() >= System.currentTimeMillis();
    }


    private boolean shouldUseTheme() {
        return mShouldShow;
    }


    /**
     * The three table deletes run later on an io thread, but the cache is emptied right away,
     * before this method returns.
     */
    public void clear(){
        Maybe.create(emitter -> {
            mDao.deleteAllCustomColors();
            mDao.deleteAllCustomIcons();
            mDao.deleteSeasonalConfig();
        }).subscribeOn(Schedulers.io()).subscribe();

        mBitmapCache.evictAll();
    }


    public void deleteCustomColor(@NonNull String name) {
        // Only the name is filled in; the value is null.
        Maybe.create(emitter ->
                mDao.deleteCustomColor(new CustomColorEntity(name, null))
        ).subscribeOn(Schedulers.io()).subscribe();
    }


    public void deleteCustomIcon(@NonNull String name) {
        Maybe.create(emitter ->
                mDao.deleteCustomIcon(new CustomIconEntity(name, null))
        ).subscribeOn(Schedulers.io()).subscribe();
        // Runs immediately, while the row delete above is still queued.
        deleteBitmapFromCache(name);
    }


    /**
     * Each pair maps a view state attribute to a ButtonStyle, and -1 stands for the empty state
     * set that matches any state. StateListDrawable uses the first matching entry, so a -1 pair
     * placed early hides every pair after it. The result wraps the list in a white ripple with no
     * mask.
     */
    public RippleDrawable getButtonColoredStateListDrawable(Context context, List<Pair<Integer, ButtonStyle>> setup) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        for (Pair<Integer, ButtonStyle> style : setup) {
            if (style.first == -1) {
                stateListDrawable.addState(new int[]{}, new RoundedBackgroundDrawable(context, getColor(style.second)));
            } else {
                stateListDrawable.addState(new int[]{style.first}, new RoundedBackgroundDrawable(context, getColor(style.second)));
            }
        }
        return new RippleDrawable(ContextCompat.getColorStateList(context, R.color.white),
                                  stateListDrawable,
                                  null);
    }


    /**
     * Reads on the calling thread. When the theme is on and a row exists, the first row's string
     * goes through Color.parseColor, which takes forms like "#FF0000" and throws
     * IllegalArgumentException on text it cannot parse. Otherwise the style's default resource
     * color is returned.
     */
    public int getColor(ButtonStyle buttonStyle) {
        List<CustomColorEntity> colorEntities = mDao.getCustomColor(buttonStyle.name());
        boolean colorExists = colorEntities != null && colorEntities.size() > 0;

        LOGGER.debug("Color " + buttonStyle.name() + " requested, color exists: " + colorExists);

        if (shouldUseTheme() && colorExists) {
            // Get value from data base
            return Color.parseColor(colorEntities.get(0).getValue());
        } else {
            // Get default
            return ContextCompat.getColor(ViaRiderApplication.getInstance(), buttonStyle.getDefaultResColor());
        }
    }


    /**
     * Same state ordering rule as getButtonColoredStateListDrawable, but it uses plain
     * ColorDrawables and adds no ripple.
     */
    public StateListDrawable getColoredStateListDrawable(List<Pair<Integer, ButtonStyle>> setup) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        for (Pair<Integer, ButtonStyle> style : setup) {
            if (style.first == -1) {
                stateListDrawable.addState(new int[]{}, new ColorDrawable(getColor(style.second)));
            } else {
                stateListDrawable.addState(new int[]{style.first}, new ColorDrawable(getColor(style.second)));
            }
        }
        return stateListDrawable;
    }


    public Drawable getIcon(SeasonalIcon seasonalIcon) {
        return getIcon(seasonalIcon, true);
    }


    /**
     * A cached bitmap that is not recycled is returned even when the theme flag is off. Passing
     * false skips only the lookup; a freshly loaded themed icon is still stored. The default
     * drawable is always loaded, because its intrinsic size sets the scaled size. The stored path
     * is relative to the app files directory. If createFromPath cannot decode the file it returns
     * null, and the default is used.
     */
    public Drawable getIcon(SeasonalIcon seasonalIcon, boolean enableCaching) {

        if (enableCaching) {
            BitmapDrawable cachedDrawable = getBitmapFromMemCache(seasonalIcon.name());
            if (cachedDrawable != null &&
                cachedDrawable.getBitmap() != null &&
                !cachedDrawable.getBitmap().isRecycled()) {

                return cachedDrawable;
            }
        }

        List<CustomIconEntity> iconEntities = mDao.getCustomIcon(seasonalIcon.name());
        boolean colorExists = iconEntities != null && iconEntities.size() > 0;
        LOGGER.debug("Icon " + seasonalIcon.name() + " requested, icon exists: " + colorExists);
        Drawable defaultDrawable = ContextCompat.getDrawable(ViaRiderApplication.getInstance(), seasonalIcon.getDefaultRes());

        if (shouldUseTheme() && colorExists) {
            // Get value from data base
            BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(
                    ViaRiderApplication.getInstance().getFilesDir() + "/" + iconEntities.get(0).getFilePath());

            if (drawable != null) {
                Bitmap im = drawable.getBitmap();
                // Scales to the default's intrinsic size, so a 512x512 file shown in place of a
                // 72x72 default becomes 72x72.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(ViaRiderApplication.getInstance().getResources(),
                                Bitmap.createScaledBitmap(im, defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight(), true));

                addBitmapToMemoryCache(seasonalIcon.name(), bitmapDrawable);
                return bitmapDrawable;
            }

            return defaultDrawable;
        } else {
            // Get default
            return defaultDrawable;
        }
    }


    /**
     * Returns null when the theme is off. A missing file makes the Scanner constructor throw
     * FileNotFoundException, an IOException, which is caught here, so the result is also null.
     * Otherwise it returns the first token the scanner yields from map_style.json, or null if
     * there is none.
     */
    @Nullable
    public String getMapStyle(Context context) {
        if (!shouldUseTheme()) {
            return null;
        }


        String map = null;
        // If the file can't be read, null is returned
        try {
            Scanner scanner = new Scanner(new File(context.getFilesDir() + "/map_style.json"));
            try {
                scanner.useDelimiter("\\Z]");
                if (scanner.hasNext()) {
                    map = scanner.next();
                }
            } catch (Throwable t) {
                // Closes the scanner on any failure and attaches a close error to the original
                // error as suppressed before rethrowing it.
                try {
                    scanner.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
            scanner.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        LOGGER.debug("Map style requested, map style exists: " + (map != null));
        return map;
    }


    /**
     * Queries on the calling thread and returns the first row, or null when the query gives null
     * or an empty list.
     */
    @Nullable
    public SeasonalConfigEntity getSeasonalConfig() {
        List<SeasonalConfigEntity> configs = mDao.getSeasonalConfig();

        if (configs != null && configs.size() > 0) {
            return configs.get(0);
        } else {
            return null;
        }
    }


    /**
     * Delete and insert run as one background task, so a later read returns this entity as the
     * first row once the task has finished.
     */
    public void insertOrUpdate(SeasonalConfigEntity seasonalConfigEntity) {
        Maybe.create(emitter -> {
            mDao.deleteSeasonalConfig();
            mDao.insertSeasonalConfig(seasonalConfigEntity);
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    public void insertOrUpdate(CustomIconEntity customIconEntity) {
        // Dropping the key first lets the next themed getIcon store a fresh bitmap, since
        // addBitmapToMemoryCache will not overwrite an existing entry.
        deleteBitmapFromCache(customIconEntity.getName());
        Maybe.create(emitter -> mDao.insertIcon(customIconEntity)
        ).subscribeOn(Schedulers.io()).subscribe();
    }


    public void insertOrUpdate(CustomColorEntity customColorEntity) {
        // Colors are not cached, so there is nothing to invalidate here.
        Maybe.create(emitter -> mDao.insertColor(customColorEntity)
        ).subscribeOn(Schedulers.io()).subscribe();
    }



    /**
     * The theme turns on only when a config exists and is marked ready, the current time is in its
     * window, and the "enable_app_theme" A/B flag is on. The version string is empty when there is
     * no config. When the fake location setting is on, the log message is also shown in a dialog,
     * so context must be able to host an AlertDialog.
     */
    public void setAppLoaded(Context context) {
        SeasonalConfigEntity config = getSeasonalConfig();
        boolean isLoaded = config != null && config.isReady();
        String version = config != null ? config.getVersion() : "";
        boolean isABTestingEnabled = mABTestingRepository.isABBooleanEnabled("enable_app_theme");

        mShouldShow = isLoaded && isInTime() && isABTestingEnabled;


        AnalyticsTracker.getInstance().logEvent(new AppThemeStateEvent(isLoaded, mShouldShow, version));


        String message = "App themes loaded: " + isLoaded + "; a/b testing is: " + isABTestingEnabled + "; is in time: " + isInTime();
        LOGGER.info(message);

        if (AppSettings.getInstance(ViaRiderApplication.getInstance()).isFakeLocationEnabled()) {
            (new AlertDialog.Builder(context))
                    .setMessage(message)
                    .show();
        }
    }
}
