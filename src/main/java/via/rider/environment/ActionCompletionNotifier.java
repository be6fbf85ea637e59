/*
 * Tracks a batch of named actions and tells observers once every action in the batch is finished.
 * startActions resets the batch with all names unfinished, and markActionFinished sets one name to
 * finished and rechecks the whole batch. The last check notifies the observers and then removes
 * them all, so observers must be added again for each new batch.
 */
package via.rider.environment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import via.rider.infra.logging.ViaLogger;

public class ActionCompletionNotifier extends Observable {
    private ViaLogger LOG = ViaLogger.getLogger(ActionCompletionNotifier.class);
    /**
     * Maps each action name to its finished flag; a name missing from the map counts as not
     * finished.
     */
    private Map<String, Boolean> pendingActions = Collections.synchronizedMap(new HashMap<>());

    public void startActions(List<String> list) {
        LOG.debug("addActionStarted(): " + list);
        pendingActions.clear();
        for (String item: list) {
            pendingActions.put(item, false);
        }
    }

    @Override
    public void addObserver(Observer o) {
        super.addObserver(o);
    }

    public boolean isActionFinished(String key) {
        return pendingActions != null && pendingActions.containsKey(key) && pendingActions.get(key);
    }

    @Override
    public void deleteObserver(Observer o) {
        super.deleteObserver(o);
    }

    public void markActionFinished(String name) {
        if (pendingActions != null) {
            // A name that was not passed to startActions is added here as already finished.
            pendingActions.put(name, true);
        }
        notifyIfFinished2();
    }

    private void notifyIfFinished2() {
        boolean isFinished = true;
        Iterator it = pendingActions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            if ((Boolean) pair.getValue() == false) {
                isFinished = false;
                LOG.debug("notifyIfFinished() not finished yet - " + pair.getKey() + pendingActions.toString());
            }
        }

        // Also true when the map is empty. Example: for batch [a, b], finishing a leaves b false,
        // and finishing b then notifies.
        if (isFinished) {
            LOG.debug("BOOK_FLOW, notifyIfFinished() finished");
            setChanged();
            notifyObservers();
            deleteObservers();
        }
    }
}
