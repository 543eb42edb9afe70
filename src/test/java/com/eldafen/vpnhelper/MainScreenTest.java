/*
 * Exercises PropActivity and the screens and dialogs it opens. Values already in shared
 * preferences must appear when it opens, and choices made in dialogs or child screens must be
 * written back and shown on the still-open main screen. Timers must start and stop with the
 * screen. Dialogs are found by fragment tag, and their lists are laid out by hand before rows are
 * clicked. ShadowAppTraffic replaces TrafficStats where byte counts matter. idleFor advances the
 * main looper's clock, so countdowns run without real waiting.
 */
package com.eldafen.vpnhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldafen.vpnhelper.socks.ui.PropActivity;
import com.eldafen.vpnhelper.socks.ui.ProvinceActivity;
import com.eldafen.vpnhelper.socks.ui.SwtichIpActivity;
import com.eldafen.vpnhelper.socks.utils.ProvinceUtils;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class MainScreenTest extends AppTestBase {

    /** The app's sent and received bytes, which Robolectric's own TrafficStats leaves at -1, and how often they are read. */
    @Implements(TrafficStats.class)
    public static class ShadowAppTraffic {
        /**
         * Set directly by the tests and read from the counter's own thread, hence volatile.
         */
        static volatile long sent;
        static volatile long received;
        /**
         * Only sent-byte reads are counted, which is enough to tell whether the polling thread
         * still runs.
         */
        static final AtomicInteger reads = new AtomicInteger();

        @Implementation
        protected static long getUidTxBytes(int uid) {
            reads.incrementAndGet();
            return sent;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return received;
        }
    }

    /** The view of the named dialog, once the main screen shows it. */
    private static View dialogView(PropActivity main, String tag, int id) {
        // Two waits are needed: the fragment is added first, and its Dialog with its content
        // exists only after the fragment has started.
        waitFor(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(tag + " shown", () -> dialog.getDialog() != null && dialog.getDialog().findViewById(id) != null);
        return dialog.getDialog().findViewById(id);
    }

    /** Opens the named dialog's list, laid out, and clicks the row at the position. */
    private static void clickDialogRow(PropActivity main, String tag, int listId, int position) {
        RecyclerView list = laidOut((RecyclerView) dialogView(main, tag, listId));
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, which
        // is why laidOut runs first.
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    @Config(shadows = ShadowAppTraffic.class)
    public void theMainScreenShowsWhatIsStored() {
        // Starting both counts at zero gives the counter a known base.
        ShadowAppTraffic.sent = 0;
        ShadowAppTraffic.received = 0;
        SharedPreferencesUtils.putString(app(), "ORDER_INFO_TEXT", "流量订单-10.0G");
        SharedPreferencesUtils.putString(app(), "FLOW_INFO_TEXT", "剩余流量：7.5G");
        // Id 8 is "上海" in ProvinceUtils, which the label must show.
        SharedPreferencesUtils.putInt(app(), "CONFIG_PROVINCES", 8);
        // Stored option 2 shows as "365天去重". Option 1 shows as "24小时去重" in the deduplication test,
        // and an unset value shows "不去重".
        SharedPreferencesUtils.putInt(app(), "CONFIG_REMOVE_DUMPLICATE", 2);
        SharedPreferencesUtils.putInt(app(), "CONFIG_UNBIND_TIME", 600);
        SharedPreferencesUtils.putBoolean(app(), "CONFIG_SWITCH_AUTO_GET_IP", true);

        PropActivity main = open(PropActivity.class);

        assertEquals("流量订单-10.0G", text(main, R.id.tv_select_order));
        assertEquals("剩余流量：7.5G", text(main, R.id.tv_order_info));
        assertEquals("上海", text(main, R.id.tv_select_province));
        assertEquals("365天去重", text(main, R.id.tv_remove_duplicates));
        assertEquals("600秒", text(main, R.id.tv_unbind_time));
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_auto_get_ip)).isChecked());
        assertTrue(shown(main, R.id.btn_connect));
        assertFalse(shown(main, R.id.ll_disconnect));
        // 1 << 20 is 1 MB and 2 << 20 is 2 MB. Starting from zero, the label must read their sum,
        // 3MB, which proves both directions are counted.
        ShadowAppTraffic.sent = 1 << 20;
        ShadowAppTraffic.received = 2 << 20;
        // The counter refreshes on its own schedule, so the label is polled.
        waitFor("the traffic counter, both ways", () -> text(main, R.id.tv_traffic).equals("实时流量:3MB"));
    }

    @Test
    public void theDefaultsAreARandomProvinceNoDeduplicationAndSixtySeconds() {
        PropActivity main = open(PropActivity.class);

        assertEquals("随机省份", text(main, R.id.tv_select_province));
        assertEquals("不去重", text(main, R.id.tv_remove_duplicates));
        assertEquals("60秒", text(main, R.id.tv_unbind_time));
        // Opening the screen writes the default of 60 into preferences as well as showing it.
        assertEquals(60, SharedPreferencesUtils.getInt(app(), "CONFIG_UNBIND_TIME"));
        assertEquals(main.getString(R.string.auto_get_ip_desc), text(main, R.id.tv_auto_get_ip_desc));
    }

    @Test
    public void choosingAnOrderLogsInAgainAndStoresThePick() {
        saveAccount();
        PropActivity main = open(PropActivity.class);

        click(main, R.id.rl_select_order);
        // Row 2 is the flow order. Picking it stores that order's id, secret and label, and the
        // screen shows the same label and remaining flow.
        clickDialogRow(main, "OrderDialog", R.id.rv_orderList, 2);

        assertEquals("F20260003", SharedPreferencesUtils.getString(app(), "CONFIG_ORDER_INFO"));
        assertEquals("flow-secret", SharedPreferencesUtils.getString(app(), "CONFIG_SECRET"));
        assertEquals("流量订单-10.0G", SharedPreferencesUtils.getString(app(), "ORDER_INFO_TEXT"));
        assertEquals("流量订单-10.0G", text(main, R.id.tv_select_order));
        assertEquals("剩余流量：7.5G", text(main, R.id.tv_order_info));

        // The next click must open a new dialog, not reach the one still closing.
        waitFor("the dialog to close", () -> main.getSupportFragmentManager().findFragmentByTag("OrderDialog") == null);
        click(main, R.id.rl_select_order);
        dialogView(main, "OrderDialog", R.id.rv_orderList);
        // recreate destroys and rebuilds the activity as a rotation does. The fragment manager
        // restores the open dialog, and a row clicked in it must still update the new activity, so
        // later checks use turned.
        PropActivity turned = controllerOf(main).recreate().get();
        clickDialogRow(turned, "OrderDialog", R.id.rv_orderList, 3);
        assertEquals("I20260004", SharedPreferencesUtils.getString(app(), "CONFIG_ORDER_INFO"));
        assertEquals("ip订单", text(turned, R.id.tv_order_info));
    }

    @Test
    public void eachProductShowsItsOwnInfo() {
        saveAccount();
        PropActivity main = open(PropActivity.class);
        // Positions 0 to 3 are the four product types, each with its own info line. A prefix is
        // compared because the expiry line continues with a value.
        String[] infos = {"试用订单", "到期时间：", "剩余流量：7.5G", "ip订单"};
        for (int position = 0; position < infos.length; position++) {
            click(main, R.id.rl_select_order);
            clickDialogRow(main, "OrderDialog", R.id.rv_orderList, position);
            assertTrue(text(main, R.id.tv_order_info), text(main, R.id.tv_order_info).startsWith(infos[position]));
            // Waiting for the dialog to leave keeps the next iteration's dialogView from finding
            // the old fragment.
            waitFor("the dialog to close", () -> main.getSupportFragmentManager().findFragmentByTag("OrderDialog") == null);
        }
    }

    @Test
    public void aSavedProvinceIsStoredByIdAndShownByName() {
        PropActivity main = open(PropActivity.class);
        click(main, R.id.rl_select_province);
        // The host only records the intent, so the province screen is opened by hand from it.
        Intent intent = startedScreen(main);
        assertEquals(ProvinceActivity.class.getName(), intent.getComponent().getClassName());
        ProvinceActivity provinces = open(ProvinceActivity.class, intent);
        RecyclerView list = laidOut(provinces.findViewById(R.id.rv_province));

        // Row 18 is stored as id 18 because rows and ProvinceUtils ids share positions.
        click(list.findViewHolderForAdapterPosition(18).itemView);
        click(provinces, R.id.tv_save);

        assertEquals(18, SharedPreferencesUtils.getInt(app(), "CONFIG_PROVINCES"));
        // The main screen's label changes while it stays open, without being reopened.
        assertEquals(ProvinceUtils.getProvince(18), text(main, R.id.tv_select_province));
        assertTrue(provinces.isFinishing());
    }

    @Test
    public void theProvinceListChecksTheStoredOneAndTheTopRowMeansRandom() {
        // Id 5's row in the list must be checked, while the separate random row above the list
        // stays unchecked.
        SharedPreferencesUtils.putInt(app(), "CONFIG_PROVINCES", 5);
        PropActivity main = open(PropActivity.class);
        ProvinceActivity provinces = open(ProvinceActivity.class);
        RecyclerView list = laidOut(provinces.findViewById(R.id.rv_province));
        assertEquals(ProvinceUtils.getProvince(5), text(main, R.id.tv_select_province));
        assertEquals(R.drawable.ic_checked, shadowOf(((android.widget.ImageView) list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_check_state)).getDrawable()).getCreatedFromResId());
        // The random choice is a separate view, rl_province, outside the RecyclerView.
        assertEquals(R.drawable.ic_un_check, shadowOf(((android.widget.ImageView) provinces.findViewById(R.id.rl_province).findViewById(R.id.iv_check_state)).getDrawable()).getCreatedFromResId());

        click(provinces, R.id.rl_province);
        click(provinces, R.id.tv_save);

        // A random province is stored as -1 and shown as "随机省份".
        assertEquals(-1, SharedPreferencesUtils.getInt(app(), "CONFIG_PROVINCES"));
        assertEquals("随机省份", text(main, R.id.tv_select_province));
    }

    @Test
    public void deduplicationStoresThePickAndCancelStoresNothing() {
        PropActivity main = open(PropActivity.class);

        click(main, R.id.rl_remove_duplicates);
        click(dialogView(main, "RemoveDumplicateDialog", R.id.menu_remove_24h));
        // The 24-hour menu item stores option 1.
        assertEquals(1, SharedPreferencesUtils.getInt(app(), "CONFIG_REMOVE_DUMPLICATE"));
        assertEquals("24小时去重", text(main, R.id.tv_remove_duplicates));
        waitFor("the dialog to close", () -> main.getSupportFragmentManager().findFragmentByTag("RemoveDumplicateDialog") == null);

        click(main, R.id.rl_remove_duplicates);
        click(dialogView(main, "RemoveDumplicateDialog", R.id.menu_cancel));
        // Cancel closes the dialog and leaves the earlier pick, stored and shown.
        assertEquals(1, SharedPreferencesUtils.getInt(app(), "CONFIG_REMOVE_DUMPLICATE"));
        assertEquals("24小时去重", text(main, R.id.tv_remove_duplicates));
    }

    @Test
    public void holdTimeIsStoredShownAndRearmsTheAutoSwitch() {
        SharedPreferencesUtils.putBoolean(app(), "CONFIG_SWITCH_AUTO_GET_IP", true);
        PropActivity main = open(PropActivity.class);

        click(main, R.id.rl_unbind_time);
        // Row 5 of the hold-time list is 1800 seconds.
        clickDialogRow(main, "UnbindTimeDiallog", R.id.rv_unbindTimeList, 5);

        assertEquals(1800, SharedPreferencesUtils.getInt(app(), "CONFIG_UNBIND_TIME"));
        assertEquals("1800秒", text(main, R.id.tv_unbind_time));
        // Because the auto switch was already on, the countdown restarts from the new hold time.
        waitFor("the countdown", () -> text(main, R.id.tv_auto_get_ip_desc).startsWith("1800秒"));
    }

    @Test
    public void theAutoSwitchStoresItsStateAndCountsDown() {
        PropActivity main = open(PropActivity.class);
        SwitchCompat autoSwitch = main.findViewById(R.id.switch_auto_get_ip);

        // The switch listener stores the flag synchronously, with no looper run.
        autoSwitch.setChecked(true);
        assertTrue(SharedPreferencesUtils.getBoolean(app(), "CONFIG_SWITCH_AUTO_GET_IP"));
        // With the default 60 s, the first tick shows 59 remaining.
        waitFor("the countdown", () -> text(main, R.id.tv_auto_get_ip_desc).equals("59秒后自动获取新的IP"));
        // Advancing the looper clock by 60 s runs the countdown to zero. The reconnect then starts
        // an activity for result, the VPN request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNotNull("the hold time's reconnect asks for the VPN", shadowOf(main).getNextStartedActivityForResult());

        autoSwitch.setChecked(false);
        // Turning the switch off stores false and brings back the idle description.
        assertFalse(SharedPreferencesUtils.getBoolean(app(), "CONFIG_SWITCH_AUTO_GET_IP"));
        assertEquals(main.getString(R.string.auto_get_ip_desc), text(main, R.id.tv_auto_get_ip_desc));
    }

    @Test
    @Config(shadows = ShadowAppTraffic.class)
    public void closingTheMainScreenStopsItsTrafficCounterAndAutoSwitch() throws InterruptedException {
        SharedPreferencesUtils.putInt(app(), "CONFIG_UNBIND_TIME", 60);
        SharedPreferencesUtils.putBoolean(app(), "CONFIG_SWITCH_AUTO_GET_IP", true);
        PropActivity main = open(PropActivity.class);

        // The screen is destroyed before the 60 s hold time ends.
        controllerOf(main).pause().stop().destroy();

        // 61 s passes the hold time, so a timer that outlived the screen would have asked for the
        // VPN by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull("no reconnect after the hold time", shadowOf(main).getNextStartedActivityForResult());
        // The counter thread runs in real time, not on the looper clock. The first sleep lets a
        // read already in progress finish, then 2.2 s with no new read shows the thread ended.
        Thread.sleep(2000);
        int reads = ShadowAppTraffic.reads.get();
        Thread.sleep(2200);
        assertEquals("the counter's thread has ended", reads, ShadowAppTraffic.reads.get());
    }

    @Test
    public void theSwitchIpScreenSavesAndTheMainScreenAppliesIt() {
        PropActivity main = open(PropActivity.class);
        SwtichIpActivity switchIp = open(SwtichIpActivity.class);
        // The interval field starts at 60.
        assertEquals("60", text(switchIp, R.id.et_timeinterval));

        ((SwitchCompat) switchIp.findViewById(R.id.switch_ip)).setChecked(true);
        ((EditText) switchIp.findViewById(R.id.et_timeinterval)).setText("300");
        // save is called directly instead of through a click, with null as the View.
        switchIp.save(null);

        assertTrue(SharedPreferencesUtils.getBoolean(app(), "SWITCHING_IP"));
        assertEquals(300, SharedPreferencesUtils.getInt(app(), "TIME_INTERVAL"));
        // Saving also updates the already open main screen: hold time label, switch state and
        // countdown.
        assertEquals("300秒", text(main, R.id.tv_unbind_time));
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_auto_get_ip)).isChecked());
        waitFor("the countdown", () -> text(main, R.id.tv_auto_get_ip_desc).startsWith("300秒"));
        waitFor("the screen to close", switchIp::isFinishing);
    }

    @Test
    public void theIntervalIsHeldBetweenSixtyAndNineHundred() {
        SwtichIpActivity switchIp = open(SwtichIpActivity.class);
        EditText interval = switchIp.findViewById(R.id.et_timeinterval);

        // Values are held to 60 to 900 and the field is rewritten with the held value, e.g. 1200
        // becomes 900 and 30 becomes 60.
        interval.setText("1200");
        switchIp.save(null);
        assertEquals(900, SharedPreferencesUtils.getInt(app(), "TIME_INTERVAL"));
        assertEquals("900", interval.getText().toString());

        interval.setText("30");
        switchIp.save(null);
        assertEquals(60, SharedPreferencesUtils.getInt(app(), "TIME_INTERVAL"));
        assertEquals("60", interval.getText().toString());

        // 99999999999 exceeds the int range, yet it is stored as 900, so an overflowing entry
        // counts as too large instead of failing.
        interval.setText("99999999999");
        switchIp.save(null);
        assertEquals(900, SharedPreferencesUtils.getInt(app(), "TIME_INTERVAL"));
        assertEquals("900", interval.getText().toString());
    }

    @Test
    public void backMovesTheTaskToTheBack() {
        PropActivity main = open(PropActivity.class);

        // onKeyDown returning true means the back key was handled by the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Back sends the task to the background instead of finishing the screen, so it keeps
        // running.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}
