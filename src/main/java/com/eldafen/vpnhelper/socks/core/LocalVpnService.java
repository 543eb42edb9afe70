/*
 * Runs a VpnService that offers a loopback TCP port to the allowed apps as their HTTP proxy and
 * relays each connection to a remote proxy host and port obtained from SignUtils. onStartCommand
 * starts one worker thread, which parses the proxy address, opens the listener, establishes the
 * tunnel and accepts connections until IsRunning turns false. Each connection gets its own
 * threads. Status and log messages reach the static listeners on the main thread. A failed proxy
 * connect clears IsRunning and sets m_NeedReconnect, which the final "disconnected" status
 * carries.
 */
package com.eldafen.vpnhelper.socks.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.utils.SignUtils;
import com.orhanobut.logger.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VPN 服务：本地 127.0.0.1 上的转发端口把选中应用的 HTTP 代理流量转发到获取到的代理（ip:port）
 */
public class LocalVpnService extends VpnService implements Runnable {

    /**
     * Set in onCreate, and cleared in onDestroy only while it still refers to that same instance.
     */
    public static LocalVpnService Instance;
    /**
     * Read by the accept loop on the worker thread and written from other threads, hence volatile.
     * Setting it false ends the loop within one 500 ms accept timeout.
     */
    public static volatile boolean IsRunning = false;

    private static final String VPN_ADDRESS = "10.8.0.2";
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Used as a concurrent set: keys are the listeners and the values are never read. Adding a
     * listener twice leaves one entry, and iteration tolerates adds and removes made meanwhile.
     */
    private static final ConcurrentHashMap<onStatusChangedListener, Object> m_OnStatusChangedListeners = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper so listener callbacks run on the UI thread whichever worker thread
     * reports.
     */
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private Thread m_VPNThread;
    private ServerSocket m_Forwarder;
    private ParcelFileDescriptor m_VPNInterface;
    private String m_ProxyHost;
    private int m_ProxyPort;
    /**
     * Set by a relay thread when the proxy cannot be reached, and reset at the start of each run.
     */
    private volatile boolean m_NeedReconnect;

    public interface onStatusChangedListener {
        void onStatusChanged(String status, Boolean isRunning, Boolean needReconnect);

        void onLogReceived(String logString);
    }

    public static void addOnStatusChangedListener(onStatusChangedListener listener) {
        m_OnStatusChangedListeners.put(listener, 1);
    }

    public static void removeOnStatusChangedListener(onStatusChangedListener listener) {
        m_OnStatusChangedListeners.remove(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IsRunning = true;
        // Keeps a single worker: a repeated start command while the thread is alive only sets
        // IsRunning again.
        if (m_VPNThread == null || !m_VPNThread.isAlive()) {
            m_VPNThread = new Thread(this, "VPNServiceThread");
            m_VPNThread.start();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Posts instead of calling directly, so listeners are always invoked on the main thread. The
     * arguments are final so the Runnable can capture them.
     */
    private void onStatusChanged(final String status, final boolean isRunning, final boolean needReconnect) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                for (onStatusChangedListener listener : m_OnStatusChangedListeners.keySet()) {
                    listener.onStatusChanged(status, isRunning, needReconnect);
                }
            }
        });
    }

    private void writeLog(final String log) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                for (onStatusChangedListener listener : m_OnStatusChangedListeners.keySet()) {
                    listener.onLogReceived(log);
                }
            }
        });
    }

    @Override
    public void run() {
        // Cleared per run so a reconnect request from an earlier run is not reported again.
        m_NeedReconnect = false;
        try {
            // With no proxy URL, a new uid is created and the URL is asked for once more. A second
            // null ends the run with "no proxy".
            String proxyUrl = SignUtils.getProxyUrl();
            if (proxyUrl == null) {
                SignUtils.createNewUid();
                proxyUrl = SignUtils.getProxyUrl();
            }
            if (proxyUrl == null) {
                writeLog("no proxy");
                return;
            }
            // 代理地址为 http://ip:port 或 ip:port
            String address = proxyUrl.replaceFirst("^\\w+://", "");
            m_ProxyHost = address.substring(0, address.lastIndexOf(':'));
            m_ProxyPort = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));

            m_Forwarder = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            // The timeout makes accept return every 500 ms, so the loop can see IsRunning go
            // false.
            m_Forwarder.setSoTimeout(500);
            // The chosen port becomes the tunnel's HTTP proxy address.
            m_VPNInterface = establishVPN(m_Forwarder.getLocalPort());
            if (m_VPNInterface == null) {
                writeLog("establish failed");
                return;
            }
            onStatusChanged("connected " + address, true, false);
            while (IsRunning) {
                try {
                    // relay starts its own thread, so accept resumes at once for the next
                    // connection.
                    relay(m_Forwarder.accept());
                } catch (SocketTimeoutException ignored) {
                    // 检查 IsRunning
                }
            }
        } catch (Exception e) {
            writeLog("VPN error: " + e);
            Logger.e("VPN error", e);
        } finally {
            // The finally block runs on every exit, including the early returns. So the listener
            // is closed, a "disconnected" status is sent and the service stops itself even if it
            // never connected.
            dispose();
            onStatusChanged("disconnected", false, m_NeedReconnect);
            stopSelf();
        }
    }

    /**
     * Builds the tunnel with one /32 address and the app name as session label. On Android 10 (Q)
     * and later it also sets a direct HTTP proxy pointing at the loopback forwarder.
     */
    private ParcelFileDescriptor establishVPN(int forwarderPort) {
        Builder builder = new Builder();
        builder.addAddress(VPN_ADDRESS, 32);
        builder.setSession(getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setHttpProxy(ProxyInfo.buildDirectProxy("127.0.0.1", forwarderPort));
        }
        // Restricts the VPN to the chosen packages and logs and skips names that are not
        // installed. If Instance is null or the list is empty, no app is added, and VpnService
        // then applies the VPN to all apps.
        if (AppProxyManager.Instance != null) {
            for (String app : AppProxyManager.Instance.proxyAppInfo) {
                try {
                    builder.addAllowedApplication(app);
                } catch (PackageManager.NameNotFoundException e) {
                    writeLog("app not found: " + app);
                }
            }
        }
        // establish() returns null when the VPN has not been prepared for this app, which run()
        // treats as failure.
        return builder.establish();
    }

    /**
     * 一个连接：客户端 <-> 代理，两个方向各一个线程
     */
    private void relay(final Socket client) {
        // Connecting off the accept thread keeps a slow proxy, which may take up to
        // CONNECT_TIMEOUT (10 s), from blocking new accepts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket remote = new Socket();
                try {
                    // protect sends this socket's traffic outside the tunnel, so proxy traffic
                    // does not loop back into the VPN.
                    protect(remote);
                    remote.connect(new InetSocketAddress(m_ProxyHost, m_ProxyPort), CONNECT_TIMEOUT);
                } catch (IOException e) {
                    closeQuietly(client);
                    closeQuietly(remote);
                    writeLog("proxy failed: " + e);
                    // 代理不可用，停止并请求重连
                    m_NeedReconnect = true;
                    IsRunning = false;
                    return;
                }
                // One pipe per direction. When either side ends it closes both sockets, which
                // makes the other pipe's read fail so it ends too.
                pipe(remote, client);
                pipe(client, remote);
            }
        }).start();
    }

    /**
     * Copies until end of stream or an I/O error, flushing after each chunk of up to 8192 bytes so
     * nothing is held back.
     */
    private static void pipe(final Socket from, final Socket to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                } catch (IOException ignored) {
                    // 连接已关闭
                } finally {
                    closeQuietly(from);
                    closeQuietly(to);
                }
            }
        }).start();
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Synchronized because disconnectVPN and the worker's finally block may both call it. Nulling
     * the fields makes a second call a no-op, since closeQuietly skips null.
     */
    private synchronized void dispose() {
        closeQuietly(m_Forwarder);
        m_Forwarder = null;
        closeQuietly(m_VPNInterface);
        m_VPNInterface = null;
    }

    public void disconnectVPN() {
        IsRunning = false;
        // Closing the listener makes a blocked accept throw at once, so the worker exits through
        // its catch and finally without waiting for the timeout.
        dispose();
    }

    @Override
    public void onDestroy() {
        disconnectVPN();
        // Leaves Instance alone if a newer service instance has already replaced it.
        if (Instance == this) {
            Instance = null;
        }
        super.onDestroy();
    }
}
