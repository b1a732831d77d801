package com.brarotro.ingo.strolcheapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Landing screen after login. It greets the stored first name and routes six buttons and the
 * shared options menu to the other screens.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener
{
    private Button btnZugsatzung;
    private Button btnMarschplan;
    private Button btnStrafen;
    private Button btnStandort;
    private Button btnSounds;
    private Button btnDownloadZone;

    private TextView txtWillkomen;
    private String LOGTAG = "HomeActivity";

    // Preferences
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;     // Wert für SharedPreferences MODE_PRIVATE
    /**
     * All session keys (id, userid, vorname, lastuser, rang, angemeldet) live in the settings file
     * named by R.string.preference_file_key, which every screen opens the same way.
     */
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeactivity);

        // Initialisiere Logo in der Actionbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);

        // Setze Shared Preferences
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);

        // Begrüße Benutzer
        String vorname = preferenceSettings.getString("vorname", "LEER");
        txtWillkomen = findViewById(R.id.textView_willkommen);
        // The text is appended, so the layout's own greeting stays in front of the name. With no
        // stored name "LEER" is shown; after a logout vorname is "", so only "!" is added.
        txtWillkomen.append(vorname + "!");

        // Einbinden der Satzungs-Button und setzen des OnClick Events
        btnZugsatzung = findViewById(R.id.button_home_Satzung);
        btnZugsatzung.setOnClickListener(this);

        // Einbinden des Marschplan-Buttons und setzen des OnClick Events
        btnMarschplan = findViewById(R.id.button_home_marschplan);
        btnMarschplan.setOnClickListener(this);

        // Einbinden des Strafenkatalogs und setzen des OnClick Events
        btnStrafen = findViewById(R.id.button_home_strafen);
        btnStrafen.setOnClickListener(this);

        // Einbinden des Musiksoundkatalogs und setzen des OnClick Events
        btnSounds = findViewById(R.id.button_home_sounds);
        btnSounds.setOnClickListener(this);

        // Einbinden des Standortes und setzen des OnClick Events
        btnStandort = findViewById(R.id.button_home_standort);
        btnStandort.setOnClickListener(this);

        // Einbinden des DownloadCenters und setzen des OnClick Events
        btnDownloadZone = findViewById(R.id.button_home_download);
        btnDownloadZone.setOnClickListener(this);

        // Einbinden des ChangeLogs und prüfen auf First Run
        ChangeLog cl = new ChangeLog(this);
        if (cl.firstRun())
        {
            cl.getFullLogDialog().show();
        }

    }

    // OptionsMenu anzeigen
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_optionsmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Was passiert, wenn ein Menüpunkt im Optionsmenü ausgewählt wurde
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.menu_optionsmenu_abmelden:
                // Meldet den Benutzer ab und sendet ihn wieder zur LoginActivity
                Toast.makeText(this, "Abgemeldet!", Toast.LENGTH_SHORT).show();
                // Merken des letzten Benutzers!
                String lastUser = preferenceSettings.getString("userid", "FEHLER");
                // Abmelden in den Einstellungen
                preferenceEditor = preferenceSettings.edit();
                // The logout resets every session key: id 0, empty userid and vorname, rang 99,
                // angemeldet 0. The userid is read before it is cleared, so it survives as
                // lastuser.
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastUser);
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit() writes synchronously, so the login screen started next already reads
                // the cleared values.
                preferenceEditor.commit();
                // Senden des Benutzers zur LoginActivity
                Intent myIntentLoginActivity = new Intent(this, StartLoginActivity.class);
                // finish() is not called, so this screen stays on the back stack behind the login
                // screen.
                startActivity(myIntentLoginActivity);
                break;
            case R.id.menu_optionsmenu_abministration:
                // Senden den Benutzer zur Adminbereich-Activity
                String user = preferenceSettings.getString("userid", "LEER");
                // Only a userid exactly equal to "Verwalter" opens the administration screen. The
                // comparison is case-sensitive, and the default "LEER" for a missing userid fails
                // it.
                if (user.equals("Verwalter"))
                {
                    Intent myIntentAdministrationActivity = new Intent(this, AdministrationActivity.class);
                    startActivity(myIntentAdministrationActivity);
                }
                else
                {
                    Toast.makeText(this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_optionsmenu_einstellung:
                // Senden den Benutzer zu den Einstellungen
                Toast.makeText(this, "Einstellungen", Toast.LENGTH_SHORT).show();
                Intent myIntentEinstellungen = new Intent(this, BenutzerEinstellungenActivity.class);
                startActivity(myIntentEinstellungen);
                break;
            case R.id.menu_optionsmenu_home:
                // Senden den Benutzer zurück nach Home
                Toast.makeText(this, "Zurück nach Home", Toast.LENGTH_SHORT).show();
                // No intent flags are set, so a new HomeActivity is started on top of the current
                // one.
                Intent myIntentHome = new Intent(this, HomeActivity.class);
                startActivity(myIntentHome);
                break;
        }
        // The base class is always called, even for handled items, so the return value comes from
        // it.
        return super.onOptionsItemSelected(item);
    }

    // Anmk. "Callback-Methode" für die onClickListener der Button
    @Override
    public void onClick(View v)
    {
        Intent myIntent;

        // Views are dispatched by id. A click from any id not listed below does nothing.
        switch (v.getId())
        {
            case R.id.button_home_Satzung:
                // Intent aufbauen und öffnen der SatzungsActivity
                myIntent = new Intent(this, satzungActivity.class);
                startActivity(myIntent);
                break;
            case R.id.button_home_marschplan:
                // Intent aufbauen und öffnen der MarschplanActivity
                myIntent = new Intent(this, Marschplan2017Activity.class);
                startActivity(myIntent);
                break;
            case R.id.button_home_strafen:
                // Intent aufbauen und öffnen der StrafenActivity
                myIntent = new Intent(this, StrafenActivity.class);
                startActivity(myIntent);
                break;
            case R.id.button_home_sounds:
                myIntent = new Intent(this, SoundsActivity.class);
                startActivity(myIntent);
                break;
            case R.id.button_home_standort:
                myIntent = new Intent(this, StandortActivity.class);
                startActivity(myIntent);
                break;
            case R.id.button_home_download:
                myIntent = new Intent(this, DownloadCenterActivity.class);
                startActivity(myIntent);
                break;
        }
    }

}
