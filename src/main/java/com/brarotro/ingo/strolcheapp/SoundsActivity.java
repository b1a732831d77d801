/*
 * Shows a screen of buttons that each play a bundled raw audio clip through one shared
 * MediaPlayer, plus an options menu for navigation, an admin gate and logout. onCreate builds the
 * player already loaded with one clip and registers the activity as click listener on every
 * button. onClick stops and resets that same player and loads the chosen clip into it, so at most
 * one clip plays at a time. Three buttons turn their text green while their clip is the latest
 * started, and resetMusikButtons clears colors first. The preferences object is fetched when the
 * menu is built, then read or overwritten by the menu handler, and onDestroy releases the player.
 */
package com.brarotro.ingo.strolcheapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;


/**
 * Serves as its own click listener, so every button funnels into one onClick that finds the
 * clicked button by comparing the view against the fields below.
 */
public class SoundsActivity extends AppCompatActivity implements View.OnClickListener{

    //Deklaration
    private SharedPreferences preferenceSettings;
    /**
     * Created only during logout, from preferenceSettings, and committed right there; it holds no
     * state between menu actions.
     */
    private SharedPreferences.Editor preferenceEditor;
    /**
     * Alias for Context.MODE_PRIVATE, so the preference file is opened readable and writable by
     * this app only.
     */
    private static final int PREFERENCE_MODE_PRIVATE = MODE_PRIVATE;

    /**
     * The single player reused for every clip; null if MediaPlayer.create failed in onCreate or
     * after onDestroy, and onClick returns early in both cases.
     */
    private MediaPlayer mediaplayer;

    /**
     * Button fields are compared by reference in onClick; only btnEuropa, btnRadetzkymarsch and
     * btnPreussenMarsch are ever recolored.
     */
    private Button btnEuropa;
    private Button btnPenis;
    private Button btnschoen;
    private Button btnHaleluja;
    private Button btnPeitsche;
    private Button btnKacken;
    private Button btnFakeNews;
    private Button btnPeanutButterJellyTime;
    private Button btnBirdIsTheWord;
    private Button btnCantinaBand;
    private Button btnStop;
    private Button btnRadetzkymarsch;
    private Button btnPreussenMarsch;
    private Button btnBierBierBier;
    private Button btnElektrobier;
    private Button btnHaltStop;
    private Button btnPfau;
    private Button btnHurz;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soundsactivity);
        // Icon zur ActionBar hinzufügen
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.wappen);

        // MediaPlayer.create returns a player already prepared with this clip, or null on failure.
        // Being prepared makes the first stop() in onClick a valid call, and nothing plays until a
        // button is pressed.
        mediaplayer = MediaPlayer.create(this, R.raw.europahymne);

        // Each lookup assumes the layout contains this id; a missing view would make the following
        // setOnClickListener call throw a NullPointerException.
        btnPenis = findViewById(R.id.button_sounds_penis);
        btnPenis.setOnClickListener(this);

        btnschoen = findViewById(R.id.button_sounds_schoen);
        btnschoen.setOnClickListener(this);

        btnHaleluja = findViewById(R.id.button_sounds_haleluja);
        btnHaleluja.setOnClickListener(this);

        btnPeitsche = findViewById(R.id.button_sounds_peitsche);
        btnPeitsche.setOnClickListener(this);

        btnKacken = findViewById(R.id.button_sounds_kacken);
        btnKacken.setOnClickListener(this);

        btnFakeNews = findViewById(R.id.button_sounds_fakenews);
        btnFakeNews.setOnClickListener(this);

        btnPeanutButterJellyTime = findViewById(R.id.button_sounds_pbjt);
        btnPeanutButterJellyTime.setOnClickListener(this);

        btnBirdIsTheWord = findViewById(R.id.button_sounds_bitw);
        btnBirdIsTheWord.setOnClickListener(this);

        btnCantinaBand = findViewById(R.id.button_sounds_cantinaband);
        btnCantinaBand.setOnClickListener(this);

        btnEuropa = findViewById(R.id.button_sounds_europa);
        btnEuropa.setOnClickListener(this);

        btnStop = findViewById(R.id.button_sounds_stop);
        btnStop.setOnClickListener(this);

        btnRadetzkymarsch = findViewById(R.id.button_sounds_radetzkymarsch);
        btnRadetzkymarsch.setOnClickListener(this);

        btnPreussenMarsch = findViewById(R.id.button_sounds_preussen);
        btnPreussenMarsch.setOnClickListener(this);

        btnBierBierBier = findViewById(R.id.button_sounds_bbbbbb);
        btnBierBierBier.setOnClickListener(this);

        btnElektrobier = findViewById(R.id.button_sounds_elektrobier);
        btnElektrobier.setOnClickListener(this);

        btnHaltStop = findViewById(R.id.button_sounds_haltstop);
        btnHaltStop.setOnClickListener(this);

        btnPfau = findViewById(R.id.button_sounds_pfau);
        btnPfau.setOnClickListener(this);

        btnHurz = findViewById(R.id.button_sounds_hurz);
        btnHurz.setOnClickListener(this);




    }

    @Override
    protected void onDestroy() {
        // Gibt den MediaPlayer frei, damit nichts weiterspielt, wenn der Bildschirm weg ist
        if (mediaplayer != null) {
            // Frees the native player; setting the field to null afterwards makes any late onClick
            // hit the null guard instead of using a released player.
            mediaplayer.release();
            mediaplayer = null;
        }
        // The player is released before the superclass teardown runs.
        super.onDestroy();
    }

    //holt optionsmenu für Anzeige
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_optionsmenu ,menu);
        // Preferences are first obtained here, not in onCreate, so onOptionsItemSelected depends
        // on this having run; it has, because the items it handles come from this menu.
        preferenceSettings = getSharedPreferences(getString(R.string.preference_file_key), PREFERENCE_MODE_PRIVATE);
        return super.onCreateOptionsMenu(menu);
    }
    //Steuert Funktionen im Optionsmenu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        // Case labels are resource id ints from R, matched against the selected item's id.
        switch(item.getItemId()) {
             case R.id.menu_optionsmenu_home:
                 Toast.makeText(this, "Zurück nach Home", Toast.LENGTH_SHORT).show();
                 // The new screen is pushed on top; this activity is not finished and stays on the
                 // back stack.
                 intent =new Intent(this, HomeActivity.class);
                 startActivity(intent);
                 break;

            case R.id.menu_optionsmenu_einstellung:
                Toast.makeText(this, "Einstellungen", Toast.LENGTH_SHORT).show();
                intent =new Intent(this, BenutzerEinstellungenActivity.class);
                startActivity(intent);
                break;

              case R.id.menu_optionsmenu_abministration:
                  // Falls back to "LEER" when no userid is stored, so the admin screen opens only
                  // when the stored id is exactly "Verwalter" (case sensitive).
                  String txtAdmin = preferenceSettings.getString("userid", "LEER");
                  if(txtAdmin.equals("Verwalter")){
                      intent = new Intent(this, AdministrationActivity.class);
                      startActivity(intent);
                  }else {
                      // Any other user gets only a short toast and no navigation.
                      Toast.makeText(this, "Verschwinde du Zigeuner!", Toast.LENGTH_SHORT).show();
                  }
                 break;


            case R.id.menu_optionsmenu_abmelden:
                Toast.makeText(this, "Abgemeldet!", Toast.LENGTH_SHORT).show();
                // SharedPreferences löschen
                String lastUser = preferenceSettings.getString("userid","FEHLER");
                preferenceEditor = preferenceSettings.edit();
                // Logged-out markers: id 0, empty userid and vorname, rang 99 and angemeldet 0
                // replace the session values.
                preferenceEditor.putInt("id", 0);
                preferenceEditor.putString("userid", "");
                preferenceEditor.putString("vorname", "");
                preferenceEditor.putString("lastuser", lastUser);
                preferenceEditor.putInt("rang", 99);
                preferenceEditor.putInt("angemeldet", 0);
                // commit writes synchronously, so the login screen started next already sees the
                // cleared values.
                preferenceEditor.commit();

                //Starten der Login-aktivity
                intent = new Intent(this, StartLoginActivity.class);
                startActivity(intent);
                break;


        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    //Steuert Funktionen der Buttons
    @Override
    public void onClick(View v) {

            //MediaPlayer-Objekt ist leer
            if (mediaplayer == null) {
                // Guards against a player that failed to create or was already released in
                // onDestroy.
                return;
            }
            // The blocks are separate ifs rather than else-if, but a view can equal at most one
            // button field, so exactly one block (or none) runs per click.
            if (v == btnEuropa) {
                resetMusikButtons();
                // Set after resetMusikButtons, so this is the only green button; e.g. pressing
                // Europa and then Radetzkymarsch turns Europa black again and Radetzkymarsch
                // green.
                btnEuropa.setTextColor(Color.parseColor("#408f32"));
                // A raw resource sits inside the APK file, so the descriptor covers the whole file
                // and the start offset plus length below select just this clip's bytes.
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.europahymne);

                // stop followed by reset returns the player to the idle state, the only state in
                // which setDataSource is accepted.
                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    // prepare blocks until the clip is ready; if any step throws, the stack trace
                    // is printed and the player stays silent without notifying the user.
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same load-and-play sequence as above, but without highlighting; the button keeps its
            // text color.
            if (v == btnPenis) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.blankpenis);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence for this clip; every branch differs only in the raw resource id and
            // whether a color is set.
            if (v == btnschoen) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.loewschoen);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v == btnHaleluja) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.haleluja);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v == btnPeitsche) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.whipscream);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence; a second press on the same button restarts the clip from the
            // beginning, because stop and reset discard the current playback.
            if (v == btnKacken) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.kacken);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v == btnFakeNews) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.trumpfakenews);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v == btnPeanutButterJellyTime) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.peanutbutterjellytime);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v == btnBirdIsTheWord) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.birdistheword);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence; this button and the next four are never recolored, and
            // resetMusikButtons does not touch them.
            if (v == btnElektrobier) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.elektrobier);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v == btnBierBierBier) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.bierbierbierbettbettbett);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v == btnPfau) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.pfau);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence; resetMusikButtons still runs first, so a green button from an earlier
            // clip turns black.
            if (v == btnHurz) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.hurz);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence for this clip.
            if (v == btnHaltStop) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.haltstop);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same sequence for this clip.
            if (v == btnCantinaBand) {
                resetMusikButtons();
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.cantinaband);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stop clears all highlights and leaves the player idle with no data source; the next
            // clip button goes through the same stop, reset and prepare steps.
            if (v == btnStop) {
                resetMusikButtons();
                mediaplayer.stop();
                mediaplayer.reset();
            }

            if (v == btnRadetzkymarsch) {
                resetMusikButtons();
                // Green marks this march as the clip most recently started, as with btnEuropa.
                btnRadetzkymarsch.setTextColor(Color.parseColor("#408f32"));
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.radetzkymarsch);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (v == btnPreussenMarsch) {
                resetMusikButtons();
                // Same highlighting as the other marches; the color lasts until the next button
                // press resets it.
                btnPreussenMarsch.setTextColor(Color.parseColor("#408f32"));
                AssetFileDescriptor afdescripter = getResources().openRawResourceFd(R.raw.preussensgloria);

                mediaplayer.stop();
                mediaplayer.reset();
                try {
                    mediaplayer.setDataSource(afdescripter.getFileDescriptor(), afdescripter.getStartOffset(), afdescripter.getLength());
                    mediaplayer.prepare();
                    mediaplayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //Setzt alle Buttontexte auf schwarz zurück
        public void resetMusikButtons() {
            // Resets thirteen buttons, including every button that onClick can turn green, so
            // after any press at most one button remains highlighted.
            btnPenis.setTextColor(Color.parseColor("#000000"));
            btnschoen.setTextColor(Color.parseColor("#000000"));
            btnHaleluja.setTextColor(Color.parseColor("#000000"));
            btnPeitsche.setTextColor(Color.parseColor("#000000"));
            btnKacken.setTextColor(Color.parseColor("#000000"));
            btnFakeNews.setTextColor(Color.parseColor("#000000"));
            btnPeanutButterJellyTime.setTextColor(Color.parseColor("#000000"));
            btnBirdIsTheWord.setTextColor(Color.parseColor("#000000"));
            btnCantinaBand.setTextColor(Color.parseColor("#000000"));
            btnStop.setTextColor(Color.parseColor("#000000"));
            btnEuropa.setTextColor(Color.parseColor("#000000"));
            btnRadetzkymarsch.setTextColor(Color.parseColor("#000000"));
            btnPreussenMarsch.setTextColor(Color.parseColor("#000000"));
        }

    }
