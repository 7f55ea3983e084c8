package cn.obrotec.sa.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dealer's backend server, which cannot be had: a small HTTP server on loopback
 * that answers the app's requests under /back/api/ from its own data file (stubs/backend-data.json),
 * kept in memory while it runs. Every answer is computed from that data and the request.
 * Start: {@code java -cp <classes and gson> cn.obrotec.sa.stub.BackendServer [port] [data file]}.
 */
public class BackendServer {
    private static final List<List<String>> GROUPS = Arrays.asList(
            Arrays.asList("willing", "有效客户", "申请战败"), Arrays.asList("deal", "成交客户"),
            Arrays.asList("lose", "战败客户"), Arrays.asList("booking", "订车客户", "订车申请战败"),
            Arrays.asList("retain", "保有客户"));

    private final JsonObject data;
    private final HttpServer server;
    private int nextId = 1000;

    public BackendServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/back/api/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/backend-data.json");
        System.out.println("backend on http://127.0.0.1:" + s.getPort() + "/back/api/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/back/api/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject user = find("users", "token", q.get("auth"));
        if (user == null) {
            send(ex, 401, error(null, "登录已失效，请重新登录"));
            return;
        }
        String userId = user.get("id").getAsString();
        if (path.equals("customer/search")) {
            JsonArray found = filter("customers", c -> str(c, "phone").equals(q.get("phone")));
            JsonObject lead = find("leads", "phone", q.get("phone"));
            if (found.size() > 0) {
                send(ex, 200, page(found, q));
            } else if (lead != null && !"已到店".equals(str(lead, "arrivedStatus"))) {
                send(ex, 200, lead);
            } else {
                send(ex, 404, error(103001, "客户不存在"));
            }
        } else if (path.equals("customer/attention")) {
            JsonObject c = find("customers", "id", q.get("id"));
            JsonObject result = new JsonObject();
            if (c != null && userId.equals(str(c, "consultantId"))) {
                c.addProperty("attention", !(c.has("attention") && c.get("attention").getAsBoolean()));
                result.addProperty("status", 0);
            } else {
                result.addProperty("status", 1);
            }
            send(ex, 200, result);
        } else if (path.equals("customer/sync")) {
            JsonArray posted = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : posted) {
                JsonObject c = e.getAsJsonObject();
                c.remove("id");
                c.addProperty("id", "c" + nextId);
                c.addProperty("saleEventId", "s" + nextId++);
                c.addProperty("consultantId", userId);
                c.addProperty("consultant", str(user, "name"));
                data.getAsJsonArray("customers").add(c);
            }
            send(ex, 200, posted);
        } else if (path.startsWith("customer/")) {
            List<String> group = null;
            for (List<String> g : GROUPS) {
                if (path.equals("customer/" + g.get(0))) {
                    group = g;
                }
            }
            if (group == null) {
                send(ex, 404, error(404, "not found"));
                return;
            }
            List<String> statuses = group.subList(1, group.size());
            send(ex, 200, page(filter("customers", c -> userId.equals(str(c, "consultantId")) && statuses.contains(str(c, "status"))), q));
        } else if (path.equals("createReason/all")) {
            send(ex, 200, data.get("reasons"));
        } else if (path.equals("retouchTask")) {
            JsonArray tasks = new JsonArray();
            for (JsonElement e : filter("tasks", t -> userId.equals(str(t, "consultantId")))) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 10);
                day.add(Calendar.DATE, t.remove("planDay").getAsInt());
                t.addProperty("planDate", format(day.getTime()));
                t.add("customer", find("customers", "id", str(t, "customerId")));
                tasks.add(t);
            }
            send(ex, 200, page(tasks, q));
        } else {
            send(ex, 404, error(404, "not found"));
        }
    }

    private interface Test {
        boolean accept(JsonObject o);
    }

    private JsonArray filter(String table, Test test) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (test.accept(e.getAsJsonObject())) {
                result.add(e);
            }
        }
        return result;
    }

    private JsonObject find(String table, String field, String value) {
        JsonArray found = filter(table, o -> value != null && value.equals(str(o, field)));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static JsonObject page(JsonArray rows, Map<String, String> q) {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int size = Integer.parseInt(q.getOrDefault("size", "20"));
        JsonArray slice = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + size; i++) {
            slice.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("time", format(new Date()));
        page.add("data", slice);
        return page;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static JsonObject error(Integer code, String message) {
        JsonObject e = new JsonObject();
        if (code != null) {
            e.addProperty("code", code);
        }
        e.addProperty("message", message);
        return e;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
