/*
 * Screen that shows the downloadcenteractivity layout with the crest icon in the action bar. The
 * only behaviour in its code is the options menu shared with the other screens: home, settings, an
 * admin entry gated on the stored userid, and a logout that clears the login values in
 * SharedPreferences and returns to the login screen.
 */
package com.brarotro.ingo.strolcheapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class DownloadCenterActivity extends AppCompatActivity {

    private String LOGTAG = "DownloadCenter";

    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadcenteractivity);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);

        // These preferences are used only by the menu handler, for the admin check and the logout.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);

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
                // The fallback "LEER" never matches, so users without a stored userid always get
                // the refusal toast.
                if(preferenceSettings.getString("userid" , "LEER").equals("Verwalter")){
                    startActivity(new Intent(this, AdministrationActivity.class));
                }else{
                    Toast.makeText(this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menu_optionsmenu_abmelden:
                Toast.makeText(this, "Abgemeldet!", Toast.LENGTH_SHORT).show();

                // The outgoing userid is kept as lastuser, or "FEHLER" if none exists, before the
                // login fields are reset to id 0, rang 99 and angemeldet 0.
                String lastUserid = preferenceSettings.getString("userid" , "FEHLER");
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastUserid);
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit writes before StartLoginActivity starts, so that screen reads the
                // logged-out state.
                preferenceEditor.commit();

                startActivity(new Intent(this, StartLoginActivity.class));
                break;
        }

        // The superclass result is returned whether or not the item was handled above.
        return super.onOptionsItemSelected(item);
    }

}
