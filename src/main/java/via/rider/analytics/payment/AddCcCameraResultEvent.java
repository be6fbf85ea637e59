/*
 * Sends "success" or "fail" under "result" to report whether adding a card through the camera
 * worked.
 */
package via.rider.analytics.payment;

import via.rider.analytics.AnalyticsEvent;

public class AddCcCameraResultEvent extends AnalyticsEvent {
    public AddCcCameraResultEvent(boolean isSuccess) {
        getParams().put("result", isSuccess ? "success" : "fail");
    }

    @Override
    public String getName() {
        return "add_cc_camera_result";
    }
}
