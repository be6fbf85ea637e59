/*
 * Callback that receives a request's response, typed by T.
 */
package via.rider.infra.frontend.listeners;

public interface ResponseListener<T> {

    void onResponse(T response);
}
