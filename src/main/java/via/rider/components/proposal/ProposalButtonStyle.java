/*
 * Gives each proposal kind the resource ids for its confirm button: label string, drawable and
 * text color. Most kinds share the generic look. Shared taxi uses its own label, drawable and text
 * color, shared rides use white text, and inter-modal shows the show_route label.
 */
package via.rider.components.proposal;

import pickup.carts.R;

public enum ProposalButtonStyle {
    VIA_PROPOSAL(R.string.confirm_proposal_generic, R.drawable.btn_book_ride, R.color.colorProposalButtonText),
    FLEX_PROPOSAL(R.string.confirm_proposal_generic, R.drawable.btn_book_ride, R.color.colorProposalButtonText),
    VIA_EXPRESS_PROPOSAL(R.string.confirm_proposal_generic, R.drawable.btn_book_ride, R.color.colorProposalButtonText),
    SHARED_TAXI_PROPOSAL(R.string.confirm_proposal_taxi, R.drawable.btn_book_ride_st, R.color.proposal_btn_text_color),
    PREBOOKED_PROPOSAL(R.string.confirm_proposal_prebook, R.drawable.btn_book_ride, R.color.colorProposalButtonText),
    VIA_SHARED_PROPOSAL(R.string.confirm_proposal_shared, R.drawable.btn_book_ride, R.color.white),
    PUBLIC_TRANSPORT_PROPOSAL(R.string.confirm_proposal_public_transport, R.drawable.btn_book_ride, R.color.colorProposalButtonText),
    INTER_MODAL_PROPOSAL(R.string.show_route, R.drawable.btn_book_ride, R.color.colorProposalButtonText);

    private int textColor;
    private int text;
    private int icon;

    /**
     * The arguments are in text, icon, textColor order. The icon slot always receives a drawable
     * id, either btn_book_ride or btn_book_ride_st.
     */
    ProposalButtonStyle(int text, int icon, int textColor) {
        this.text = text;
        this.icon = icon;
        this.textColor = textColor;
    }

    public int getIcon() {
        return icon;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getText() {
        return text;
    }
}
