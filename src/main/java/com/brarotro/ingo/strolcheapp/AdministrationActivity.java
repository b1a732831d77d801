/*
 * Screen where a new password can be set for any userid typed into it. onClick reads the userid
 * and password fields, stops on empty input, and otherwise calls aendereKennwort. That method
 * starts a background task which posts both values to Config.URL_BENUTZEREINSTELLUNGEN and shows a
 * toast based on the reply. The values reach the task through the userid and neuesKennwort fields,
 * so onClick must fill them before the task runs. The options menu matches the other screens' menu
 * and reads and writes the SharedPreferences file named by preference_file_key.
 */
package com.brarotro.ingo.strolcheapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class AdministrationActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;

    private EditText editTextBenKennUserID;
    private EditText editTextBenKennPassword;
    private Button btn_benutzer_kennwort_aendern;
    private String userid;
    private String neuesKennwort;

    private String JSON_STRING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.administrationactivity);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);

        // The menu handler reads this preferences object, so it has to be loaded here before any
        // menu item can be chosen.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);

        // This is the only view given this activity as its click listener, and onClick still
        // checks the id before acting.
        btn_benutzer_kennwort_aendern = findViewById(R.id.button_admin_benutzer_kennwort_aendern);
        btn_benutzer_kennwort_aendern.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_optionsmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()){

            case R.id.menu_optionsmenu_home:
                Toast.makeText(this, "Zurück nach Home", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, HomeActivity.class));
                break;

            case R.id.menu_optionsmenu_einstellung:
                Toast.makeText(this, "Einstellungen", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, BenutzerEinstellungenActivity.class));
                break;

            case R.id.menu_optionsmenu_abministration:
                // A missing userid falls back to "LEER", which never equals "Verwalter", so the
                // admin screen opens only for that exact stored value.
                if(preferenceSettings.getString("userid" , "LEER").equals("Verwalter")){
                    startActivity(new Intent(this, AdministrationActivity.class));
                }else{
                    Toast.makeText(this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menu_optionsmenu_abmelden:
                Toast.makeText(this, "Abgemeldet!", Toast.LENGTH_SHORT).show();

                // The logout keeps the current userid as lastuser before clearing it, and stores
                // "FEHLER" if none was saved. It then resets id to 0, rang to 99 and angemeldet to
                // 0.
                String lastUserid = preferenceSettings.getString("userid" , "FEHLER");
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastUserid);
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit writes synchronously, so the login screen started next already sees the
                // cleared values.
                preferenceEditor.commit();

                startActivity(new Intent(this, StartLoginActivity.class));
                break;
        }

        // Every item, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.button_admin_benutzer_kennwort_aendern){

            // The views are looked up on each click rather than once in onCreate.
            editTextBenKennUserID = findViewById(R.id.editText_admin_benutzer_kennwort_userid);
            editTextBenKennPassword = findViewById(R.id.editText_admin_benutzer_kennwort_passwort);

            userid = editTextBenKennUserID.getText().toString();
            neuesKennwort = editTextBenKennPassword.getText().toString();

            // Both fields must be non-empty. For example, userid "abc" with an empty password only
            // shows a toast and sends nothing.
            if (neuesKennwort.equals("") | userid.equals("")){
                Toast.makeText(AdministrationActivity.this, "Du Idiot! Das Kennwort- oder UserID-Feld ist leer.", Toast.LENGTH_SHORT).show();
            }else{
                aendereKennwort();
            }
        }

    }

    /**
     * The local AsyncTask runs its steps in order: onPreExecute shows a progress dialog,
     * doInBackground posts off the UI thread, and onPostExecute closes the dialog and judges the
     * reply.
     */
    private void aendereKennwort() {
        class GetJSON extends AsyncTask<Void,Void,String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog non-indeterminate and non-cancelable, so
                // it stays open until onPostExecute dismisses it.
                loading = ProgressDialog.show(AdministrationActivity.this, "Ändere Kennwort","Bitte warten ...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                JSON_STRING = s;

                // Only the exact reply "Done." counts as success. Any other text, such as an error
                // message, produces the failure toast.
                if(JSON_STRING.equals("Done.")){
                    Toast.makeText(AdministrationActivity.this, "Neues Kennwort gespeichert", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AdministrationActivity.this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {

                // funktion names the operation KENNWORTAENDERN. userid and passwort are read from
                // the fields that onClick filled.
                HashMap<String,String> params = new HashMap<>();

                //HashMap: KEY > VALUE
                params.put("funktion", "KENNWORTAENDERN");
                params.put("userid",userid);
                params.put("passwort",neuesKennwort);

                RequestHandler rh = new RequestHandler();

                // The request runs on the background thread, and its return value becomes the
                // argument of onPostExecute.
                String res = rh.sendPostRequest(Config.URL_BENUTZEREINSTELLUNGEN, params);
                return res;
            }
        }

        // A fresh instance is made for each change because an AsyncTask can be executed only once.
        GetJSON gj = new GetJSON();
        gj.execute();

    }
}
