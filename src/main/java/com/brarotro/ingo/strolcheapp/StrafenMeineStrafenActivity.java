package com.brarotro.ingo.strolcheapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrafenMeineStrafenActivity extends AppCompatActivity {

    // Für Logging
    private String LOGTAG = "StrafenMeineStrafen";

    // GRUNDLEGENES
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;
    private Toast einToast;
    private Context context;
    // HIER WIRD DIE ABFRAGE MIT DEM ERGEBNIS DER TABELLE IN DER DATENBANK GESPEICHERT
    private String JSON_STRING;
    private TextView tvSumme;
    private TableLayout tableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strafenmeinestrafenactivity);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setIcon(R.drawable.wappen);

        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);

        // TEXTVIEW Summe
        tvSumme = findViewById(R.id.textview_strafen_meinestrafen_summe);

        // TableLayout und Context merken
        tableLayout = this.findViewById(R.id.tablelayout_strafen_meinestrafen);
        context = this;

        // TableLayout dynamisch erstellen
        // Erste Zeile mit Spaltenüberschriften
        // Create the TableRow
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        // Daten in ein String Array legen
        String spaltenUeberschriften[] = new String[]{"Von","Betrag", "Grund", "Datum"};

        // Loop around the array and add each element to the TableRow
        for(String columnText : spaltenUeberschriften){
            TextView textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setPadding(5, 5, 5, 5);
            textView.setTextColor(ContextCompat.getColor(this, R.color.textColor));
            textView.setText(columnText);
            tableRow.addView(textView);
        }
        // TableRow in den Layout hängen
        tableLayout.addView(tableRow);

        // STRAFEN ABFRAGEN, nachdem Tabelle aufgebaut worden ist.
        getMeineStrafen();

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
                if (user.equals("Verwalter")) {
                    Intent intent = new Intent(StrafenMeineStrafenActivity.this, AdministrationActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(StrafenMeineStrafenActivity.this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menu_optionsmenu_einstellung:
                // User chooses the "Settings" item, show the app settings UI
                Toast.makeText(StrafenMeineStrafenActivity.this, "Einstellungen", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(StrafenMeineStrafenActivity.this, BenutzerEinstellungenActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_optionsmenu_abmelden:
                // Abmelden: Benutzerdaten zurücksetzen und zum Login wechseln
                Toast.makeText(StrafenMeineStrafenActivity.this, "Abgemeldet!", Toast.LENGTH_SHORT).show();
                // Letzten Benutzer speichern
                String lastuser = preferenceSettings.getString("userid","FEHLER");
                // SharedPreferences leeren
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastuser);
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                preferenceEditor.commit();
                Intent intent2 = new Intent(StrafenMeineStrafenActivity.this, StartLoginActivity.class);
                startActivity(intent2);
                break;

            case R.id.menu_optionsmenu_home:
                // Zurück zur Startseite
                Toast.makeText(StrafenMeineStrafenActivity.this, "Zurück nach Home", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(StrafenMeineStrafenActivity.this, HomeActivity.class);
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

    // STRAFEN DES ANGEMELDETEN MITGLIEDS LADEN
    private void getMeineStrafen(){

        class GetJSON extends AsyncTask<Void,Void,String> {
            ProgressDialog loading;

            int mitgliedid = preferenceSettings.getInt("id",0);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(StrafenMeineStrafenActivity.this, "Lade Strafen", "Bitte warten ...",false,false);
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
                HashMap<String,String> param = new HashMap<>();

                param.put("funktion", "MEINESTRAFEN");
                param.put("mitgliedid", String.valueOf(mitgliedid));
				param.put("jahr", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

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

    // JEDE STRAFE ALS EIGENE TABLEROW ANHÄNGEN UND SUMME BILDEN
    private void verarbeiteResult(){
        JSONObject jsonObject = null;
        try {
            float betragsumme = 0;
            // Lese ganzes JSON-Object und deine benötigten Strings aus dem Array
            jsonObject = new JSONObject(JSON_STRING);
            // Lese dein "result"-Array aus dem JSON-Object
            JSONArray result = jsonObject.getJSONArray("result");
            for(int i = 0; i<result.length(); i++) {
                // lese einzelne Object aud dem "result"-Array
                JSONObject objectsql = result.getJSONObject(i);

                // Lese einzelne Strings aus dem Object
                String strafenid = objectsql.getString("strafenid"); // ID der Strafe
                String von = objectsql.getString("von"); // Von wem die Strafe ist
                String betrag = objectsql.getString("betrag"); // Höhe der Strafe
                String grund = objectsql.getString("grund"); // Grund
                String zeit = objectsql.getString("zeit"); // Erteilt am oder Quittiert am

                // Summe der Strafen zusammenzählen
                betragsumme = betragsumme + Float.parseFloat(betrag);
                // Von wem die Strafe ist
                String vonString = Config.getMitgliedVornamevonUID(Integer.parseInt(von));
                // Wenn Centbetrag fehlt :-> und ein Komma,
                //   wird der String mit einer 0 an der 2.Stelle ausgelottert. Das wird auch beim anzeigen gemacht
                if (betrag.indexOf('.')==-1) betrag = betrag+".00"; // wenn kein, hole 00 dran
                else if (betrag.indexOf('.')==betrag.length()-2) betrag = betrag+"0"; // wenn nur an zweiter Stelle eine 0 fehlt, dann hole es dran

                String angezeigterBetrag = betrag+" €"; // Anzeige des betrages mit Komma und Euro

                // Anzeige des Datums (TT.MM.)
                String angezeigtesDatum = zeit.substring(8,10)+"."+zeit.substring(5,7)+".";

                // Create the TableRow
                TableRow tableRow = new TableRow(context);

                tableRow.setLayoutParams(new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));

                // Daten in ein String Array legen
                String arrayDaten[] = new String[]{vonString, angezeigterBetrag, grund, angezeigtesDatum};

                // Loop around the array and add each element to the TableRow
                for (String columnText : arrayDaten) {
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(16);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                    textView.setPadding(5, 5, 5, 5);
                    textView.setText(columnText);
                    textView.setMaxWidth(400);
                    tableRow.addView(textView);
                }

                // TableRow in den Layout hängen
                tableLayout.addView(tableRow);

                // Betragsumme auf 2 Stellen runden
                betragsumme = round(betragsumme,2);
            }

            // Summe als String
            String summe = String.valueOf(betragsumme);
            // Wenn Nachkommabetrag fehlt:
            //   wird der String mit einer 0 an der zweiten Stelle ausgelottert. Das wird in dieser App auch beim anzeigen gemacht.
                if (summe.indexOf('.')==-1) summe = summe+".00"; // wenn kein, hole 00 dran
                else if (summe.indexOf('.')==summe.length()-2) summe = summe+"0"; // wenn nur an zweiter Stelle eine 0 fehlt, dann hole es dran
            // Summe mit Euro-Zeichen anhängen
            tvSumme.append(summe+" €");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT).show();
        }
    }

    /************************************************************************
     * RUNDEN                                                               *
     *                                                                      *
     ************************************************************************/

    public static float round(float d, int decimal) {
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

}
