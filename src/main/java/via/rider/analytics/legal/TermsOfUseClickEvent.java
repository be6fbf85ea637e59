/*
 * Legal click event named terms_of_use_click; LegalEvent supplies all of its params.
 */
package via.rider.analytics.legal;

public class TermsOfUseClickEvent extends LegalEvent {
    public TermsOfUseClickEvent(LegalAccessSource accessSource) {
        super(accessSource);
    }

    @Override
    public String getName() {
        return "terms_of_use_click";
    }
}
