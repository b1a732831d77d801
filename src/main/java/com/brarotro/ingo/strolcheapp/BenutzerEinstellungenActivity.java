/*
 * Screen where the logged-in user changes their own password. onCreate reads the stored userid
 * once. onClick checks that the new password and its confirmation match and are not empty, then
 * calls aendereKennwort. That method runs a background task which posts KENNWORTAENDERN with the
 * userid and new password to Config.URL_BENUTZEREINSTELLUNGEN and shows a toast based on the
 * reply. The options menu gives home, settings, a gated admin screen, and a logout that clears the
 * login values in SharedPreferences.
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

public class BenutzerEinstellungenActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOGTAG = "BenEinstActivity";
    private EditText editTextKennwortNeu;
    private EditText editTextKennwortNeuBestaetigt;
    private Button KennwortAendern;
    private String neuesKennwort;
    private String neuesKennwortbestaetigung;
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;
    private String userid;
    private String JSON_STRING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benutzereinstellungenactivity);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);
        
        KennwortAendern = findViewById(R.id.button_einstellungen_kennwort_aendern);
        KennwortAendern.setOnClickListener(this);

        // The same preferences file is used by the other screens for login state.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);
        // The userid is captured once when the activity is created, so a later change in
        // preferences is not seen by this instance. If no user is stored, the empty fallback is
        // what gets sent.
        userid = preferenceSettings.getString("userid","");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_optionsmenu, menu);

        // The preferences are fetched again with the same file name and mode, so the menu handler
        // reads the same store as onCreate.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);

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
                // A missing key yields "LEER", so only a stored "Verwalter" opens the admin
                // screen.
                if(preferenceSettings.getString("userid" , "LEER").equals("Verwalter")){
                    startActivity(new Intent(this, AdministrationActivity.class));
                }else{
                    Toast.makeText(this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menu_optionsmenu_abmelden:
                Toast.makeText(this, "Abgemeldet!", Toast.LENGTH_SHORT).show();

                // lastuser keeps the outgoing userid, or "FEHLER" if none was stored, before
                // userid and vorname are blanked.
                String lastUserid = preferenceSettings.getString("userid" , "FEHLER");
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastUserid);
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit is synchronous, so StartLoginActivity sees the reset values of id 0, rang
                // 99 and angemeldet 0.
                preferenceEditor.commit();

                startActivity(new Intent(this, StartLoginActivity.class));
                break;
        }

        // The superclass result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.button_einstellungen_kennwort_aendern){

            editTextKennwortNeu = findViewById(R.id.editText_einstellungen_kennwort_neu);
            editTextKennwortNeuBestaetigt = findViewById(R.id.editText_einstellungen_kennwort_neu_bestaetigung);

            neuesKennwort = editTextKennwortNeu.getText().toString();
            neuesKennwortbestaetigung = editTextKennwortNeuBestaetigt.getText().toString();

            // The checks run in order: match and non-empty sends the request, then empty, then
            // mismatch. Two empty fields do match, but they still reach the empty-field toast.
            // "abc" and "abd" give the mismatch toast, and an empty password with confirmation "x"
            // gives the empty-field toast.
            if (neuesKennwort.equals(neuesKennwortbestaetigung) && !neuesKennwort.equals("")){
                aendereKennwort();
            }else if(neuesKennwort.equals("")){
                Toast.makeText(BenutzerEinstellungenActivity.this, "Du Idiot! Das Kennwort-Feld ist leer.", Toast.LENGTH_SHORT).show();
            }else if(!neuesKennwort.equals(neuesKennwortbestaetigung)){
                Toast.makeText(BenutzerEinstellungenActivity.this, "Neue Kennwörter sind unterschiedlich. Bitte prüfen.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The steps run in order: dialog in onPreExecute, POST in doInBackground, then dismiss and
     * toast in onPostExecute.
     */
    private void aendereKennwort() {
        class GetJSON extends AsyncTask<Void,Void,String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The trailing false values make the dialog determinate-style and non-cancelable,
                // so it closes only in onPostExecute.
                loading = ProgressDialog.show(BenutzerEinstellungenActivity.this, "Ändere Kennwort","Bitte warten ...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                JSON_STRING = s;

                // Success is only the exact reply "Done."; every other string shows the retry
                // toast.
                if(JSON_STRING.equals("Done.")){
                    Toast.makeText(BenutzerEinstellungenActivity.this, "Neues Kennwort gespeichert", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(BenutzerEinstellungenActivity.this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {

                HashMap<String,String> params = new HashMap<>();

                //HashMap: KEY > VALUE
                params.put("funktion", "KENNWORTAENDERN");
                // userid comes from preferences at creation time and neuesKennwort from the last
                // click.
                params.put("userid",userid);
                params.put("passwort",neuesKennwort);

                RequestHandler rh = new RequestHandler();

                // The network call happens off the UI thread, and its result is handed to
                // onPostExecute.
                String res = rh.sendPostRequest(Config.URL_BENUTZEREINSTELLUNGEN, params);
                return res;
            }
        }

        // A new task is created for every request because one AsyncTask instance cannot be
        // executed twice.
        GetJSON gj = new GetJSON();
        gj.execute();

    }
}
