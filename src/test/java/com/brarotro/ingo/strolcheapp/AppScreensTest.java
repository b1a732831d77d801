/*
 * Drives the app's screens under Robolectric for every behaviour that needs no server reply.
 * Session state is written straight into the app's preference file, each screen is built and
 * resumed, and the tests read views, toasts, dialogs and the next started intent. AsyncTask work
 * goes to a paused executor that is never run, so server calls can be counted but never complete.
 * The helpers text and select are static and package-visible, and ServerJobsTest reuses them.
 */
package com.brarotro.ingo.strolcheapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs that need no server, each through its real screen as the launcher's path reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * This is the same preference file that ChangeLog and the screens read, so writing here sets
     * up a login without the server.
     */
    private SharedPreferences prefs;
    /**
     * Each queueServerCalls call replaces this executor, so hasQueuedTasks only sees calls made
     * after the latest reset.
     */
    private PausedExecutorService serverCalls;

    // Server calls stay queued, never sent: these jobs don't wait for an answer.
    private void queueServerCalls() {
        serverCalls = new PausedExecutorService();
        // After this, AsyncTask.execute only enqueues to the paused executor. Because runAll is
        // never called, no background work or onPostExecute happens.
        ShadowPausedAsyncTask.overrideExecutor(serverCalls);
    }

    @Before
    public void setUp() {
        // Done before any screen is built, so tasks started while a screen is created are caught
        // too.
        queueServerCalls();
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Clears the media info provider set in the sounds test so it cannot leak into later
        // tests.
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * Writes the same keys a login stores, with angemeldet = 1. commit is synchronous, so the next
     * screen that is built already sees them.
     */
    private void angemeldet(int id, String userid, String vorname, int rang) {
        prefs.edit().putInt("id", id).putString("userid", userid).putString("vorname", vorname)
                .putInt("rang", rang).putInt("angemeldet", 1).commit();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start and resume and makes the screen visible, so its menu and click
        // handlers are live.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next queued start intent off the activity's shadow, so each call consumes one. It
     * returns null when nothing was started; otherwise it loads the target class so it can be
     * compared with class literals.
     */
    private static Class<?> nextStarted(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : ReflectionHelpers.loadClass(a.getClassLoader(), intent.getComponent().getClassName());
    }

    /**
     * Selects every entry whose text matches, so with duplicates the last match wins and with no
     * match the spinner is left unchanged. Idling the looper lets the posted selection callback
     * update the screen.
     */
    static void select(Activity a, int spinnerId, String entry) {
        Spinner spinner = a.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(entry)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginScreenPrefillsLastUserAndSkipsToHomeWhenLoggedIn() {
        // With only lastuser stored, the login screen fills in the name and stays. Once angemeldet
        // is 1, it forwards straight to Home.
        prefs.edit().putString("lastuser", "Felix").commit();
        StartLoginActivity login = open(StartLoginActivity.class);
        assertEquals("Felix", text(login, R.id.editText_LogInName));
        assertNull(nextStarted(login));

        angemeldet(2, "Felix", "Felix", 1);
        assertEquals(HomeActivity.class, nextStarted(open(StartLoginActivity.class)));
    }

    @Test
    public void loginBackTwiceLeavesTheApp() {
        StartLoginActivity login = open(StartLoginActivity.class);
        // The first back press starts nothing. Only the second sends the home-category intent that
        // leaves the app.
        login.onBackPressed();
        assertNull(shadowOf(login).getNextStartedActivity());
        login.onBackPressed();
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void homeGreetsShowsChangeLogOncePerVersionAndOpensSixScreens() {
        angemeldet(1, "Verwalter", "Jan", 1);
        HomeActivity home = open(HomeActivity.class);
        assertEquals("Willkommen, Jan!", text(home, R.id.textView_willkommen));
        // No changelog_version is stored yet, so firstRun is true on this first Home and the
        // version gets saved.
        Dialog changeLog = ShadowDialog.getLatestDialog();
        assertNotNull(changeLog);
        assertTrue(changeLog.isShowing());
        assertEquals(BuildConfig.VERSION_NAME, prefs.getString("changelog_version", ""));

        // The reset makes getLatestDialog report only dialogs from the second Home, which must
        // show none.
        ShadowDialog.reset();
        HomeActivity again = open(HomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        int[] buttons = {R.id.button_home_Satzung, R.id.button_home_marschplan, R.id.button_home_strafen,
                R.id.button_home_sounds, R.id.button_home_standort, R.id.button_home_download};
        Class<?>[] screens = {satzungActivity.class, Marschplan2017Activity.class, StrafenActivity.class,
                SoundsActivity.class, StandortActivity.class, DownloadCenterActivity.class};
        // Each button must start its matching screen, and that screen is then built as well, so a
        // failure in its setup fails this test.
        for (int i = 0; i < buttons.length; i++) {
            again.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], nextStarted(again));
            open(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void changeLogShowsAgainForANewVersion() {
        // A stored version that differs from the build's makes the first call return true. That
        // call saves the build's version, so the second call returns false.
        prefs.edit().putString("changelog_version", "1.1.0").commit();
        assertTrue(new ChangeLog(RuntimeEnvironment.getApplication()).firstRun());
        assertFalse(new ChangeLog(RuntimeEnvironment.getApplication()).firstRun());
    }

    @Test
    public void optionsMenuLogoutClearsSessionButKeepsLastUser() {
        // Marschplan's logout used to forget lastuser; every screen's logout now keeps it.
        for (Class<? extends Activity> screen : new Class[]{HomeActivity.class, Marschplan2017Activity.class}) {
            // The session and an older lastuser are written again for each screen, because the
            // previous pass logged out.
            angemeldet(1, "Verwalter", "Jan", 1);
            prefs.edit().putString("lastuser", "Alt").commit();
            Activity a = open(screen);
            shadowOf(a).clickMenuItem(R.id.menu_optionsmenu_abmelden);
            assertEquals(StartLoginActivity.class, nextStarted(a));
            // Logout leaves angemeldet at 0, id at 0, an empty userid and rang 99, and it replaces
            // lastuser with the userid that was logged in.
            assertEquals(0, prefs.getInt("angemeldet", -1));
            assertEquals(0, prefs.getInt("id", -1));
            assertEquals("", prefs.getString("userid", null));
            assertEquals(99, prefs.getInt("rang", -1));
            assertEquals("Verwalter", prefs.getString("lastuser", ""));
        }
        // The kept lastuser is the name the login screen prefills next.
        assertEquals("Verwalter", text(open(StartLoginActivity.class), R.id.editText_LogInName));
    }

    @Test
    public void optionsMenuAdministrationOnlyForTheCheckedUserid() {
        // A rang-2 user whose userid is not the administrator's gets only a refusal toast, and no
        // screen starts.
        angemeldet(3, "Stefan", "Stefan", 2);
        HomeActivity home = open(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_optionsmenu_abministration);
        assertEquals("Verschwinde du Zigeuner!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));

        angemeldet(1, "Verwalter", "Jan", 1);
        home = open(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_optionsmenu_abministration);
        assertEquals(AdministrationActivity.class, nextStarted(home));
        // The administration item is tried from each of these screens while the administrator
        // session is still stored.
        for (Class<? extends Activity> screen : new Class[]{AdministrationActivity.class, BenutzerEinstellungenActivity.class,
                DownloadCenterActivity.class, Marschplan2017Activity.class, satzungActivity.class, SoundsActivity.class,
                StandortActivity.class, StrafenActivity.class, StrafenEditierenActivity.class, StrafenKatalogActivity.class,
                StrafenMeineStrafenActivity.class, StrafenMitgliedDetailsActivity.class, StrafenNeueStrafeActivity.class,
                StrafenUebersichtActivity.class}) {
            Activity a = open(screen); // every screen lets the same administrator in
            shadowOf(a).clickMenuItem(R.id.menu_optionsmenu_abministration);
            assertEquals(screen.getSimpleName(), AdministrationActivity.class, nextStarted(a));
        }

        // Back on the first Home, the settings and home items each start their screen. Each
        // nextStarted call pops one intent.
        shadowOf(home).clickMenuItem(R.id.menu_optionsmenu_einstellung);
        assertEquals(BenutzerEinstellungenActivity.class, nextStarted(home));
        shadowOf(home).clickMenuItem(R.id.menu_optionsmenu_home);
        assertEquals(HomeActivity.class, nextStarted(home));
    }

    @Test
    public void satzungAndDownloadCenterOpenWithTheMenu() {
        angemeldet(1, "Verwalter", "Jan", 1);
        // Both screens carry the options menu, and its home item leads back to Home.
        for (Class<? extends Activity> screen : new Class[]{satzungActivity.class, DownloadCenterActivity.class}) {
            Activity a = open(screen);
            shadowOf(a).clickMenuItem(R.id.menu_optionsmenu_home);
            assertEquals(HomeActivity.class, nextStarted(a));
        }
    }

    @Test
    public void marschplanDaySpinnerSetsTextAndPdfButtonLoadsWebView() {
        Marschplan2017Activity plan = open(Marschplan2017Activity.class);
        // With no selection made, the first day's text shows, starting at 17:00.
        assertTrue(text(plan, R.id.textView_marschplan2017_text).startsWith("17:00 Uhr"));
        select(plan, R.id.spinner_marschplan2017, "Schützenfest Mittwoch");
        assertEquals("12:00 Uhr: Treffen beim Präsidenten zum Maienabschmücken.", text(plan, R.id.textView_marschplan2017_text));

        // The order button swaps the whole content view for a WebView, found as the first child of
        // android.R.id.content, which loads the PDF address.
        plan.findViewById(R.id.button_marschplan2017_zugfolge).performClick();
        View content = ((android.view.ViewGroup) plan.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof WebView);
        assertTrue(shadowOf((WebView) content).getLastLoadedUrl().endsWith("2018-j2a-zugfolge-2018.pdf"));
    }

    @Test
    public void strafenShowsNeueStrafeAndUebersichtOnlyForRang1() {
        // For rang 2, the new-fine button, the overview button and the chargierte label are GONE,
        // while the own-fines button still works.
        angemeldet(3, "Stefan", "Stefan", 2);
        StrafenActivity strafen = open(StrafenActivity.class);
        assertEquals(View.GONE, strafen.findViewById(R.id.button_strafen_neuestrafe).getVisibility());
        assertEquals(View.GONE, strafen.findViewById(R.id.button_strafen_strafenuebersicht).getVisibility());
        assertEquals(View.GONE, strafen.findViewById(R.id.textView_strafen_chargierte).getVisibility());
        strafen.findViewById(R.id.button_strafen_meinestrafen).performClick();
        assertEquals(StrafenMeineStrafenActivity.class, nextStarted(strafen));

        // For rang 1, all three are shown and the overview button opens the overview screen.
        angemeldet(1, "Verwalter", "Jan", 1);
        strafen = open(StrafenActivity.class);
        assertEquals(View.VISIBLE, strafen.findViewById(R.id.button_strafen_neuestrafe).getVisibility());
        assertEquals(View.VISIBLE, strafen.findViewById(R.id.textView_strafen_chargierte).getVisibility());
        strafen.findViewById(R.id.button_strafen_strafenuebersicht).performClick();
        assertEquals(StrafenUebersichtActivity.class, nextStarted(strafen));
    }

    @Test
    public void strafenkatalogShowsTheChosenCategory() {
        // The default category's text shows first, and choosing another category replaces it.
        StrafenKatalogActivity katalog = open(StrafenKatalogActivity.class);
        assertTrue(text(katalog, R.id.textView_strkatalog_text).startsWith("zu spät kommen:"));
        select(katalog, R.id.spinner_strafenarten, "Versammlungen");
        assertTrue(text(katalog, R.id.textView_strkatalog_text).startsWith("Zu spät kommen (ohne Entschuldigung)"));
    }

    @Test
    public void soundsPlayThroughTheMediaPlayerAndStopStops() {
        // Every source reports a length of 1000 ms and 0 ms of preparation, so playback starts at
        // once in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<SoundsActivity> screen = Robolectric.buildActivity(SoundsActivity.class).setup();
        SoundsActivity sounds = screen.get();
        // The screen's private player field is read by reflection. The same object is checked
        // after every button, so one player serves all sounds.
        MediaPlayer player = ReflectionHelpers.getField(sounds, "mediaplayer");
        Button radetzky = sounds.findViewById(R.id.button_sounds_radetzkymarsch);

        radetzky.performClick();
        assertTrue(player.isPlaying());
        // The playing button turns #408f32 and goes back to black when another sound starts.
        assertEquals(Color.parseColor("#408f32"), radetzky.getCurrentTextColor());

        sounds.findViewById(R.id.button_sounds_hurz).performClick();
        assertTrue(player.isPlaying());
        assertEquals(Color.BLACK, radetzky.getCurrentTextColor());

        sounds.findViewById(R.id.button_sounds_stop).performClick();
        // Stop resets the player to IDLE rather than releasing it, so a later sound can still
        // play.
        assertFalse(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());

        radetzky.performClick();
        screen.destroy(); // leaving the screen ends the sound and frees the player
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * A fresh paused executor for each check means hasQueuedTasks reflects only this click. Values
     * fill the fields by index, so both arrays must line up. The click must end in the given toast
     * with nothing queued.
     */
    private void refused(Activity a, int buttonId, int[] fields, String toast, String... values) {
        queueServerCalls();
        for (int i = 0; i < fields.length; i++) ((EditText) a.findViewById(fields[i])).setText(values[i]);
        a.findViewById(buttonId).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(serverCalls.hasQueuedTasks());
    }

    @Test
    public void formsRefuseEmptyInputWithTheirToastAndPostNothing() {
        angemeldet(1, "Verwalter", "Jan", 1);
        int[] kennwort = {R.id.editText_einstellungen_kennwort_neu, R.id.editText_einstellungen_kennwort_neu_bestaetigung};
        BenutzerEinstellungenActivity einstellungen = open(BenutzerEinstellungenActivity.class);
        // Empty new passwords, and then two different ones, are refused before any server call.
        refused(einstellungen, R.id.button_einstellungen_kennwort_aendern, kennwort,
                "Du Idiot! Das Kennwort-Feld ist leer.", "", "");
        refused(einstellungen, R.id.button_einstellungen_kennwort_aendern, kennwort,
                "Neue Kennwörter sind unterschiedlich. Bitte prüfen.", "eins", "zwei");

        // The administration form refuses a filled userid paired with an empty password.
        refused(open(AdministrationActivity.class), R.id.button_admin_benutzer_kennwort_aendern,
                new int[]{R.id.editText_admin_benutzer_kennwort_userid, R.id.editText_admin_benutzer_kennwort_passwort},
                "Du Idiot! Das Kennwort- oder UserID-Feld ist leer.", "Felix", "");

        int[] strafe = {R.id.editText_strafen_editieren_betrag, R.id.editText_strafen_editieren_grund};
        // A new fine with an amount but no reason is refused.
        refused(open(StrafenNeueStrafeActivity.class), R.id.button_strafen_neue_strafe_hinzufügen, strafe,
                "Prüfe gewähltes Mitglied, Betrag und Grund und versuche es erneut!", "2.50", "");

        // strafenUIDedit and strafenAnUID choose the fine and the member to edit. The title names
        // member 4 even though no server call ever ran, and an empty amount is refused.
        prefs.edit().putInt("strafenUIDedit", 1).putInt("strafenAnUID", 4).commit();
        StrafenEditierenActivity edit = open(StrafenEditierenActivity.class);
        assertEquals("Strafe für Thomas Berger", text(edit, R.id.textView_strafen_neue_strafe_mitglied));
        refused(edit, R.id.button_strafen_editieren, strafe, "Prüfe Betrag und Grund und versuche es erneut!", "", "Bier");
    }
}
