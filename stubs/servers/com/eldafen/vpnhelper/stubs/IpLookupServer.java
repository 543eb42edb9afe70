/*
 * Stand-in for the IP lookup at pv.sohu.com (port 80): /cityjson tells the caller its own address,
 * in the script form that PropActivity parses.
 */
package com.eldafen.vpnhelper.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

public class IpLookupServer {
    public static final int PORT = 80;
    public static final String PLACE = "本机网络";

    public static HttpServer start() throws IOException {
        return OrderServer.serve(PORT, "/cityjson", IpLookupServer::cityJson);
    }

    private static void cityJson(HttpExchange exchange) throws IOException {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        OrderServer.respond(exchange, "application/javascript; charset=utf-8",
                "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"000000\", \"cname\": \"" + PLACE + "\"};");
    }
}
