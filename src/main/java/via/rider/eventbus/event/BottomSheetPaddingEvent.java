/*
 * Carries a bottom and a top padding as ints, in that constructor order, which reverses the usual
 * top-then-bottom order.
 */
package via.rider.eventbus.event;

public class BottomSheetPaddingEvent {
    private int bottomPadding;
    private int topPadding;

    public BottomSheetPaddingEvent(int bottomPadding, int topPadding) {
        this.bottomPadding = bottomPadding;
        this.topPadding = topPadding;
    }

    public int getBottomPadding() {
        return this.bottomPadding;
    }

    public int getTopPadding() {
        return this.topPadding;
    }
}
