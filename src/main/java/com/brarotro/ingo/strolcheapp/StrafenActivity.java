/*
 * Menu screen for penalties: four buttons each open their own activity. Two of those buttons and a
 * heading are made visible only when the stored "rang" is 1. The options menu offers home, logout
 * (which clears the session keys and returns to login), settings, and administration for the
 * "Verwalter" userid.
 */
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

public class StrafenActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnStrafenKatalog, btnStrafenMeineStrafen, btnNeueStrafe, btnStrafenUebersicht;
    private Toast einToast;
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;
    private TextView tvStrafenTextChagierte;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strafenactivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true); //Wappen soll vorm Titel kommen
        getSupportActionBar().setIcon(R.drawable.wappen); // Wappen in Titelleiste

        btnStrafenKatalog = findViewById(R.id.button_strafen_strafenkatalog);
        btnStrafenKatalog.setOnClickListener(this);

        btnStrafenMeineStrafen = findViewById(R.id.button_strafen_meinestrafen);
        btnStrafenMeineStrafen.setOnClickListener(this);

        tvStrafenTextChagierte = findViewById(R.id.textView_strafen_chargierte);

        btnNeueStrafe = findViewById(R.id.button_strafen_neuestrafe);
        btnNeueStrafe.setOnClickListener(this);

        btnStrafenUebersicht = findViewById(R.id.button_strafen_strafenuebersicht);
        btnStrafenUebersicht.setOnClickListener(this);


        // Preferences are read here for the rank check and read again when the menu is created.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);

        // für ChargierButtons, rechtecheck
        int rang = preferenceSettings.getInt("rang", 0);
        // Only rank 1 changes visibility; any other value, including 99 after logout, leaves these
        // views as the layout defines them.
        if (rang == 1 ) {
            tvStrafenTextChagierte.setVisibility(View.VISIBLE);
            btnNeueStrafe.setVisibility(View.VISIBLE);
            btnStrafenUebersicht.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_optionsmenu, menu);
        // Reassigns the same preferences for use by the menu handler.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_optionsmenu_home :
                Toast.makeText(this, "Zurück nach Home", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, HomeActivity.class));
                break;

            case R.id.menu_optionsmenu_abmelden :
                Toast.makeText(this, "Abgemeldet!", Toast.LENGTH_SHORT).show();
                // The current userid becomes "lastuser", so the login name field is prefilled
                // after logout.
                String lastUser = preferenceSettings.getString("userid", "FEHLER");
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser",lastUser);
                // Resets the session keys: id 0, empty names, rang 99 and angemeldet 0, so the
                // login screen shows its form again.
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                preferenceEditor.commit();
                startActivity(new Intent(this, StartLoginActivity.class));
                break;

            case R.id.menu_optionsmenu_einstellung :
                Toast.makeText(this, "Einstellungen", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, BenutzerEinstellungenActivity.class));
                break;

            case R.id.menu_optionsmenu_abministration :
                String rechteCheck = preferenceSettings.getString("userid", "LEER");
                // Only the userid "Verwalter" opens administration; other values, including the
                // "LEER" default, get a refusal toast.
                if (rechteCheck.equals("Verwalter")) {
                    startActivity(new Intent(this, AdministrationActivity.class));
                } else {
                    Toast.makeText(this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the two rank-gated buttons are handled here as well, regardless
        // of rank.
        switch (v.getId()) {
            case R.id.button_strafen_strafenkatalog :
                startActivity(new Intent(this, StrafenKatalogActivity.class));
                break;
            case R.id.button_strafen_meinestrafen :
                startActivity(new Intent(this, StrafenMeineStrafenActivity.class));
                break;
            case R.id.button_strafen_neuestrafe :
                startActivity(new Intent(this, StrafenNeueStrafeActivity.class));
                break;
            case R.id.button_strafen_strafenuebersicht :
                startActivity(new Intent(this, StrafenUebersichtActivity.class));
                break;

        }
    }
}
