/*
 * Supported card brands, each tied to two Android string resource ids: a full display name and a
 * short one.
 */
package via.rider.frontend.model.cardtype;

import androidx.annotation.StringRes;

import pickup.carts.R;

public enum CardType {

    VISA(R.string.cc_visa, R.string.cc_visa),
    MASTER_CARD(R.string.cc_master_card, R.string.cc_master_card),
    /**
     * AMEX is the only brand whose short name uses a different resource. The others pass the same
     * id twice.
     */
    AMEX(R.string.cc_amex, R.string.cc_amex_short),
    DISCOVER(R.string.cc_discover, R.string.cc_discover),
    JCB(R.string.cc_jcb, R.string.cc_jcb),
    ELO(R.string.elo_card, R.string.elo_card);

    /**
     * These are resource ids, not text. They need an Android Context to resolve to strings.
     */
    private int mCardNameId;
    private int mShortCardNameId;

    CardType(@StringRes int cardNameId, @StringRes int shortCardNameId) {
        this.mCardNameId = cardNameId;
        this.mShortCardNameId = shortCardNameId;
    }

    public int getCardNameId() {
        return mCardNameId;
    }

    public int getShortCardNameId() {
        return mShortCardNameId;
    }

}
