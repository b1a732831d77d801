/*
 * Shows the statutes layout with the crest in the action bar and offers the shared options menu
 * with logout, home, administration and settings. onCreate opens the preferences file, which the
 * logout branch and the administration check rely on when a menu item is chosen.
 */
package com.brarotro.ingo.strolcheapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class satzungActivity extends AppCompatActivity {

    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.satzungactivity);

        // Wappen einsetzen
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);

        // Must be set here, since onOptionsItemSelected reads and writes through it and this class
        // opens it nowhere else.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_optionsmenu, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_optionsmenu_abmelden:
                Toast.makeText(this, "Abgemeldet!", Toast.LENGTH_SHORT).show();

                // Letzten User merken für Rückkehr nach Login
                String lastuser = preferenceSettings.getString("userid","FEHLER");

                // Angemeldete Userdaten zurücksetzen
                preferenceEditor = preferenceSettings.edit();
                // The old userid was read before these puts, so lastuser keeps it for the login
                // screen while the remaining keys reset the logged-in user data.
                preferenceEditor.putInt("id",0);
                preferenceEditor.putString("userid","");
                preferenceEditor.putString("vorname","");
                preferenceEditor.putString("lastuser",lastuser);
                preferenceEditor.putInt("rang",99);
                preferenceEditor.putInt("angemeldet",0);
                // commit writes synchronously, so the login screen sees the reset values.
                preferenceEditor.commit();

                Intent intent = new Intent(this, StartLoginActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_optionsmenu_home:
                Toast.makeText(this, "Zurück nach Home", Toast.LENGTH_SHORT).show();

                intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_optionsmenu_abministration:
                // Only the exact userid Verwalter opens administration; with no stored id the
                // default LEER fails the test.
                if (preferenceSettings.getString("userid","LEER").equals("Verwalter")) {
                    intent = new Intent(this, AdministrationActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.menu_optionsmenu_einstellung:
                Toast.makeText(this, "Einstellungen", Toast.LENGTH_SHORT).show();

                intent = new Intent(this, BenutzerEinstellungenActivity.class);
                startActivity(intent);

                break;
        }

        // Each case breaks to here, so the base class still sees every selection.
        return super.onOptionsItemSelected(item);
    }
}
