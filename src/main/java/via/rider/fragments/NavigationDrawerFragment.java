/*
 * Runs the app's side drawer: it builds one menu view per supported entry in the configuration
 * repository's menu metadata and keeps the header's name, photo and email-attention icon current.
 * Lifecycle order matters: onAttach takes the host callback and repository, onCreate registers for
 * event-bus updates and onDestroy unregisters, onViewCreated binds views and builds the menu, and
 * onResume refreshes the photo and menu. Badge and visibility updates look views up in the shared
 * menuItemViews map and do nothing for entries the menu lacks. A menu-state observer switches
 * between the menu, a skeleton loader and an error panel, and clicks go to the host through
 * DrawerMenuCallback.
 */
package via.rider.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mparticle.MParticle;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.analytics.AnalyticsTracker;
import via.rider.h.d.sidemenu.MenuFallbackEvent;
import via.rider.h.d.sidemenu.SidemenuItemClickEvent;
import via.rider.components.CircleImageView;
import via.rider.components.CustomTextView;
import via.rider.components.dynamicmenu.MenuSkeletonView;
import via.rider.components.dynamicmenu.MenuInboxView;
import via.rider.components.dynamicmenu.MenuItemView;
import via.rider.environment.AppConfigHolder;
import via.rider.eventbus.event.IntValueEvent;
import via.rider.eventbus.event.ProfileUpdatedEvent;
import via.rider.eventbus.event.InboxChangedEvent;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.menu.MenuItem2;
import via.rider.frontend.menu.MenuMetadata;
import via.rider.frontend.payment3.TermOption;
import via.rider.frontend.verification.VerificationState;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.DrawerMenuCallback;
import via.rider.model.IdNamePair;
import via.rider.model.DrawerMenuItem;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.util.NameFormatter;
import via.rider.util.PhotoUtils;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.util.InboxBadge;

public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity cast in onAttach; navigateToWithItem skips the call while this is null.
     */
    private DrawerMenuCallback drawerListener;
    private static final ViaLogger logger = ViaLogger.getLogger(NavigationDrawerFragment.class);

    protected FeatureToggleRepository featureToggleRepository;

    private CredentialsRepository credentialsRepository;
    private UserPhotoRepository userPhotoRepository;
    private RiderConfigurationRepository configurationRepository;
    /**
     * Last state seen by the observer in onActivityCreated, kept so the next state can be compared
     * with it to spot a LOADING to LOADED or FAILED change.
     */
    private RiderConfigurationRepository.MenuViewState menuViewState;

    /**
     * One view per DrawerMenuItem, refilled by each buildMenu that finds metadata. If the metadata
     * lists a type twice, both views are added to the layout but the map keeps only the later one,
     * so badges and visibility reach only that one.
     */
    private HashMap<DrawerMenuItem, MenuItemView> menuItemViews = new HashMap<>();

    /**
     * Image picked or cropped for the profile photo, written to the saved state under
     * "selected_image" when not null.
     */
    private Uri selectedImageUri;

    /**
     * True only after buildMenu added items from a non-empty list; refreshMenu and the state
     * observer rebuild the menu while it is false.
     */
    private boolean menuLoaded;

    private LinearLayout buttonsContainer;
    private CustomTextView usernameView;
    private CircleImageView profilePhotoView;
    private ImageView attentionIcon;
    private ViewGroup rootContainer;
    private View menuErrorView;
    private MenuSkeletonView skeletonView;

    /**
     * Crop screens are started through this fragment's startActivityForResult, so their results
     * come back to onActivityResult below.
     */
    private PhotoUtils.IntentLauncher cropCallback = this::startActivityForResult;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement DrawerMenuCallback makes the cast fail, and that is
        // rethrown as an Error, so attaching fails outright.
        try {
            drawerListener = (DrawerMenuCallback)context;
        } catch (ClassCastException e) {
            throw new IllegalAccessError("Activity MUST implement IDrawerItemSelectedListener");
        }
        // The host must also be a BaseRiderActivity2, or this cast throws; the observer in
        // onActivityCreated relies on this field being set here.
        configurationRepository = ((BaseRiderActivity2)getActivity()).getRiderConfigRepository();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so the @Subscribe methods can run whenever an event
        // is posted in that span.
        ViaRiderApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        userPhotoRepository = new UserPhotoRepository(getActivity());
        featureToggleRepository = new FeatureToggleRepository(getActivity());

        rootContainer = view.findViewById(R.id.rlRootDrawerContainer);
        buttonsContainer = view.findViewById(R.id.drawer_buttons_container);
        usernameView = view.findViewById(R.id.drawer_username);
        RelativeLayout menuTopLayout = view.findViewById(R.id.menuTopLayout);
        menuTopLayout.setOnClickListener(this);
        profilePhotoView = view.findViewById(R.id.drawer_profile_photo);
        attentionIcon = view.findViewById(R.id.ivAttention);
        skeletonView = view.findViewById(R.id.menuSkeletonView);
        menuErrorView = view.findViewById(R.id.tvMenuError);
        menuErrorView.findViewById(R.id.tvContactSupport).setOnClickListener(this);
        menuErrorView.findViewById(R.id.btnTryAgain).setOnClickListener(this);

        // Must come before the inbox lookup below, because getMenuItemView reads the map that
        // buildMenu fills.
        buildMenu();
        menuTopLayout.setPadding(0, ActivityUtil.getStatusBarHeight(getActivity()), 0, 0);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonsContainer.getLayoutParams();
        MenuItemView inboxItem = getMenuItemView(DrawerMenuItem.INBOX);
        // With an inbox item the buttons container gets no top margin and the badge shows the
        // current unread count; without one the margin comes from menu_var_margin_top.
        if (isInboxShown()) {
            setViewVisibility(inboxItem, View.VISIBLE);
            layoutParams.setMargins(0, 0, 0, 0);

            int inboxCount = InboxBadge.getUnreadCount();
            setInboxBadge(inboxCount);
            logger.debug("INBOX_CHECK, setInboxBadge = " + inboxCount);

        } else {
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.menu_var_margin_top), 0, 0);
            setViewVisibility(inboxItem, View.GONE);
        }

        updateScheduledRidesVisibility();
        // Applies the cached account response now, so the header is filled before any new response
        // event; a null response changes nothing.
        onGetAccountResponse(ViaRiderApplication.getInstance().getSettings().getAccountResponse());

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows scheduled rides when the prescheduling toggle allows it or the ride state says next
     * rides can show. false is the fallback passed to resolveOrElse, so the toggle alone then
     * decides. Example: toggle off and canShowNextRides true gives VISIBLE.
     */
    private void updateScheduledRidesVisibility() {
        MenuItemView scheduledRidesItem = getMenuItemView(DrawerMenuItem.SCHEDULED_RIDES);
        if (scheduledRidesItem != null) {
            boolean showScheduledRides = featureToggleRepository.allowPreschedulingRides();
            Boolean showNextRides = ObjectUtils.resolveOrElse(() ->
                    ViaRiderApplication.getInstance().getSettings().getRideState().canShowNextRides(), false);
            setViewVisibility(scheduledRidesItem, showScheduledRides || Boolean.TRUE.equals(showNextRides) ? View.VISIBLE : View.GONE);
        }
    }

    private MenuItemView getMenuItemView(DrawerMenuItem menuItem) {
        // Returns null for types the current menu did not build; every caller null-checks the
        // result.
        return menuItemViews == null ? null : menuItemViews.get(menuItem);
    }

	/**
	 * Sets the header from the cached account and loads the photo path or URL stored for the
	 * signed-in user id. The border color marks whether a stored photo exists. With no credentials
	 * the rider is logged out.
	 */
	private void refreshUserPhoto() {
		userPhotoRepository = new UserPhotoRepository(getActivity());
		updateRiderProfile(ViaRiderApplication.getInstance().getSettings().getAccountResponse());
		final Optional<AuthSession> credentials = getCredentialsRepository().getCredentials();
		if (credentials.isPresent()) {
			long userId = credentials.get().getId();
			IdNamePair userPhotoById = userPhotoRepository.getUserPhotoById(userId);
			if (userPhotoById != null && !TextUtils.isEmpty(userPhotoById.getName())) {
				DrawableRequestBuilder request = Glide.with(ViaRiderApplication.getInstance()).load(userPhotoById.getName());
				// RESULT disk caching stores the transformed, center-cropped image, and the
				// placeholder shows while Glide loads it.
				request.diskCacheStrategy(DiskCacheStrategy.RESULT);
				request.placeholder(R.drawable.ic_default_user_icon);
				request.centerCrop();
				request.dontAnimate();
				request.into(profilePhotoView);
				profilePhotoView.setBorderColor(ContextCompat.getColor(getActivity(), R.color.profile_photo_selected_bg_color));

			} else {
				profilePhotoView.setImageResource(R.drawable.ic_default_user_icon);
				profilePhotoView.setBorderColor(ContextCompat.getColor(getActivity(), R.color.profile_photo_unselected_bg_color));
			}
		} else {
			SessionAndMarkerUtil.logout(((BaseRiderActivity2)getActivity()));
		}
	}

    /**
     * Turns menu metadata into views. Unknown types and URL items without a url are skipped. INBOX
     * uses MenuInboxView and is kept out of drawerItems so it is added first. Example: [INBOX, A,
     * URL with empty url] gives the container inbox then A, and the map holds INBOX and A.
     */
    private void buildMenu() {
        MenuMetadata metadata = getConfigurationRepository().getMenuMetadata();
        if (metadata != null) {
            List<MenuItemView> drawerItems = new ArrayList<>();
            menuItemViews = new HashMap<>();

            List<MenuItem2> menuItems = metadata.getMenuItems();
            if (!ListUtils.isEmpty(menuItems)) {
                for (MenuItem2 menuItem : menuItems) {
                    String menuItemType = menuItem.getType();
                    DrawerMenuItem drawerMenuItem = DrawerMenuItem.fromKey(menuItemType);
                    if (drawerMenuItem == null) {
                        logger.warning("Unsupported menu item: " + menuItemType);
                        continue;
                    }

                    if (DrawerMenuItem.URL.equals(drawerMenuItem)) {
                        // resolveOrNull covers the nested getActionData().getUrl() chain, so an
                        // item with no action data is also skipped here.
                        String urlToConfirm = (String) ObjectUtils.resolveOrNull(() -> menuItem.getActionData().getUrl());
                        if (TextUtils.isEmpty(urlToConfirm)) {
                            logger.warning("Unsupported menu item: " + menuItemType + ", missing url");
                            continue;
                        }
                    }

                    FragmentActivity activity = getActivity();
                    boolean isSpecialCaseItem = false;
                    MenuItemView item;
                    if (DrawerMenuItem.INBOX.equals(drawerMenuItem)) {
                        item = new MenuInboxView(activity);
                        isSpecialCaseItem = true;
                    } else {
                        item = new MenuItemView(activity);
                    }

                    item.bind(
                            menuItem,
                            drawerMenuItem,
                            activity,
                            getConfigurationRepository());

                    // Each kept item registers its toolbar title with the repository as it is
                    // bound.
                    configurationRepository.setToolbarTitle(menuItem, drawerMenuItem);
                    item.setOnClickListener(this);
                    menuItemViews.put(drawerMenuItem, item);

                    if (!isSpecialCaseItem) {
                        drawerItems.add(item);
                    }
                }

                // Clears views from any earlier build so rebuilding does not show duplicates.
                buttonsContainer.removeAllViews();
                // Adds nothing when the menu has no inbox item.
                addMenuItemView(getMenuItemView(DrawerMenuItem.INBOX), buttonsContainer);

                for (MenuItemView item : drawerItems) {
                    buttonsContainer.addView(item);
                    item.refreshIcon();
                }

                menuLoaded = true;
            } else {
                logger.error("Missing menu items");
                menuLoaded = false;
            }

            // The root is shown even when the list was empty, though menuLoaded stays false so a
            // later refresh rebuilds.
            showMenu();
        } else {
            // With no metadata the map keeps whatever an earlier build put there, and only the
            // loading or error panel is shown.
            showMenuStatus();
            menuLoaded = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Photo first, then menu; refreshMenu rebuilds only if the earlier build did not load.
        refreshUserPhoto();
        refreshMenu();
    }

    protected void navigateTo(DrawerMenuItem menuItem) {
        // Used for the header and support targets, which have no MenuItem2, so null is passed on
        // as the item.
        navigateToWithItem(menuItem, null);
    }

    protected void navigateToWithItem(DrawerMenuItem menuItem, MenuItem2 item) {
        if (drawerListener != null) {
            drawerListener.onProposalSelected(menuItem, item);
        }
    }

    /**
     * Does nothing for a null response. The name is formatted by NameFormatter, and the attention
     * icon shows only when a verification state exists and is NOT_VERIFIED.
     */
    public void updateRiderProfile(CreditPurchaseResponse accountResponse) {
        if (accountResponse != null) {
            RiderProfile riderProfile = accountResponse.getRiderAccount().getRiderProfile();
            // This method runs from refreshUserPhoto and the account-response handler as well, so
            // the name view is checked before use.
            if (usernameView != null) {
                String userName = NameFormatter.format(getActivity(), getConfigurationRepository(), riderProfile.getName());
                usernameView.setText(userName);
            }

            if (accountResponse.getRiderAccount().getEmailVerificationState() != null
                    && VerificationState.NOT_VERIFIED.equals(accountResponse.getRiderAccount().getEmailVerificationState().getState())) {
                attentionIcon.setVisibility(View.VISIBLE);
            } else {
                attentionIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        logger.info("Click");
        if (v.getId() == R.id.menuTopLayout) {
            logger.info("Click on edit profile");
            navigateTo(DrawerMenuItem.EDIT_PROFILE);

        } else if (v.getId() == R.id.tvContactSupport) {
            navigateTo(DrawerMenuItem.FEEDBACK);
            AnalyticsLogger.logCustomEvent("menu_fallback_contact_support_click", MParticle.EventType.Navigation);

        } else if (v.getId() == R.id.btnTryAgain) {
            FragmentActivity activity = getActivity();
            // Retry works only when the host is a BaseRiderActivity2; otherwise the click does
            // nothing beyond the log.
            if (activity instanceof BaseRiderActivity2) {
                ((BaseRiderActivity2) activity).refreshCity();
                AnalyticsLogger.logCustomEvent("menu_fallback_retry_click", MParticle.EventType.Navigation);
                getConfigurationRepository().onLoadingConfiguration();
            }


        } else if (v instanceof MenuItemView) {
            MenuItemView drawerItemView = (MenuItemView)v;
            DrawerMenuItem drawerItem = drawerItemView.getNavigationDrawerItem();
            logger.info("Click on " + drawerItem);

            // Passes the bound MenuItem2 too, so the host can read the item's metadata such as a
            // URL.
            navigateToWithItem(drawerItem, drawerItemView.getMenuItem());

            AnalyticsTracker.getInstance().logEvent(new SidemenuItemClickEvent(drawerItem));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInboxCountChange(InboxChangedEvent event) {
        if (isInboxShown()) {
            int inboxCount = InboxBadge.getUnreadCount();
            setInboxBadge(inboxCount);
            logger.debug("INBOX_CHECK, setInboxBadge2 = " + inboxCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNextJourneysCountChange(IntValueEvent event) {
        logger.debug("Prescheduled rides badge count change. New value = " + event.getValue());
        setScheduledRidesBadge(event.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailVerifiedEvent(ProfileUpdatedEvent event) {
        CreditPurchaseResponse response = ViaRiderApplication.getInstance().getSettings().getAccountResponse();
        if (response != null && response.getRiderAccount().getEmailVerificationState() != null) {
            if (VerificationState.NOT_VERIFIED.equals(response.getRiderAccount().getEmailVerificationState().getState())) {
                attentionIcon.setVisibility(View.VISIBLE);
            } else {
                attentionIcon.setVisibility(View.GONE);
            }
        } else {
            attentionIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onGetAccountResponse(CreditPurchaseResponse response) {
        logger.debug("DrawerOptions: onGetAccountResponse.");
        if (response != null) {
            updateRiderProfile(response);
            updateViaPassMenu(response);
            updateBillingMenu(response);
            updateConcessionVisualization(response);
        }
    }

    /**
     * Shows the concession item whenever a response exists; the caller already passes only
     * non-null responses.
     */
    private void updateConcessionVisualization(CreditPurchaseResponse response) {
        MenuItemView concessionVisualizationMenuItemView = getMenuItemView(DrawerMenuItem.CONCESSION_VISUALIZATION);
        if (response != null) {
            setViewVisibility(concessionVisualizationMenuItemView, View.VISIBLE);
        } else {
            setViewVisibility(concessionVisualizationMenuItemView, View.GONE);
        }
    }

    /**
     * Shows ViaPass when purchase options exist or the account has an active subscription.
     * Example: empty options but an active subscription still gives VISIBLE, and the preload loop
     * then has nothing to load.
     */
    private void updateViaPassMenu(CreditPurchaseResponse response) {
        MenuItemView viaPassMenuItemView = getMenuItemView(DrawerMenuItem.VIAPASS);
        if ((response != null && response.getSubscriptionPurchaseOptions() != null && !response.getSubscriptionPurchaseOptions().isEmpty())
                || ObjectUtils.resolveOrElse(() -> response.getRiderAccount().getActiveSubscription() != null, false)) {
            setViewVisibility(viaPassMenuItemView, View.VISIBLE);
            logger.debug("DrawerOptions: onGetAccountResponse, show viaPass menu");


            // Preloads the header images of the purchase options in the background
            AsyncTask.execute(() -> {
                if (response.getSubscriptionPurchaseOptions() == null) {
                    return;
                }
                for (TermOption term : response.getSubscriptionPurchaseOptions()) {
                    if (!TextUtils.isEmpty(term.getHeaderImageUrl())) {
                        Future future = Glide.with(getActivity())
                                .load(term.getHeaderImageUrl())
                                .into(getResources().getDimensionPixelSize(R.dimen.viapass_brand_icon_width),
                                        getResources().getDimensionPixelSize(R.dimen.viapass_brand_icon_height));
                        try {
                            future.get();
                        } catch (InterruptedException | ExecutionException e) {
                            logger.error(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else {
            logger.debug("DrawerOptions: onGetAccountResponse, hide viaPass menu");
            setViewVisibility(viaPassMenuItemView, View.GONE);
        }
    }

    /**
     * Billing visibility comes from AppConfigHolder's billing-account flag; the response only has
     * to be non-null for the update to run.
     */
    private void updateBillingMenu(CreditPurchaseResponse response) {
        if (response != null) {
            logger.debug("DrawerOptions: onGetAccountResponse, update billing menu");
            int visible = AppConfigHolder.AccountConfig.hasBillingAccount() ? View.VISIBLE : View.GONE;
            MenuItemView billingMenuItemView = getMenuItemView(DrawerMenuItem.BILLING);
            setViewVisibility(billingMenuItemView, visible);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (selectedImageUri != null) {
            outState.putString("selected_image", selectedImageUri.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is dropped before the switch, so none of the cases below sees a
        // cancelled or failed result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10:
                // Request 10 returns the picked image's uri in data, stored before cropping.
                selectedImageUri = data.getData();
                PhotoUtils.startCrop(getActivity(), selectedImageUri, cropCallback);
                break;
            case 11:
                // Request 11 reads no uri from data and crops whatever selectedImageUri already
                // holds.
                PhotoUtils.startCrop(getActivity(), selectedImageUri, cropCallback);
                break;
            case 203:
                handleCropResult(resultCode, data);
                break;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        configurationRepository.getMenuViewState().observe(getViewLifecycleOwner(), menuViewState -> {
            logger.debug("menuViewState: " + menuViewState);

            // If we loading, and got final state, track when was the fallback config
            if (RiderConfigurationRepository.MenuViewState.LOADING.equals(this.menuViewState)) {
                if (RiderConfigurationRepository.MenuViewState.LOADED.equals(menuViewState)) {
                    AnalyticsTracker.getInstance().logEvent(new MenuFallbackEvent("success"));

                } else if (RiderConfigurationRepository.MenuViewState.FAILED.equals(menuViewState)) {
                    AnalyticsTracker.getInstance().logEvent(new MenuFallbackEvent("fail"));
                }
            }

            // Updated after the comparison above so that it compares against the previous state.
            this.menuViewState = menuViewState;

            // With a menu present, an already loaded menu is just shown unless the state is
            // CHANGED, which forces a rebuild. Without one, FAILED shows the error panel, LOADING
            // the skeleton, and any other state leaves the display as it is.
            if (configurationRepository.isMenuExists()) {
                if (menuLoaded && !RiderConfigurationRepository.MenuViewState.CHANGED.equals(menuViewState)) {
                    showMenu();
                } else {
                    buildMenu();
                }
            } else {
                if (RiderConfigurationRepository.MenuViewState.FAILED.equals(menuViewState)) {
                    showMenuError();
                } else if (RiderConfigurationRepository.MenuViewState.LOADING.equals(menuViewState)) {
                    showMenuLoading();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * On OK the cropped uri replaces selectedImageUri. Code 204 shows the crop error as a toast
     * and logs it. loadProfilePhoto then runs in every case with whatever uri is stored.
     */
    private void handleCropResult(int resultCode, Intent data) {
        CropImageView.CropResult result = CropImage.getActivityResult(data);
        if (resultCode == Activity.RESULT_OK) {
            selectedImageUri = result.getUri();
        } else if (resultCode == 204) {
            Toast.makeText(getContext(), result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            logger.error(result.getError().getMessage());
        }
        loadProfilePhoto();
    }

    /**
     * An empty file path stops here. Otherwise the path is saved against the user id, so
     * refreshUserPhoto finds it later, and it is loaded into the header now.
     */
    private void loadProfilePhoto() {
        String path = PhotoUtils.getFilePath(getActivity(), selectedImageUri);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        CredentialsRepository credentialsRepository = getCredentialsRepository();
        if (credentialsRepository != null && credentialsRepository.getCredentials() != null &&
                credentialsRepository.getCredentials().get() != null) {
            final long userId = getCredentialsRepository().getCredentials().get().getId();
            userPhotoRepository.add(new IdNamePair(userId, path));
            // Glide gets the application context here, not the fragment's activity.
            Context context = ViaRiderApplication.getInstance();
            DrawableRequestBuilder request = Glide.with(context).load(path);
            request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            request.placeholder(R.drawable.ic_default_user_icon);
            request.centerCrop();
            request.dontAnimate();
            request.into(profilePhotoView);
        }
    }

    /**
     * Created on first use and reused after that.
     */
    private CredentialsRepository getCredentialsRepository() {
        if (credentialsRepository == null) {
            credentialsRepository = new CredentialsRepository(getActivity());
        }
        return credentialsRepository;
    }

    /**
     * Before onAttach sets the field, this returns RiderConfigurationRepository.getInstance
     * without storing it.
     */
    private RiderConfigurationRepository getConfigurationRepository() {
        return configurationRepository == null ? RiderConfigurationRepository.getInstance(getActivity()) : configurationRepository;
    }

    /**
     * Returns whether the view was added; the icon is refreshed only after the view is in the
     * parent.
     */
    private boolean addMenuItemView(MenuItemView menuItemView, ViewGroup parent) {
        if (menuItemView != null) {
            parent.addView(menuItemView);
            menuItemView.refreshIcon();
            return true;
        }
        return false;
    }

    /**
     * Reloads icons, rebuilds a menu that never loaded, then rechecks scheduled-rides visibility,
     * which can change without a rebuild.
     */
    public void refreshMenu() {
        refreshMenuItems();
        if (!menuLoaded) {
            buildMenu();
        }
        updateScheduledRidesVisibility();
    }

    private void refreshMenuItems() {
        // Icons still missing are reloaded first, so the refreshIcon calls below can use them.
        DynamicMenuIconManager.getInstance().reloadMissingIcons();
        if (menuItemViews != null && !menuItemViews.isEmpty()) {
            for (final MenuItemView drawerItemView : menuItemViews.values()) {
                if (drawerItemView != null) {
                    drawerItemView.refreshIcon();
                }
            }
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Does nothing without the scheduled-rides item or an attached activity. The badge shows only
     * for counts above zero.
     */
    private void setScheduledRidesBadge(int futureRidesCount) {
		MenuItemView menuItemView = getMenuItemView(DrawerMenuItem.SCHEDULED_RIDES);
		if (menuItemView != null) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				String futureRidesCountStr = String.valueOf(futureRidesCount);
				menuItemView.setBadgeVisibility(futureRidesCount > 0 ? View.VISIBLE : View.GONE);

				String menuNextJourneysStrWithoutNumericValue = getString(R.string.menu_next_journeys_counter, futureRidesCountStr);
                Spannable spannableMenuItem = new SpannableString(menuNextJourneysStrWithoutNumericValue);

                // The color span covers characters 1 through 1 plus the count's length, so the
                // formatted string must put the count at index 1. Example: count 12 colors indices
                // 1 to 3.
                int startNumericValueInd = 1;
                spannableMenuItem.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorNotification)),
                        startNumericValueInd, futureRidesCountStr.length() + startNumericValueInd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItemView.setBadgeText(spannableMenuItem);
			}
		}
    }

    private boolean isInboxShown() {
        return getMenuItemView(DrawerMenuItem.INBOX) != null;
    }

    /**
     * Appends the unread count to the item's label. Example: label "Inbox" and count 3 give "Inbox
     * (3)"; a count of 0 keeps the label and hides the badge.
     */
    private void setInboxBadge(int inboxCount) {
        MenuItemView inboxItem = getMenuItemView(DrawerMenuItem.INBOX);
        if (inboxItem != null) {
            String label = inboxItem.getMenuItem().getLabel();
            inboxItem.setBadgeVisibility(inboxCount > 0 ? View.VISIBLE : View.GONE);
            if (inboxCount > 0) {
                label = String.format("%s (%s)", label, inboxCount);
            }
            inboxItem.setTitleText(label);
        }
    }

    /**
     * Each of the three display methods shows exactly one of the menu root, the skeleton and the
     * error panel.
     */
    private void showMenu() {
        menuErrorView.setVisibility(View.GONE);
        skeletonView.hide();
        rootContainer.setVisibility(View.VISIBLE);
    }

    private void showMenuLoading() {
        logger.error("Missing menu metadata but keep retrying");
        menuErrorView.setVisibility(View.GONE);
        skeletonView.show();
        rootContainer.setVisibility(View.GONE);
    }

    private void showMenuError() {
        logger.error("Missing menu metadata and finished retries");
        menuErrorView.setVisibility(View.VISIBLE);
        skeletonView.hide();
        rootContainer.setVisibility(View.GONE);
    }

    /**
     * Called when buildMenu finds no metadata; picks the error panel if the repository reports a
     * failed configuration, else the skeleton.
     */
    private void showMenuStatus() {
        if (getConfigurationRepository().isConfigurationFailed()) {
            showMenuError();
        } else {
            showMenuLoading();
        }
    }
}
