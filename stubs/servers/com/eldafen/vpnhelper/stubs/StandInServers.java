/*
 * Starts the stand-in servers of this folder (order, getIp, IP lookup, HTTP proxy) in this process,
 * once. Run on its own, it keeps them up until stopped; the app's host names reach them through
 * stubs/hosts (-Djdk.net.hosts.file).
 */
package com.eldafen.vpnhelper.stubs;

import java.io.IOException;
import java.net.BindException;

public class StandInServers {
    private static boolean started;

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        try {
            OrderServer.start();
            GetIpServer.start();
            IpLookupServer.start();
            HttpProxyServer.start();
        } catch (BindException e) {
            // Already up in this process (another class loader) or beside it.
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers on ports " + OrderServer.PORT + ", " + GetIpServer.PORT + ", "
                + IpLookupServer.PORT + " and " + HttpProxyServer.PORT);
        Thread.currentThread().join();
    }
}
