/*
 * Posts a map of parameters to the given address as a UTF-8, URL-encoded form and returns the
 * response body as one string. sendPostRequest builds the body through getPostDataString, writes
 * it, and reads the reply only on HTTP 200. Any other status gives an empty string, and so does
 * any exception.
 */
package com.brarotro.ingo.strolcheapp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sendet die Parameter als HTML-Formular (POST, UTF-8) an ein PHP-Skript des Servers und gibt
 * dessen Antwort zurück. Bei jedem Fehler kommt "" zurück, sodass die JSON-Auswertung bzw. die
 * "Done."-Prüfung der Aufrufer fehlschlägt.
 */
public class RequestHandler {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder antwort = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Both waits are 15 seconds. A timeout surfaces as an exception and so as an empty
            // result.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            OutputStream os = conn.getOutputStream();
            os.write(getPostDataString(postDataParams).getBytes("UTF-8"));
            os.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String zeile;
                // readLine drops line breaks, so a reply of "Done.\n" comes back as "Done." and a
                // reply of several lines is joined with no separator.
                while ((zeile = br.readLine()) != null) {
                    antwort.append(zeile);
                }
                br.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return antwort.toString();
    }

    /**
     * Joins key=value pairs with & in the map's iteration order, encoding each part; for example
     * {name: "a b"} gives name=a+b. A null key or value makes URLEncoder throw, and
     * sendPostRequest turns that into "".
     */
    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
