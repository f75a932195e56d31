/*
 * Stand-in for the game's server, which can't be had here. A small HTTP server on this machine
 * that takes the form posts of HttpHandler and answers the two commands the app sends, register
 * and suggestQuestion, as JSON with "result": 0 when taken, 1 when a required value is blank,
 * -1 for an unknown command. It keeps what it received in memory.
 *
 * Run alone: java -cp target/classes com.ixsanix.server.GameServer [port]  (default 8099, the
 * port of R.string.server_url).
 */
package com.ixsanix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    private final HttpServer server;
    private final List<Map<String, String>> registeredUsers = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> questions = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = parseForm(exchange.getRequestBody());
                byte[] response = ("{\"result\":" + answer(form) + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, response.length);
                OutputStream out = exchange.getResponseBody();
                out.write(response);
                out.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> getRegisteredUsers() {
        return registeredUsers;
    }

    public List<Map<String, String>> getQuestions() {
        return questions;
    }

    private int answer(Map<String, String> form) {
        String command = form.get("command");
        if ("register".equals(command)) {
            if (isBlank(form.get("fb_id")) || isBlank(form.get("email")))
                return 1;
            registeredUsers.add(form);
            System.out.println("GameServer: registered " + form.get("name") + " <" + form.get("email") + ">");
            return 0;
        }
        if ("suggestQuestion".equals(command)) {
            if (isBlank(form.get("question")))
                return 1;
            questions.add(form);
            System.out.println("GameServer: question from " + form.get("user_app_id") + ": " + form.get("question"));
            return 0;
        }
        return -1;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0)
            body.write(buffer, 0, length);

        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new GameServer(port).start();
        System.out.println("GameServer: listening on http://localhost:" + port + "/");
    }
}
