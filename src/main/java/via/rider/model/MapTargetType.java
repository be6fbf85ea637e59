package via.rider.model;

/**Map target type
 *
 */
public enum MapTargetType {

    /**
     * Map target: LOCATION
     */
    LOCATION,

    /**
     * Map target: CAR
     */
    CAR
}
