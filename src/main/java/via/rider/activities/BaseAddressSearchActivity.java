/*
 * Base screen for typing a pickup or dropoff address and choosing from one merged suggestion list.
 * Text changes trigger a delayed lookup. Its results are rebuilt into one adapter list with
 * section headers, together with favorites, points of interest and search history, each filtered
 * by the typed term and by the map's service area. initSuggestions must run before anything
 * appears, because buildSuggestions does nothing while the adapter is null. A chosen item is used
 * directly or reverse geocoded first, then passed to the subclass as an event once the address
 * view animation stops. Subclasses supply the views, the address type and what to do with the
 * results.
 */
package via.rider.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Rect;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;

import via.rider.StopSelectionHolder;
import via.rider.adapters.SuggestionsAdapter;
import via.rider.components.EditTextWatcher;
import via.rider.components.LockableScrollView;
import via.rider.components.TextWatcherKt;
import via.rider.controllers.PoiController;
import via.rider.eventbus.event.SuggestedAddressEvent;
import via.rider.frontend.geo.City;
import via.rider.frontend.geo.GeoPoint;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.listeners.AddressInputView;
import via.rider.listeners.ItemSelectListener;
import via.rider.model.AddressInfo;
import via.rider.model.ExtendedPlace;
import via.rider.model.LocationType;
import via.rider.model.Place;
import via.rider.model.SuggestionItem;
import via.rider.model.SuggestionType;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.SearchedAddressRepository;
import via.rider.repository.entities.PoiEntity;
import via.rider.util.AddressUtils;
import via.rider.util.AlertDialogs;
import via.rider.util.RideStateHolder;
import via.rider.util.StringUtils;
import via.rider.util.address.AddressResolverParams;
import via.rider.util.address.resolve.AddressRequest;
import via.rider.util.address.resolve.AddressResolver;
import via.rider.util.address.resolve.AddressStringResolver;
import via.rider.util.address.resolve.ResolveOptions;

public abstract class BaseAddressSearchActivity extends BaseMapActivity {
	private static final ViaLogger logger7 = ViaLogger.getLogger(BaseAddressSearchActivity.class);

	/**
	 * Display size in pixels, read in onCreate and used as the AT_MOST bounds in
	 * measureContainerHeight.
	 */
	protected int screenWidth;
	protected int screenHeight;

	/**
	 * Half the gap between the visible frame's bottom and the display height, read once in
	 * onCreate; a bottom of 1800 with a height of 1920 gives -60.
	 */
	protected int windowTopOffset;

	protected RelativeLayout infoViewsContainer;

	protected RelativeLayout progressLayout;

	/**
	 * Each text change cancels the previous pending lookup and schedules a new one, so only the
	 * last change in a burst reaches the geocoder.
	 */
	protected EditTextWatcher textWatcher = new EditTextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			BaseAddressSearchActivity.this.onAfterTextChanged(editable);
		}

		@Override
		public void onTextChanged(final CharSequence constraint, int start, int before, int count) {
			// to get the search text
			String searchTerm = getSearchView().getAddressInput();
			// Empty text cancels any scheduled lookup and shows favorites, points of interest and
			// history at once; with no geocoder list, no suggestion header is added.
			if (constraint.length() == 0) {
				if (pendingSearchRunnable != null) {
					handler.removeCallbacks(pendingSearchRunnable);
					pendingSearchRunnable = null;
				}
				// The filters use the text reported by the input view rather than constraint.
				final List<ExtendedPlace> places = getSearchResults(favoritesAddressRepository, searchRequestId, searchTerm);
				showSuggestions(places, null, filterHistory(addressHistoryRepository.getHistory(), searchTerm));
				return;
			}
			if (pendingSearchRunnable != null) {
				handler.removeCallbacks(pendingSearchRunnable);
			}
			// Resolved now, outside the delayed runnable, so the response marks as current the
			// type that applied when the text changed.
			final LocationType type = setAddressForFirstTimeIfNeeded();
			pendingSearchRunnable = () -> {
				getSearchView().setSearchAddressProgressVisibility(View.VISIBLE);
				// Local lists are filtered again inside the callback so they use the same term as
				// this lookup.
				AddressUtils.findAddressSuggestions(
						BaseAddressSearchActivity.this,
						constraint.toString(),
						getCity(),
						addressList -> {
							logger7.debug("CHECK_ADDRESS, RESPONSE");
							RideStateHolder.getInstance().setCurrent(type);
							final List<ExtendedPlace> places = getSearchResults(favoritesAddressRepository, searchRequestId, searchTerm);
							showSuggestions(
									places,
									addressList,
									filterHistory(addressHistoryRepository.getHistory(), searchTerm)
							);

							// The progress shown before the lookup is hidden only when this
							// response arrives.
							getSearchView().setSearchAddressProgressVisibility(View.GONE);
						},
						type,
						googleApiClient
				);
			};
			// Typing four letters 100 ms apart starts one lookup, 400 ms after the last letter.
			handler.postDelayed(pendingSearchRunnable, 400);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			TextWatcherKt.beforeTextChanged(this, s, start, count, after);
		}
	};

	/**
	 * Turns a coordinate into an address for resolveAndReturnAddress; created in onCreate.
	 */
	protected AddressResolver addressFinder;

	/**
	 * Holds the chosen address for each location type; created lazily by attachLocationSource.
	 */
	private StopSelectionHolder addressHelper;

	private SearchedAddressRepository searchedAddressRepository;

	/**
	 * Null until initSuggestions runs; while it is null, buildSuggestions returns at once.
	 */
	private SuggestionsAdapter suggestionsAdapter;

	private RelativeLayout mapContainer;

	private RelativeLayout mainContainer;

	private PoiController poiController;

	/**
	 * Last scheduled lookup; kept after it runs so the point-of-interest callback can run it
	 * again.
	 */
	private Runnable pendingSearchRunnable;

	/**
	 * Created with the activity, so lookups post back to the thread that built it.
	 */
	private Handler handler = new Handler();

	/**
	 * Id of a favorite to leave out when reading favorites; it is not reassigned in this class, so
	 * it stays at Integer.MIN_VALUE.
	 */
	private int searchRequestId = Integer.MIN_VALUE;

	/**
	 * Gives the map, info and progress containers the main container's height once layout has
	 * produced a non-zero value, then removes itself so this happens once.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int mainHeight = mainContainer.getHeight();
			// A zero height means layout isn't done yet, so the listener stays registered for the
			// next pass.
			if (mainHeight != 0) {
				if (mapContainer != null) {
					mapContainer.getLayoutParams().height = mainHeight;
				}

				if (infoViewsContainer != null) {
					infoViewsContainer.getLayoutParams().height = mainHeight;
				}

				if (progressLayout != null) {
					progressLayout.getLayoutParams().height = mainHeight;
				}
				mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	};

	/**
	 * Receives the result of reverse geocoding a suggestion that had no coordinates.
	 */
	private AddressUtils.ReverseGeocodeCallback suggestionCallback
			= new AddressUtils.ReverseGeocodeCallback() {

		@Override
		public void onSuccess(SuggestionItem items) {
			// Selecting touches views, so it is posted to the main thread.
			ActivityUtil.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					onAddressSelected(items);
				}
			});
		}

		@Override
		public void onFailure() {
			Activity activity = BaseAddressSearchActivity.this;
			String errorMessage = getString(R.string.address_suggestions_error);
			AlertDialogs.showAlert(activity, errorMessage);
		}
	};

	public abstract LocationType getAddressType();

	public abstract LocationType setAddressForFirstTimeIfNeeded();

	public abstract void setSearchVisibility(boolean show);

	public abstract ImageView getCloseButton();

	public abstract AddressInputView getSearchView();

	/**
	 * Receives geocoder results found while typing, not the stored ones loaded by initSuggestions.
	 */
	public abstract void onAddressesFound(ArrayList<Address> addresses);

	public abstract void onAddressSelectedEvent(SuggestedAddressEvent event);

	public abstract void onAfterTextChanged(Editable editable);

	/**
	 * Connects the optional close button and the back key to hideSearch(false), and the text
	 * watcher to the search input.
	 */
	public void setupListeners() {
		if (getCloseButton() != null) {
			getCloseButton().setOnClickListener(view -> hideSearch(false));
		}

		getSearchView().setTextChangeListener(textWatcher);
		getSearchView().setKeyBackListener(() -> hideSearch(false));
	}

	/**
	 * When offline, a connection dialog is shown whose button re-enables map gestures; when
	 * online, the suggestion list is opened.
	 */
	protected void onStopAddressPressed() {
		if (!ConnectivityUtils.isConnected((Activity) this)) {
			AlertDialogs.showConnectionDialog((Activity) this, (dialog, which) -> setMapGesturesEnabled(true));
			return;
		}
		logger7.info("Search pressed");
		logger7.debug("LOCATION_FLOW, Stop address clicked");
		initSuggestions(googleApiClient, getCity());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// When point-of-interest data arrives, the last scheduled lookup runs again so its results
		// can include them.
		poiController = new PoiController(this);
		poiController.setPoiCallback(add -> {
			if (pendingSearchRunnable != null) {
				pendingSearchRunnable.run();
			}
		});
		View rootView = (this).getWindow().getDecorView();
		Rect windowFrame = new Rect();
		rootView.getWindowVisibleDisplayFrame(windowFrame);
		windowTopOffset = (windowFrame.bottom - screenHeight) / 2;
		searchedAddressRepository = new SearchedAddressRepository();
		mapContainer = findViewById(R.id.rlMapContainer);
		infoViewsContainer = findViewById(R.id.rlInfoViewsContainer);
		progressLayout = findViewById(R.id.progress_layout_general);
		((LockableScrollView) findViewById(R.id.svNotResizable)).setScrollingEnabled(false);
		mainContainer = findViewById(R.id.rlMain);
		// The heights are copied by layoutListener after the first real layout.
		mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		addressFinder = new AddressResolver((this), new ResolveOptions(true));
	}

	/**
	 * Creates the holder on first use, so every caller gets the same instance.
	 */
	protected StopSelectionHolder attachLocationSource() {
		if (addressHelper == null) {
			addressHelper = new StopSelectionHolder();
		}
		return addressHelper;
	}

	/**
	 * Measures mainContainer with the display size as upper bounds and returns the height it asks
	 * for, which can be less than the display.
	 */
	public int measureContainerHeight() {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
		mainContainer.measure(widthSpec, heightSpec);
		return mainContainer.getMeasuredHeight();
	}

	@NonNull
	protected List<ExtendedPlace> getPoiAddresses() {
		List<ExtendedPlace> poiEntityList = new ArrayList<>();
		for (PoiEntity entity : poiController.getFavoritePois()) {
			poiEntityList.add(poiController.createMarkerModel(entity));
		}
		return poiEntityList;
	}

	public void onAddressSelected(SuggestionItem items) {
		logger7.info("Address selected");
		// Only favorites chosen for pickup carry their id; every other case uses Integer.MIN_VALUE
		// to mean no favorite.
		final int favoriteId = items.getType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT && getAddressType() == LocationType.PICKUP
				? items.getPlace().getId()
				: Integer.MIN_VALUE;

		final SuggestedAddressEvent event = new SuggestedAddressEvent(
				items.getPlace(),
				favoriteId,
				items.getType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT,
				items.getType() == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT,
				true,
				getSearchView().formatAddress((BaseAddressSearchActivity.this.getAddressType())),
				poiController.isManuallySelectedPoi(items.getPlace().getLatLngPair().getGoogleStyleLatLng()));

		// The close button is hidden only in FavoritePickupDropoffActivity, the same case in which
		// initSuggestions shows it.
		if (getCloseButton() != null && (this instanceof FavoritePickupDropoffActivity)) {
			getCloseButton().setVisibility(View.GONE);
		}

		// The event is sent and the search shown only after the address animation stops, whether
		// it ended or was cancelled.
		getSearchView().animateAddress(BaseAddressSearchActivity.this.getAddressType(), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				onAddressSelectedEvent(event);
				setSearchVisibility(true);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				onAddressSelectedEvent(event);
				setSearchVisibility(true);
			}
		});
	}

	/**
	 * Plays the same animation and passes changeMapPaddingOnly on to setSearchVisibility once it
	 * stops.
	 */
	public void hideSearch(final boolean changeMapPaddingOnly) {
		if (getCloseButton() != null && (this instanceof FavoritePickupDropoffActivity)) {
			getCloseButton().setVisibility(View.GONE);
		}
		getSearchView().animateAddress(BaseAddressSearchActivity.this.getAddressType(), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				setSearchVisibility(changeMapPaddingOnly);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				setSearchVisibility(changeMapPaddingOnly);
			}
		});
	}

	private void showSuggestions(final List<ExtendedPlace> searchResult, final ArrayList<Address> addressList, ArrayList<Place> places) {
		buildSuggestions(searchResult, addressList, places, true);
	}

	private boolean isInServiceArea(GeoPoint geoPoint) {
		return getGoogleMapController().isInServiceArea(geoPoint.getGoogleStyleLatLng());
	}

	/**
	 * Builds up to three sections in this order: favorites and points of interest, geocoder
	 * suggestions, then history. Favorites and history outside the service area are dropped, and a
	 * section's header is inserted only if at least one item remains; three favorites with one
	 * outside give a header plus two items. isFoundAddresses decides whether onAddressesFound is
	 * called.
	 */
	private void buildSuggestions(final List<ExtendedPlace> searchResult, final ArrayList<Address> addressList,
								  ArrayList<Place> places, boolean isFoundAddresses) {
		logger7.debug("CHECK_ADDRESS, START");
		if (suggestionsAdapter == null) {
			return;
		}
		List<SuggestionItem> items = new ArrayList<>();

		if (searchResult != null && !searchResult.isEmpty()) {
			// Always 0 at this point, since the list starts empty, so the favorites header goes
			// first.
			final int favoriteDivPos = items.size();
			for (ExtendedPlace extendedPlace : searchResult) {
				if (isInServiceArea(extendedPlace.getLatLngPair())) {
					items.add(new SuggestionItem(extendedPlace));
				}
			}
			if (items.size() > favoriteDivPos) {
				items.add(favoriteDivPos, new SuggestionItem(SuggestionType.SUGGESTION_TYPE_HEADER_FAVORITE));
			}
		}

		if (addressList != null && !addressList.isEmpty()) {
			items.add(new SuggestionItem(SuggestionType.SUGGESTION_TYPE_HEADER_SUGGESTION));
			for (Address address : addressList) {
				items.add(new SuggestionItem(
								address,
								address.getExtras() != null ? address.getExtras().getString("via.rider.activities.SuggestedAddressUtils.BUNDLE_PREDICTION_PLACE_ID", null) : null)
				);
			}
			if (isFoundAddresses) {
				onAddressesFound(addressList);
			}
		}

		if (places != null && !places.isEmpty()) {
			// Taken before adding, so the history header lands right after the earlier sections.
			final int historyDivPos = items.size();
			for (Place place : places) {
				if (isInServiceArea(new GeoPoint(place.getLatitude(), place.getLongitude()))) {
					items.add(new SuggestionItem(place));
				}
			}
			if (items.size() > historyDivPos) {
				items.add(historyDivPos, new SuggestionItem(SuggestionType.SUGGESTION_TYPE_HEADER_HISTORY));
			}
		}
		suggestionsAdapter.setSuggestions(items);

		// The address field is enabled only when the list ended up empty.
		getSearchView().setAddressEnabled(suggestionsAdapter.getItemCount() == 0);

		logger7.debug("CHECK_ADDRESS, STOP");
	}

	/**
	 * Runs synchronously through blockingGet and returns a new list.
	 */
	protected ArrayList<Place> filterHistory(List<Place> places, @NonNull String searchTerm) {
		return new ArrayList<Place>(filterAddresses(places, searchTerm).toList().blockingGet());
	}

	public void initSuggestions(GoogleApiClient googleApiClient, City city) {
		if (getCloseButton() != null && (this instanceof FavoritePickupDropoffActivity)) {
			getCloseButton().setVisibility(View.VISIBLE);
		}
		getSearchView().sendAddressAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);

		// Items with both coordinates non-zero are selected at once; others with a label are
		// reverse geocoded, and the rest are ignored. A place at exactly latitude 0 therefore goes
		// through geocoding.
		suggestionsAdapter = new SuggestionsAdapter(this, new ArrayList<SuggestionItem>(), getAddressType(), items -> {
			if (items.getPlace().getLatitude() != 0 && items.getPlace().getLongitude() != 0) {
				onAddressSelected(items);
			} else if (!TextUtils.isEmpty(items.getLabel())) {
				logger7.debug("onSuggestionClicked, place_id = " + items.getLabel());
				AddressUtils.reverseGeocodeLocation(items, suggestionCallback);
			}
		});

		getSearchView().setAddressSuggestionsAdapter(suggestionsAdapter);

		// Receives the stored addresses and fills the list using the stored search term, so the
		// screen reopens with the last term and its results.
		SearchedAddressRepository.OnAddressFetched callback = response -> {
			String searchTerm;

			if (getAddressType().equals(LocationType.DROPOFF)) {
				searchTerm = searchedAddressRepository.getDropoffSearchTerm();
			} else {
				searchTerm = searchedAddressRepository.getPickupSearchTerm();
			}

			// A null or empty term becomes "" so the @NonNull filters always get a string.
			if (TextUtils.isEmpty(searchTerm)) {
				searchTerm = "";
			}

			final ArrayList<Address> copy = new ArrayList<>(response);
			final ArrayList<Place> historyCopy = filterHistory(addressHistoryRepository.getHistory(), searchTerm);

			// Passes false, so stored addresses are not reported to onAddressesFound.
			buildSuggestions(getSearchResults(favoritesAddressRepository, searchRequestId, searchTerm), copy, historyCopy, false);

			getSearchView().setAddressText(getAddressType(), searchTerm);
			getSearchView().showAddress(getAddressType());
		};
		// FAVORITE reads the pickup store, and the term choice above only singles out DROPOFF, so
		// FAVORITE also uses the pickup term.
		if (getAddressType().equals(LocationType.PICKUP) || getAddressType().equals(LocationType.FAVORITE)) {
			searchedAddressRepository.getPickupAddress(callback);
		} else {
			searchedAddressRepository.getDropoffAddress(callback);
		}
	}

	/**
	 * A raw list lets points of interest be added to the favorites before filtering; the items are
	 * cast back to ExtendedPlace.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public List<ExtendedPlace> getSearchResults(FavoritesAddressRepository repo,
												int searchRequestId, @NonNull String term) {
		List places = AddressUtils.getFavoritesExcluding(repo, searchRequestId);
		places.addAll(getPoiAddresses());
		return (List<ExtendedPlace>) filterAddresses(places, term).map(p -> (ExtendedPlace) p).toList().blockingGet();
	}

	/**
	 * Calls the params callback with the resolver's current string for polygon selections,
	 * otherwise with the looked-up address, or with an empty AddressInfo if the lookup fails.
	 */
	protected void resolveAndReturnAddress(@NonNull AddressResolverParams params,
										   @NonNull AddressStringResolver addressResolver) {

		final String currentAddress = addressResolver.resolve(params.getAddressType());

		final ItemSelectListener item = params.getCallback();

		// Polygon selections skip the lookup and clear any stored selection for that type.
		if (params.getPolygonSelection()) {
			logger7.warning("params.isPolygonSelection() == true. using current address: " + currentAddress);
			attachLocationSource().clearSelection(params.getAddressType());
			item.onItemSelected(new AddressInfo(currentAddress));
		} else {
			logger7.debug("else params.isPolygonSelection() == false. requesting address");

			addressFinder.resolve(
					new AddressRequest(
							params.getLatLng(),
							params.getAddressType()
					),
					addressInfo -> {
						logger7.debug("resolveAddress result: " + String.valueOf(addressInfo));
						// Stored before the callback, so the holder already has the address when
						// the listener runs.
						attachLocationSource().setSelection(params.getAddressType(), addressInfo);
						item.onItemSelected(addressInfo.getAddressEntity());
					},
					error -> {
						logger7.error("AddressFinder Error", error);
						// On error the stored selection is cleared and the listener gets an empty
						// address rather than no call.
						attachLocationSource().clearSelection(params.getAddressType());
						item.onItemSelected(new AddressInfo(""));
					}
			);
		}
	}

	/**
	 * Keeps places whose address or name contains the term, ignoring case; nothing is filtered
	 * until the result is subscribed.
	 */
	protected Observable<? extends Place> filterAddresses(List<? extends Place> places, @NonNull String searchTerm){
		return Observable.fromIterable(places).filter(
			place -> StringUtils.containsIgnoreCase(place.getAddress(), searchTerm)
					|| StringUtils.containsIgnoreCase(place.getName(), searchTerm)
		);
	}

	public static interface ResultCallback {
		void onKeyBackPressed();
	}
}
