/*
 * Uses a fresh in-memory Room database for each test to check SeasonalConfigDao. A seasonal config
 * re-inserted with the same version replaces its row, and custom colors and icons are stored,
 * replaced and deleted by name.
 */
package via.rider.repository.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import via.rider.repository.ViaRiderDatabase;
import via.rider.repository.entities.CustomColorEntity;
import via.rider.repository.entities.CustomIconEntity;
import via.rider.repository.entities.SeasonalConfigEntity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeasonalConfigDaoTest {

    private ViaRiderDatabase database;
    private SeasonalConfigDao dao;

    @Before
    public void openDatabase() {
        // In-memory, so nothing carries over between tests. allowMainThreadQueries is needed
        // because the DAO is called on the test thread, and Room would otherwise throw
        // IllegalStateException there.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ViaRiderDatabase.class)
                .allowMainThreadQueries()
                .build();
        dao = database.getSeasonalConfigDao();
    }

    @After
    public void closeDatabase() {
        // Closes the database after each test.
        database.close();
    }

    @Test
    public void configIsReplacedByVersionAndKeepsItsReadyFlag() {
        // The assertions below read the arguments as version, start date, expiration date and city
        // id.
        SeasonalConfigEntity config = new SeasonalConfigEntity("winter", 1_000L, 2_000L, 5L);
        dao.insertSeasonalConfig(config);
        config.setReady(true);
        // The same version is inserted again after setting ready, and the result is still one row,
        // now ready. So the insert replaces the row by version.
        dao.insertSeasonalConfig(config);

        List<SeasonalConfigEntity> configs = dao.getSeasonalConfig();
        assertEquals(1, configs.size());
        assertEquals("winter", configs.get(0).getVersion());
        assertEquals(1_000L, configs.get(0).getStartDate());
        assertEquals(2_000L, configs.get(0).getExpirationDate());
        assertEquals(5L, configs.get(0).getCityId());
        assertTrue(configs.get(0).isReady());

        // Removes every seasonal config row.
        dao.deleteSeasonalConfig();
        assertTrue(dao.getSeasonalConfig().isEmpty());
    }

    @Test
    public void colorsAndIconsAreFoundAndDeletedByName() {
        dao.insertColor(new CustomColorEntity("PRIMARY", "#112233"));
        // A second PRIMARY replaces the first, leaving one row with #445566.
        dao.insertColor(new CustomColorEntity("PRIMARY", "#445566"));
        dao.insertColor(new CustomColorEntity("ACCENT", "#778899"));
        dao.insertIcon(new CustomIconEntity("PIN", "pin.png"));

        assertEquals("#445566", dao.getCustomColor("PRIMARY").get(0).getValue());
        assertEquals(1, dao.getCustomColor("PRIMARY").size());
        assertEquals("pin.png", dao.getCustomIcon("PIN").get(0).getFilePath());

        // The value is null, yet the PRIMARY row is removed while ACCENT stays, so deletion
        // matches by name.
        dao.deleteCustomColor(new CustomColorEntity("PRIMARY", null));
        assertTrue(dao.getCustomColor("PRIMARY").isEmpty());
        assertFalse(dao.getCustomColor("ACCENT").isEmpty());

        // Bulk deletes clear both tables regardless of name.
        dao.deleteAllCustomIcons();
        dao.deleteAllCustomColors();
        assertTrue(dao.getCustomIcon("PIN").isEmpty());
        assertTrue(dao.getCustomColor("ACCENT").isEmpty());
    }
}
