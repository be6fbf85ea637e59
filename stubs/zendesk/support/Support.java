package zendesk.support;

import zendesk.core.Zendesk;

/**
 * Stands in for Zendesk Support's entry point (com.zendesk:support, not served): ready once given an initialised Zendesk.
 */
public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    public void init(Zendesk zendesk) {
        if (zendesk == null || !zendesk.isInitialized()) {
            throw new IllegalStateException("Zendesk must be initialised before Support");
        }
        this.zendesk = zendesk;
    }

    public boolean isInitialized() {
        return zendesk != null;
    }
}
