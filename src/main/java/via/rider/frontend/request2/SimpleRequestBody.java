/*
 * Holds only the shared session, city id and client context, with no Jackson annotations or
 * creator of its own.
 */
package via.rider.frontend.request2;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class SimpleRequestBody extends CommonRequest {

    public SimpleRequestBody(AuthSession authSession, Long cityId, ClientContext clientContext) {
        super(authSession, cityId, clientContext);
    }

}
