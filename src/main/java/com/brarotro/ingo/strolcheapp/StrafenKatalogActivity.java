/*
 * Shows a fine catalogue: a spinner filled from the strafenarten_array resource and, for each
 * selected category, a fixed text listing that category's fines. There are no server calls; the
 * texts are hard-coded per category label in onItemSelected. Setting the listener also fires
 * onItemSelected for the spinner's initial selection, so the first category's text appears without
 * user action. The options menu gives the same administration, settings, logout and home
 * navigation as the other screens.
 */
package com.brarotro.ingo.strolcheapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class StrafenKatalogActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    // GRUNDLEGENES
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strafenkatalogactivity);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setIcon(R.drawable.wappen);

        // Preferences are opened once here and reused by the menu handlers; unlike the edit
        // screen, onCreateOptionsMenu does not reopen them.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);
        
        // SPINNER STRAFEN
        // Spinner in Variable speichern
        Spinner spinStrafen = findViewById(R.id.spinner_strafenarten);
        // Adapter aus dem String-Array erstellen
        ArrayAdapter<CharSequence> adapterArt = ArrayAdapter.createFromResource(this, R.array.strafenarten_array, android.R.layout.simple_spinner_item);
        // Adapter für Layout
        adapterArt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Adapter in den Spinner
        spinStrafen.setAdapter(adapterArt);
        // Listener, wenn ein Element ausgewählt wurde
        spinStrafen.setOnItemSelectedListener(this);
    }

    // (3-dots) Menü in der Menüleiste hinzufügen
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_optionsmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Aktion nach dem Hauptmenü
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_optionsmenu_abministration:
                // User chooses the "Administration" item, show the app Administration UI
                String user = preferenceSettings.getString("userid", "LEER");
                // Only a stored userid of exactly "Verwalter" opens administration; a missing key
                // gives "LEER" and shows the toast instead.
                if (user.equals("Verwalter")) {
                    Intent intent = new Intent(StrafenKatalogActivity.this, AdministrationActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(StrafenKatalogActivity.this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menu_optionsmenu_einstellung:
                // User chooses the "Settings" item, show the app settings UI
                Toast.makeText(StrafenKatalogActivity.this, "Einstellungen", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(StrafenKatalogActivity.this, BenutzerEinstellungenActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_optionsmenu_abmelden:
                // Abmelden: Benutzerdaten zurücksetzen und zum Login wechseln
                Toast.makeText(StrafenKatalogActivity.this, "Abgemeldet!", Toast.LENGTH_SHORT).show();
                // Letzten Benutzer speichern
                String lastuser = preferenceSettings.getString("userid", "FEHLER");
                // SharedPreferences leeren
                preferenceEditor = preferenceSettings.edit();
                // Logout resets id to 0, userid and vorname to empty, rang to 99 and angemeldet to
                // 0, and stores the previous userid as lastuser.
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastuser);
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit writes synchronously, so the login screen started next reads the cleared
                // session.
                preferenceEditor.commit();
                Intent intent2 = new Intent(StrafenKatalogActivity.this, StartLoginActivity.class);
                startActivity(intent2);
                break;

            case R.id.menu_optionsmenu_home:
                // Zurück zur Startseite
                Toast.makeText(StrafenKatalogActivity.this, "Zurück nach Home", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(StrafenKatalogActivity.this, HomeActivity.class);
                startActivity(intent1);
                break;

            default:
                break;

        }
        // Every case falls through to the superclass result, so the return value does not depend
        // on which item was handled.
        return super.onOptionsItemSelected(item);
    }

    /************************************************************************
     * SPINNER                                                              *
     *                                                                      *
     ************************************************************************/
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // TextView für den Katalogtext
        TextView tvStrkatalogText = findViewById(R.id.textView_strkatalog_text);
        // Spinner Entscheidung aus Spinner Strafenart in Variable schreiben
        String strafenart = parent.getItemAtPosition(pos).toString();

        // Von der Auswahl verschieden Texte anzeigen
        switch (strafenart){
            // The selected label is compared with these literals, so they must match the array
            // resource entries exactly. Choosing "Umzüge", for example, shows the parade list,
            // with \n producing one fine per line.
            case "Verspätung zu Umzügen":
                // Text in den Textfield schreiben "strafenanzeige"
                tvStrkatalogText.setText("zu spät kommen:\n<5min: 2,00 €\n<10min: 2,50 €\n<15min: 3,00 €\n>30min: 5,00 €\nnicht erscheinen(alleine): 10,00 €");
                break;
            case "Umzüge":
                tvStrkatalogText.setText("Bei Parade falsch gehen: 1,00 €\nFalsche/dreckige Kleidung (pro Stück): 1,50€ - 3,00€\nFalsches/kein Kommando: 0,50 €");
                break;
            case "Sonstiges":
                tvStrkatalogText.setText("Bier verschütten: 1,00 €\nDummheit: 0,50 €\nVerpetzten: 1,50 €\nStrafen nach Ermessen der Chargierten: 0 – 2,50€\nPersönliche Beleidigung: 1,00 €");
                break;
            case "Versammlungen":
                tvStrkatalogText.setText("Zu spät kommen (ohne Entschuldigung): 2,00 €\nNicht erscheinen (alleine): 5,00 €\nDummheit: 0,50 €\nBeleidigung: 1,00 €\nStören (nach Ermessen): 0,50 €\nHandyklingeln (außer Notfall): 1,00 €\nAns Handy gehen (außer Notfall): 1,00 €\nSchlafen: 1,00 €\nStrafen auf nicht gezahlte Beträge: 5€/Monat");
                break;
            // A label with no matching case leaves the text the view showed before unchanged.
            default:break;
        }
    }

    /**
     * Required by the listener interface; with nothing selected, the last shown catalogue text
     * stays visible.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

}
