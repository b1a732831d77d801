/*
 * Login screen that posts the entered name and password to Config.URL_ANMELDEN and stores the
 * returned member data in shared preferences. onCreate prefills the name from "lastuser" and
 * forwards straight to home when "angemeldet" is 1. A button click starts an AsyncTask whose reply
 * is put in JSON_STRING and checked by anmeldungpruefen on the main thread. A "result" array with
 * exactly one entry counts as a successful login. Back must be pressed twice to leave to the
 * device home screen.
 */
package com.brarotro.ingo.strolcheapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button AnmeldeButton;
    private EditText editTextLogInName, editTextPasswort;
    private Toast einToast;
    private static final String LOGTAG ="StartLoginActivity";
    /**
     * Counts back presses; the first press only warns.
     */
    private int backButtonCount = 0;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private String JSON_STRING;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_login);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);

        backButtonCount = 0; // Zähler für Back-Button wird auf Null gesetzt für 1x Drücken Back-Button

        AnmeldeButton = findViewById(R.id.button_anmeldung);
        AnmeldeButton.setOnClickListener(this);

        editTextLogInName = findViewById(R.id.editText_LogInName);
        editTextPasswort = findViewById(R.id.editText_LogInPasswort);

        // These preferences are the same file that the other screens update on logout.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);

        // hol die abgespeicherten Anmeldedaten
        int angemeldet = preferenceSettings.getInt("angemeldet", 0);
        String lastUser = preferenceSettings.getString("lastuser", "");
        editTextLogInName.setText(lastUser);

        // A stored login skips the form; this activity is not finished, so pressing back from home
        // returns here.
        if (angemeldet == 1) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }


    @Override
    public void onClick(View v) {
        if (v == AnmeldeButton) {
            getJSON();
        }


    }

    private void getJSON() {
        class GetJSON extends AsyncTask<Void, Void, String> {

            /**
             * Name and password are read and trimmed when the task object is created, which
             * happens on the click, so leading or trailing spaces are never sent.
             */
            String name = editTextLogInName.getText().toString().trim();
            String passwort = editTextPasswort.getText().toString().trim();
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog determinate and not cancelable.
                loading = ProgressDialog.show(StartLoginActivity.this, "Prüfe Log-In Daten", "Bitte warten ...", false, false);

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                JSON_STRING = s;
                anmeldungpruefen();


            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("userid",name);
                hashMap.put("passwort",passwort);


                RequestHandler rh = new RequestHandler();
                String s = rh.sendPostRequest(Config.URL_ANMELDEN, hashMap);
                return s;
            }
        }

        GetJSON gj = new GetJSON();
        gj.execute();
    }

    private void anmeldungpruefen() {
        int id;
        String userid, vorname;
        int rang;

        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray jsonArrayResult = jsonObject.getJSONArray("result");
            // Zero rows and more than one row both reject the login, and "LOGINFAILED" is stored
            // as the userid.
            if (jsonArrayResult.length()!=1) {
                einToast = Toast.makeText(this, "You shall not pass", Toast.LENGTH_SHORT);
                einToast.show();
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putString("userid", "LOGINFAILED");
                preferenceEditor.commit();
            } else {
                einToast = Toast.makeText(this, "Anmeldung erfolgreich", Toast.LENGTH_SHORT);
                einToast.show();
                JSONObject jsonObjectDaten = jsonArrayResult.getJSONObject(0);
                // A missing key throws JSONException. This is handled by the catch below, after
                // the success toast has already been shown.
                id = jsonObjectDaten.getInt("id");
                userid = jsonObjectDaten.getString("userid");
                vorname = jsonObjectDaten.getString("vorname");
                rang =jsonObjectDaten.getInt("rang");

                // Merke mir für das nächste mal, daß angemeldet war
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("id", id);
                preferenceEditor.putString("userid", userid);
                preferenceEditor.putString("vorname", vorname);
                preferenceEditor.putInt("rang", rang);
                // With angemeldet set to 1, the next onCreate forwards directly to home.
                preferenceEditor.putInt("angemeldet", 1);
                preferenceEditor.commit();

                startActivity(new Intent(this, HomeActivity.class));

            }


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The counter is only reset in onCreate. For example, press one shows the toast and sets
        // the count to 1, press two opens the home screen, and any later press in the same
        // instance leaves at once.
        if (backButtonCount >= 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK is needed to launch the launcher's home activity as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Drücke noch einmal zurück, um die App zu schließen.", Toast.LENGTH_SHORT).show();
            backButtonCount++;
        }
    }
}
