/*
 * Stand-in for the DNA server, the server that manages other machines and that the console asks
 * for its lists. It answers JSON over HTTP on the loopback address only, from dna-server.txt
 * beside it:
 *   GET /machines?search=TEXT  machines whose name holds TEXT, in any case (all for "")
 *   GET /machines?altId=CODE   machines whose alternate id is CODE
 *   GET /users?search=TEXT     users whose name holds TEXT, likewise
 *   GET /session               the operator's rights mask
 * Start by hand after mvn compile:
 *   java -cp target/classes com.zalmetix.dna.server.DnaServerStandIn [port, default 8080]
 */
package com.zalmetix.dna.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DnaServerStandIn {
    // Records of the data file, split at '|': machine|name|id|altId and user|name|pcId|pc|lastLogin
    private final List<String[]> mMachines = new ArrayList<String[]>();
    private final List<String[]> mUsers = new ArrayList<String[]>();
    private volatile int mAccessRights;
    private final HttpServer mServer;

    /**
     * Starts answering on the given port; 0 takes a free one (see getPort()).
     */
    public DnaServerStandIn(int port) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DnaServerStandIn.class.getResourceAsStream("dna-server.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("machine"))
                    mMachines.add(f);
                else if (f[0].equals("user"))
                    mUsers.add(f);
                else if (f[0].equals("rights"))
                    mAccessRights = Integer.parseInt(f[1]);
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * Changes the rights mask that /session gives from now on.
     */
    public void setAccessRights(int accessRights) {
        mAccessRights = accessRights;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }

        StringBuilder json = new StringBuilder();
        boolean machines = path.equals("/machines");
        if (path.equals("/session")) {
            json.append("{\"accessRights\":").append(mAccessRights).append('}');
        } else if (machines || path.equals("/users")) {
            String altId = machines ? query.get("altId") : null;
            String search = String.valueOf(query.getOrDefault("search", "")).toLowerCase(Locale.ROOT);
            json.append('[');
            for (String[] f : machines ? mMachines : mUsers) {
                if (altId != null ? !altId.equals(f[3]) : !f[1].toLowerCase(Locale.ROOT).contains(search))
                    continue;
                if (json.length() > 1)
                    json.append(',');
                if (machines)
                    json.append("{\"id\":").append(quote(f[2])).append(",\"name\":").append(quote(f[1]))
                            .append(",\"altId\":").append(quote(f[3])).append('}');
                else
                    json.append("{\"name\":").append(quote(f[1])).append(",\"lastPcId\":").append(quote(f[2]))
                            .append(",\"lastPc\":").append(quote(f[3])).append(",\"lastLogin\":")
                            .append(f[4].isEmpty() ? 0 : Instant.parse(f[4]).toEpochMilli()).append('}');
            }
            json.append(']');
        }

        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        DnaServerStandIn server = new DnaServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("DNA server stand-in on http://localhost:" + server.getPort() + " (Ctrl-C stops it)");
    }
}
