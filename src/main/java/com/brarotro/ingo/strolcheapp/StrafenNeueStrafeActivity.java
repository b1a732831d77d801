/*
 * Lets the logged-in member record a new penalty against another member chosen from a spinner. The
 * spinner listener maps each displayed name to a fixed member UID and commits it under
 * "anStrafenId". The add button reads that value together with the user's own UID "id". It
 * requires both to be positive and the amount and reason fields to be non-empty, then calls
 * neueStrafehinzufuegen. That method posts the data on a background AsyncTask and reports the
 * result in a toast. The options menu offers home, administration, settings and logout, with the
 * logout clearing the login keys in preferences.
 */
package com.brarotro.ingo.strolcheapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashMap;

public class StrafenNeueStrafeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE; // constante für die sharedpreference
    //übergabewerte für Strafenupdate
    Button btnNeueStrafe;
    /**
     * Holds the most recent toast, reused for both the validation error and the request result.
     */
    Toast einToast;
    /**
     * Loaded from preferences on each button click, not kept in step with the spinner directly.
     */
    int gewaehltesMitgliedUid;

    private SharedPreferences.Editor preferenceEditor;
    private SharedPreferences preferenceSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strafenneuestrafeactivity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.drawable.wappen);

        // Lade gespeicherte Werte über sharedPref
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);

        btnNeueStrafe=findViewById(R.id.button_strafen_neue_strafe_hinzufügen);
        // The activity itself is the click listener; onClick dispatches on the view id.
        btnNeueStrafe.setOnClickListener(this);

        // Spinner vorbereiten
        Spinner spinner = findViewById(R.id.spinner_strafen_neue_strafe_mitglied);
        // Entries come from a string-array resource; each label must match a case in
        // onItemSelected exactly, or no UID is stored for it.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.mitglieder_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A spinner reports its initial selection through onItemSelected, so the first entry's UID
        // is stored without a user tap.
        spinner.setOnItemSelectedListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_optionsmenu, menu);

        // Lade gespeicherte Werte über sharedPref
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_optionsmenu_home:
                Toast.makeText(this, "Zurück nach Home", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.menu_optionsmenu_abministration:
                String benutzer = preferenceSettings.getString("userid", "LEER");
                // Only the exact user id "Verwalter" opens administration.
                if(benutzer.equals("Verwalter")){
                    startActivity(new Intent(this, AdministrationActivity.class));
                }
                else{
                    Toast.makeText(this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_optionsmenu_einstellung:
                Toast.makeText(this, "Einstellungen", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, BenutzerEinstellungenActivity.class));
                break;
            case R.id.menu_optionsmenu_abmelden:
                Toast.makeText(this, "Abgemeldet!", Toast.LENGTH_SHORT).show();

                // Sichere im Speicher: Benutzername, userID, rang
                String userName = preferenceSettings.getString("userid", "FEHLER");
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", userName);
                preferenceEditor.putInt("rang", 99);
                // sichere speichervorgang mit commit
                preferenceEditor.putInt("angemeldet", 0);
                // Synchronous commit, so the logged-out state is stored before the login screen
                // opens.
                preferenceEditor.commit();
                startActivity(new Intent(this, StartLoginActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_strafen_neue_strafe_hinzufügen:
                // A default of 0, meaning no stored login, fails the positive check below.
                int eigeneMitgliedUid = preferenceSettings.getInt("id", 0);
                // The chosen recipient is read back from preferences, where onItemSelected last
                // committed it.
                gewaehltesMitgliedUid = preferenceSettings.getInt("anStrafenId", 0);

                EditText editTextBetrag = findViewById(R.id.editText_strafen_editieren_betrag);
                EditText editTextGrund = findViewById(R.id.editText_strafen_editieren_grund);

                // Non-short-circuit &, so both comparisons are evaluated; with no side effects the
                // result matches &&.
                boolean mitgliedgewaehlt = ((eigeneMitgliedUid>0) & (gewaehltesMitgliedUid>0)) ;

                // Checks only for empty fields; the values are trimmed later, inside the
                // background task.
                if(!editTextBetrag.getText().toString().isEmpty() & mitgliedgewaehlt & !editTextGrund.getText().toString().isEmpty()) {
                    neueStrafehinzufuegen(gewaehltesMitgliedUid, eigeneMitgliedUid);
                }
                else{
                    einToast = Toast.makeText(v.getContext(), "Prüfe gewähltes Mitglied, Betrag und Grund und versuche es erneut!", Toast.LENGTH_SHORT);
                    einToast.show();
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Ordne dem gewählten Mitgliedsnamen seine UID zu
        String text = parent.getItemAtPosition(position).toString();
        // Fifteen fixed labels, each committed as its own UID. A label without a case leaves the
        // previously stored "anStrafenId" unchanged.
        switch (text){
            case "Anton Beispiel":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 6);
                preferenceEditor.commit();
                break;
            case "Bernd Muster":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 5);
                preferenceEditor.commit();
                break;
            case "Carl Probe":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 4);
                preferenceEditor.commit();
                break;
            case "Dieter Vorlage":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 8);
                preferenceEditor.commit();
                break;
            case "Emil Schema":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 7);
                preferenceEditor.commit();
                break;
            case "Fritz Entwurf":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 10);
                preferenceEditor.commit();
                break;
            case "Gustav Modell":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 11);
                preferenceEditor.commit();
                break;
            case "Hans Skizze":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 9);
                preferenceEditor.commit();
                break;
            case "Jakob Vorbild":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 12);
                preferenceEditor.commit();
                break;
            case "Konrad Exempel":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 2);
                preferenceEditor.commit();
                break;
            case "Ludwig Skizze":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 3);
                preferenceEditor.commit();
                break;
            case "Otto Platzhalter":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 1);
                preferenceEditor.commit();
                break;
            // The guest entries use UIDs 13 to 15, after the named members.
            case "Gast 1":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 13);
                preferenceEditor.commit();
                break;
            case "Gast 2":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 14);
                preferenceEditor.commit();
                break;
            case "Gast 3":
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("anStrafenId", 15);
                preferenceEditor.commit();
                break;
        }
    }

    /**
     * No handling is needed, because the last committed UID simply stays in preferences.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fire-and-forget: the method returns at once, and the result is shown only as a toast.
     */
    private void neueStrafehinzufuegen(int mitgliedUid, int eigeneMitgliedUid) {
        class GetJSON extends AsyncTask<Void, Void, String> {

            /**
             * Field initializers run when GetJSON is constructed on the UI thread. The input views
             * are read there, not inside doInBackground, which runs on another thread.
             */
            String stgewaehltesMitgliedUid = String.valueOf(mitgliedUid);
            String stEigeneMitgliedUid = String.valueOf(eigeneMitgliedUid);
            EditText editTextBetrag = findViewById(R.id.editText_strafen_editieren_betrag);
            EditText editTextGrund = findViewById(R.id.editText_strafen_editieren_grund);
            String staddBetrag = editTextBetrag.getText().toString().trim();
            /**
             * Amount and reason are trimmed before sending; the amount is sent as typed text,
             * without parsing.
             */
            String staddGrund = editTextGrund.getText().toString().trim();
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A non-cancelable dialog that holds the screen until the reply arrives.
                loading = ProgressDialog.show(StrafenNeueStrafeActivity.this, "Füge Strafe hinzu","Bitte warten ...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Only the exact reply "Done." counts as success. The activity stays open with the
                // fields unchanged, so a second tap sends the same penalty again.
                if (s.equals("Done.")) {
                    einToast = Toast.makeText(StrafenNeueStrafeActivity.this, "Strafe hinzugefügt", Toast.LENGTH_SHORT);
                } else {
                    einToast = Toast.makeText(StrafenNeueStrafeActivity.this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT);
                }
                einToast.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("funktion","NEUESTRAFE");
                // "von" is the logged-in member and "an" the chosen recipient.
                hashMap.put("von", stEigeneMitgliedUid);
                hashMap.put("an", stgewaehltesMitgliedUid);
                hashMap.put("betrag", staddBetrag);
                hashMap.put("grund", staddGrund);

                RequestHandler rh = new RequestHandler();
                // Network call off the UI thread; the reply string goes to onPostExecute.
                String s = rh.sendPostRequest(Config.URL_STRAFEN,hashMap);
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }

}
