package com.eldafen.vpnhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.eldafen.vpnhelper.socks.app.Constant;
import com.eldafen.vpnhelper.socks.core.AppProxyManager;
import com.eldafen.vpnhelper.socks.core.LocalVpnService;
import com.eldafen.vpnhelper.socks.ui.AppManager;
import com.eldafen.vpnhelper.socks.ui.PropActivity;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;
import com.eldafen.vpnhelper.socks.utils.SignUtils;
import com.eldafen.vpnhelper.stubs.HttpProxyServer;
import com.eldafen.vpnhelper.stubs.IpLookupServer;
import com.eldafen.vpnhelper.stubs.ShadowVpnServiceBuilder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnTest extends AppTestBase {
    private static final String PROXY = "127.0.0.1:" + HttpProxyServer.PORT;
    /**
     * The full IP line the main screen shows once the lookup has answered: the loopback address,
     * then the lookup server's PLACE on its own line.
     */
    private static final String IP_SHOWN = "当前IP:127.0.0.1\n" + IpLookupServer.PLACE;

    /** Every status change heard, as "isRunning/needReconnect". */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Only status changes are recorded, and log lines are ignored. The copy-on-write list lets the
     * service report from any thread while waitFor reads the list on the test thread.
     */
    private final LocalVpnService.onStatusChangedListener listener = new LocalVpnService.onStatusChangedListener() {
        @Override
        public void onStatusChanged(String status, Boolean isRunning, Boolean needReconnect) {
            heard.add(isRunning + "/" + needReconnect);
        }

        @Override
        public void onLogReceived(String logString) {
        }
    };

    /**
     * The listener is registered through a static method of LocalVpnService, so it would outlive
     * this test instance. Without this removal, a later test's service would still add to an old
     * test's list.
     */
    @After
    public void stopListening() {
        LocalVpnService.removeOnStatusChangedListener(listener);
    }

    /**
     * peekNextStartedService looks at the pending start without consuming it, so
     * startRequestedService can still take it afterwards.
     */
    private static boolean serviceRequested() {
        return shadowOf(app()).peekNextStartedService() != null;
    }

    /** Connects from the main screen, with the VPN permission already given, until the IP lookup has reached the screen. */
    private LocalVpnService connect(PropActivity main) {
        // A null prepare result means the permission counts as granted, so the click goes straight
        // to the proxy fetch without opening a permission screen.
        ShadowVpnService.setPrepareResult(null);
        click(main, R.id.btn_connect);
        waitFor("the service start", VpnTest::serviceRequested);
        LocalVpnService service = startRequestedService(main);
        // The toast is checked first, and the disconnect row is then expected to be visible
        // already. The IP text can arrive later, so it gets its own wait.
        waitFor("the connected state", () -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main, R.id.ll_disconnect));
        waitFor("the IP and place", () -> text(main, R.id.tv_current_ip).equals(IP_SHOWN));
        return service;
    }

    /** Fetches the IP lookup page the way a chosen app does: through the VPN's HTTP proxy. */
    private static String fetchThroughVpn() throws Exception {
        // The port is the HTTP proxy that the service set on its VPN builder, not
        // HttpProxyServer.PORT. The request therefore reaches the service's own listener first,
        // and only that listener goes on to the upstream proxy.
        int forwarder = ShadowVpnServiceBuilder.established.httpProxy.getPort();
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.URL.QUERY_IP)
                .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", forwarder)));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void connectAsksForTheVpnPermissionFetchesAProxyAndShowsTheIp() {
        // "ip-secret" is an order whose sign GetIpServer accepts, so the fetch below yields PROXY.
        saveOrder("ip-secret");
        // A non-null prepare result makes VpnService.prepare return this intent, so connect has to
        // ask for the permission first.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        PropActivity main = open(PropActivity.class);

        click(main, R.id.btn_connect);
        ShadowActivity.IntentForResult permission = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.net.vpn.PREPARE", permission.intent.getAction());
        // Until the permission result comes back, neither the proxy fetch nor the service start
        // may happen.
        assertFalse(serviceRequested());
        shadowOf(main).receiveResult(permission.intent, Activity.RESULT_OK, null);

        waitFor("the service start", VpnTest::serviceRequested);
        assertEquals("http://" + PROXY, SignUtils.getProxyUrl());
        startRequestedService(main);
        waitFor("连接成功", () -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main, R.id.ll_disconnect));
        assertFalse(shown(main, R.id.btn_connect));
        waitFor("the IP and place", () -> text(main, R.id.tv_current_ip).equals(IP_SHOWN));
    }

    @Test
    public void connectRefusals() {
        // With no order saved, the click is refused with a toast before any request, so nothing is
        // waited for here.
        PropActivity main = open(PropActivity.class);
        click(main, R.id.btn_connect);
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());

        // The secret doesn't match this order, so GetIpServer answers with its sign-error text,
        // which has no ':' in it. The screen shows that text, no proxy is stored and no service
        // start is requested.
        saveOrder("not-the-secret");
        ShadowVpnService.setPrepareResult(null);
        click(main, R.id.btn_connect);
        waitFor("the refusal", () -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the refusal shown", () -> text(main, R.id.tv_current_ip).equals("当前IP:签名错误"));
        assertFalse(serviceRequested());
        assertNull(SignUtils.getProxyUrl());
        assertTrue(shown(main, R.id.btn_connect));
    }

    @Test
    public void theServiceFetchesItsOwnProxyAndCarriesTrafficThroughIt() throws Exception {
        saveOrder("ip-secret");
        LocalVpnService.addOnStatusChangedListener(listener);

        // The service is started without any screen, so it has to fetch the proxy from the saved
        // order by itself.
        Robolectric.buildService(LocalVpnService.class).create().startCommand(0, 1);

        // "true/false" means running, with no reconnect needed.
        waitFor("connected", () -> heard.contains("true/false"));
        assertTrue(LocalVpnService.IsRunning);
        assertEquals(PROXY, SignUtils.getProxyUrl());
        ShadowVpnServiceBuilder vpn = ShadowVpnServiceBuilder.established;
        assertEquals("127.0.0.1", vpn.httpProxy.getHost());
        // An empty allowed-applications list on the builder means no app was picked, so the VPN
        // covers every app.
        assertEquals("no app chosen: all apps", Collections.emptyList(), vpn.allowedApplications);
        assertTrue(fetchThroughVpn().contains("\"cname\": \"" + IpLookupServer.PLACE + "\""));
    }

    @Test
    public void aFailingProxyStopsTheServiceAndAsksForAReconnect() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        // The main screen is opened and then fully destroyed, while the prepare result is
        // non-null. If that dead screen still reacted to the reconnect request, it would start a
        // permission screen, which the check further down rules out.
        PropActivity closed = open(PropActivity.class);
        controllerOf(closed).pause().stop().destroy();
        LocalVpnService.addOnStatusChangedListener(listener);
        // Nothing listens on port 1. Presetting the proxy lets the service start without an order
        // and without a fetch, and any relayed request then fails.
        SignUtils.setProxyUrl("http://127.0.0.1:1");
        LocalVpnService service = Robolectric.buildService(LocalVpnService.class).create().startCommand(0, 1).get();
        waitFor("connected", () -> heard.contains("true/false"));

        // The request may throw or return an error; which one does not matter. The test only needs
        // traffic to hit the broken proxy.
        try {
            fetchThroughVpn();
        } catch (Exception expected) {
            // the proxy is not there
        }

        // "false/true" means stopped, and a reconnect is asked for.
        waitFor("the reconnect request", () -> heard.contains("false/true"));
        assertNull("a closed main screen no longer hears it", shadowOf(closed).getNextStartedActivityForResult());
        assertFalse(LocalVpnService.IsRunning);
        waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutAProxyOrAnOrderTheServiceStops() {
        LocalVpnService.addOnStatusChangedListener(listener);
        // With no saved order and no stored proxy, the service has nothing to connect through.
        LocalVpnService service = Robolectric.buildService(LocalVpnService.class).create().startCommand(0, 1).get();

        // "false/false" means the service stops without asking for a reconnect, and no VPN is ever
        // established.
        waitFor("the stop", () -> heard.contains("false/false"));
        assertNull(ShadowVpnServiceBuilder.established);
        waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void switchIpReconnectsWithANewProxy() {
        saveOrder("ip-secret");
        PropActivity main = open(PropActivity.class);
        LocalVpnService first = connect(main);
        // Kept so that the new connection can be told apart by identity further down, since both
        // builders record the same proxy.
        ShadowVpnServiceBuilder firstVpn = ShadowVpnServiceBuilder.established;

        click(main, R.id.btn_switch_ip);

        // The IP line is reset to its bare prefix at once, before the old service has even
        // stopped.
        assertTrue(text(main, R.id.tv_current_ip).startsWith("当前IP:"));
        waitFor("the first service to stop", () -> shadowOf(first).isStoppedBySelf());
        waitFor("a new service start", VpnTest::serviceRequested);
        startRequestedService(main);
        // The new VPN must be a different builder instance. The first service's builder staying in
        // place would otherwise pass an equality on content.
        waitFor("the new VPN", () -> ShadowVpnServiceBuilder.established != firstVpn && ShadowVpnServiceBuilder.established != null);
        waitFor("the connected state", () -> shown(main, R.id.ll_disconnect));
        waitFor("the new IP lookup", () -> text(main, R.id.tv_current_ip).equals(IP_SHOWN));
    }

    @Test
    public void disconnectStopsTheServiceAndBringsBackTheConnectButton() {
        saveOrder("ip-secret");
        // An unbind time of 60 and auto-get-IP turned on are the settings that could trigger a
        // timed reconnect after disconnecting.
        SharedPreferencesUtils.putInt(app(), "CONFIG_UNBIND_TIME", 60);
        SharedPreferencesUtils.putBoolean(app(), "CONFIG_SWITCH_AUTO_GET_IP", true);
        PropActivity main = open(PropActivity.class);
        LocalVpnService service = connect(main);

        click(main, R.id.btn_disconnect);

        assertFalse(LocalVpnService.IsRunning);
        waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        waitFor("the connect button", () -> shown(main, R.id.btn_connect));
        assertFalse(shown(main, R.id.ll_disconnect));

        // The main looper is moved 61 seconds ahead, one past the stored 60. Any timed reconnect
        // would have run by then, yet the screen must still show the disconnected text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("no reconnect after the hold time", "当前IP:vpn 断开中", text(main, R.id.tv_current_ip));
        assertEquals(main.getString(R.string.auto_get_ip_desc), text(main, R.id.tv_auto_get_ip_desc));
    }

    @Test
    public void chosenAppsAreSavedAndAloneCarriedByTheVpn() {
        // A package is installed in the shadow package manager so that the app list has a known
        // entry, alongside whatever else is installed.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.nonLocalizedLabel = "Browser";
        shadowOf(app().getPackageManager()).installPackage(browser);
        saveOrder("ip-secret");
        PropActivity main = open(PropActivity.class);

        click(main, R.id.proxy_layout);
        AppManager apps = open(AppManager.class, startedScreen(main));
        RecyclerView list = laidOut(apps.findViewById(R.id.rv_apps));
        // The loop scans every row and keeps the last index whose package text matches, so it
        // stays -1 if the browser is missing. Rows are matched by package because the list order
        // isn't set by this test.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            row = text(list.findViewHolderForAdapterPosition(i).itemView, R.id.tv_app_package).equals(browser.packageName) ? i : row;
        }
        assertEquals("Browser", text(list.findViewHolderForAdapterPosition(row).itemView, R.id.tv_app_name));
        click(list.findViewHolderForAdapterPosition(row).itemView);

        // The list is laid out again so that the clicked row is rebound and its checkbox shows the
        // saved choice.
        assertTrue(((CheckBox) laidOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cb_proxy)).isChecked());
        assertTrue(SharedPreferencesUtils.getString(app(), Constant.PROXY_APPS).contains(browser.packageName));
        assertTrue(AppProxyManager.Instance.isAppProxy(browser.packageName));
        connect(main);
        // Once an app is picked, only that package is allowed through the VPN, unlike the empty
        // list that covers all apps.
        assertEquals(Collections.singletonList(browser.packageName), ShadowVpnServiceBuilder.established.allowedApplications);
    }
}
