/*
 * Stand-in for the vendor's HTTP proxy that getIp hands out: it serves CONNECT and absolute-URI
 * requests and relays them to their target.
 */
package com.eldafen.vpnhelper.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class HttpProxyServer {
    public static final int PORT = 14223;

    public static ServerSocket start() throws IOException {
        final ServerSocket server = new ServerSocket(PORT);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException ignored) {
                    // closed
                }
            }
        }, "stand-in proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private static void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            String[] requestLine = head.substring(0, head.indexOf("\r\n")).split(" ");
            Socket target;
            if (requestLine[0].equals("CONNECT")) {
                String[] hostPort = requestLine[1].split(":");
                target = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                URI uri = URI.create(requestLine[1]);
                target = new Socket(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort());
                String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                if (uri.getRawQuery() != null) {
                    path += "?" + uri.getRawQuery();
                }
                String rest = head.substring(head.indexOf("\r\n")).replaceAll("(?i)\r\nProxy-Connection:[^\r]*", "");
                target.getOutputStream().write((requestLine[0] + " " + path + " " + requestLine[2] + rest).getBytes(StandardCharsets.ISO_8859_1));
            }
            pipe(target, client);
            pipe(client, target);
        } catch (Exception e) {
            try {
                client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
            } catch (IOException ignored) {
                // gone
            }
        }
    }

    /** The request line and headers, up to and including the empty line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString(StandardCharsets.ISO_8859_1);
            if (text.endsWith("\r\n\r\n")) {
                return text;
            }
        }
        throw new IOException("request ended early");
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
                // closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                    // closed
                }
            }
        }).start();
    }
}
