package via.rider.model;

/**
 * Compass directions a street view camera can face, with their bearing in degrees.
 */
public enum BearingCorner {
    NORTH(0),
    NORTH_EAST(45),
    EAST(90),
    SOUTH_EAST(135),
    SOUTH(180),
    SOUTH_WEST(225),
    WEST(270),
    NORTH_WEST(315);

    private final double bearing;

    BearingCorner(double bearing) {
        this.bearing = bearing;
    }

    public double getBearing() {
        return bearing;
    }

    public static boolean contains(String name) {
        for (BearingCorner corner : values()) {
            if (corner.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
