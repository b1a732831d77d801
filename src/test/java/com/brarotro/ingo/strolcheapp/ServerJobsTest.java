/*
 * Runs the app's server-bound flows end to end against a local HTTPS server process, launched from
 * stubs/StrolcheServer.java for each test. startServer finds a free port, starts the process,
 * waits for its ready line, routes HTTPS through it as a proxy and trusts its certificate;
 * stopServer ends it. Screen AsyncTasks go to a paused executor, and answer runs them and then the
 * main looper, so every helper that opens or clicks delivers the server's reply before it returns.
 * Tests log in through the real login screen and check toasts, preferences and table rows.
 */
package com.brarotro.ingo.strolcheapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.brarotro.ingo.strolcheapp.AppScreensTest.select;
import static com.brarotro.ingo.strolcheapp.AppScreensTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the server, against the stand-in in stubs/, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * The server process for this test. stopServer kills it, or a test kills it earlier to make
     * the server unreachable.
     */
    private Process server;
    /**
     * Collects every AsyncTask the screens start, until answer runs them.
     */
    private PausedExecutorService serverCalls;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed again so the child process
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File zertifikat = File.createTempFile("strolche", ".p12");
        zertifikat.deleteOnExit();
        // Launches the single-file Java source with the same JVM, passing the port and the
        // keystore path. Its stderr shows in the test output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StrolcheServer.java", String.valueOf(port),
                zertifikat.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the process prints its first line, which must contain "listening". This way
        // no request is sent before the server is ready, and the keystore at that path is read
        // only afterwards.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue(line, line != null && line.contains("listening"));
        // HTTPS connections are sent through the local process as a proxy, so the app's own server
        // address can stay unchanged.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        // the stand-in's self-signed certificate for strolche.example is the one trusted
        TrustManagerFactory vertrauen = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Loads the keystore file the process was given and trusts the certificates in it. The
        // password here must match the one the process uses.
        vertrauen.init(KeyStore.getInstance(zertifikat, "strolche".toCharArray()));
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, vertrauen.getTrustManagers(), null);
        // This is installed as the default for every HttpsURLConnection in this JVM, which covers
        // the HTTPS connections RequestHandler opens.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        // Must be in place before any screen is built, so tasks started while a screen loads are
        // queued.
        serverCalls = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(serverCalls);
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() throws Exception {
        // destroy and then waitFor, so the port is free before the next test. The proxy properties
        // are cleared so later code does not use a closed port as its proxy.
        server.destroy();
        server.waitFor();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Lets the queued server calls run and their answers reach the screens. */
    private void answer() {
        // runAll comes first so the background calls finish; idling then delivers their posted
        // onPostExecute results to the screens. The other order would leave those results still
        // pending.
        serverCalls.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> screen) {
        // The screen is built and resumed, then answered, so any data it loads on start is already
        // shown.
        T activity = Robolectric.buildActivity(screen).setup().get();
        answer();
        return activity;
    }

    private <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        // Uses the intent the previous screen actually started and asserts its target first, so
        // any extras it carries reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        answer();
        return activity;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Every click is followed by answer, so the resulting toast or table update is visible at
     * once.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        answer();
    }

    /** Each row of a table below its header, as the texts of its cells. */
    private static List<List<String>> rows(Activity a, int tableId) {
        // Row 0 is the header and is skipped, and each later child must be a TableRow. Buttons are
        // TextViews too, so a button label such as Details appears as a cell, while other views
        // are left out.
        TableLayout table = a.findViewById(tableId);
        List<List<String>> rows = new ArrayList<>();
        for (int r = 1; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof TextView) cells.add(((TextView) row.getChildAt(c)).getText().toString());
            }
            rows.add(cells);
        }
        return rows;
    }

    private StartLoginActivity login(String userid, String passwort) {
        // Clears all stored preferences first, so no session, lastuser or changelog version from
        // an earlier login survives.
        prefs.edit().clear().commit();
        StartLoginActivity login = open(StartLoginActivity.class);
        type(login, R.id.editText_LogInName, userid);
        type(login, R.id.editText_LogInPasswort, passwort);
        click(login, R.id.button_anmeldung);
        return login;
    }

    /**
     * Adds one fine through the real form and asserts the success toast, so each fine is saved on
     * the server before the next call.
     */
    private void neueStrafe(String an, String betrag, String grund) {
        StrafenNeueStrafeActivity neu = open(StrafenNeueStrafeActivity.class);
        select(neu, R.id.spinner_strafen_neue_strafe_mitglied, an);
        type(neu, R.id.editText_strafen_editieren_betrag, betrag);
        type(neu, R.id.editText_strafen_editieren_grund, grund);
        click(neu, R.id.button_strafen_neue_strafe_hinzufügen);
        assertEquals("Strafe hinzugefügt", ShadowToast.getTextOfLatestToast());
    }

    private static String heute() {
        // Today as day and month with a trailing dot, for example 05.03., which is the form the
        // fine tables show in their date column.
        return new SimpleDateFormat("dd.MM.").format(new Date());
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() {
        // A correct login stores id, userid, vorname, rang and angemeldet = 1, then starts Home,
        // which greets the user by the stored first name.
        StartLoginActivity login = login("Verwalter", "jan2018");
        assertEquals("Anmeldung erfolgreich", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("id", 0));
        assertEquals("Verwalter", prefs.getString("userid", ""));
        assertEquals("Jan", prefs.getString("vorname", ""));
        assertEquals(1, prefs.getInt("rang", 0));
        assertEquals(1, prefs.getInt("angemeldet", 0));
        HomeActivity home = openStarted(login, HomeActivity.class);
        assertEquals("Willkommen, Jan!", text(home, R.id.textView_willkommen));
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        // A wrong password stores LOGINFAILED as the userid, keeps angemeldet at 0 and starts no
        // screen.
        StartLoginActivity login = login("Verwalter", "falsch");
        assertEquals("You shall not pass", ShadowToast.getTextOfLatestToast());
        assertEquals("LOGINFAILED", prefs.getString("userid", ""));
        assertEquals(0, prefs.getInt("angemeldet", 0));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void neueStrafeIsListedInMeineStrafenWithTheSum() {
        login("Verwalter", "jan2018");
        // The first two fines go to one member and the third to another. So the own list shows two
        // rows, with 2.5 shown as 2.50 € and 1 as 1.00 €, and a sum of 3.50 €.
        neueStrafe("Carl Probe", "2.5", "Bier verschütten");
        neueStrafe("Carl Probe", "1", "Dummheit");
        neueStrafe("Bernd Muster", "3", "zu spät");

        login("Thomas", "thomas2018"); // Carl Probe in the member list is id 4, Thomas
        // Logged in as that member, the own-fines screen lists only their fines, each with the
        // issuer's first name and today's date.
        StrafenMeineStrafenActivity meine = open(StrafenMeineStrafenActivity.class);
        List<List<String>> rows = rows(meine, R.id.tablelayout_strafen_meinestrafen);
        assertEquals(2, rows.size());
        assertEquals(List.of("Jan", "2.50 €", "Bier verschütten", heute()), rows.get(0));
        assertEquals(List.of("Jan", "1.00 €", "Dummheit", heute()), rows.get(1));
        assertEquals("Summe: 3.50 €", text(meine, R.id.textview_strafen_meinestrafen_summe));
    }

    @Test
    public void uebersichtListsEachFinedMemberAndTheTotalAndOpensDetails() {
        login("Verwalter", "jan2018");
        neueStrafe("Carl Probe", "2.5", "Bier verschütten");
        neueStrafe("Bernd Muster", "3", "zu spät");
        neueStrafe("Carl Probe", "0.75", "Dummheit");

        StrafenUebersichtActivity uebersicht = open(StrafenUebersichtActivity.class);
        List<List<String>> rows = rows(uebersicht, R.id.tablelayout_strafen_strafenuebersicht);
        // Amounts are summed per member: 2.5 + 0.75 = 3.25 and 3.00, for a total of 6.25. Each row
        // ends with a Details button.
        assertEquals(List.of("Thomas Berger", "3.25 €", "Details"), rows.get(0));
        assertEquals(List.of("Peter Vogel", "3.00 €", "Details"), rows.get(1));
        assertEquals("Gesamtsumme: 6.25 €", text(uebersicht, R.id.textview_strafen_strafenuebersicht_summe));

        // Child 2 is the second data row, after the header. Its cell 2 is the Details button,
        // which opens that member's details.
        TableRow peter = (TableRow) ((TableLayout) uebersicht.findViewById(R.id.tablelayout_strafen_strafenuebersicht)).getChildAt(2);
        peter.getChildAt(2).performClick();
        StrafenMitgliedDetailsActivity details = openStarted(uebersicht, StrafenMitgliedDetailsActivity.class);
        assertEquals("Strafen von Peter Vogel", text(details, R.id.textview_strafen_mitglieddetails_titel));
        assertEquals(List.of(List.of("Jan", "3.00 €", "zu spät", heute())), rows(details, R.id.tablelayout_strafen_mitglieddetails));
        assertEquals("Summe: 3.00 €", text(details, R.id.textview_strafen_mitglieddetails_summe));
    }

    @Test
    public void detailsDeleteRemovesTheFine() {
        login("Verwalter", "jan2018");
        neueStrafe("Carl Probe", "2.5", "Bier verschütten");
        neueStrafe("Carl Probe", "1", "Dummheit");
        // The details screen takes the member from this preference rather than from an intent.
        prefs.edit().putInt("mitgliedUIDStrafenDetails", 4).commit();
        StrafenMitgliedDetailsActivity details = open(StrafenMitgliedDetailsActivity.class);

        click(details, 1000); // the first row's delete button
        assertEquals("Strafe wurde entfernt.", ShadowToast.getTextOfLatestToast());
        // Deleting finishes the screen and starts it again. The restarted screen lists only the
        // remaining 1.00 € fine.
        assertTrue(details.isFinishing());
        StrafenMitgliedDetailsActivity reloaded = openStarted(details, StrafenMitgliedDetailsActivity.class);
        assertEquals(List.of(List.of("Jan", "1.00 €", "Dummheit", heute())), rows(reloaded, R.id.tablelayout_strafen_mitglieddetails));
        assertEquals("Summe: 1.00 €", text(reloaded, R.id.textview_strafen_mitglieddetails_summe));
    }

    @Test
    public void strafeEditierenLoadsTheFineAndSavesTheChange() {
        login("Verwalter", "jan2018");
        neueStrafe("Carl Probe", "2.5", "Bier verschütten");
        prefs.edit().putInt("mitgliedUIDStrafenDetails", 4).commit();
        StrafenMitgliedDetailsActivity details = open(StrafenMitgliedDetailsActivity.class);
        details.findViewById(0).performClick(); // the first row's edit button

        // The edit screen loads the chosen fine, showing the amount as 2.50 and the reason
        // unchanged. Saving then posts the new values.
        StrafenEditierenActivity edit = openStarted(details, StrafenEditierenActivity.class);
        assertEquals("Strafe für Thomas Berger", text(edit, R.id.textView_strafen_neue_strafe_mitglied));
        assertEquals("2.50", text(edit, R.id.editText_strafen_editieren_betrag));
        assertEquals("Bier verschütten", text(edit, R.id.editText_strafen_editieren_grund));
        type(edit, R.id.editText_strafen_editieren_betrag, "4");
        type(edit, R.id.editText_strafen_editieren_grund, "Bier verschüttet, zweimal");
        click(edit, R.id.button_strafen_editieren);
        assertEquals("Strafe wurde aktualisiert.", ShadowToast.getTextOfLatestToast());

        // A fresh details screen shows the amount 4 as 4.00 €, with the new reason.
        StrafenMitgliedDetailsActivity reloaded = open(StrafenMitgliedDetailsActivity.class);
        assertEquals(List.of(List.of("Jan", "4.00 €", "Bier verschüttet, zweimal", heute())),
                rows(reloaded, R.id.tablelayout_strafen_mitglieddetails));
    }

    @Test
    public void standortPostsAStatusOrASayingAndListsEveryone() {
        login("Stefan", "stefan2018");
        // The screen is built but destroyed before answer runs, so its load is still queued.
        // Destroying must dismiss the wait dialog, and the later answer delivers the result to a
        // destroyed screen without failing the test.
        ActivityController<StandortActivity> gedreht = Robolectric.buildActivity(StandortActivity.class).setup();
        Dialog laden = ShadowDialog.getLatestDialog();
        gedreht.destroy(); // turned or closed while the overview loads: its wait dialog goes with it
        assertFalse(laden.isShowing());
        answer();

        StandortActivity standort = open(StandortActivity.class);
        // The fresh server has no positions yet, so the table has no data rows.
        assertEquals(0, rows(standort, R.id.tablelayout_standort_strolche).size());
        select(standort, R.id.spinner_standort, "Theke im Zelt");
        type(standort, R.id.editText_standort_status, "Die nächste Runde geht auf mich!!");
        click(standort, R.id.btn_standort_aktualisieren);
        assertEquals("Aktualiserung abgeschlossen", ShadowToast.getTextOfLatestToast());
        List<String> row = rows(standort, R.id.tablelayout_standort_strolche).get(0);
        assertEquals(List.of("Stefan", "Theke im Zelt", "Die nächste Runde geht auf mich!!"), row.subList(0, 3));
        // The fourth cell is a time stamp in the form dd.MM. HH:mm.
        assertTrue(row.get(3), row.get(3).matches("\\d\\d\\.\\d\\d\\. \\d\\d:\\d\\d"));

        // A second user posts next, and then the first user posts again with no status text.
        login("Felix", "felix2018");
        standort = open(StandortActivity.class);
        select(standort, R.id.spinner_standort, "Umzug");
        type(standort, R.id.editText_standort_status, "Vorne links");
        click(standort, R.id.btn_standort_aktualisieren);

        login("Stefan", "stefan2018");
        standort = open(StandortActivity.class);
        select(standort, R.id.spinner_standort, "zu Hause");
        click(standort, R.id.btn_standort_aktualisieren); // no status typed: a saying is posted
        // After a refresh there is one row per user, not one per post. The first user's row holds
        // the new place and a text other than the earlier status.
        click(standort, R.id.imageButton_standort_refresh);
        List<List<String>> rows = rows(standort, R.id.tablelayout_standort_strolche);
        assertEquals(2, rows.size());
        assertEquals(List.of("Stefan", "zu Hause"), rows.get(0).subList(0, 2));
        assertNotEquals("Die nächste Runde geht auf mich!!", rows.get(0).get(2));
        assertEquals(List.of("Felix", "Umzug", "Vorne links"), rows.get(1).subList(0, 3));
    }

    @Test
    public void einstellungenChangesTheOwnPasswordForTheNextLogin() {
        login("Stefan", "stefan2018");
        BenutzerEinstellungenActivity einstellungen = open(BenutzerEinstellungenActivity.class);
        // A matching pair saves the new password. The next login with the old password is refused,
        // and with the new one it stores id 3.
        type(einstellungen, R.id.editText_einstellungen_kennwort_neu, "geheim");
        type(einstellungen, R.id.editText_einstellungen_kennwort_neu_bestaetigung, "geheim");
        click(einstellungen, R.id.button_einstellungen_kennwort_aendern);
        assertEquals("Neues Kennwort gespeichert", ShadowToast.getTextOfLatestToast());

        login("Stefan", "stefan2018");
        assertEquals("You shall not pass", ShadowToast.getTextOfLatestToast());
        login("Stefan", "geheim");
        assertEquals(3, prefs.getInt("id", 0));
    }

    @Test
    public void administrationChangesAMembersPasswordForTheNextLogin() {
        login("Verwalter", "jan2018");
        AdministrationActivity admin = open(AdministrationActivity.class);
        // The administrator sets another member's password by userid.
        type(admin, R.id.editText_admin_benutzer_kennwort_userid, "Jonas");
        type(admin, R.id.editText_admin_benutzer_kennwort_passwort, "neu123");
        click(admin, R.id.button_admin_benutzer_kennwort_aendern);
        assertEquals("Neues Kennwort gespeichert", ShadowToast.getTextOfLatestToast());

        // An unknown userid, with the password field still filled from before, gets the error
        // toast.
        type(admin, R.id.editText_admin_benutzer_kennwort_userid, "Niemand");
        click(admin, R.id.button_admin_benutzer_kennwort_aendern);
        assertEquals("Ups, da ging etwas schief. Versuche es noch einmal.", ShadowToast.getTextOfLatestToast());

        // The member's old password now fails, and the new one logs in as id 8.
        login("Jonas", "jonas2018");
        assertEquals("You shall not pass", ShadowToast.getTextOfLatestToast());
        login("Jonas", "neu123");
        assertEquals(8, prefs.getInt("id", 0));
    }

    @Test
    public void anUnreachableServerGivesTheErrorToast() throws Exception {
        login("Stefan", "stefan2018");
        // Both screens are opened while the server runs, so their loads succeed. The server is
        // stopped only before the clicks.
        BenutzerEinstellungenActivity einstellungen = open(BenutzerEinstellungenActivity.class);
        StrafenNeueStrafeActivity neu = open(StrafenNeueStrafeActivity.class);
        server.destroy();
        server.waitFor();
        type(einstellungen, R.id.editText_einstellungen_kennwort_neu, "geheim");
        type(einstellungen, R.id.editText_einstellungen_kennwort_neu_bestaetigung, "geheim");
        // With the process gone, the proxy connection fails and RequestHandler returns an empty
        // string, so each form shows the error toast.
        click(einstellungen, R.id.button_einstellungen_kennwort_aendern);
        assertEquals("Ups, da ging etwas schief. Versuche es noch einmal.", ShadowToast.getTextOfLatestToast());

        select(neu, R.id.spinner_strafen_neue_strafe_mitglied, "Carl Probe");
        type(neu, R.id.editText_strafen_editieren_betrag, "2.5");
        type(neu, R.id.editText_strafen_editieren_grund, "Bier verschütten");
        click(neu, R.id.button_strafen_neue_strafe_hinzufügen);
        assertEquals("Ups, da ging etwas schief. Versuche es noch einmal.", ShadowToast.getTextOfLatestToast());
    }
}
