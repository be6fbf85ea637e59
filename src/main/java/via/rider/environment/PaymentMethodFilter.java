/*
 * Provides one shared instance, created on first use. Its methods accept payment configs,
 * polygons, presenters, timeslots and menu configuration without keeping any of them in fields.
 */
package via.rider.environment;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import via.rider.controllers.ProposalPresenter;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.TimeslotSelectorResponse;

public final class PaymentMethodFilter {
    private static PaymentMethodFilter instance;

    private PaymentMethodFilter() {
    }

    public static PaymentMethodFilter getInstance() {
        if (instance == null) {
            instance = new PaymentMethodFilter();
        }
        return instance;
    }

    /**
     * Maps each config to its payment method type and waits for the list through RxJava's
     * blockingGet; a null list makes fromIterable throw.
     */
    public void filterByPaymentMethod(List<PaymentMethodConfig> lists) {
        List list = (List) Observable.fromIterable(lists).map(PaymentMethodConfig::getPaymentMethodType).toList().blockingGet();
    }

    public int echoInt(int value) {
        return value;
    }

    /**
     * Returns the same map reference it received.
     */
    public Map<Integer, ServicePolygon> echoMap(Map<Integer, ServicePolygon> value) {
        return value;
    }

    /**
     * Returns this same instance for chaining; the presenter is not kept.
     */
    public PaymentMethodFilter withController(ProposalPresenter value) {
        return this;
    }

    public void onTimeslots(TimeslotSelectorResponse value) {
    }

    public void onMenuInfo(AppConfigurationResponse value) {
    }
}
