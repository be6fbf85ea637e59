/*
 * Opens Zendesk support screens for a host activity that is both a BaseRiderActivity2 and a
 * LoadingView: the help center, or a Zopim live chat. The help center path first sets up the
 * Zendesk SDK with the URL forced to https and a trailing slash, plus an anonymous identity built
 * from the rider account. It then launches the help center and hides the progress indicator. The
 * chat path sets up Zopim with the stored account key, a push token and visitor info, and
 * registers connection and chat-log observers before starting the chat activity. Those observers
 * log analytics events at most once per chat session, guarded by three flags that resetChat clears
 * when the connection drops or closes, or when a ChatEndedEvent arrives.
 */
package via.rider.controllers;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mparticle.MParticle;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.data.observers.ChatItemsObserver;
import com.zopim.android.sdk.data.observers.ConnectionObserver;
import com.zopim.android.sdk.model.ChatLog;
import com.zopim.android.sdk.model.Connection;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.model.items.AgentMessage;
import com.zopim.android.sdk.model.items.ChatRating;
import com.zopim.android.sdk.model.items.RowItem;
import com.zopim.android.sdk.model.items.VisitorMessage;
import com.zopim.android.sdk.prechat.EmailTranscript;

import com.zendesk.logger.Logger;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.ZopimChatActivity;
import via.rider.eventbus.event.ChatEndedEvent;
import via.rider.frontend.assignment.RideInfo;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.support.trip.action.icon.trip.TripSupportActionIcon;
import via.rider.frontend.support.trip.server.TripSupportAction;
import via.rider.frontend.support.model.ActionParameters;
import via.rider.frontend.support.model.EnrichmentData;
import via.rider.frontend.support.model.SupportListItem;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.SupportActionsResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.LoadingView;
import via.rider.environment.HeartBeatManager;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideRepository;
import via.rider.util.DateUtils2;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.UiConfig;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.HelpCenterUiConfig;
import zendesk.support.guide.ViewArticleActivity;
import zendesk.support.request.RequestActivity;

public class ZendeskSupportActionsController extends BusSubscriber implements LifecycleObserver {

    // Fallback support response offering only the help center action
    static {
        new SupportActionsResponse("", ViaRiderApplication.getInstance().getString(R.string.live_trip_support_fallback_title), new ArrayList<SupportListItem>() {
            {
                add(new SupportListItem(
                        TripSupportAction.OpenHelpCenter,
                        ViaRiderApplication.getInstance().getString(R.string.live_trip_support_fallback_help_center_title),
                        null,
                        TripSupportActionIcon.HelpCenter,
                        "\uD83C\uDFA7"
                ));
            }
        });
    }

    private static final ViaLogger logger = ViaLogger.getLogger(ZendeskSupportActionsController.class);
    /**
     * Each flag stops its analytics event from being logged more than once per chat session;
     * resetChat sets all three back to false.
     */
    private boolean agentMessageSent = false;
    private boolean visitorMessageSent = false;
    private boolean ratingSent = false;
    /**
     * Set only by openZopimChatWithData when a chat account key exists, and sent as action_title
     * with every analytics event while non-empty; resetChat does not clear it.
     */
    private String actionTitle;
    @NonNull
    private LoadingView hostCallbacks;
    @NonNull
    private BaseRiderActivity2 activity;
    /**
     * Both observers are created lazily by their getters and set to null by resetChat, so the next
     * registration builds fresh instances.
     */
    private ConnectionObserver connectionObserver;
    private ChatItemsObserver chatItemsObserver;

    private RideRepository rideRepository;

    /**
     * The intersection bound makes the host serve as both the activity and the loading callbacks,
     * so the same object is stored in two fields. The controller registers itself as a lifecycle
     * observer of that activity.
     */
    public <HostActivity extends BaseRiderActivity2 & LoadingView> ZendeskSupportActionsController(@NonNull HostActivity activity) {
        this.hostCallbacks = activity;
        this.activity = activity;
        this.activity.getLifecycle().addObserver(this);
        rideRepository = new RideRepository(activity);
    }

    private ConnectionObserver getConnectionObserver() {
        if (connectionObserver == null) {
            // CONNECTED only logs an analytics event. DISCONNECTED and CLOSED call resetChat,
            // which unregisters this observer and drops it. Every other status is only written to
            // the debug log.
            connectionObserver = new ConnectionObserver() {
                @Override
                protected void update(Connection connection) {
                    switch (connection.getStatus()) {
                        case CONNECTED:
                            logAnalyticsEvent("live_support_chat_connected", null);
                            break;
                        case DISCONNECTED:
                        case CLOSED:
                            resetChat(connection);
                            break;
                    }

                    logger.debug("New connection status = " + connection.getStatus());
                }
            };
        }
        return connectionObserver;
    }

    private ChatItemsObserver getChatItemsObserver() {
        if (chatItemsObserver == null) {
            chatItemsObserver = new ChatItemsObserver(activity) {
                @Override
                protected void updateChatItems(TreeMap<String, RowItem> rowItemTreeMap) {
                    logger.debug("New message event = " + rowItemTreeMap);

                    if (rowItemTreeMap != null && !rowItemTreeMap.isEmpty()) {
                        List<AgentMessage> agentMessages = filterItems(rowItemTreeMap, AgentMessage.class);
                        if (ListUtils.safeSize(agentMessages) == 1 && !agentMessageSent) {
                            agentMessageSent = true;
                            AgentMessage agentMessage = agentMessages.get(0);

                            logAnalyticsEvent("live_support_chat_agent_message", new HashMap<String, String>() {
                                {
                                    put("zendesk_id", String.valueOf(agentMessage.getId()));
                                    put("rider_in_chat", "Yes");
                                }
                            });
                        }

                        List<VisitorMessage> visitorMessages = filterItems(rowItemTreeMap, VisitorMessage.class);
                        if (ListUtils.safeSize(visitorMessages) == 1 && !visitorMessageSent) {
                            visitorMessageSent = true;
                            VisitorMessage visitorMessage = visitorMessages.get(0);

                            logAnalyticsEvent("live_support_chat_rider_message", new HashMap<String, String>() {
                                {
                                    put("zendesk_id", String.valueOf(visitorMessage.getId()));
                                }
                            });
                        }

                        // The last ChatRating in the map's key order is used. Only GOOD or BAD set
                        // ratingSent, so any other rating value leaves the flag false and a later
                        // update can still log.
                        List<ChatRating> chatRating = filterItems(rowItemTreeMap, ChatRating.class);
                        if (!chatRating.isEmpty() && chatRating.get(chatRating.size() - 1) != null && !ratingSent) {
                            ChatRating rating = chatRating.get(chatRating.size() - 1);
                            if (ChatLog.Rating.BAD.equals(rating.getRating()) || ChatLog.Rating.GOOD.equals(rating.getRating())) {
                                ratingSent = true;
                                logAnalyticsEvent("live_support_chat_rating", new HashMap<String, String>() {
                                    {
                                        put("zendesk_id", String.valueOf(rating.getId()));
                                        put("chat_rating", rating.getRating().getValue());
                                    }
                                });
                            }
                        }
                    }
                }
            };
        }
        return chatItemsObserver;
    }

    /**
     * The string "null" is used when no ride id is present, so every analytics event carries a
     * ride_id attribute.
     */
    private String getRideIdString() {
        return rideRepository.getRideId().isPresent() ? String.valueOf(rideRepository.getRideId().get()) : "null";
    }

    /**
     * Existing observers are removed before the add calls, so opening the chat again does not
     * register them a second time. The getters recreate any observer that resetChat set to null.
     */
    private void registerZopimObservers() {
        if (connectionObserver != null) {
            ZopimChatApi.getDataSource().deleteConnectionObserver(connectionObserver);
        }
        if (chatItemsObserver != null) {
            ZopimChatApi.getDataSource().deleteChatLogObserver(chatItemsObserver);
        }
        ZopimChatApi.getDataSource().addConnectionObserver(getConnectionObserver());
        ZopimChatApi.getDataSource().addChatLogObserver(getChatItemsObserver());
    }

    /**
     * Runs on the main thread and treats the event as a CLOSED connection, so it takes the same
     * reset path as the connection observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatClosedEvent(ChatEndedEvent chatEndedEvent) {
        resetChat(new Connection(Connection.Status.CLOSED));
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    private String withHttps(@NonNull String url) {
        if (!url.endsWith("/")) {
            url += "/";
        }
        if (!url.startsWith("https://")) {
            url = "https://" + url;
        }

        return url;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> filterItems(TreeMap<String, RowItem> rowItemTreeMap, Class<T> itemClass) {
        return Observable.fromIterable(rowItemTreeMap.values()).filter((Predicate<RowItem>) item -> itemClass.isAssignableFrom(item.getClass())).map(item -> (T) item).toList().blockingGet();
    }

    /**
     * Attributes are added in this order: ride_id, then action_title, then the caller's map.
     * putAll comes last, so a caller key with the same name replaces the built-in value.
     */
    private void logAnalyticsEvent(@NonNull String eventName, @Nullable HashMap<String, String> attributes) {
        AnalyticsLogger.logCustomProperty(eventName, MParticle.EventType.Other, new HashMap<String, String>() {
            {
                put("ride_id", getRideIdString());

                if(!TextUtils.isEmpty(actionTitle)){
                    put("action_title",actionTitle);
                }

                if (attributes != null && !attributes.isEmpty()) {
                    putAll(attributes);
                }
            }
        });
    }

    /**
     * An empty or null URL does nothing. Otherwise it shows progress, sets up the SDK and opens
     * the help center. The method returns null in either case.
     */
    public Disposable startZendeskActivity(@Nullable String zendeskUrl, @Nullable Long supportId) {
        logger.debug("SupportCenter: Start zendesk activity");
        if (!TextUtils.isEmpty(zendeskUrl)) {
            hostCallbacks.setProgressVisible(true);
            initZendesk(zendeskUrl);
            startHelpCenter(supportId, RequestActivity.builder().config());
        }

        return null;
    }

    public void initZendesk(@Nullable String zendeskUrl) {
        if (!TextUtils.isEmpty(zendeskUrl)) {
            logger.debug("SupportCenter: init zendesk");
            // Zendesk SDK logging is turned off before init. Only IllegalArgumentException from
            // setup is caught and logged; any other exception reaches the caller.
            Logger.setLoggable(false);
            try {
                boolean useZendeskLiveKeys = true;
                logger.debug("SupportCenter: useZendeskLiveKeys" + useZendeskLiveKeys);
                String url = withHttps(zendeskUrl);
                Zendesk.INSTANCE.init(
                        activity,
                        url,
                        activity.getString(R.string.string_zendesk_app_id),
                        activity.getString(R.string.string_zendesk_oauth_client_id));

                // When the account cannot be resolved it is null, and the identity gets empty name
                // and email identifiers.
                RiderAccountInfo account = ObjectUtils.resolveOrNull(() -> ViaRiderApplication.getInstance().getSettings().getCreditPurchaseResponse().getRiderAccount());

                AnonymousIdentity.Builder anonIdentityBuilder = new AnonymousIdentity.Builder();
                anonIdentityBuilder.withNameIdentifier(account != null ? account.getRiderProfile().getName().getFullName() : "");
                anonIdentityBuilder.withEmailIdentifier(account != null ? account.getRiderProfile().getContact().getEmail() : "");
                Zendesk.INSTANCE.setIdentity(anonIdentityBuilder.build());

                // Support is set up after the identity is attached, using the same Zendesk
                // instance.
                Support.INSTANCE.init(Zendesk.INSTANCE);
            } catch (IllegalArgumentException e) {
                logger.error("SupportCenter: Invalid zendesk URL: " + zendeskUrl, e);
            }
        }
    }

    /**
     * The help center opens with categories expanded and with the contact-us and conversations
     * buttons hidden, and article views also hide contact-us. A non-null id limits the articles to
     * that category.
     */
    private void startHelpCenter(@Nullable Long id, @NonNull UiConfig uiConfig) {
        HelpCenterUiConfig.Builder helpCenterBuilder = HelpCenterActivity.builder();
        helpCenterBuilder.withCategoriesCollapsed(false);
        helpCenterBuilder.withContactUsButtonVisible(false);
        helpCenterBuilder.withShowConversationsMenuButton(false);

        if (id != null) {
            helpCenterBuilder.withArticlesForCategoryIds(id);
        }
        activity.startActivityAnimated(helpCenterBuilder.intent(activity, uiConfig, ViewArticleActivity.builder().withContactUsButtonVisible(false).config()));
        // After launch, progress is turned off 500 ms later on the main thread, while hideLoading
        // runs at once.
        runOnMainThreadDelayed(false, 500);
        hostCallbacks.hideLoading();
    }

    /**
     * Passing a null title also sets actionTitle to null when a chat key exists, so no
     * action_title attribute or issue_type tag is added.
     */
    public void openZopimChat(@Nullable ActionParameters actionParameters) {

        openZopimChatWithData(null,actionParameters);
    }

    /**
     * Without a stored account key it only logs an error, and no field or SDK state changes.
     */
    public void openZopimChatWithData(@Nullable String actionTitle, @Nullable ActionParameters actionParameters) {
        CredentialsRepository credentialsRepository = new CredentialsRepository(activity);
        String zopimChatAccountKey = credentialsRepository.getZopimChatAccountKey();

        if (!TextUtils.isEmpty(zopimChatAccountKey)) {
            this.actionTitle = actionTitle;
            ZopimChat.init(zopimChatAccountKey).emailTranscript(EmailTranscript.PROMPT).fileSending(true);
            // The token request is asynchronous. On success with a result, the fresh token is set.
            // On failure, the token stored in CredentialsRepository is used instead. A successful
            // task with a null result sets no token.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    logger.debug("MessagingService: token received");
                    ZopimChat.setPushToken(task.getResult().getToken());
                }
            }).addOnFailureListener(e -> {
                logger.error("MessagingService: can't get token", e);
                ZopimChat.setPushToken(credentialsRepository.getZopimChatPushToken());
            });

            CreditPurchaseResponse account = ViaRiderApplication.getInstance().getSettings().getCreditPurchaseResponse();
            // Visitor name, email and phone are set only when a credit purchase response is
            // stored.
            if (account != null) {
                ZopimChat.setVisitorInfo(new VisitorInfo.Builder()
                        .name(account.getRiderAccount().getRiderProfile().getName().getFullName())
                        .email(account.getRiderAccount().getRiderProfile().getContact().getEmail())
                        .phoneNumber(account.getRiderAccount().getRiderProfile().getContact().getPhone())
                        .build());
            }
            // Observers are registered before the chat activity starts, so the session's
            // connection and message updates reach them.
            registerZopimObservers();
            // The activity is started from the application context, which Android requires to be
            // flagged FLAG_ACTIVITY_NEW_TASK. The CHAT_CONFIG extra with tags is attached only
            // when enrichment data is present, and a department is set only when it is non-empty.
            ViaRiderApplication.getInstance().startActivity(new Intent(activity, ZopimChatActivity.class) {
                {
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(actionParameters != null && actionParameters.getEnrichmentData() != null){
                        ZopimChat.SessionConfig chatConfig = new ZopimChat.SessionConfig().tags(buildChatTags(actionTitle, actionParameters.getEnrichmentData()));
                        String department = actionParameters.getEnrichmentData().getDepartment();
                        if(!TextUtils.isEmpty(department)){
                            chatConfig.department(department);
                        }
                        putExtra("CHAT_CONFIG", chatConfig);
                    }
                }
            });
        } else {
            logger.error("SupportCenter: openZopimChat: chat key is empty");
        }
    }

    /**
     * Changes the host's progress visibility on the main thread after delay milliseconds.
     */
    public void runOnMainThreadDelayed(boolean isProgressVisible, long delay) {
        ActivityUtil.scheduleOnMainThread(() -> hostCallbacks.setProgressVisible(isProgressVisible), delay);
    }

    /**
     * Observers are removed through the getters before their fields are set to null. If a field is
     * already null, the getter builds a new instance only for it to be removed. Clearing the flags
     * lets the next session log its events again.
     */
    public void resetChat(Connection connection) {
        ZopimChatApi.getDataSource().deleteConnectionObserver(getConnectionObserver());
        ZopimChatApi.getDataSource().deleteChatLogObserver(getChatItemsObserver());
        handleConnectionClosed(connection);
        connectionObserver = null;
        chatItemsObserver = null;
        agentMessageSent = false;
        visitorMessageSent = false;
        ratingSent = false;
    }

    /**
     * Each tag is "name_value" built by addTag. City, ride, rider and contact tags come from
     * enrichment data. Ride-specific tags are added only when a ride id exists and the stored ride
     * details resolve to ride info. pu_eta is added only while the heartbeat ride status is
     * ACCEPTED, and driver_id whenever ride info is present.
     */
    private String[] buildChatTags(@Nullable String issueType, @Nullable EnrichmentData enrichmentData) {
        return new ArrayList<String>() {
            {
                addTag(this, "issue_type", issueType);
                addTag(this, "city_name", ObjectUtils.resolveOrNull(() -> activity.getCity().getCityName()));

                if(enrichmentData != null){
                    addTag(this, "city_id", enrichmentData.getCityId());
                    addTag(this, "ride_id", enrichmentData.getRideId());
                    addTag(this, "rider_id", enrichmentData.getRiderId());
                    addTag(this, "rider_email", enrichmentData.getRiderEmail());
                    addTag(this, "rider_phone", enrichmentData.getRiderPhone());
                }

                if (rideRepository.getRideId().isPresent()) {
                    RideDetailsRepository rideDetailsRepository = new RideDetailsRepository(activity);
                    Optional<RideInfo> rideInfoOptional = ObjectUtils.resolve(() -> rideDetailsRepository.getRideDetails().getRideInfo());

                    if (rideInfoOptional.isPresent()) {
                        if (RideStatus.ACCEPTED.equals(HeartBeatManager.getInstance().getRideStatus2())) {
                            addTag(this, "pu_eta", ObjectUtils.resolveOrNull(() -> DateUtils2.formatTime(rideInfoOptional.get().getPickup().getEtaTime().doubleValue())));
                        }

                        addTag(this, "driver_id", ObjectUtils.resolveOrNull(() -> rideInfoOptional.get().getDriverId()));
                    }
                }
            }
        }.toArray(new String[0]);
    }


    /**
     * Skips null values, empty types and values whose string form is empty. For example, type
     * "city_id" with value 42 becomes "city_id_42".
     */
    private void addTag(@NonNull ArrayList<String> flatList, @Nullable String type, @Nullable Object value) {
        if (value != null && !TextUtils.isEmpty(type)) {
            String valueString = String.valueOf(value);
            if (!TextUtils.isEmpty(valueString)) {
                flatList.add(String.format("%s_%s", type, valueString));
            }
        }
    }

    private void handleConnectionClosed(@NonNull Connection connection) {
    }
}
