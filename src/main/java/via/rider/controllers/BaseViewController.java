/*
 * Shared base for controllers that own one map overlay view. It stores the view, builds the
 * repositories that subclasses read through protected fields, and offers helpers to post bus
 * events, show or hide the view and log analytics. Every context it hands out, including the one
 * each repository is built with, is the application instance, so nothing here holds an activity.
 * setEnabled keeps a flag and then calls the onEnabledChanged hook.
 */
package via.rider.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.mparticle.MParticle;

import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.components.map.BaseMapOverlayView;
import via.rider.frontend.identity.AuthSession;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.Optional;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.CityRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.RideRepository;

public class BaseViewController<T extends BaseMapOverlayView> extends BusSubscriber {
    private static final ViaLogger logger = ViaLogger.getLogger(BaseViewController.class);
    /**
     * Can be null. hideView, showView and isViewVisible check for that, but getView returns it as
     * is.
     */
    private T view;
    private boolean enabled = true;
    private boolean appInForeground = true;


    protected RideRepository rideRepository;
    protected CredentialsRepository credentialsRepository;
    protected FavoritesAddressRepository favoritesAddressRepository;
    protected AddressHistoryRepository addressHistoryRepository;
    protected CityRepository cityRepository;
    protected FeatureToggleRepository featureToggleRepository;

    /**
     * Each controller instance gets its own repositories, except the favorites repository, which
     * comes from the shared getInstance. getContext already works at this point because it only
     * reads the application.
     */
    public BaseViewController(T view) {
        this.view = view;
        credentialsRepository = new CredentialsRepository(ViaRiderApplication.getInstance());
        favoritesAddressRepository = FavoritesAddressRepository.getInstance();
        addressHistoryRepository = new AddressHistoryRepository(getContext());
        cityRepository = new CityRepository(getContext());
        rideRepository = new RideRepository(getContext());
        featureToggleRepository = new FeatureToggleRepository(getContext());
    }

    protected void postEvent(@NonNull Object event) {
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    /**
     * Empty hook that subclasses override; it runs after setEnabled has stored the new flag.
     */
    public void onEnabledChanged(boolean isEnabled) {
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
        onEnabledChanged(isEnabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAppInForeground(boolean isForeground) {
        this.appInForeground = isForeground;
    }

    protected Context getContext() {
        return ViaRiderApplication.getInstance();
    }

    protected Optional<AuthSession> getCredentials() {
        return credentialsRepository.getCredentials();
    }

    protected Resources getResources() {
        return getContext().getResources();
    }

    public T getView() {
        return view;
    }

    public void hideView() {
        logger.debug("RideView: hideView(): " + view);
        if (view != null)
            view.setVisibility(View.GONE);
    }

    /**
     * A view that is INVISIBLE or GONE counts as not visible, and so does a null view.
     */
    public boolean isViewVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void showView() {
        logger.debug("RideView: showView(): " + view);
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Lets subclasses log analytics through the base class, passing every argument on unchanged.
     */
    protected void logCustomProperty(String action, MParticle.EventType interactionEvent, Map<String, String> additionalActionMParticleVars) {
        AnalyticsLogger.logCustomProperty(action, interactionEvent, additionalActionMParticleVars);
    }
}
