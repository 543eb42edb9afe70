package com.eldafen.vpnhelper;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldafen.vpnhelper.socks.core.AppProxyManager;
import com.eldafen.vpnhelper.socks.core.LocalVpnService;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;
import com.eldafen.vpnhelper.socks.utils.SignUtils;
import com.eldafen.vpnhelper.stubs.ShadowVpnServiceBuilder;
import com.eldafen.vpnhelper.stubs.StandInServers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in servers, drives the host's part (activities, services, the main looper) and clears static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws IOException {
        // Threads that finished tests left behind fail once the host is reset. Bugly's crash handler
        // hands them on to the handler that was set before it, so they end here and not the VM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.err.println("left-over " + thread + ": " + e));
        StandInServers.start();
    }

    @After
    public void clearState() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : activities) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        for (ServiceController<?> controller : services) {
            controller.destroy();
        }
        LocalVpnService.IsRunning = false;
        SignUtils.setProxyUrl(null);
        AppProxyManager.Instance = null;
        ShadowVpnServiceBuilder.established = null;
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> activityClass) {
        return open(activityClass, new Intent(app(), activityClass));
    }

    /** The host's handle on an opened screen, to make it again (as a rotation does) or to destroy it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    /** The host's part of startService: creates and starts the service that the app asked for. */
    protected LocalVpnService startRequestedService(Activity from) {
        Intent intent = shadowOf(from.getApplication()).getNextStartedService();
        ServiceController<LocalVpnService> controller = Robolectric.buildService(LocalVpnService.class, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    /** The next screen that the activity opened, passing over the system's own (permission) screens. */
    protected static Intent startedScreen(Activity from) {
        Intent[] started = new Intent[1];
        waitFor("a screen", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            started[0] = intent != null && intent.getComponent() != null ? intent : started[0];
            return started[0] != null;
        });
        return started[0];
    }

    protected static void saveAccount() {
        SharedPreferencesUtils.putString(app(), "CONFIG_USER", PHONE);
        SharedPreferencesUtils.putString(app(), "CONFIG_PWD", PASSWORD);
    }

    /** What OrderDialog stores for the stand-in's ip order. */
    protected static void saveOrder(String secret) {
        SharedPreferencesUtils.putString(app(), "ORDER_INFO_TEXT", "ip订单");
        SharedPreferencesUtils.putString(app(), "CONFIG_ORDER_INFO", "I20260004");
        SharedPreferencesUtils.putString(app(), "CONFIG_SECRET", secret);
    }

    /** A tap: ButterKnife ignores a second one until the main looper has run, as on a device. */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out, as a frame would, so that its rows exist. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
