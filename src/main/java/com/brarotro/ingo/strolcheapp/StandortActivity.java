/*
 * Shows a table of every member's current location, status message and time, loaded from a server,
 * and lets the user post their own location and message. onCreate wires the update button, the
 * refresh image button and the location spinner, then starts the first load. Spinner selections
 * fill strSpinnerAuswahl, and the update click reads the typed message and the stored member id
 * before sending them. Both network calls run as AsyncTasks that post to Config.URL_STANDORT with
 * a "funktion" field. The overview reply is kept in JSON_STRING and turned into table rows by
 * verarbeiteResult on the main thread. Every progress dialog opened is recorded in offeneDialoge
 * so onDestroy can close the ones still showing.
 */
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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandortActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Button btnStandortAktualisieren;
    private Spinner spinnerStandort;
    /**
     * Location text sent with an update; onItemSelected sets it from the spinner, and it is "" for
     * labels that method does not know.
     */
    private String strSpinnerAuswahl;
    private Toast einToast;
    private TableLayout tableLayout;
    private ImageButton imgbtnRefresh;
    /**
     * Message sent with an update; it is filled on each update click, from the text field or from
     * the random list.
     */
    private String strStatusMeldung;
    /**
     * Member id read from the preferences key "id" at click time; it is 0 when no id is stored.
     */
    private int eigeneMitgliedUid;
    /**
     * Assigned in onCreateOptionsMenu and read by onClick and onOptionsItemSelected.
     */
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    /**
     * Raw reply of the last overview request, parsed by verarbeiteResult.
     */
    private String JSON_STRING;
    private Context context;
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;
    private String LOGTAG = "StandortActivity";
    /**
     * Each request adds its progress dialog here so onDestroy can dismiss any that are still open
     * when the screen goes away.
     */
    private ArrayList<ProgressDialog> offeneDialoge = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standortactivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true); //Wappen soll vorm Titel kommen
        getSupportActionBar().setIcon(R.drawable.wappen); // Wappen in Titelleiste

        btnStandortAktualisieren = findViewById(R.id.btn_standort_aktualisieren);
        btnStandortAktualisieren.setOnClickListener(this);

        imgbtnRefresh = findViewById(R.id.imageButton_standort_refresh);
        imgbtnRefresh.setOnClickListener(this);

        //Spinner für Standort setup
        spinnerStandort = findViewById(R.id.spinner_standort);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.standorte, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStandort.setAdapter(adapter);
        spinnerStandort.setOnItemSelectedListener(this);

        context = this; // erforderlich für dynamische TablelLayout Erzeugung
        tableLayout = findViewById(R.id.tablelayout_standort_strolche); //damit ich die Strolche-Übersicht darstellen kann

        // The overview is fetched on every create, including when the activity is recreated.
        ladeStrolcheUebersicht();
    }

    @Override
    protected void onDestroy() {
        // Schließt noch offene Warte-Dialoge, bevor der Bildschirm weg ist (z. B. beim Drehen)
        for (ProgressDialog dialog : offeneDialoge) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_optionsmenu, menu);
        // Loads the shared preferences that the click handler and the menu handler read from.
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
                // The current userid is kept as "lastuser" so the login screen can prefill its
                // name field after logout.
                String lastUser = preferenceSettings.getString("userid", "FEHLER");
                preferenceEditor = preferenceSettings.edit();
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser",lastUser);
                // The session keys are reset: id 0, empty userid and first name, rang 99 and
                // angemeldet 0; with angemeldet 0 the login screen no longer forwards straight to
                // home.
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit writes synchronously, so the login screen started next reads the cleared
                // values.
                preferenceEditor.commit();
                startActivity(new Intent(this, StartLoginActivity.class));
                break;

            case R.id.menu_optionsmenu_einstellung :
                Toast.makeText(this, "Einstellungen", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, BenutzerEinstellungenActivity.class));
                break;

            case R.id.menu_optionsmenu_abministration :
                String rechteCheck = preferenceSettings.getString("userid", "LEER");
                // Only a stored userid equal to "Verwalter" opens administration; any other value,
                // including the "LEER" default, shows a refusal toast.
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
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each known label is copied unchanged. For example, choosing "Umzug" stores "Umzug",
        // while a label in R.array.standorte that is missing from this switch sends "" as the
        // location.
        switch (parent.getItemAtPosition(position).toString()) {
            case "zu Hause" :
                strSpinnerAuswahl = "zu Hause";
                break;
            case "Schützenfestplatz draußen" :
                strSpinnerAuswahl = "Schützenfestplatz draußen";
                break;
            case "Tisch im Zelt" :
                strSpinnerAuswahl = "Tisch im Zelt";
                break;
            case "Theke im Zelt" :
                strSpinnerAuswahl = "Theke im Zelt";
                break;
            case "Dancing Queen" :
                strSpinnerAuswahl = "Dancing Queen";
                break;
            case "Umzug" :
                strSpinnerAuswahl = "Umzug";
                break;
            case "transzendentes Wesen" :
                strSpinnerAuswahl = "transzendentes Wesen";
                break;
            default:
                strSpinnerAuswahl = "";
                break;
        }
    }

    /**
     * With nothing selected, strSpinnerAuswahl keeps its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_standort_aktualisieren :
                EditText editTextMeldung = findViewById(R.id.editText_standort_status);
                // The text is trimmed, so input made only of spaces counts as empty.
                strStatusMeldung = editTextMeldung.getText().toString().trim();
                eigeneMitgliedUid = preferenceSettings.getInt("id", 0);
                // An empty message is replaced by a random entry of the fixed list.
                // nextInt(length) yields an index from 0 to length-1, and one entry is itself "",
                // so an empty message can still be sent.
                if (strStatusMeldung.equals("")) {
                    String[] strSpruecheOhneKommentar = new String[] {
                                                                        "Ich lutsche gerne Schwänze",
                                                                        "Ich bin ein Homo",
                                                                        "AUSRASTEN",
                                                                        "KÖÖÖÖRMES",
                                                                        "",
                                                                        "kacken!",
                                                                        "Geschlechtsverkehr",
                                                                        "Glory Hole",
                                                                        "squirten",
                                                                        "Die nächste Runde geht auf mich!",
                                                                        "Ihr seid alle so geil!",
                                                                        "in die hose gemacht",
                                                                        "HYPER HYPER",
                                                                        "Bierfest",
                                                                        "Heute schütte ich mich zu!",
                                                                        "Brüste", "ich kann nicht mwer" };

                    Random randomGenerator = new Random();
                    int index = randomGenerator.nextInt(strSpruecheOhneKommentar.length);
                    strStatusMeldung = strSpruecheOhneKommentar[index];

                }
                // Both calls only start AsyncTasks and return at once, each showing its own
                // progress dialog.
                standortundStatusMeldungSchicken();
                ladeStrolcheUebersicht(); // und nochmal neu laden
                // The keyboard is hidden through whichever view has focus; if no view has focus,
                // this step is skipped.
                View einView = getCurrentFocus();
                if (einView != null) {
                    InputMethodManager einInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    einInputMethodManager.hideSoftInputFromWindow(einView.getWindowToken(),0);
                }
                break;

            // Refresh only reloads the table and sends nothing.
            case R.id.imageButton_standort_refresh :
                ladeStrolcheUebersicht();
                break;
        }
    }

    /**
     * Posts the own location and message. The member id is converted to text when the task object
     * is built, while strSpinnerAuswahl and strStatusMeldung are read in doInBackground when the
     * request actually runs.
     */
    private void standortundStatusMeldungSchicken() {
        class GetJSON extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;
            String stEigeneMitgliedUid = String.valueOf(eigeneMitgliedUid);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog determinate and not cancelable, so it
                // stays until onPostExecute dismisses it.
                loading = ProgressDialog.show(StandortActivity.this, "Aktualisiere Daten", "Bitte warten ...", false, false);
                offeneDialoge.add(loading);


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                // Only the exact reply "Done." counts as success; any other text shows the failure
                // toast.
                if (s.equals("Done.")) {
                    einToast = Toast.makeText(StandortActivity.this, "Aktualiserung abgeschlossen", Toast.LENGTH_SHORT);
                } else {
                    einToast = Toast.makeText(StandortActivity.this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT);
                }
                einToast.show();

            }

            @Override
            protected String doInBackground(Void... params) {
                // Four form fields are posted: the function name, the member id, the location and
                // the message.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("funktion", "AKTUALISIERE");
                hashMap.put("userid", stEigeneMitgliedUid);
                hashMap.put("standort", strSpinnerAuswahl);
                hashMap.put("statusmeldung", strStatusMeldung);

                RequestHandler rh = new RequestHandler();
                // The reply text goes to onPostExecute on the main thread.
                String s = rh.sendPostRequest(Config.URL_STANDORT, hashMap);
                return s;
            }
        }

        GetJSON gj = new GetJSON();
        gj.execute();

    }

    /**
     * Fetches the overview of all members and hands the reply to verarbeiteResult once it arrives.
     */
    private void ladeStrolcheUebersicht() {
        class GetJSON extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(StandortActivity.this, "Lade Übersicht", "Bitte warten ...", false, false);
                offeneDialoge.add(loading);


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The reply is stored before parsing because verarbeiteResult reads it from the
                // field.
                JSON_STRING = s;
                verarbeiteResult();

            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> hashMap = new HashMap<>();
                // The overview request sends only the function name.
                hashMap.put("funktion", "UEBERSICHT");

                RequestHandler rh = new RequestHandler();
                String s = rh.sendPostRequest(Config.URL_STANDORT, hashMap);
                return s;
            }
        }

        GetJSON gj = new GetJSON();
        gj.execute();
    }

    /**
     * Rebuilds the table from JSON_STRING, which must be an object with a "result" array whose
     * elements carry "Name", "standort", "status" and "zeitstempel".
     */
    private void verarbeiteResult() {

        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray jsonArrayResult = jsonObject.getJSONArray("result");

            //TableLayout Spaltenarray erzeugen für Kopfzeile; daher ist das array der Zeilentiteln definiert
            String[] myListSpaltentitel = {"Mitglied", "Standort", "Meldung", "Zeit"};
            // A single layout-parameter object is shared by every cell in the header and in the
            // data rows.
            TableRow.LayoutParams zelleLayout = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);

            // The table is cleared first, so a refresh replaces the rows instead of appending to
            // them.
            tableLayout.removeAllViews(); // löscht alle View des TableViews, damit ich es bei Aktualisierung neu belegen kann

            TableRow rowTitel = new TableRow(context); // Kopfzeile der Tabelle wird bestückt
            rowTitel.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            for (String titel : myListSpaltentitel) {
                TextView zelle = new TextView(this);
                zelle.setLayoutParams(zelleLayout);
                zelle.setGravity(Gravity.CENTER);
                zelle.setTextSize(18);
                zelle.setPadding(5, 5, 5, 5);
                zelle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                zelle.setText(titel);
                rowTitel.addView(zelle);
            }

            tableLayout.addView(rowTitel);


            for (int i = 0; i<jsonArrayResult.length(); i++) {
                JSONObject jsonObjectDaten = jsonArrayResult.getJSONObject(i);
                String name = jsonObjectDaten.getString("Name");
                String standort = jsonObjectDaten.getString("standort");
                String status = jsonObjectDaten.getString("status");
                String zeitstempel = jsonObjectDaten.getString("zeitstempel");
                // The time must have the shape YYYY-MM-DD hh:mm and be at least 16 characters
                // long. Characters 8-10 give the day, 5-7 the month and 11-16 give hh:mm, so the
                // cell reads "DD.MM. hh:mm".
                String stInhalt[] = {name, standort, status, zeitstempel.substring(8, 10) + "." + zeitstempel.substring(5,7) + ". " + zeitstempel.substring(11, 16)};

                TableRow rowInhalt = new TableRow(context);
                rowInhalt.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                for (String wert : stInhalt) {
                    TextView zelle = new TextView(this);
                    zelle.setLayoutParams(zelleLayout);
                    zelle.setGravity(Gravity.CENTER);
                    zelle.setTextSize(16);
                    zelle.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                    zelle.setPadding(5, 5, 5, 5);
                    zelle.setText(wert);
                    // Caps a cell at 400 pixels so long messages wrap instead of widening the
                    // column.
                    zelle.setMaxWidth(400);
                    rowInhalt.addView(zelle);
                }

                tableLayout.addView(rowInhalt);

            }


        } catch (JSONException e) {
            // On malformed JSON, the header and any rows built before the failing element stay in
            // the table, and a failure toast is shown.
            e.printStackTrace();
            Toast.makeText(this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT).show();
        }
    }
}
