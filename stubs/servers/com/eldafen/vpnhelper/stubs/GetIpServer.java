/*
 * Stand-in for the vendor's getIp server (api.ipservice.example, port 8422): /api/getIp checks that
 * orderId is an order of stubs/accounts.json and that sign is md5("orderId=…&secret=…&time=…") with
 * that order's secret, then hands out the stand-in proxy as "host:port". Any refusal is a text
 * without ':'.
 */
package com.eldafen.vpnhelper.stubs;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GetIpServer {
    public static final int PORT = 8422;

    public static HttpServer start() throws IOException {
        return OrderServer.serve(PORT, "/api/getIp", GetIpServer::getIp);
    }

    private static void getIp(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String orderId = query.get("orderId");
        String secret = null;
        for (JsonElement account : OrderServer.accounts()) {
            for (JsonElement order : account.getAsJsonObject().getAsJsonArray("orders")) {
                if (order.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                    secret = order.getAsJsonObject().get("secret").getAsString();
                }
            }
        }
        String answer;
        if (secret == null) {
            answer = "订单不存在";
        } else if (!DigestUtils.md5Hex(String.format("orderId=%s&secret=%s&time=%s", orderId, secret, query.get("time"))).equals(query.get("sign"))) {
            answer = "签名错误";
        } else {
            answer = "127.0.0.1:" + HttpProxyServer.PORT;
        }
        OrderServer.respond(exchange, "text/plain; charset=utf-8", answer);
    }
}
