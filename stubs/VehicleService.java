/*
 * Stand-in for the vehicle registration lookup service that the app's VehicleApi calls, which
 * can't be reached from here. It answers
 *   GET /web_GetVehicleRegistrationDetail.php?VehicleNumber=GJ01AB1234
 * from its own data file: the JSON of that vehicle, built from its row, or 404 when it holds none.
 *
 * Start: java stubs/VehicleService.java [port] [data file]   (defaults: 8080, stubs/vehicles.tsv)
 * The data file is tab-separated: a header of the JSON keys, then one vehicle a line, the
 * registration number first. Numbers match without spaces and case.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class VehicleService {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/vehicles.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/web_GetVehicleRegistrationDetail.php", exchange -> answer(exchange, data));
        server.start();
        System.out.println("Vehicle lookup stand-in on http://localhost:" + port + "/ with " + data);
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String number = normalize(queryValue(exchange.getRequestURI().getRawQuery(), "VehicleNumber"));
        String json = lookUp(Files.readAllLines(data, StandardCharsets.UTF_8), number);
        byte[] body = (json == null ? "{\"error\":\"not found\"}" : json).getBytes(StandardCharsets.UTF_8);
        System.out.println("VehicleNumber=" + number + " -> " + (json == null ? 404 : 200));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryValue(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String normalize(String number) {
        return number.replace(" ", "").toUpperCase();
    }

    /** The JSON object of the row whose first column is this number, or null. */
    private static String lookUp(List<String> lines, String number) {
        String[] keys = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            if (values.length == keys.length && normalize(values[0]).equals(number)) {
                StringBuilder json = new StringBuilder("{");
                for (int i = 0; i < keys.length; i++) {
                    json.append(i == 0 ? "" : ",").append(quote(keys[i])).append(':').append(quote(values[i]));
                }
                return json.append('}').toString();
            }
        }
        return null;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
