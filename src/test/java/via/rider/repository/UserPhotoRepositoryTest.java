/*
 * Checks that UserPhotoRepository keeps one photo path per rider id: adding again for an id
 * replaces the old path, and deleting removes only that rider's entry.
 */
package via.rider.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import via.rider.model.IdNamePair;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPhotoRepositoryTest {

    @Test
    public void photoPathIsKeptPerRiderAndReplacedAndDeleted() {
        UserPhotoRepository repository = new UserPhotoRepository(RuntimeEnvironment.getApplication());

        repository.add(new IdNamePair(7L, "/photos/old.jpg"));
        repository.add(new IdNamePair(8L, "/photos/other.jpg"));
        // Second add for id 7, so the count below is 2, not 3, and 7 holds the new path.
        repository.add(new IdNamePair(7L, "/photos/new.jpg"));

        assertEquals("/photos/new.jpg", repository.getUserPhotoById(7L).getName());
        assertEquals(2, repository.getAllUserPhoto().size());

        // Deletes id 7 only; id 8 must keep its path.
        repository.deletePhoto(7L);

        assertNull(repository.getUserPhotoById(7L));
        assertEquals("/photos/other.jpg", repository.getUserPhotoById(8L).getName());
    }
}
