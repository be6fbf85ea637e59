/*
 * Sets up the app in onCreate: logging, networking, chat, emoji, analytics, attribution, crash
 * handling and locale handling. It also shares one location client among activities. Activities
 * that implement ConnectionListener are registered on resume under their simple class name and
 * removed on stop; a registration while disconnected starts a connect, and a delayed check
 * disconnects once none remain. Connection results fan out to every registered listener, and a
 * listener started while the client is already connected is told at once. The inbox flag is raised
 * when the UI is hidden and consumed on the next resume to force a content refresh.
 */
package via.rider;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumPushService;
import com.leanplum.annotations.Parser;
import com.leanplum.callbacks.InboxChangedCallback;
import com.leanplum.callbacks.StartCallback;
import com.mparticle.AttributionError;
import com.mparticle.AttributionListener;
import com.mparticle.AttributionResult;
import com.mparticle.MParticle;
import com.mparticle.MParticleOptions;
import com.mparticle.identity.BaseIdentityTask;
import com.mparticle.identity.IdentityApiRequest;
import com.mparticle.identity.IdentityApiResult;
import com.mparticle.identity.IdentityHttpResponse;
import com.mparticle.identity.TaskFailureListener;
import com.mparticle.identity.TaskSuccessListener;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.EmailTranscript;
import com.zopim.android.sdk.widget.ChatWidgetService;

import io.card.payment.CardIOActivity;
import io.card.payment.DataEntryActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import pickup.carts.R;

import via.rider.activities.DeeplinkingActivity;
import via.rider.activities.HomeActivity;
import via.rider.activities.MapActivity;
import via.rider.eventbus.EventBridge;
import via.rider.eventbus.EventBusWrapper;
import via.rider.components.DefaultExceptionHandler;
import via.rider.eventbus.event.ErrorEvent;
import via.rider.eventbus.event.InboxChangedEvent;
import via.rider.exception.CrashlyticsExceptionHandler;
import via.rider.frontend.GoogleApi;
import via.rider.frontend.ViaApi;
import via.rider.frontend.converters.ModelDeserializer;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.interceptor.LoggingInterceptorConfig2;
import via.rider.frontend.interceptor.RequestInterceptor;
import via.rider.frontend.response.NetworkErrorReporter;
import via.rider.infra.InfraConsts;
import via.rider.infra.ViaInfra;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.frontend.NetworkModule;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.logging.ViaLoggingModule;
import via.rider.infra.utils.ActivityUtil;
import via.rider.listeners.ConnectionListener;
import via.rider.environment.AppConfigHolder;
import via.rider.environment.AppSettings;
import via.rider.environment.RiderSettings;
import via.rider.model.MParticleDeeplink;
import via.rider.model.RecentSelectionTracker;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.RepositoryManager;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.PlaceholderUtils;
import via.rider.util.ClientInfoProvider;
import via.rider.util.EmptyComponentCallbacks;
import via.rider.util.LocaleUtils;
import via.rider.util.PushNotificationCustomizer;
import via.rider.util.GooglePlacesSearcher;
import via.rider.util.GooglePlayServicesUtils;
import via.rider.util.InboxBadge;
import via.rider.util.leanplum.LeanplumVariables;

public class ViaRiderApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Set at the start of onCreate, so getInstance returns null until the application has been
	 * created.
	 */
	private static ViaRiderApplication instance = null;
	private FeatureToggleRepository featureToggleRepository;
	private ViaLogger logger;
	private RepositoryManager repositoryManager;

	/**
	 * eventBus, settings and sessionState are created by their getters on first access, not in
	 * onCreate.
	 */
	private EventBridge eventBus;
	private RiderSettings settings;
	private RecentSelectionTracker sessionState;

	// runtime flags

	private boolean inboxCheckPending = false;
	/**
	 * In this class these four flags are only stored and returned; they change only through the
	 * setters below.
	 */
	private boolean inForeground;
	private boolean mapReady;
	private boolean backgroundTracking;
	private boolean locationEnabled;

	private int startedActivities;

	/**
	 * Keyed by the activity's simple class name, so two live instances of one activity class share
	 * a single entry and the later one replaces the earlier. Null until onCreate builds it, which
	 * is why each use checks for null.
	 */
	private Map<String, ConnectionListener> activeActivities;
	private GoogleApiClient apiClient;
	/**
	 * Set true only in onConnected; cleared on failure, suspension and disconnect, and whenever a
	 * new connect starts.
	 */
	private boolean locationClientConnected = false;

	static {
		// Runs once when the class loads, before onCreate and before any activity inflates
		// resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	public static ViaRiderApplication getInstance() {
		return instance;
	}

	public EventBridge getEventBus() {
		if (eventBus == null) {
			eventBus = new EventBusWrapper();
		}
		return eventBus;
	}

	public ExceptionHandlerWrapper getExceptionHandler() {
		return ExceptionHandlerWrapper.getInstance();
	}

	public RepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public RiderSettings getSettings() {
		if (settings == null) {
			settings = new RiderSettings();
		}

		return settings;
	}

	public RecentSelectionTracker getSessionState() {
		if (sessionState == null) {
			sessionState = new RecentSelectionTracker();
		}

		return sessionState;
	}

	/**
	 * Raised by onTrimMemory when the UI is hidden; onActivityResumed consumes it, and destroying
	 * a MapActivity drops it.
	 */
	public boolean isInboxCheckPending() {
		return inboxCheckPending;
	}

	public boolean isMapReady() {
		return mapReady;
	}
	public boolean isInForeground() {
		return inForeground;
	}

	public boolean isBackgroundTracking() {
		return backgroundTracking;
	}

	public boolean isLocationClientConnected() {
		logger.debug("double dropoff pin investigation: isLocationClientConnected: mIsLocationClientConnected=" + locationClientConnected
				+ " (mGoogleApiClient != null)=" + (apiClient != null)
				+ " GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) = " + GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this));
		// All three must hold: the connected flag, a built client and Play services available.
		return (locationClientConnected &&
				apiClient != null &&
				GooglePlayServicesUtils.isGooglePlayServicesAvailable2(this));
	}

	public boolean isLocationEnabled() {
		return locationEnabled;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		logger.debug("ActivityLifecycle: onActivityCreated(): " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Leaving the map screen cancels a pending inbox refresh.
		if(activity instanceof MapActivity){
			inboxCheckPending = false;
		}
		logger.debug("ActivityLifecycle: onActivityDestroyed(): " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		logger.debug("ActivityLifecycle: onActivityPaused(): " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityResumed(Activity activity) {
		logger.debug("ActivityLifecycle: onActivityResumed(): " + activity.getClass().getSimpleName());

		// Example: the user leaves the app, onTrimMemory(TRIM_MEMORY_UI_HIDDEN) sets the flag, and
		// on return the first resumed activity logs back_from_background and forces a Leanplum
		// content update; clearing the flag keeps later resumes from repeating it.
		if (inboxCheckPending) {
			AnalyticsLogger.logCustomEvent("back_from_background", MParticle.EventType.Other);
			inboxCheckPending = false;
			logger.debug("INBOX_CHECK, from background");
			Leanplum.forceContentUpdate();
		}
		// Registration happens on resume but removal on stop, so an activity stays registered
		// while paused.
		this.registerActivity(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		logger.debug("ActivityLifecycle: onActivitySaveInstanceState(): " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		logger.debug("ActivityLifecycle: onActivityStarted(): " + activity.getClass().getSimpleName());
		startedActivities++;
		// A client that is already connected will not call onConnected again, so a newly started
		// listener is notified directly, with a null bundle.
		if (this.isLocationClientConnected() && activity instanceof ConnectionListener) {
			((ConnectionListener) activity).onConnected2(null);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		logger.debug("ActivityLifecycle: onActivityStopped(): " + activity.getClass().getSimpleName());
		startedActivities--;
		this.unregisterActivity(activity);
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		logger.debug("GoogleApiClient: onConnected()");

		locationClientConnected = true;
		// The flag is set before the loop, so listeners already see isLocationClientConnected as
		// true; activities registered later are covered by onActivityStarted.
		if (activeActivities != null && !activeActivities.isEmpty()) {
			for (ConnectionListener listener : activeActivities.values()) {
				listener.onConnected2(bundle);
			}
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		logger.error("GoogleApiClient: onConnectionFailed()");

		locationClientConnected = false;
		// Every registered listener receives the failure result; the flag is cleared first so they
		// see the client as disconnected.
		if (activeActivities != null && !activeActivities.isEmpty()) {
			for (ConnectionListener listener : activeActivities.values()) {
				listener.onConnectionFailed2(connectionResult);
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		logger.debug("GoogleApiClient: onConnectionSuspended()");
		// Only the flag changes here; listeners are not told about a suspension.
		locationClientConnected = false;
	}

	@Override
	public void onCreate() {
		// Assigned first so getInstance works for anything called during the rest of onCreate.
		instance = this;

		// This will load any "default" settings values.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		// init infra
		ViaInfra.start(this, new ViaLoggingModule(ViaLogger.FileLogger.class, "RiderLogger "));
		// Taken only after the logging module has started; the lifecycle and connection callbacks
		// all write through this field.
		logger = ViaLogger.getLogger(ViaRiderApplication.class);

		repositoryManager = new RepositoryManager(this);

		AppConfigHolder.getConfig();

		// Add a custom deserializer for network calls
		SimpleModule module = new SimpleModule();
		// PaymentMethodType values in network responses are read through ModelDeserializer; the
		// module reaches the network layer through withSimpleModule below.
		module.addDeserializer(PaymentMethodType.class, new ModelDeserializer());

		// Initialize network call configuration
		ViaInfra.start(this, new NetworkModule.Builder(AppSettings.getInstance(this).getServerBaseUrl(), ViaApi.class, GoogleApi.class)
				.withDefaultTimeoutInMillis(InfraConsts.DEFAULT_TIMEOUT_IN_MILLIS)
				.withNetworkResponseMiddleware(new NetworkErrorReporter(getBaseContext()))
				.withInterceptor(new RequestInterceptor(this))
				.withLoggingInterceptorConfig(new LoggingInterceptorConfig2())
				.withSimpleModule(module)
				.build());

		// Get credentials repo and validate chat key exists
		CredentialsRepository credentialsRepository = new CredentialsRepository(instance);
		// Chat is initialised only when a non-empty account key is stored; the floating chat
		// widget is disabled in either case.
		if (!TextUtils.isEmpty(credentialsRepository.getZopimChatAccountKey())) {
			ZopimChat.init(credentialsRepository.getZopimChatAccountKey())
					.emailTranscript(EmailTranscript.PROMPT)
					.fileSending(true);
		}
		ChatWidgetService.disable();

		// initialize emoji fallback
		EmojiCompat.Config config = new BundledEmojiCompatConfig(this)
				.setReplaceAll(true)
				.setEmojiSpanIndicatorEnabled(false);
		// Uses the bundled emoji font, replaces every emoji it supports, and hides the debug span
		// indicator.
		EmojiCompat.init(config);

		AppConfigHolder.getConfig();

		// TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, and is taken
		// here as the sign that the app went to the background.
		registerComponentCallbacks(new EmptyComponentCallbacks() {
			@Override
			public void onTrimMemory(int level) {
				if (level == TRIM_MEMORY_UI_HIDDEN) {
					inboxCheckPending = true; // app should check for inbox update when it comes back
				}
			}
		});

		GooglePlacesSearcher.getInstance().clearOldPlaces();
		// The application observes its own activities; these callbacks drive registerActivity,
		// unregisterActivity and the inbox refresh.
		this.registerActivityLifecycleCallbacks(this);

		// Leanplum's context, variables and lifecycle hooks are set up before super.onCreate; its
		// messages are held back while the listed activities, including the card scanning screens,
		// are shown.
		if (AppConfigHolder.FrameworksConfig.hasLeanplum()) {
			// Initialize Leanplum
			Leanplum.setApplicationContext(this);
			Parser.parseVariables(this);
			LeanplumActivityHelper.enableLifecycleCallbacks(this);

			LeanplumActivityHelper.deferMessagesForActivities(HomeActivity.class, DeeplinkingActivity.class, CardIOActivity.class, DataEntryActivity.class);
		}
		super.onCreate();

		net.danlew.android.joda.JodaTimeAndroid.init(this);

		// Created only now, after the lifecycle callbacks were registered; the null checks
		// elsewhere cover that gap.
		activeActivities = new HashMap<>();

		// Built here but not connected; registerActivity connects it once a ConnectionListener
		// activity resumes.
		apiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		// Forter SDK
		featureToggleRepository = new FeatureToggleRepository(this);

		// The Forter SDK starts only when its toggle is on, using the site id string and the
		// device's Android id, then adds its own lifecycle callbacks and records the app as
		// active.
		if (featureToggleRepository.isFortedSdkEnabled()) {
			com.forter.mobile.fortersdk.ForterSDK forterSdk = com.forter.mobile.fortersdk.ForterSDK.getInstance();
			forterSdk.init(this, getString(R.string.string_forter_site_id_live), ClientInfoProvider.getAndroidId(this));
			registerActivityLifecycleCallbacks(forterSdk.getActivityLifecycleCallbacks());
			forterSdk.trackAction(app.model.UserAction.APP_ACTIVE);
		}

		// LeanPlum SDK initial steps
		if (AppConfigHolder.FrameworksConfig.hasLeanplum()) {
			// Push customisation, variable loading and a start handler that only logs whether
			// Leanplum started.
			LeanplumPushService.setCustomizer(new PushNotificationCustomizer());
			LeanplumVariables.getInstance().load();
			Leanplum.enableVerboseLoggingInDevelopmentMode();
			Leanplum.addStartResponseHandler(new StartCallback() {
				@Override
				public void onResponse(boolean success) {
					logger.debug("Leanplum Started: " + success);
				}
			});
		}

		// With no stored credentials the launcher badge is reset to zero, so a signed-out user
		// sees no unread count.
		if (!credentialsRepository.getCredentials().isPresent()) {
			logger.debug("INBOX_CHECK, APPLICATION unread remove");
			ShortcutBadger.applyCount(getInstance(), 0);
		}

		Parser.parseVariablesForClasses(ViaRiderApplication.class);

		LoginEmailRepository loginEmailRepo = new LoginEmailRepository(this);
		String lastEmail = loginEmailRepo.getLastLoginEmail();
		Long rid = credentialsRepository.getRiderId();
		IdentityApiRequest identityRequest = null;
		// An identify request is built only when both a last login email and a rider id exist,
		// with the rider id as the customer id string; for rider 42 the customer id is "42".
		// Otherwise mParticle starts without one.
		if (!TextUtils.isEmpty(lastEmail) && rid != null)
			identityRequest = IdentityApiRequest.withEmptyUser().customerId(String.valueOf(rid)).build();

		// mParticle runs with its logging off, the attribution and identity listeners below, and
		// the 120-second session timeout from AppConstants.
		MParticleOptions.Builder optionsBuilder = MParticleOptions.builder(this)
				.credentials(getString(R.string.string_mp_key), getString(R.string.string_mp_secret))
				.logLevel(MParticle.LogLevel.NONE)
				.attributionListener(new MpAttributionListener())
				.identifyTask(new BaseIdentityTask()
						.addFailureListener(new MpTaskFailureListener())
						.addSuccessListener(new MpTaskSuccessListener()))
				.sessionTimeout(AppConstants.sessionTimeoutSeconds);

		if (identityRequest != null) {
			optionsBuilder.identify(identityRequest);
		}

		MParticle.start(optionsBuilder.build());

		if (AppConfigHolder.FrameworksConfig.hasLeanplum()) {
			// Listen to inbox data
			Leanplum.getInbox().addChangedHandler(new InboxChangedCallback() {
				@Override
				public void inboxChanged() {
					// When the rider configuration disables the inbox the badge count is forced to
					// 0, while the InboxChangedEvent is still posted.
					int unread = InboxBadge.getUnreadCount();
					if (!RiderConfigurationRepository.getInstance(getBaseContext()).isInboxEnabled()) unread = 0;
					logger.debug("INBOX_CHECK, unread APPLICATION = " + unread);
					getInstance().getEventBus().post(new InboxChangedEvent());
					InboxBadge.updateAppBadge(unread);
				}
			});
		}

		if (AppConfigHolder.FrameworksConfig.hasAppsFlyer()) {
			// These attribution callbacks only log the data or the error message.
			AppsFlyerLib.getInstance().registerConversionListener(instance, new AppsFlyerConversionListener() {
				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {
					logger.info("onAppOpenAttribution: " + attributionData.toString());
				}

				@Override
				public void onAttributionFailure(String errorMessage) {
					logger.error("onAttributionFailure: " + errorMessage);
				}

				@Override
				public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
					logger.info("onInstallConversionDataLoaded: " + conversionData.toString());
				}

				@Override
				public void onInstallConversionFailure(String errorMessage) {
					logger.error("onInstallConversionFailure: " + errorMessage);
				}
			});
		}

		// The Crashlytics listener is added before initHandler runs; the thread-wide default
		// handler is set last, to DefaultExceptionHandler.
		ExceptionHandlerWrapper exceptionHandler = ExceptionHandlerWrapper.getInstance();
		exceptionHandler.addListener(new CrashlyticsExceptionHandler());
		exceptionHandler.initHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler());

		IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		// On a system locale change the new default country is logged and LocaleUtils handles the
		// update.
		BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String origin = Locale.getDefault().getCountry();
				logger.info("Locale changed to: " + origin);
				LocaleUtils.onLocaleChanged(context);
			}
		};
		registerReceiver(localeChangedReceiver, localeFilter);

		PlaceholderUtils.doNothing();

		// Analytics collection is switched on only when Firebase is configured.
		if (AppConfigHolder.FrameworksConfig.hasFirebase()) {
			final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.setAnalyticsCollectionEnabled(true);
		}
	}

	public void setBackgroundTracking(boolean inBackground) {
		this.backgroundTracking = inBackground;
	}

	public void setLocationEnabled(boolean locationEnabled) {
		this.locationEnabled = locationEnabled;
	}

	public void connectApiClient() {
		logger.debug("GoogleApiClient: connectApiClient()");

		// Connects only when the client is neither connected nor connecting, so repeated
		// registrations start at most one attempt; the flag stays false until onConnected.
		if (this.apiClient != null && !this.apiClient.isConnected() && !this.apiClient.isConnecting()) {
			this.apiClient.connect();
			locationClientConnected = false;
		}
	}

	private void disconnectApiClient2() {
		logger.debug("GoogleApiClient: disconnectApiClient()");

		if (this.apiClient != null && this.apiClient.isConnected()) {
			this.apiClient.disconnect();
		}
		// The flag is cleared even when the client was not connected.
		locationClientConnected = false;
	}

	public void registerActivity(ContextWrapper activity) {
		// Only ConnectionListener activities are stored, but any activity can start a connect when
		// the map already holds listeners and the client is down.
		if (activity instanceof ConnectionListener && activeActivities != null) {
			activeActivities.put(activity.getClass().getSimpleName(), (ConnectionListener)activity);
		}

		if (!this.isLocationClientConnected() && activeActivities != null && !activeActivities.isEmpty()) {
			this.connectApiClient();
		}
	}

	public void setInForeground(boolean inForeground) {
		this.inForeground = inForeground;
    }

	public void setMapReady(boolean mapReady) {
		this.mapReady = mapReady;
	}

	public void unregisterActivity(ContextWrapper activity) {
		if (activity instanceof ConnectionListener && activeActivities != null) {
			activeActivities.remove(activity.getClass().getSimpleName());
		}

		// The check waits 5000 ms on the main thread so moving between screens keeps the
		// connection: if activity B resumed just before activity A stops, B is in the map and the
		// client stays up; it disconnects only if the map is still empty 5 seconds later.
		ActivityUtil.scheduleOnMainThread(() -> {
			if (activeActivities != null && activeActivities.isEmpty()) {
				disconnectApiClient2();
			}
		}, 5000L);
	}

	/**
	 * Identity failures are only logged, with the HTTP code, errors and MpId.
	 */
	private class MpTaskFailureListener implements TaskFailureListener {

		@Override
		public void onFailure(IdentityHttpResponse result) {
			logger.error("MPTaskFailureListener.onFailure" +
					" httpCode: " + result.getHttpCode() +
					" errors:" + result.getErrors() +
					" MpId: " + result.getMpId());
		}
	}

	private class MpTaskSuccessListener implements TaskSuccessListener {

		@Override
		public void onSuccess(IdentityApiResult result) {
			logger.debug("MPTaskSuccessListener.onSuccess: " + result);
		}
	}

	private class MpAttributionListener implements AttributionListener {

		@Override
		public void onError(AttributionError error) {
			logger.error("MPAttributionListener.onError: " + error.getMessage());
			// Only errors for provider id 80 are passed on: an ErrorEvent with code "2" and a
			// sticky MParticleDeeplink with no result and clicked false.
			if (error.getServiceProviderId() == 80) {
				getEventBus().post(new ErrorEvent(ViaRiderApplication.class.getName(), "2", error.getMessage()));
				getEventBus().postSticky(new MParticleDeeplink(null, false));
			}
		}

		@Override
		public void onResult(AttributionResult result) {
			logger.debug("MPAttributionListener.onResult: " + result);
			// For provider 80 a sticky deeplink is always posted; missing parameters first add an
			// ErrorEvent with code "1" and make clicked false. Example: parameters whose
			// clicked-link key is true give clicked true; parameters without that key give false,
			// since optBoolean falls back to false.
			if (result != null && result.getServiceProviderId() == 80) {
				if (result.getParameters() == null) {
					getEventBus().post(new ErrorEvent(ViaRiderApplication.class.getName(), "1", "No data"));
				}
				getEventBus().postSticky(new MParticleDeeplink(result,
						(result.getParameters() != null && result.getParameters().optBoolean("+clicked_branch_link"))));
			}
		}
	}
}
