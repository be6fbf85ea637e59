/*
 * Keeps one boolean flag under its own store name; enable sets it to true, and nothing here reads
 * or clears it.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

public class AlphaModeRepository extends BaseRepository {

    private static final String ALPHA_MODE_PREFS = "via.rider.repository.ALPHA_MODE_PREFS";
    private static final String ALPHA_MODE_ENABLED = "via.rider.repository.ALPHA_MODE_ENABLED";

    public AlphaModeRepository(Context context) {
        super(context, ALPHA_MODE_PREFS);
    }

    public void enable() {
        setBoolean(ALPHA_MODE_ENABLED, true);
    }
}
