/*
 * Stand-in for the vendor's order server (app.vpnvendor.example / app.proxyservice.example, port
 * 8700): POST /vpnApp/personal/queryOrder with {mobile, password}. The password comes DES-encrypted
 * by DesUtils; it is decrypted with the same key and checked against stubs/accounts.json.
 */
package com.eldafen.vpnhelper.stubs;

import com.eldafen.vpnhelper.socks.utils.DesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class OrderServer {
    public static final int PORT = 8700;

    /** The accounts and their orders, from stubs/accounts.json (or -Dstubs.accounts). */
    static JsonArray accounts() throws IOException {
        String path = System.getProperty("stubs.accounts", "stubs/accounts.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonArray.class);
        }
    }

    public static HttpServer start() throws IOException {
        return serve(PORT, "/vpnApp/personal/queryOrder", OrderServer::queryOrder);
    }

    /** An HTTP server on the port that answers the path with the handler. */
    static HttpServer serve(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(path, handler);
        server.start();
        return server;
    }

    private static void queryOrder(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String mobile = request.get("mobile").getAsString();
            String password = decrypt(request.get("password").getAsString());
            for (JsonElement element : accounts()) {
                JsonObject account = element.getAsJsonObject();
                if (account.get("mobile").getAsString().equals(mobile) && account.get("password").getAsString().equals(password)) {
                    JsonObject result = new JsonObject();
                    result.add("orderInfoList", account.get("orders"));
                    answer.addProperty("code", 0);
                    answer.add("result", result);
                }
            }
        } catch (Exception e) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", "bad request: " + e);
        }
        if (!answer.has("code")) {
            answer.addProperty("code", 1001);
            answer.addProperty("msg", "手机号或密码错误");
        }
        respond(exchange, "application/json; charset=utf-8", answer.toString());
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(DesUtils.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DesUtils.KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.decodeBase64(base64)), StandardCharsets.UTF_8);
    }

    static void respond(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
