/*
 * Tests the settings screen: pointing the app at a custom server, reporting an unreachable one,
 * and sending logs by email. Rows are found by their title text and clicked as list items. After
 * each test the server preference and the API base URL are set back to the address read when the
 * test instance was created, and any second backend started is stopped.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.ViaBackend;
import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import start.StartApp;
import via.rider.environment.AppSettings;
import via.rider.frontend.identity.AuthSession;
import via.rider.infra.frontend.APIManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SettingsActivityTest {
    /**
     * JUnit builds a new instance for each test, so this holds the server address in effect before
     * that test changes it.
     */
    private final String firstServer = AppSettings.getInstance(RuntimeEnvironment.getApplication()).getServerBaseUrl();
    /**
     * Set only by the custom-server test; stays null elsewhere, hence the null check in the
     * cleanup.
     */
    private ViaBackend secondServer;

    @After
    public void backToTheFirstServer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_server_base_url", firstServer).commit();
        // Rewriting the preference alone is not enough; the API layer's base URL is changed back
        // as well.
        APIManager.changeBaseUrl(firstServer);
        if (secondServer != null) {
            secondServer.stop();
        }
    }

    /**
     * Only children of the ListView that currently exist are searched, so a title whose row is not
     * created is reported as missing.
     */
    private static void clickRow(Activity settings, String title) {
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SupportCenterActivityTest.withText(list.getChildAt(i), title) != null) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Reached only when no row contains the title.
        throw new AssertionError("no row " + title);
    }

    private static void setCustomServer(Activity settings, String address) throws InterruptedException {
        clickRow(settings, "Custom server");
        // Clicking "Custom server" opens an AlertDialog whose text field has id android.R.id.edit.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(address);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the app act on the new address, such as checking the server, before the test
        // continues.
        StartApp.idle();
    }

    @Test
    public void aCustomServerAddressIsWhereTheAppTalksNext() throws Exception {
        secondServer = new ViaBackend();
        // start() returns the address the second backend listens on.
        String address = secondServer.start();
        secondServer.addRider("Ada", "Second", "ada.second@example.com", "+12025550132", "secret6");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        setCustomServer(settings, address);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals(address, preferences.getString("pref_server_base_url", null));
        // This rider exists only on the second backend, so a token coming back shows that login
        // used the new address.
        AuthSession session = StartApp.logIn("ada.second@example.com", "secret6");
        assertNotNull(session.getAuthToken());
    }

    @Test
    public void anAddressNoServerAnswersIsReportedDown() throws Exception {
        // Port 1 on localhost is used as an address where nothing answers.
        String address = "http://localhost:1/";
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        setCustomServer(settings, address);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The "Settings server down" text is searched in the whole dialog window.
        assertNotNull(SupportCenterActivityTest.withText(alert.getWindow().getDecorView(), "Settings server down"));
    }

    @Test
    public void withoutLogsSendLogsWritesAPlainEmail() {
        // The files-dir "logs" folder is cleared before the screen opens.
        deleteAll(new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs"));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        clickRow(settings, "Send logs");
        Intent email = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // Without an attachment the email intent is started directly and carries no EXTRA_STREAM.
        assertNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, and the loop guard stops
        // there, so the recursion ends at files.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        // The boolean from delete is ignored, so a missing path is not an error.
        file.delete();
    }

    @Test
    public void sendLogsMailsAnArchiveOfTheLogsTheAppWrote() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        clickRow(settings, "Send logs");
        // With logs present the email is wrapped in a chooser, unlike the plain case above.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri attached = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a FileProvider URI pointing to Via/logs/logs.zip in the app's files
        // dir.
        assertEquals("content://pickup.carts.fileprovider/files/Via/logs/logs.zip", attached.toString());
        // The archive is AES-encrypted; its rider.log entry is extracted to the cache dir with the
        // archive password and read back as UTF-8.
        AesZipFileDecrypter archive = new AesZipFileDecrypter(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "Via/logs/logs.zip"), new AESDecrypterBC());
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rider.log");
        archive.extractEntry(archive.getEntry("rider.log"), log, "ZIP_PASSWORD_PLACEHOLDER");
        archive.close();
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Opening the settings screen writes an "onActivityCreated(): SettingsActivity" line, so
        // its presence shows the archive holds logs written during this run.
        assertTrue(written, written.contains("onActivityCreated(): SettingsActivity"));
    }
}
