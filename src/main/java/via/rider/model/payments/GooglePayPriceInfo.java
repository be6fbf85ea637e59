package via.rider.model.payments;

import java.io.Serializable;

public class GooglePayPriceInfo implements Serializable {
    private final String token;
    private final int methodId;
    private final boolean secure;

    public GooglePayPriceInfo(int methodId, String token, boolean mDuplicateViaPass, boolean secure) {
        this.methodId = methodId;
        this.token = token;
        this.secure = secure;
    }

    public String getToken() {
        return token;
    }

    public int getMethodId() {
        return methodId;
    }

    public boolean isSecure() {
        return secure;
    }
}
