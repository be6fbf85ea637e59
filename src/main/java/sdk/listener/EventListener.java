/*
 * Callbacks for an operation's lifecycle: start, success, failure, reported values and completion.
 */
package sdk.listener;

import sdk.event.ErrorEvent;
import sdk.event.SimpleEvent;
import sdk.event.ValueEvent;

public interface EventListener {

    void onStart();

    void onSuccess(SimpleEvent event);

    void onFailure(ErrorEvent error);

    void onValue(ValueEvent event);

    void onComplete();
}
