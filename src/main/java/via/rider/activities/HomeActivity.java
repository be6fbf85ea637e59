package via.rider.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Observable;
import java.util.Observer;

import pickup.carts.R;
import via.rider.ViaRiderApplication;
import via.rider.environment.ActionCompletionNotifier;
import via.rider.environment.HeartBeatManager;
import via.rider.eventbus.event.VariablesLoadedEvent;
import via.rider.fragments.OnboardingFragment;
import via.rider.fragments.SplashFragment;
import via.rider.frontend.ApiConstants;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.FeatureToggleRequest;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.Optional;
import via.rider.util.LocationHelper;

/**
 * The launcher: shows the splash while the start-up actions run, then goes on to the map when a rider
 * is logged in, or to the onboarding screen.
 */
public class HomeActivity extends BaseRiderActivity2 implements Observer {
    private static final ViaLogger logger = ViaLogger.getLogger(HomeActivity.class);

    public static final String IS_AFTER_LOGIN_EXTRA = "via.rider.activities.HomeActivity.IS_AFTER_LOGIN_EXTRA";
    public static final String IS_LOGIN_EXTRA = "is_login";

    private final ActionCompletionNotifier actionNotifier = new ActionCompletionNotifier();
    private SplashFragment splashFragment;
    private boolean isOnboardingShown;
    private boolean isLeavingHome;
    private boolean isOnboardingPending;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
        if (current instanceof OnboardingFragment) {
            isOnboardingShown = true;
        } else if (current instanceof SplashFragment) {
            splashFragment = (SplashFragment) current;
        } else {
            splashFragment = new SplashFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_fragment_container, splashFragment)
                    .commitNow();
        }
        ViaRiderApplication.getInstance().getEventBus().register(this);
        Optional<AuthSession> credentials = credentialsRepository.getCredentials();
        HomeActionList actions = new HomeActionList(this, credentials);
        actionNotifier.startActions(actions);
        actionNotifier.addObserver(this);
        if (actions.contains("actionHeartbeat")) {
            sendHeartbeat(credentials.get());
        }
        fetchFeatureToggles(credentials.orElse(null));
        if (!credentials.isPresent() && getIntent().getBooleanExtra(IS_LOGIN_EXTRA, false)) {
            showOnboarding();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (splashFragment != null && !isOnboardingShown) {
            splashFragment.startPulsingAnimation();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (isOnboardingPending) {
            isOnboardingPending = false;
            replaceWithOnboarding(null);
        }
    }

    @Override
    protected void onDestroy() {
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        actionNotifier.deleteObserver(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVariablesLoaded(VariablesLoadedEvent event) {
        actionNotifier.markActionFinished("actionLeanplumVariablesLoad");
    }

    private void sendHeartbeat(AuthSession credentials) {
        HeartBeatManager.getInstance().sendHeartBeat(this, credentials, true, credentials.getId(),
                LocationHelper.getInstance().getLastLocation(), getCityId(), false,
                new RequestFailureInvestigation(HomeActivity.class, "sendHeartbeat"),
                response -> actionNotifier.markActionFinished("actionHeartbeat"),
                error -> {
                    logger.warning("start-up heartbeat failed: " + error);
                    actionNotifier.markActionFinished("actionHeartbeat");
                });
    }

    private void fetchFeatureToggles(AuthSession credentials) {
        new FeatureToggleRequest(credentials, getCityId(), getDeviceInfo(), ApiConstants.SUPPORTED_PAYMENT_METHODS,
                response -> {
                    featureToggleRepository.save(response);
                    actionNotifier.markActionFinished("actionFetchFeatureToggles");
                },
                error -> {
                    logger.warning("start-up feature toggles failed: " + error);
                    actionNotifier.markActionFinished("actionFetchFeatureToggles");
                }).send();
    }

    /**
     * Called when the start-up actions are done (and by the splash): goes on from the splash.
     */
    @Override
    public void update(Observable observable, Object arg) {
        runOnUiThread(this::proceed);
    }

    private void proceed() {
        if (isFinishing() || isLeavingHome) {
            return;
        }
        if (credentialsRepository.getCredentials().isPresent()) {
            openMap();
        } else {
            showOnboarding();
        }
    }

    private void openMap() {
        logger.debug("Home: rider is logged in, opening the map");
        isLeavingHome = true;
        Intent intent = new Intent(this, MapActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivityAnimated(intent);
        finish();
    }

    private void showOnboarding() {
        if (isOnboardingShown) {
            return;
        }
        isOnboardingShown = true;
        if (splashFragment == null) {
            replaceWithOnboarding(null);
            return;
        }
        splashFragment.endPulsingAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                replaceWithOnboarding(splashFragment);
            }
        });
    }

    private void replaceWithOnboarding(@Nullable SplashFragment splash) {
        if (isFinishing()) {
            return;
        }
        if (getSupportFragmentManager().isStateSaved()) {
            isOnboardingPending = true;
            return;
        }
        OnboardingFragment onboardingFragment = new OnboardingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (splash != null && splash.getView() != null) {
            onboardingFragment.setupTransitions();
            transaction = splash.addSharedElements(transaction);
        }
        transaction.replace(R.id.home_fragment_container, onboardingFragment).commit();
    }
}
