/*
 * Shows the parade schedule screen with two tabs, a day spinner whose selection fills a text view
 * with that day's appointments, and three buttons that swap the whole screen for a web view of a
 * remote document. onCreate builds the tabs, spinner and buttons and registers this activity as
 * the single listener for both spinner and button events, so onItemSelected dispatches by label
 * and onClick by view id. The options menu shares login state through the preference file named by
 * R.string.preference_file_key: logout overwrites the user keys there, and the admin entry reads
 * userid from it. preferenceSettings is set in onCreate, before any menu item can be handled.
 */
package com.brarotro.ingo.strolcheapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

public class Marschplan2017Activity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Held as fields only to attach this activity as click listener; onClick tells the buttons
     * apart by view id, not by these references.
     */
    private Button btnMarschplanHoehnesse;
    private Button btnMarschplanZugfolge;
    private Button btnMarschplanJaegerkorps;

    // Preferences
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;     // Wert für SharedPreferences MODE_PRIVATE
    /**
     * Opened in onCreate from the app-wide preference file; read for the admin check and rewritten
     * on logout.
     */
    private SharedPreferences preferenceSettings;
    /**
     * Created fresh from preferenceSettings on each logout and not used anywhere else.
     */
    private SharedPreferences.Editor preferenceEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marschplan2017tabbedactivity);

        // Initialisiere Logo in der Actionbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);

        // Setze Shared Preferences
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);

        // Erstellen der Tabs für den MarschPlan
        TabHost tabs = findViewById(R.id.tabHost_marschplan2017);
        // A TabHost obtained through findViewById must be set up before addTab is called.
        tabs.setup();

        // The tag string identifies the tab inside the TabHost, the indicator text is the visible
        // label, and setContent points at a child view already present in the layout.
        TabHost.TabSpec spec = tabs.newTabSpec("Tab One");
        spec.setContent(R.id.tab_marschplan2017_tab1);
        spec.setIndicator("Strolche");
        tabs.addTab(spec);

        spec = tabs.newTabSpec("Tab Two");
        spec.setContent(R.id.tab_marschplan2017_tab2);
        spec.setIndicator("Jägerkorps");
        tabs.addTab(spec);

        // Spinner initialisieren
        Spinner spinnerMarschplan2017 = findViewById(R.id.spinner_marschplan2017);

        // Spinner Drop down elements
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.marschplan2017_array, android.R.layout.simple_spinner_item);
        // Drop down layout style
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerMarschplan2017.setAdapter(adapter);

        // Spinner Click Listener
        spinnerMarschplan2017.setOnItemSelectedListener(this);

        // Button für den Jägerkorps Marschplan
        btnMarschplanJaegerkorps = findViewById(R.id.button_marschplan2017_jaegerkorps);
        // All three buttons share this activity's onClick, which dispatches on the clicked view's
        // id.
        btnMarschplanJaegerkorps.setOnClickListener(this);

        // Button für Zugfolge Marschplan
        btnMarschplanZugfolge = findViewById(R.id.button_marschplan2017_zugfolge);
        btnMarschplanZugfolge.setOnClickListener(this);

        // Button für den Bläser Marschplan
        btnMarschplanHoehnesse = findViewById(R.id.button_marschplan2017_blumenhoerner);
        btnMarschplanHoehnesse.setOnClickListener(this);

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
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastUser);
                // rang is reset to 99 and angemeldet to 0 together with the emptied id, userid and
                // vorname.
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit writes synchronously, so the cleared values are persisted before the
                // login screen starts and reads them.
                preferenceEditor.commit();
                // Senden des Benutzers zur LoginActivity
                Intent myIntentLoginActivity = new Intent(this, StartLoginActivity.class);
                startActivity(myIntentLoginActivity);
                break;
            case R.id.menu_optionsmenu_abministration:
                // Senden den Benutzer zur Adminbereich-Activity
                String user = preferenceSettings.getString("userid", "LEER");
                // Exact, case-sensitive match against a single user id; a missing userid falls
                // back to LEER and is refused.
                if(user.equals("Verwalter"))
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
                // Starts HomeActivity with a plain intent without finishing this activity.
                Intent myIntentHome = new Intent(this, HomeActivity.class);
                startActivity(myIntentHome);
                break;
        }
        // Reached for every item, handled or not, so the superclass result is always what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Looked up on each selection rather than kept in a field.
        TextView myMessage = findViewById(R.id.textView_marschplan2017_text);

        // Dispatches on the displayed label from R.array.marschplan2017_array, so each case string
        // must match an array entry exactly; a label without a case leaves the text unchanged. For
        // example, selecting Schützenfest Montag sets the two parade times of that day.
        switch(parent.getItemAtPosition(position).toString())
        {
            case "Schützenfest Freitag":
                myMessage.setText("17:00 Uhr: Treffen beim Präsidenten zum Maienschmücken (Zugpolo).");
                break;
            case "Schützenfest Samstag":
                myMessage.setText("11:45 Uhr: Treffen an der Kirche zur Kirmeseröffnung (Zugpolo).\n\n18:30 Uhr: Antreten am Grefrather Landhaus zur Totenehrung (ohne Hut, schwarze Hose).");
                break;
            case "Schützenfest Sonntag":
                myMessage.setText("08:45 Uhr: Antreten an der Grefrather Kirche, anschl. Umzug (ohne Waffen, Blumenhorn muss in die Kirche).\n\n14:45 Uhr: Antreten am Grefrather Landhaus zur Parade (komplette Uniform, Gewehrblumen).");
                break;
            case "Schützenfest Montag":
                myMessage.setText("10:00 Uhr: Antreten am Grefrather Landhaus zur Parade (komplette Uniform).\n\n15:10 Uhr: Antreten am Grefrather Landhaus zur Parade (komplette Uniform).");
                break;
            case "Schützenfest Dienstag":
                myMessage.setText("12:00 Uhr: Königsmittagessen bei S.M. Karl II (denkt an die Uniform).\n\n16:15 Uhr: Antreten im Festzelt zur Parade (komplette Uniform).\n\n19:50 Uhr: Antreten der Chargierten im Festzelt zum Umzug und anschl. Ehrenbezeugung.");
                break;
            case "Schützenfest Mittwoch":
                myMessage.setText("12:00 Uhr: Treffen beim Präsidenten zum Maienabschmücken.");
                break;
        }

    }

    /**
     * Required by the listener interface; when nothing is selected the previous text simply stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // Anmk. "Callback-Methode" für die onClickListener der Button
    @Override
    public void onClick(View v)
    {
        // A new WebView is built on every click, before the id is checked.
        WebView myWV = new WebView(this);

        switch (v.getId())
        {
            // setContentView replaces the whole tab layout with the web view, so tabs, spinner and
            // buttons are no longer on screen for this activity instance; JavaScript is enabled
            // before loadUrl.
            case R.id.button_marschplan2017_jaegerkorps:
                // Anzeigen des Marschplans in einer WebView
                setContentView(myWV);
                myWV.getSettings().setJavaScriptEnabled(true);
                // The document address from Config is appended unencoded as the url parameter of
                // an embedded viewer page, so the viewer service, not this app, fetches and
                // renders the file.
                myWV.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Config.URL_JKMARSCHPLAN);
                break;
            case R.id.button_marschplan2017_zugfolge:
                // Anzeigen des Marschplans in einer WebView
                setContentView(myWV);
                myWV.getSettings().setJavaScriptEnabled(true);
                myWV.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Config.URL_JKZUGFOLGE);
                break;
            // Same flow as the other two buttons; only the Config address differs.
            case R.id.button_marschplan2017_blumenhoerner:
                // Anzeigen des Marschplans in einer WebView
                setContentView(myWV);
                myWV.getSettings().setJavaScriptEnabled(true);
                myWV.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Config.URL_JKHOEHNESSE);
                break;
        }
    }
}
