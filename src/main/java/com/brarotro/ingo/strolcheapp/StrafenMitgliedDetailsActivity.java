/*
 * Loads and shows the current year's penalties for one member in a table, and lets the user edit
 * or delete each one. The member UID is read from shared preferences under
 * "mitgliedUIDStrafenDetails". onCreate fills the title and header row, then
 * getMitgliedDetailStrafen posts a request on a background AsyncTask. Its onPostExecute stores the
 * reply in JSON_STRING and calls verarbeiteResult, which adds one row per penalty and writes the
 * rounded total. The edit button stores the penalty and recipient UIDs in preferences before
 * opening the edit screen. The delete button posts a delete request and, on success, relaunches
 * this activity so the table is rebuilt.
 */
package com.brarotro.ingo.strolcheapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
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

public class StrafenMitgliedDetailsActivity extends AppCompatActivity {
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE; // constante für die sharedpreference
    private String LOGTAG = "StrMitDetails";
    private Context context;
    private TextView tvSumme;

    private TableLayout tableLayout;

    /**
     * Raw server reply, set only in onPostExecute and read only by verarbeiteResult, so
     * verarbeiteResult must not run before the request finishes.
     */
    private String JSON_STRING;
    private SharedPreferences.Editor preferenceEditor;
    /**
     * Shared by the menu handler, the fetch task and the button listeners; it must be assigned in
     * onCreate before getMitgliedDetailStrafen runs.
     */
    private SharedPreferences preferenceSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strafenmitglieddetails);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.drawable.wappen);
        this.context=this;

        // Lade gespeicherte Werte über sharedPref
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);

        //Aufruf der Mitgliedsnamen
        int mitgliedsUID = preferenceSettings.getInt("mitgliedUIDStrafenDetails", 0);
        // A missing preference key gives UID 0, which is passed to the name lookup as is.
        String mitgliedsName = Config.getMitgliedVorUndNachnamevonUID(mitgliedsUID);
        TextView tvTitel = findViewById(R.id.textview_strafen_mitglieddetails_titel);
        // Appends to the title text already set in the layout rather than replacing it.
        tvTitel.append(mitgliedsName);
        tvSumme = findViewById(R.id.textview_strafen_mitglieddetails_summe);

        // Erstelle den Header für Tabelle
        TableRow tableRowHeader = new TableRow(this);
        tableRowHeader.setLayoutParams(new TableLayout.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));

        // Erstelle und fülle Header-Zellen
        String[] headerText = {"Von", "Betrag", "Grund", "Datum"};
        // These four labels line up with the four text columns of each body row; the edit and
        // delete buttons in the rows have no header cell.
        for (String c : headerText) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(18);
            tv.setPadding(5, 5, 5, 5);
            tv.setTextColor(ContextCompat.getColor(this, R.color.textColor));
            tv.setText(c);
            tableRowHeader.addView(tv);
        }

        //referenziere den Tablelayout innerhalb des Layout-Views
        tableLayout = findViewById(R.id.tablelayout_strafen_mitglieddetails);

        //füge innerhalb des Tableview den Header hinzu
        tableLayout.addView(tableRowHeader);

        // Ermittle und erstelle die Strafen als Zeilen unter Header
        getMitgliedDetailStrafen();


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
                // Only the exact user id "Verwalter" opens the administration screen; a missing
                // key yields "LEER" and falls to the refusal toast.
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
                // rang 99 together with angemeldet 0 marks the session as logged out.
                preferenceEditor.putInt("rang", 99);
                // sichere speichervorgang mit commit
                preferenceEditor.putInt("angemeldet", 0);
                // commit writes synchronously, so the cleared login is stored before the login
                // screen starts.
                preferenceEditor.commit();
                startActivity(new Intent(this, StartLoginActivity.class));
                break;
        }
        // Every case breaks, so the method always ends by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    private void getMitgliedDetailStrafen() {
        class GetJSON extends AsyncTask<Void, Void, String> {
            /**
             * Field initializer, so the UID is read on the UI thread when GetJSON is constructed,
             * before doInBackground runs.
             */
            int mitgliedid = preferenceSettings.getInt("mitgliedUIDStrafenDetails", 0);
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A non-cancelable dialog that stays up until onPostExecute dismisses it.
                loading = ProgressDialog.show(StrafenMitgliedDetailsActivity.this, "Lade Strafen","Bitte warten ...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                JSON_STRING = s;
                verarbeiteResult();
            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("funktion","MEINESTRAFEN");
                hashMap.put("mitgliedid", String.valueOf(mitgliedid));
                // The year comes from the device clock, so only penalties for the current calendar
                // year are requested.
                hashMap.put("jahr", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

                RequestHandler rh = new RequestHandler();
                // Runs off the UI thread; the returned string is passed to onPostExecute on the UI
                // thread.
                String s = rh.sendPostRequest(Config.URL_STRAFEN,hashMap);
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }

    private void verarbeiteResult(){
        JSONObject jsonObject = null;
        try {
            float summe = 0;
            jsonObject = new JSONObject(JSON_STRING);
            // The reply must be an object with a "result" array; a missing key or malformed text
            // throws JSONException and lands in the catch below.
            JSONArray result = jsonObject.getJSONArray("result");

            for (int i = 0; i<result.length(); i++){
                JSONObject strafe= result.getJSONObject(i);

                String strafenid = strafe.getString("strafenid");
                String von = strafe.getString("von");
                String an = strafe.getString("an");
                String betrag = strafe.getString("betrag");
                String grund = strafe.getString("grund");
                String zeit = strafe.getString("zeit");

                String vorname = "";

                // Total of the raw amounts, added before the amount string is reformatted for
                // display.
                summe = summe +Float.parseFloat(betrag);

                // Erstelle und fülle Body-Zeilen
                vorname = Config.getMitgliedVornamevonUID(Integer.parseInt(von));

                // Pads the amount to two decimals for display: "5" becomes "5.00", "2.5" becomes
                // "2.50", and "3.75" stays as it is.
                if(betrag.indexOf('.') == -1){
                    betrag=betrag+".00";
                }
                else if(betrag.indexOf('.') == betrag.length()-2) betrag=betrag+"0";
                betrag=betrag+" €";

                // Takes the day at characters 8–10 and the month at 5–7, so a value shaped like
                // "YYYY-MM-DD hh:mm:ss" becomes "DD.MM."; the string needs at least 10 characters.
                zeit=zeit.substring(8,10)+"."+zeit.substring(5,7)+".";

                // Six columns: four text cells, then the edit and delete buttons, picked by index
                // in the loop below.
                String[] inhaltsText = {vorname, betrag, grund, zeit, "Editieren", "Löschen"};
                TableRow tableRow = new TableRow(context);
                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

                for (int spalte = 0; spalte < inhaltsText.length; spalte++) {
                    String text = inhaltsText[spalte];
                    if(spalte < 4){
                        TextView textView = new TextView(this);
                        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(16);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                        textView.setPadding(5, 5, 5, 5);
                        textView.setText(text);
                        // Caps each text cell at 400 pixels so that a long reason wraps instead of
                        // widening the whole table.
                        textView.setMaxWidth(400);
                        tableRow.addView(textView);
                    }
                    else if(spalte == 4){
                        ImageButton editButton = new ImageButton(this);
                        editButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        editButton.setImageResource(R.drawable.edit);
                        editButton.setBackgroundResource(0);
                        editButton.setPadding(10,10,10,10);
                        // Edit buttons get ids i and delete buttons i+1000, so the two buttons of
                        // one row never share an id.
                        editButton.setId(i);
                        tableRow.addView(editButton);

                        editButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Erstelle ED-editieren Fenster für angeklickte Strafe
                                preferenceEditor = preferenceSettings.edit();
                                // strafenid and an are locals declared inside the loop, so each
                                // listener captures its own row's values; Integer.valueOf parses
                                // the strings.
                                preferenceEditor.putInt("strafenUIDedit", Integer.valueOf(strafenid));
                                preferenceEditor.putInt("strafenAnUID", Integer.valueOf(an));
                                // Committed before starting the edit screen, so that screen can
                                // read these keys when it opens.
                                preferenceEditor.commit();

                                Intent intent = new Intent(context, StrafenEditierenActivity.class);
                                context.startActivity(intent);
                            }
                        });

                    }else if(spalte == 5){
                        ImageButton deleteButton = new ImageButton(this);
                        deleteButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        deleteButton.setImageResource(R.drawable.delete);
                        deleteButton.setBackgroundResource(0);
                        deleteButton.setPadding(10,10,10,10);
                        deleteButton.setId(i+1000);
                        tableRow.addView(deleteButton);

                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes only this row's penalty, using the id captured for this
                                // row.
                                loescheStrafeaufDB(strafenid);
                            }
                        });
                    }
                }
                tableLayout.addView(tableRow);

                // Rounds the running sum after each row to limit float drift. For example,
                // 12.499999 becomes 12.5.
                summe = round(summe, 2);
            }

            // For an empty result the sum stays 0, so "0.0" is padded to "0.00".
            String summeText = String.valueOf(summe);
            if(summeText.indexOf('.')== -1){
                summeText=summeText+".00";
            }
            else if(summeText.indexOf('.') == summeText.length()-2) summeText=summeText+"0";

            // Appends to the existing label text; this runs only once the whole array has been
            // processed.
            tvSumme.append(summeText+" €");

        } catch (JSONException e) {
            // Rows already added before the failure stay in the table; only the total is left out.
            e.printStackTrace();
            Toast.makeText(this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Rounds through Float.toString, so the shortest decimal form is what gets rounded half-up.
     * For example, 2.345f prints as "2.345" and rounds to 2.35.
     */
    public static float round(float d, int decimal) {
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private void loescheStrafeaufDB(String strafenID) {

        class GetJSON extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Blocks input until the server answers.
                loading = ProgressDialog.show(StrafenMitgliedDetailsActivity.this, "Lösche Strafen","Bitte warten ...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Only the exact reply "Done." counts as success; any other text shows the
                // connection hint.
                if(s.equals("Done.")){
                    Toast.makeText(context, "Strafe wurde entfernt.", Toast.LENGTH_SHORT).show();
                    finish();
                    // Relaunching with the same intent refetches the list, so the deleted row
                    // disappears.
                    startActivity(getIntent());
                }
                else Toast.makeText(context, "Strafe wurde nicht entfernt. Prüfe die Internetverbindung.", Toast.LENGTH_SHORT).show();


            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("funktion","LOESCHESTRAFE");
                hashMap.put("strafenid", strafenID);

                RequestHandler rh = new RequestHandler();
                String s = rh.sendPostRequest(Config.URL_STRAFEN,hashMap);
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();


    }



}
