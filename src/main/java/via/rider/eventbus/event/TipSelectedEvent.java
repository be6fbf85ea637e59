/*
 * Carries a chosen index and a custom tip in cents, both boxed Integers fixed at construction, so
 * either may be null.
 */
package via.rider.eventbus.event;

public class TipSelectedEvent {
    private Integer chosenIndex;
    private Integer customTipValueCent;

    public TipSelectedEvent(Integer chosenIndex, Integer customTipValueCent) {
        this.chosenIndex = chosenIndex;
        this.customTipValueCent = customTipValueCent;
    }

    public Integer getChosenIndex() {
        return this.chosenIndex;
    }

    public Integer getCustomTipValueCent() {
        return this.customTipValueCent;
    }
}
