/*
 * Caches one PassengerConfirmationResponse per rider in a store named after this class. Each
 * response is keyed by the rider id's decimal text, so rider 42 is stored under "42" and different
 * riders never overwrite each other.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.frontend.response.PassengerConfirmationResponse;
import via.rider.infra.repository.BaseRepository;

public class PlusOneTypeRepository extends BaseRepository {
    private static final String PLUS_ONE_REPO_PREFS = PlusOneTypeRepository.class.getName() + ".PLUS_ONE_REPO_PREFS";

    public PlusOneTypeRepository(Context context) {
        super(context, PLUS_ONE_REPO_PREFS);
    }

    @Nullable
    public PassengerConfirmationResponse getPlusOneTypes(@NonNull Long riderId) {
        return getObject(String.valueOf(riderId), PassengerConfirmationResponse.class);
    }

    public void savePlusOneTypes(@NonNull Long riderId, @NonNull PassengerConfirmationResponse plusOneTypes) {
        saveObject(String.valueOf(riderId), plusOneTypes);
    }
}
