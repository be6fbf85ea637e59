/*
 * Downloads a per-city seasonal theme from S3 and applies it to local storage when an A/B flag
 * enables it. loadThemeConfig checks the stored seasonal config against the current city and its
 * expiry, then downloadThemeConfig fetches a JSON theme file. If its version differs from the
 * stored one, or the stored one is not ready, applyThemeConfig saves a new config entity, starts
 * downloads for the map style and each listed seasonal icon, and stores or deletes button colours.
 * Three atomic counters track those downloads, and onDownloadFinished marks the config ready only
 * when every started download succeeded. loadThemeConfig recreates the counters, so it must run
 * before any download.
 */
package via.rider.environment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.config.ButtonStyle;
import via.rider.config.SeasonalIcon;
import via.rider.config.ThemeConfig;
import via.rider.frontend.geo.City;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.CityRepository;
import via.rider.repository.SeasonalConfigRepository;
import via.rider.repository.entities.CustomColorEntity;
import via.rider.repository.entities.CustomIconEntity;
import via.rider.repository.entities.SeasonalConfigEntity;

public class ThemeConfigManager {

    private static final ViaLogger logger = ViaLogger.getLogger(ThemeConfigManager.class);
    private TransferUtility transferUtility;
    /**
     * Created eagerly; the constructor reads the application instance, so the first access must
     * come after the application exists.
     */
    private static final ThemeConfigManager INSTANCE = new ThemeConfigManager();

    /**
     * totalDownloads counts downloads started, finishedDownloads counts those that ended either
     * way, and succeededDownloads counts completed ones.
     */
    private AtomicInteger totalDownloads;
    private AtomicInteger finishedDownloads;
    private AtomicInteger succeededDownloads;

    private ThemeConfigManager() {
        // Cognito supplies cached AWS credentials to the S3 client; the identity id comes from a
        // string resource.
        CognitoCachingCredentialsProvider credentialsProvider =
                new CognitoCachingCredentialsProvider(ViaRiderApplication.getInstance(),
                        ViaRiderApplication.getInstance().getString(R.string.amazon_identity),
                        Regions.US_EAST_1);

        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));

        TransferUtility.Builder builder = TransferUtility.builder();
        builder.s3Client(s3);
        builder.context(ViaRiderApplication.getInstance());

        builder.defaultBucket("example-theme-bucket");

        transferUtility = builder.build();
    }

    /**
     * Runs after each download ends, and once directly when none were started. When total is 0 the
     * short-circuit skips the increment. Example: 3 downloads with 2 successes and 1 failure reach
     * finished 3 == total 3 on the last one, but succeeded 2 != 3, so ready is set to false.
     */
    private void onDownloadFinished() {
        if (totalDownloads.get() == 0 || finishedDownloads.incrementAndGet() == totalDownloads.get()) {
            SeasonalConfigEntity seasonalConfigEntity = SeasonalConfigRepository.getInstance().getSeasonalConfig();
            if(seasonalConfigEntity != null) {
                seasonalConfigEntity.setReady(totalDownloads.get() == 0 || succeededDownloads.get() == totalDownloads.get());
                SeasonalConfigRepository.getInstance().insertOrUpdate(seasonalConfigEntity);
            }

            AppSettings appSettings = AppSettings.getInstance(ViaRiderApplication.getInstance());
            // A visible confirmation is shown only when the fake-location setting is on.
            if (appSettings.isFakeLocationEnabled()) {
                Toast.makeText(ViaRiderApplication.getInstance(), "Theme config downloaded", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static ThemeConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the index of the first image whose name matches exactly, or -1 when none does.
     */
    private int findImageIndex(String name, List<ThemeConfig.ImageAsset> images) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getImageName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public void loadThemeConfig(Context context) {
        totalDownloads = new AtomicInteger();
        finishedDownloads = new AtomicInteger();
        succeededDownloads = new AtomicInteger();

        // When the A/B flag is off the counters are still reset but nothing is downloaded.
        if (new ABTestingRepository(context).isABBooleanEnabled("enable_app_theme")) {
            SeasonalConfigEntity oldSeasonalEntity = SeasonalConfigRepository.getInstance().getSeasonalConfig();

            logger.info("load(). previous config entity is " + (oldSeasonalEntity == null ? " empty " : oldSeasonalEntity.toString()));

            City city = new CityRepository(context).getCity();

            // An expired config or one for another city clears the map style and stored config
            // first. The old entity object is still passed on, and its version and readiness
            // decide below whether the new theme is applied.
            if (oldSeasonalEntity != null && city != null) {
                if (oldSeasonalEntity.getExpirationDate() < System.currentTimeMillis()
                        || city.getCityId().longValue() != oldSeasonalEntity.getCityId()) {
                    context.deleteFile("map_style.json");
                    SeasonalConfigRepository.getInstance().clear();
                }
                downloadThemeConfig(context, oldSeasonalEntity, city.getCityId().longValue());
            } else if (city != null) {
                downloadThemeConfig(context, null, city.getCityId().longValue());
            }
        } else {
            logger.debug("load: ab test was false");
        }
    }

    private void downloadThemeConfig(final Context context, final SeasonalConfigEntity oldSeasonalEntity, long cityId) {

        final ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON fields are ignored, so theme files with extra properties still parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        final File file = context.getFileStreamPath("seasonal_config_live.json");
        // The remote key is built from the lower-cased app name, the city id and the local file
        // name; for city 42 it ends in "/42/seasonal_config_live.json".
        String filePath = "android/themes/" + AppConfigHolder.getAppName2().toLowerCase() + "/" + cityId + "/" + file.getName();

        logger.info("downloadFile(). downloading theme config file. filePath = " + filePath);
        final long finalCityId = cityId;
        // The listener does work only on completion. A failed download is only logged and leaves
        // the stored config untouched.
        transferUtility.download(filePath, file).setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state.equals(TransferState.COMPLETED)) {
                    try {
                        ThemeConfig themeConfig = mapper.readValue(new FileInputStream(file), ThemeConfig.class);

                        String oldVersion = oldSeasonalEntity != null ? oldSeasonalEntity.getVersion() : null;
                        boolean oldConfigReady = oldSeasonalEntity != null && oldSeasonalEntity.isReady();

                        // Example: a stored ready config of version "2" and a downloaded version
                        // "2" lead to nothing being done; a different version, a missing version
                        // or a stored config not marked ready leads to the theme being applied.
                        if (themeConfig.getVersion() == null || !themeConfig.getVersion().equals(oldVersion) || !oldConfigReady) {
                            // A theme whose date range has already ended wipes the local theme
                            // state instead of being applied.
                            if (System.currentTimeMillis() > themeConfig.getExpirationDateRange().getEnd()) {
                                context.deleteFile("map_style.json");
                                SeasonalConfigRepository.getInstance().clear();
                                logger.info("downloadFile::onStateChanged(). downloaded file is outdated, deleting everything");
                            } else {
                                applyThemeConfig(context, themeConfig, finalCityId);
                            }
                        }
                    } catch (IOException | NullPointerException e) {
                        logger.error("downloadFile::onStateChanged(). Download config file failed", e);
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                logger.error("downloadFile::onError(). Download config file failed", ex);
            }
        });

    }

    /**
     * The download is counted in the total before it starts, so onDownloadFinished waits for it.
     */
    private void downloadMapConfig2(final Context context, final String filePath) {
        logger.info("downloadMapConfig(). Downloading map config file");
        final File mapConfigFile = context.getFileStreamPath("map_style.json");

        totalDownloads.incrementAndGet();
        transferUtility.download(filePath, mapConfigFile).setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state.equals(TransferState.COMPLETED)) {
                    logger.info("downloadMapConfig::onError(). Download map config file success");
                    succeededDownloads.incrementAndGet();
                    onDownloadFinished();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                logger.error("downloadMapConfig::onError(). Download map config file failed", ex);
                onDownloadFinished();
            }
        });
    }


    /**
     * The new config entity is saved before any download ends; its readiness is set later by
     * onDownloadFinished.
     */
    private void applyThemeConfig(Context context, ThemeConfig config, long cityId) {
        if (!TextUtils.isEmpty(config.getMapStylePath())) {
            downloadMapConfig2(context, config.getMapStylePath());
        } else {
            context.deleteFile("map_style.json");
        }

        SeasonalConfigEntity seasonalConfigEntity = new SeasonalConfigEntity(config.getVersion()
                , config.getExpirationDateRange().getStart(), config.getExpirationDateRange().getEnd(), cityId);
        SeasonalConfigRepository.getInstance().insertOrUpdate(seasonalConfigEntity);

        // Every SeasonalIcon is checked: one listed in the config is downloaded, while an unlisted
        // one has its stored entry and local file removed.
        for (SeasonalIcon icon : SeasonalIcon.values()) {
            int index = -1;
            if (config.getImages() != null)
                index = findImageIndex(icon.name(), config.getImages());
            if (index > -1) {
                downloadImage2(icon.name(), config.getImages().get(index).getFilePath());
            } else {
                SeasonalConfigRepository.getInstance().deleteCustomIcon(icon.name());
                context.deleteFile(icon.name());
            }
        }

        // Colours need no download; each ButtonStyle found in the config is stored, and each
        // missing one is deleted.
        for (ButtonStyle buttonStyle : ButtonStyle.values()) {
            int index = -1;
            if (config.getColors() != null)
                index = findColorIndex(buttonStyle.name(), config.getColors());
            if (index > -1) {
                ThemeConfig.ColorEntry colorEntry = config.getColors().get(index);
                CustomColorEntity customColorEntity = new CustomColorEntity(colorEntry.getName(), colorEntry.getValue());
                SeasonalConfigRepository.getInstance().insertOrUpdate(customColorEntity);
            } else {
                SeasonalConfigRepository.getInstance().deleteCustomColor(buttonStyle.name());
            }
        }

        // When nothing was started, onDownloadFinished is called once here so the config still
        // gets marked ready.
        if (totalDownloads.get() == 0) {
            onDownloadFinished();
        }
    }

    private int findColorIndex(String name, List<ThemeConfig.ColorEntry> colors) {
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counted in the total before the transfer starts; the icon entity is saved only on success
     * and points at the local file name.
     */
    private void downloadImage2(final String name, String filePath) {
        totalDownloads.incrementAndGet();
        final String fileName = name + ".png";
        logger.info("downloadImage(). name:" + name);

        final File iconFile = ViaRiderApplication.getInstance().getFileStreamPath(fileName);

        transferUtility.download(filePath, iconFile).setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED.equals(state)) {
                    logger.info("downloadImage::onStateChanged(). Download image success " + name);
                    succeededDownloads.incrementAndGet();
                    SeasonalConfigRepository.getInstance().insertOrUpdate(new CustomIconEntity(name, fileName));
                    onDownloadFinished();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                logger.error("downloadImage::onError(). Download image failed " + name, ex);
                // A failed icon counts as finished but not succeeded, so the config is then left
                // not ready.
                onDownloadFinished();
            }
        });

    }

}
