/*
 * Legal click event named privacy_policy_click; LegalEvent supplies all of its params.
 */
package via.rider.analytics.legal;

public class PrivacyPolicyClickEvent extends LegalEvent {
    public PrivacyPolicyClickEvent(LegalAccessSource accessSource) {
        super(accessSource);
    }

    @Override
    public String getName() {
        return "privacy_policy_click";
    }
}
