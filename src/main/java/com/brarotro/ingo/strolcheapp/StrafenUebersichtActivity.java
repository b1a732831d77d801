/*
 * Shows the fines booked for the current year as a table with one row per member and their grand
 * total. onCreate opens the preferences and builds the header row, then starts
 * getStrafenUebersicht. Its background task posts the request, and back on the UI thread it stores
 * the reply in JSON_STRING and calls verarbeiteResult, which appends the data rows and the total.
 * The Details buttons and the logout menu item pass values on to the next screen through the
 * shared preferences file. Coming back to this screen restarts it, so the data is loaded again.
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
import android.widget.Button;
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

public class StrafenUebersichtActivity extends AppCompatActivity {

    private String LOGTAG = "StrUebersicht";

    private TableLayout tableLayout;
    private TextView tvSumme;

    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    /**
     * MODE_PRIVATE keeps the preferences file readable only by this app.
     */
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;

    /**
     * Raw server reply, written by onPostExecute just before verarbeiteResult parses it; it holds
     * nothing useful before the first load finishes.
     */
    private String JSON_STRING;

    /**
     * Kept so the anonymous click listeners of the Details buttons can start the details screen.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strafenuebersichtactivity);

        // Wappen einsetzen
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);

        context = this;

        // Opened before any menu item or Details button can fire, since both read or write through
        // this object.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);

        tvSumme = findViewById(R.id.textview_strafen_strafenuebersicht_summe);

        // The header row is added before the request starts, so every data row appended later by
        // verarbeiteResult sits below it.
        TableRow tableRowHeader = new TableRow(this);
        tableRowHeader.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // Only two headers, while data rows have three cells; the Details button column stays
        // without a header.
        String[] colHeaders = {"Mitglied", "Summe"};
        for (String colHeader : colHeaders) {

            TextView textView = new TextView(this);

            textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setPadding(5, 5, 5, 5);
            textView.setTextColor(ContextCompat.getColor(this, R.color.textColor));
            textView.setText(colHeader);

            tableRowHeader.addView(textView);
        }

        tableLayout = findViewById(R.id.tablelayout_strafen_strafenuebersicht);
        tableLayout.addView(tableRowHeader);

        // Returns at once; the table fills in later, when the background task finishes.
        getStrafenUebersicht();
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        //**********************************************************************
        // REFRESH ACTIVITY
        //**********************************************************************

        finish();
        // Finishing and starting the same intent again runs onCreate anew, which rebuilds the
        // table and reloads the fines, so changes made on other screens show up on return.
        startActivity(getIntent());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_optionsmenu, menu);

        // Opens the same preferences file onCreate already opened; the menu handler below works
        // through this object.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key),PREFERENCE_MODE_PRIVATE);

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
                // The current userid must be read before these puts overwrite it; lastuser keeps
                // it for the login screen, while id 0, empty names, rang 99 and angemeldet 0 reset
                // the logged-in user data.
                preferenceEditor.putInt("id",0);
                preferenceEditor.putString("userid","");
                preferenceEditor.putString("vorname","");
                preferenceEditor.putString("lastuser",lastuser);
                preferenceEditor.putInt("rang",99);
                preferenceEditor.putInt("angemeldet",0);
                // commit writes synchronously, so the reset values are stored before the login
                // screen starts.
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

        // Every case breaks to here, so the base class still sees each selection and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
    //******************************************************************************************
    // Strafenübersicht holen von Server
    //******************************************************************************************


    private void getStrafenUebersicht() {

        class GetJSON extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last argument makes the dialog not cancelable, so the user waits until
                // onPostExecute dismisses it.
                loading = ProgressDialog.show(StrafenUebersichtActivity.this, "Lade Strafen", "Bitte warten ...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // onPostExecute runs on the UI thread, which is why verarbeiteResult may add views
                // directly.
                JSON_STRING = s;
                verarbeiteResult();
            }

            @Override
            protected String doInBackground(Void... unused) {

                HashMap<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put("funktion", "STRAFENUEBERSICHT");
                // Only the current calendar year, taken from the device clock, is requested.
                hashMapParams.put("jahr", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                RequestHandler requestHandler = new RequestHandler();
                // The string returned here becomes the argument of onPostExecute.
                return requestHandler.sendPostRequest(Config.URL_STRAFEN, hashMapParams);
            }
        }

        new GetJSON().execute();
    }


    /**
     * Expects a JSON object whose result array holds one entry per member, with the member uid
     * under an and the amount under betragsumme, both read as strings.
     */
    private void verarbeiteResult() {

        String uid;
        String summe = "";
        // Running total over all rows, shown once the loop ends.
        float strafsumme = 0F;

        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            for(int i=0; i < jsonArray.length(); i++) {

                JSONObject jsonObjectStrafe = jsonArray.getJSONObject(i);

                uid = jsonObjectStrafe.getString("an");
                summe = jsonObjectStrafe.getString("betragsumme");

                // The total uses the raw amount before formatting; the row text then gets .00 only
                // when it has no dot, so 5 shows as 5.00 € while 5.5 stays 5.5 €.
                strafsumme = strafsumme + Float.parseFloat(summe);

                // Turns the numeric uid from the reply into the full name shown in the first
                // column.
                String name = Config.getMitgliedVorUndNachnamevonUID(Integer.parseInt(uid));

                // Einsen kommazahl anhängen
                if (summe.indexOf('.') == -1) summe += ".00";

                // Euro anhängen
                summe = summe + " €";

                TableRow tableRowDatenZeile = new TableRow(this);
                tableRowDatenZeile.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                // The third entry is only a marker: the loop below turns it into a button instead
                // of a text view.
                String[] colText = {name, summe, "Details"};

                for (String text : colText) {

                    if (!text.equals("Details")) {
                        TextView textView = new TextView(this);
                        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(16);
                        textView.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                        textView.setPadding(5, 5, 5, 5);
                        textView.setText(text);
                        tableRowDatenZeile.addView(textView);
                    }
                    else {
                        final Button buttonDetails = new Button(this);
                        buttonDetails.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                        buttonDetails.setGravity(Gravity.CENTER);
                        buttonDetails.setPadding(5, 5, 5, 5);
                        buttonDetails.setText("Details");

                        // The button id is the row index i; the click handler does not use it but
                        // the captured uid instead.
                        buttonDetails.setId(i);
                        tableRowDatenZeile.addView(buttonDetails);

                        // Final local copy, so each listener keeps the uid of its own row.
                        final int mitgliedUIDStrafenDetails = Integer.parseInt(jsonObjectStrafe.getString("an"));
                        buttonDetails.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view ) {
                                // The chosen uid goes to the details screen through the
                                // preferences file, committed before the activity starts.
                                preferenceEditor = preferenceSettings.edit();
                                preferenceEditor.putInt("mitgliedUIDStrafenDetails",mitgliedUIDStrafenDetails);
                                preferenceEditor.commit();

                                Intent intent = new Intent(context, StrafenMitgliedDetailsActivity.class);
                                context.startActivity(intent);
                            }
                        });
                    }
                }

                //...........................................................................................
                // Tabellenzeilen zusammenfügen
                //...........................................................................................

                tableLayout.addView(tableRowDatenZeile);
                // Rounding after every row keeps the running total at two decimals as far as a
                // float can hold them.
                strafsumme =  round(strafsumme,2);
            }

            // String.valueOf of a float yields at least one decimal, so the second branch pads
            // 12.5 to 12.50 and 15.0 to 15.00, while 12.35 is kept as it is.
            summe = String.valueOf(strafsumme);

            // Einsen kommazahl anhängen
            if (summe.indexOf('.') == -1) summe += ".00";
            else if (summe.indexOf('.') == summe.length() - 2) summe +="0";

            summe = summe + " €";

            // append keeps any text the layout already gave this view and adds the total after it.
            tvSumme.append(summe);

        } catch (JSONException e) {
            // Rows added before the failing entry stay in the table, and no total is shown.
            e.printStackTrace();
            Toast.makeText(this, "Ups, da ging etwas schief. Versuche es noch einmal.", Toast.LENGTH_SHORT).show();
        }
    }

    //******************************************************************************************
    // round auf angegebene stellenanzahl
    //******************************************************************************************

    public static float round(float d, int decimal) {
        // Going through Float.toString rounds the digits shown for the float rather than its
        // binary value: 2.675f becomes "2.675" and then 2.68 with HALF_UP.
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
