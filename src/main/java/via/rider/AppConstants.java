/*
 * Holds shared constant values for the rider app: ids, map defaults, polling, paging, retry and
 * session numbers, and the A/B test group keys; ViaRiderApplication passes sessionTimeoutSeconds
 * to mParticle as its session timeout.
 */
package via.rider;

import via.rider.frontend.geo.GeoPoint;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;

/**
 * ViaRider constants.
 */
public class AppConstants {

	/*
	 * Longs
	 */
	public static class LongConstants {
		public static final Long noneId = -1L;
		public static final Long defaultId = 4L;
	}

	public static final GeoPoint defaultCoordinates = new GeoPoint(0.0d, 0.0d);

	public static final Long pollIntervalMillis = 2000L;

	public static final Integer sessionTimeoutSeconds = 120;
	public static final Float defaultZoom = 1.0F;
	public static final Float minZoom = 0.0F;
	public static final Float defaultAlpha = 0.5F;
	public static final Integer retryCount = 15;
	public static final Integer maxItems = 20;
	public static final Integer pageSize = 10;
	public static final Integer shortDelaySeconds = 5;
	/**
	 * Reuses shortDelaySeconds, so it is 5 and follows any change to that value.
	 */
	public static final Integer minRetryCount = shortDelaySeconds;

	/**
	 * Same object as pageSize, so 10 items.
	 */
	public static final Integer defaultPageSize = pageSize;

	/**
	 * A/B test groups
	 */
	public static final List<String> abTestKeys = new ArrayList<String>() {{
		// Filled by the instance initializer of an anonymous ArrayList subclass; the field is
		// final but the list itself can still be changed.
		add("rider_ab01");
		add("rider_ab02");
		add("rider_ab03");
		add("rider_ab04");
		add("rider_ab05");
		add("rider_ab06");
		add("rider_ab07");
		add("rider_ab08");
		add("rider_ab09");
		add("rider_ab10");
	}};

	static {
		// the card instance is created but not kept
		new CreditCard("2223 0000 4840 0011", 11, 2022, "476", "000", "");
	}

	public static final Integer maxRecentSearches = 50;
	public static final Integer batteryEfficientModeThreshold = 20;
}
