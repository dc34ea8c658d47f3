/*
 * Stand-in for the app's three servers, which can't be had here: the configuration API
 * (https androidapp.apnconfig.example), the OTA service (https ics.apnconfig.example) and the log
 * service (https androidapp.vendor.example). It answers from the data file and appends each
 * request to the records file. Where the real OTA service pushes the
 * settings to the phone by SMS, this one only records the request.
 *
 * java ApiServer.java <data file> <records file> <PKCS12 key store> <store password>
 * It listens on 127.0.0.1, port 443 (https).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    record Operator(String country, String id, String mcc, String mnc, String ota, String name) {}

    record Setting(Operator operator, String id, String type, String name, Map<String, String> parameters) {}

    static final List<Operator> operators = new ArrayList<>();
    static final Map<String, Setting> settings = new LinkedHashMap<>();
    static Path records;

    public static void main(String[] args) throws Exception {
        load(Path.of(args[0]));
        records = Path.of(args[1]);
        Files.writeString(records, "");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[2])) {
            keys.load(in, args[3].toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, args[3].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ApiServer::handle);
        https.start();
    }

    /** Reads the data file: countries, their operators and each operator's settings. */
    static void load(Path data) throws IOException {
        String country = null;
        Operator operator = null;
        Setting setting = null;
        for (String line : Files.readAllLines(data)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            if (line.startsWith("country ")) {
                country = line.split(" +")[1];
            } else if (line.startsWith("operator ")) {
                String[] words = line.split(" +", 6);
                operator = new Operator(country, words[1], words[2], words[3], words[4], words[5]);
                operators.add(operator);
            } else if (line.startsWith("setting ")) {
                String[] words = line.split(" +", 4);
                setting = new Setting(operator, words[1], words[2], words[3], new LinkedHashMap<>());
                settings.put(setting.id(), setting);
            } else {
                String[] pair = line.split(" *= *", 2);
                setting.parameters().put(pair[0], pair[1]);
            }
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (exchange.getRequestMethod().equals("POST"))
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parse(query);
        record(host, path, query);
        String[] parts = path.split("/");
        String answer = null;

        if (host.equals("androidapp.apnconfig.example") && path.startsWith("/api/networks/")) {
            // /api/networks/{COUNTRY} or /api/networks/{mcc}/{mnc}/{COUNTRY}
            String country = parts[parts.length - 1];
            List<Operator> found = operators.stream().filter(o -> o.country().equals(country))
                    .collect(Collectors.toList());
            if (!found.isEmpty()) {
                if (parts.length == 6)
                    found.removeIf(o -> !o.mcc().equals(parts[3]) || !o.mnc().equals(parts[4]));
                answer = found.stream().map(o -> "{\"name\":" + quote(o.name()) + ",\"id\":" + quote(o.id()) + "}")
                        .collect(Collectors.joining(",", "{\"networks\":[", "]}"));
            }
        } else if (host.equals("androidapp.apnconfig.example") && path.startsWith("/api/settings/")) {
            String groupId = parts[parts.length - 1];
            if (operators.stream().anyMatch(o -> o.id().equals(groupId)))
                answer = settings.values().stream().filter(s -> s.operator().id().equals(groupId))
                        .map(s -> "{\"name\":" + quote(s.name()) + ",\"id\":" + quote(s.id()) + ",\"type\":" + quote(s.type()) + "}")
                        .collect(Collectors.joining(",", "{\"settings\":[", "]}"));
        } else if (host.equals("androidapp.apnconfig.example") && path.startsWith("/api/parameters/")) {
            Setting setting = settings.get(parts[parts.length - 1]);
            if (setting != null)
                answer = setting.parameters().entrySet().stream().map(e -> quote(e.getKey()) + ":" + quote(e.getValue()))
                        .collect(Collectors.joining(",", "{\"parameters\":{", "}}"));
        } else if (host.equals("ics.apnconfig.example") && path.equals("/imei_detection.php")) {
            List<String> support = operators.stream().filter(o -> (o.mcc() + o.mnc()).equals(form.get("numeric")))
                    .map(Operator::ota).collect(Collectors.toList());
            answer = support.contains("yes") ? "1" : support.contains("network") ? "2" : "0";
        } else if (host.equals("ics.apnconfig.example") && path.equals("/setting_sender.php")) {
            Setting iap = settings.get(form.get("settingId"));
            Setting mms = settings.get(form.get("mmsSettingId"));
            boolean valid = iap != null && iap.type().equals("iapsetting")
                    && ("null".equals(form.get("mmsSettingId"))
                        || mms != null && mms.type().equals("mmssetting") && mms.operator() == iap.operator())
                    && form.getOrDefault("msisdn", "").matches("[0-9]+");
            answer = valid ? "1" : "0";
        } else if (host.equals("ics.apnconfig.example") && path.equals("/otaRecLog.php")) {
            answer = "1";
        } else if (host.equals("androidapp.vendor.example") && path.equals("/api/log")
                && exchange.getRequestMethod().equals("POST")) {
            answer = "{}";
        }

        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> form = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return form;
    }

    static synchronized void record(String host, String path, String query) throws IOException {
        Files.writeString(records, host + path + "?" + query + "\n", StandardOpenOption.APPEND);
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
