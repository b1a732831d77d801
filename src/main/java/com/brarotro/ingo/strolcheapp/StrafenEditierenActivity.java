/*
 * Loads one fine by its ID, shows its amount and reason in editable fields, and posts the edited
 * values back to the server. onCreate reads strafenUIDedit and strafenAnUID from shared
 * preferences and shows the member's name. It then starts getEditStrafen, whose background task
 * posts STRAFEABFRAGEN to Config.URL_STRAFEN and passes the reply to verarbeiteResult through the
 * JSON_STRING field. The button runs onClick, which checks the IDs and fields before
 * strafeEditieren posts STRAFEEDITIEREN with the trimmed texts. The options menu offers the same
 * administration, settings, logout and home navigation as the other screens.
 */
package com.brarotro.ingo.strolcheapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrafenEditierenActivity extends AppCompatActivity implements View.OnClickListener {

    // Für Logging
    private String LOGTAG = "StrafenEdit";

    // EINE STRAFE EDITIEREN
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    /**
     * Context.MODE_PRIVATE, so the preferences file is only readable by this app.
     */
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;
    private Toast einToast;
    /**
     * Both IDs default to 0 when the preference key is missing, and onClick treats 0 as unset and
     * refuses to submit.
     */
    private int strafenUIDedit, strafenAnUID;
    /**
     * The load task writes the raw server reply here in onPostExecute on the UI thread, just
     * before verarbeiteResult parses it.
     */
    private String JSON_STRING;
    private EditText editText_betrag, editText_grund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strafeneditierenactivity);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setIcon(R.drawable.wappen);

        // Preferences must be open before the IDs are read below and before the menu handlers read
        // userid.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);

        // UID der Strafe aus Shared Preferences abrufen
        strafenUIDedit = preferenceSettings.getInt("strafenUIDedit",0);
        // UID des Mitglieds, an das die Strafe geht, aus Shared Preferences abrufen
        strafenAnUID = preferenceSettings.getInt("strafenAnUID",0);
        // Namen zur UID holen
        String mitglied = Config.getMitgliedVorUndNachnamevonUID(strafenAnUID);
        // Namen in das TextView schreiben.
        TextView tvStrafeMitglied = findViewById(R.id.textView_strafen_neue_strafe_mitglied);
        // append keeps whatever text the view already holds from the layout and adds the name
        // after it.
        tvStrafeMitglied.append(mitglied);
        // EditText Betrag und Grund
        editText_betrag = findViewById(R.id.editText_strafen_editieren_betrag);
        editText_grund = findViewById(R.id.editText_strafen_editieren_grund);

        // Loading starts only after both EditTexts are looked up, because verarbeiteResult writes
        // into them when the reply arrives.
        getEditStrafen();

        // Button Editieren mit Funktion belegen
        Button btnStrafe = findViewById(R.id.button_strafen_editieren);
        btnStrafe.setOnClickListener(this);

    }

    // (3-dots) Menü in der Menüleiste hinzufügen
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_optionsmenu, menu);
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);
        return super.onCreateOptionsMenu(menu);
    }

    // Aktion nach dem Hauptmenü
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_optionsmenu_abministration:
                // User chooses the "Administration" item, show the app Administration UI
                String user = preferenceSettings.getString("userid","LEER");
                // Administration opens only when the stored userid is exactly "Verwalter"; a
                // missing key yields "LEER" and fails the check, so the user stays here with a
                // toast.
                if (user.equals("Verwalter")) {
                    Intent intent = new Intent(StrafenEditierenActivity.this, AdministrationActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(StrafenEditierenActivity.this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menu_optionsmenu_einstellung:
                // User chooses the "Settings" item, show the app settings UI
                Toast.makeText(StrafenEditierenActivity.this, "Einstellungen", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(StrafenEditierenActivity.this, BenutzerEinstellungenActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_optionsmenu_abmelden:
                // Abmelden: Benutzerdaten zurücksetzen und zum Login wechseln
                Toast.makeText(StrafenEditierenActivity.this, "Abgemeldet!", Toast.LENGTH_SHORT).show();
                // Letzten Benutzer speichern
                String lastuser = preferenceSettings.getString("userid","FEHLER");
                // SharedPreferences leeren
                preferenceEditor = preferenceSettings.edit();
                // These logout values reset the session: id 0, empty userid and vorname, rang 99
                // and angemeldet 0, while lastuser keeps the name read before clearing.
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastuser);
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit writes synchronously, so the login screen started next already sees the
                // cleared values.
                preferenceEditor.commit();
                Intent intent2 = new Intent(StrafenEditierenActivity.this, StartLoginActivity.class);
                startActivity(intent2);
                break;

            case R.id.menu_optionsmenu_home:
                // Zurück zur Startseite
                Toast.makeText(StrafenEditierenActivity.this, "Zurück nach Home", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(StrafenEditierenActivity.this, HomeActivity.class);
                startActivity(intent1);
                break;

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /************************************************************************
     * DATENBANK ABFRAGEN                                                   *
     *                                                                      *
     ************************************************************************/

    // DIE ZU EDITIERENDE STRAFE LADEN
    private void getEditStrafen(){

        // onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it, so
        // the network call stays off the main thread and the views are only touched after it
        // finishes.
        class GetJSON extends AsyncTask<Void,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog determinate and non-cancelable, so it
                // blocks the screen until onPostExecute dismisses it.
                loading = ProgressDialog.show(StrafenEditierenActivity.this, "Lade Strafe", "Bitte warten ...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                JSON_STRING = s;
                verarbeiteResult();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // funktion selects the server operation and strafenuid carries the fine's ID as a
                // decimal string, e.g. 17 becomes "17".
                HashMap<String,String> param = new HashMap<>();

                param.put("funktion", "STRAFEABFRAGEN");
                param.put("strafenuid", String.valueOf(strafenUIDedit));

                RequestHandler rh = new RequestHandler();
                String result = rh.sendPostRequest(Config.URL_STRAFEN, param);
                return result;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }

    /************************************************************************
     * PHP ANTWORT VERARBEITEN                                              *
     *                                                                      *
     ************************************************************************/

    // BETRAG UND GRUND DER STRAFE IN DIE EINGABEFELDER SCHREIBEN
    private void verarbeiteResult(){
        JSONObject jsonObject = null;
        try {
            // Read entire JSON_STRING object and your required string from array
            jsonObject = new JSONObject(JSON_STRING);
            // Read your "result" array from JSON object ejson
            JSONArray result = jsonObject.getJSONArray("result");
            // Each element overwrites both fields, so with several rows the last one wins, and an
            // empty array leaves the fields unchanged.
            for(int i = 0; i<result.length(); i++) {
                // get single object from "result" array
                JSONObject jo = result.getJSONObject(i);

                // Daten aus jo einlesen
                String betrag = jo.getString("betrag");
                String grund = jo.getString("grund");

                // Daten in EditTexts schreiben
                editText_betrag.setText(betrag);
                editText_grund.setText(grund);

            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks "result", "betrag" or "grund", throws
            // JSONException; the user gets a toast and the fields keep their previous content.
            e.printStackTrace();
            Toast.makeText(this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT).show();
        }
    }

    /************************************************************************
     * BUTTONS BELEGEN                                                      *
     *                                                                      *
     ************************************************************************/
    @Override
    public void onClick(View v) {

        // The submit check needs both IDs above 0 and both fields non-empty. The single & and |
        // evaluate every operand but give the same truth value as && and ||. For example,
        // strafenUIDedit 0 leads to the toast instead of a request.
        switch (v.getId()) {
            // STRAFEN EDITIEREN
            case R.id.button_strafen_editieren:
                // Prüfen, ob strafenUIDedit & strafenAnUID belegt ist
                // Prüfen, ob EditText Betrag & Grund belegt sind
                if (!(strafenUIDedit > 0 & strafenAnUID > 0) |
                        editText_betrag.getText().toString().isEmpty() |
                        editText_grund.getText().toString().isEmpty()) {
                    Toast.makeText(v.getContext(), "Prüfe Betrag und Grund und versuche es erneut!", Toast.LENGTH_SHORT).show();
                } else
                    strafeEditieren();
                break;

        }
    }

    /************************************************************************
     * EINE STRAFE AKTUALISIEREN                                            *
     *                                                                      *
     ************************************************************************/

    // GEÄNDERTEN BETRAG UND GRUND SPEICHERN
    private void strafeEditieren(){

        class GetJSON extends AsyncTask<Void,Void,String> {
            ProgressDialog loading;

            /**
             * These initializers run when GetJSON is constructed, on the UI thread, so the texts
             * are captured before the background thread starts and later edits do not change the
             * request.
             */
            String stBetrag = editText_betrag.getText().toString().trim();
            String stGrund = editText_grund.getText().toString().trim();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(StrafenEditierenActivity.this, "Aktualisiere Strafe", "Bitte warten ...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // After the dialog closes, the reply must equal "Done." exactly to count as
                // success; any other reply text leads to the failure toast.
                loading.dismiss();
                // Wenn Antwort von der Datenbank=='Done.' ist=> Strafe wurde aktualisiert
                if (s.equals("Done.")) {
                    Toast.makeText(StrafenEditierenActivity.this, "Strafe wurde aktualisiert.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StrafenEditierenActivity.this, "Strafe wurde nicht entfernt. Prüfe die Internetverbindung.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                HashMap<String, String> param = new HashMap<>();

                // The amount goes out as the trimmed text the user typed; no number parsing or
                // formatting happens here.
                param.put("funktion", "STRAFEEDITIEREN");
                param.put("strafenuid", String.valueOf(strafenUIDedit));
                param.put("betrag", stBetrag);
                param.put("grund", stGrund);

				RequestHandler rh = new RequestHandler();
				String result = rh.sendPostRequest(Config.URL_STRAFEN, param);
                return result;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }

}
