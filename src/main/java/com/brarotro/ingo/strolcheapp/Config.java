/*
 * Static settings shared by the activities: the endpoint addresses they post to, three document
 * paths built from AKTUELLES_JAHR, and two switch lookups that turn a numeric uid into a full name
 * or a first name. Nothing here holds state, so every member is used directly through the class
 * name.
 */
package com.brarotro.ingo.strolcheapp;

public class Config {

    public static final String AKTUELLES_JAHR = "2018";

    public static final String URL_ANMELDEN = "https://strolche.example/strolcheapp/anmelden.php";
    public static final String URL_BENUTZEREINSTELLUNGEN = "https://strolche.example/strolcheapp/benutzereinstellungen.php";
    public static final String URL_STANDORT = "https://strolche.example/strolcheapp/standort.php";
    public static final String URL_STRAFEN = "https://strolche.example/strolcheapp/strafen.php";

    /**
     * Each of the three document paths inserts AKTUELLES_JAHR three times, into the folder and
     * into the file name. Changing that one constant therefore moves all three to another year's
     * folder and files.
     */
    public static final String URL_JKMARSCHPLAN = "http://strolche.example/strolcheapp/marschplan"+AKTUELLES_JAHR+"/"+AKTUELLES_JAHR+"-j1-marschplan-"+AKTUELLES_JAHR+".pdf";
    public static final String URL_JKZUGFOLGE = "http://strolche.example/strolcheapp/marschplan"+AKTUELLES_JAHR+"/"+AKTUELLES_JAHR+"-j2a-zugfolge-"+AKTUELLES_JAHR+".pdf";
    public static final String URL_JKHOEHNESSE = "http://strolche.example/strolcheapp/marschplan"+AKTUELLES_JAHR+"/"+AKTUELLES_JAHR+"-j3-blumenhoerner-"+AKTUELLES_JAHR+".pdf";

    /**
     * Returns the full display name for uids 1 to 15, where 13 to 15 give guest labels. Any other
     * value, including 0 or a negative number, gives "FEHLER". For example, uid 14 returns "Gast
     * 2" and uid 16 returns "FEHLER".
     */
    public static String getMitgliedVorUndNachnamevonUID(int uid){

        // The empty start value is always replaced, because the default branch covers every uid
        // without a case.
        String ergebnis = "";

        switch (uid){
            case 1: ergebnis = "Jan Albers";
                break;
            case 2: ergebnis = "Felix Hartmann";
                break;
            case 3: ergebnis = "Stefan Lindner";
                break;
            case 4: ergebnis = "Thomas Berger";
                break;
            case 5: ergebnis = "Peter Vogel";
                break;
            case 6: ergebnis = "Peter Falk";
                break;
            case 7: ergebnis = "Andreas Holm";
                break;
            case 8: ergebnis = "Jonas Brandt";
                break;
            case 9: ergebnis = "Simon Lindner";
                break;
            case 10: ergebnis = "David Krause";
                break;
            case 11: ergebnis = "Florian Weiss";
                break;
            case 12: ergebnis = "Sebastian Roth";
                break;
            case 13: ergebnis = "Gast 1";
                break;
            case 14: ergebnis = "Gast 2";
                break;
            case 15: ergebnis = "Gast 3";
                break;

            default: ergebnis = "FEHLER";
        }

        return ergebnis;

    }

    /**
     * Uses the same uid range as the full-name lookup. Several uids share a result (5 and 6 are
     * equal, and 13 to 15 all return "Gast"), so the string cannot be mapped back to one uid.
     */
    public static String getMitgliedVornamevonUID(int uid){

        String ergebnis = "";

        switch (uid){
            case 1: ergebnis = "Jan";
                break;
            case 2: ergebnis = "Felix";
                break;
            case 3: ergebnis = "Stefan";
                break;
            case 4: ergebnis = "Thomas";
                break;
            case 5: ergebnis = "Peter";
                break;
            case 6: ergebnis = "Peter";
                break;
            case 7: ergebnis = "Andreas";
                break;
            case 8: ergebnis = "Jonas";
                break;
            case 9: ergebnis = "Simon";
                break;
            case 10: ergebnis = "David";
                break;
            case 11: ergebnis = "Florian";
                break;
            case 12: ergebnis = "Sebastian";
                break;
            case 13: ergebnis = "Gast";
                break;
            case 14: ergebnis = "Gast";
                break;
            case 15: ergebnis = "Gast";
                break;

            // Out-of-range uids return the same "FEHLER" marker as the full-name lookup.
            default: ergebnis = "FEHLER";
        }

        return ergebnis;

    }

}
