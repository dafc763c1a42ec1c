package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's business server: a small HTTP server on loopback, at the port of the app's
 * server setting (server_url in src/main/res/values/strings.xml). A POST to an action with a JSON body
 * answers {"code","msg","timeStamp","data"}. The config actions answer the data that stubs/server.json
 * holds under their name (read at each request, so it can be edited while it runs); the others keep
 * each user's state in memory, by the body's userId. GET page/NAME answers a plain HTML page; an
 * unknown action answers HTTP 404.
 */
public class GameServer {
    private static HttpServer server;
    private static final Map<String, JSONObject> users = new HashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher port = Pattern.compile("name=\"server_url\">[^<]*:(\\d+)").matcher(strings);
        port.find();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port.group(1))), 0);
        server.createContext("/", GameServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        if (action.startsWith("page/")) {
            String name = action.substring("page/".length());
            send(exchange, 200, "text/html", "<html><body><h1>" + name + "</h1></body></html>");
            return;
        }
        JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject configs = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server.json")), StandardCharsets.UTF_8));
        JSONObject user;
        synchronized (users) {
            user = users.computeIfAbsent(body == null ? "" : String.valueOf(body.get("userId")), k -> new JSONObject());
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("timeStamp", System.currentTimeMillis());
        switch (action) {
            case "red/beans":
                user.put("beans", body.getIntValue("amount"));
                answer.put("data", user);
                break;
            case "gate/num":
                user.put("level", body.getIntValue("gateNumber"));
                answer.put("data", user);
                break;
            case "wx/bind":
                user.put("bound", true);
                answer.put("data", user);
                break;
            case "withdraw":
                if (!user.getBooleanValue("bound")) {
                    answer.put("code", 1001);
                    answer.put("msg", "请先绑定微信");
                    break;
                }
                JSONObject record = new JSONObject();
                record.put("id", body.get("id"));
                record.put("money", body.get("money"));
                record.put("time", answer.get("timeStamp"));
                records(user).add(record);
                answer.put("data", record);
                break;
            case "withdraw/record":
                JSONArray all = records(user);
                answer.put("data", all.subList(Math.min(body.getIntValue("start"), all.size()), all.size()));
                break;
            default:
                if (!configs.containsKey(action)) {
                    send(exchange, 404, "text/plain", "unknown action " + action);
                    return;
                }
                answer.put("data", configs.get(action));
        }
        send(exchange, 200, "application/json", answer.toJSONString());
    }

    /**
     * What the server keeps of a user (beans, level, bound, withdrawals), for a look from outside.
     */
    public static JSONObject user(String userId) {
        synchronized (users) {
            return users.get(userId);
        }
    }

    private static JSONArray records(JSONObject user) {
        if (!user.containsKey("withdrawals")) {
            user.put("withdrawals", new JSONArray());
        }
        return user.getJSONArray("withdrawals");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
