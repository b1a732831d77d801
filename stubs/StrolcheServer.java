/*
 * Stand-in for the club's PHP server (anmelden.php, benutzereinstellungen.php, strafen.php and
 * standort.php under .../strolcheapp/), which can't be had here. It answers the app's form POSTs
 * as those files do, from data kept in memory: the members come from mitglieder.txt beside this
 * file; fines and locations are stored as they come, a fine's year is that of its time. The app's URLs
 * name https://strolche.example, which doesn't resolve here: on its port this stand-in is an HTTPS proxy
 * (CONNECT) that leads every tunnel to its own HTTPS server, whose self-signed certificate for
 * strolche.example keytool writes to a PKCS12 keystore (store password "strolche"). The JVM reaches it with
 * -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port> and that keystore as its trust store.
 * Start: java stubs/StrolcheServer.java [port [keystore]] (defaults 8765 and a new temporary file).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StrolcheServer {

    static class Mitglied { int id, rang; String vorname, userid, passwort; }
    static class Strafe { int strafenid, von, an; BigDecimal betrag; String grund, zeit, jahr; }
    static class Standort { Mitglied mitglied; String standort, status, zeitstempel; }

    static final Map<Integer, Mitglied> mitglieder = new TreeMap<>();
    static final Map<Integer, Strafe> strafen = new TreeMap<>();
    static final List<Standort> standorte = new ArrayList<>();
    static int naechsteStrafenid = 1;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path keystore = args.length > 1 ? Path.of(args[1]) : Files.createTempFile("strolche", ".p12");
        Path daten = Files.exists(Path.of("stubs", "mitglieder.txt")) ? Path.of("stubs", "mitglieder.txt") : Path.of("mitglieder.txt");
        for (String zeile : Files.readAllLines(daten, StandardCharsets.UTF_8)) {
            if (zeile.isBlank() || zeile.startsWith("#")) continue;
            String[] f = zeile.split(";");
            Mitglied m = new Mitglied();
            m.id = Integer.parseInt(f[0]); m.vorname = f[1]; m.userid = f[2]; m.passwort = f[3]; m.rang = Integer.parseInt(f[4]);
            mitglieder.put(m.id, m);
        }
        Files.deleteIfExists(keystore);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "strolche", "-keyalg", "EC", "-dname", "CN=strolche.example",
                "-ext", "SAN=dns:strolche.example", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", "strolche").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keystore.toFile(), "strolche".toCharArray()), "strolche".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StrolcheServer::handle);
        server.start();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("StrolcheServer listening on 127.0.0.1:" + port + " (HTTPS proxy), certificate in " + keystore);
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
        }
    }

    // Answers a CONNECT with 200 and then copies the bytes both ways between client and HTTPS server.
    static void tunnel(Socket client, int httpsPort) {
        try (client; Socket server = new Socket("127.0.0.1", httpsPort)) {
            InputStream in = client.getInputStream();
            StringBuilder kopf = new StringBuilder();
            int b;
            while (!kopf.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) kopf.append((char) b);
            if (!kopf.toString().startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread hin = new Thread(() -> {
                try { in.transferTo(server.getOutputStream()); server.shutdownOutput(); } catch (IOException e) { }
            });
            hin.start();
            server.getInputStream().transferTo(client.getOutputStream());
            hin.join();
        } catch (IOException | InterruptedException e) { }
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String paar : body.split("&")) {
            int i = paar.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(paar.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(paar.substring(i + 1), StandardCharsets.UTF_8));
        }
        String pfad = ex.getRequestURI().getPath();
        String datei = pfad.substring(pfad.lastIndexOf('/') + 1);
        String antwort;
        int status = 200;
        try {
            switch (datei) {
                case "anmelden.php": antwort = anmelden(p); break;
                case "benutzereinstellungen.php": antwort = benutzereinstellungen(p); break;
                case "strafen.php": antwort = strafen(p); break;
                case "standort.php": antwort = standort(p); break;
                default: status = 404; antwort = "Not found.";
            }
        } catch (RuntimeException e) {
            antwort = "Error: " + e.getMessage();
        }
        byte[] bytes = antwort.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static String anmelden(Map<String, String> p) {
        List<String> rows = new ArrayList<>();
        for (Mitglied m : mitglieder.values()) {
            if (m.userid.equals(p.get("userid")) && m.passwort.equals(p.get("passwort"))) {
                rows.add(obj("id", m.id, "userid", m.userid, "vorname", m.vorname, "rang", m.rang));
            }
        }
        return result(rows);
    }

    static String benutzereinstellungen(Map<String, String> p) {
        if (!"KENNWORTAENDERN".equals(p.get("funktion"))) return "Unknown function.";
        String passwort = p.getOrDefault("passwort", "");
        for (Mitglied m : mitglieder.values()) {
            if (m.userid.equals(p.get("userid")) && !passwort.isEmpty()) { m.passwort = passwort; return "Done."; }
        }
        return "Unknown user.";
    }

    static String strafen(Map<String, String> p) {
        String funktion = p.getOrDefault("funktion", "");
        List<String> rows = new ArrayList<>();
        switch (funktion) {
            case "NEUESTRAFE": {
                Strafe s = new Strafe();
                s.von = mitglied(p.get("von")).id;
                s.an = mitglied(p.get("an")).id;
                s.betrag = betrag(p.get("betrag"));
                s.grund = p.getOrDefault("grund", "");
                s.zeit = jetzt();
                s.jahr = s.zeit.substring(0, 4);
                s.strafenid = naechsteStrafenid++;
                strafen.put(s.strafenid, s);
                return "Done.";
            }
            case "MEINESTRAFEN":
                for (Strafe s : strafen.values()) {
                    if (String.valueOf(s.an).equals(p.get("mitgliedid")) && s.jahr.equals(p.get("jahr"))) {
                        rows.add(obj("strafenid", s.strafenid, "von", s.von, "an", s.an, "betrag", s.betrag.toPlainString(),
                                "grund", s.grund, "zeit", s.zeit));
                    }
                }
                return result(rows);
            case "STRAFENUEBERSICHT": {
                Map<Integer, BigDecimal> summen = new TreeMap<>();
                for (Strafe s : strafen.values()) {
                    if (s.jahr.equals(p.get("jahr"))) summen.merge(s.an, s.betrag, BigDecimal::add);
                }
                summen.forEach((an, summe) -> rows.add(obj("an", an, "betragsumme", summe.toPlainString())));
                return result(rows);
            }
            case "STRAFEABFRAGEN": {
                Strafe s = strafen.get(zahl(p.get("strafenuid")));
                if (s != null) rows.add(obj("betrag", s.betrag.toPlainString(), "grund", s.grund));
                return result(rows);
            }
            case "STRAFEEDITIEREN": {
                Strafe s = strafen.get(zahl(p.get("strafenuid")));
                if (s == null) return "Unknown fine.";
                s.betrag = betrag(p.get("betrag"));
                s.grund = p.getOrDefault("grund", "");
                return "Done.";
            }
            case "LOESCHESTRAFE":
                return strafen.remove(zahl(p.get("strafenid"))) != null ? "Done." : "Unknown fine.";
            default:
                return "Unknown function.";
        }
    }

    static String standort(Map<String, String> p) {
        switch (p.getOrDefault("funktion", "")) {
            case "AKTUALISIERE": {
                Standort s = new Standort();
                s.mitglied = mitglied(p.get("userid"));
                s.standort = p.getOrDefault("standort", "");
                s.status = p.getOrDefault("statusmeldung", "");
                s.zeitstempel = jetzt();
                standorte.removeIf(alt -> alt.mitglied == s.mitglied);
                standorte.add(0, s);
                return "Done.";
            }
            case "UEBERSICHT": {
                List<String> rows = new ArrayList<>();
                for (Standort s : standorte) {
                    rows.add(obj("Name", s.mitglied.vorname, "standort", s.standort, "status", s.status, "zeitstempel", s.zeitstempel));
                }
                return result(rows);
            }
            default:
                return "Unknown function.";
        }
    }

    static Mitglied mitglied(String id) {
        Mitglied m = mitglieder.get(zahl(id));
        if (m == null) throw new IllegalArgumentException("unknown member " + id);
        return m;
    }

    static int zahl(String s) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    // wie eine DECIMAL(6,2)-Spalte: zwei Nachkommastellen, ein Komma gilt als Punkt
    static BigDecimal betrag(String s) {
        return new BigDecimal(s == null ? "" : s.trim().replace(',', '.')).setScale(2, RoundingMode.HALF_UP);
    }

    static String jetzt() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String result(List<String> rows) {
        return "{\"result\":[" + String.join(",", rows) + "]}";
    }

    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(str(kv[i].toString())).append(':');
            sb.append(kv[i + 1] instanceof Integer ? kv[i + 1].toString() : str(kv[i + 1].toString()));
        }
        return sb.append('}').toString();
    }

    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
