package com.brarotro.ingo.strolcheapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Zeigt das Änderungsprotokoll einmal je App-Version. Die zuletzt gesehene Version steht in den
 * Einstellungen der App (R.string.preference_file_key).
 */
public class ChangeLog {

    private static final String VERSION_KEY = "changelog_version";
    private final Context context;
    private final SharedPreferences preferenceSettings;

    public ChangeLog(Context context) {
        this.context = context;
        preferenceSettings = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    // true beim ersten Start dieser Version; merkt sich die Version für die nächsten Starts
    public boolean firstRun() {
        String letzteVersion = preferenceSettings.getString(VERSION_KEY, "");
        preferenceSettings.edit().putString(VERSION_KEY, BuildConfig.VERSION_NAME).commit();
        return !letzteVersion.equals(BuildConfig.VERSION_NAME);
    }

    public AlertDialog getFullLogDialog() {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.changelog_title)
                .setMessage(R.string.changelog_text)
                .setPositiveButton("OK", null)
                .create();
    }
}
