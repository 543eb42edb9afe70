/*
 * Drives LoginActivity through AppTestBase against the servers started by StandInServers. The
 * tests check what the screen shows and enables, and what a login leaves in preferences, in sticky
 * EventBus events and in the next started activity. Server replies arrive on other threads and are
 * posted back, so outcomes are awaited with waitFor instead of being asserted right after a click.
 */
package com.eldafen.vpnhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.eldafen.vpnhelper.socks.app.MyApp;
import com.eldafen.vpnhelper.socks.ui.LoginActivity;
import com.eldafen.vpnhelper.socks.ui.PropActivity;
import com.eldafen.vpnhelper.socks.ui.entity.OrderEntity;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void startOpensTheLauncherFilledFromTheSavedAccount() {
        // Confirms that the manifest's application class is the one running, so startup code is
        // exercised.
        assertTrue(app() instanceof MyApp);
        saveAccount();
        // Uses the manifest's launch intent instead of a hand-built one, so the assertion proves
        // LoginActivity is the launcher.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = open(LoginActivity.class, launch);

        assertFalse(login.isFinishing());
        // The phone and password stored by saveAccount must appear in the fields at launch, which
        // also enables the button.
        assertEquals(PHONE, text(login, R.id.et_phone));
        assertEquals(PASSWORD, text(login, R.id.et_password));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void loginSavesTheAccountPostsTheOrdersAndOpensTheMainScreen() {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);

        click(login, R.id.btn_login);

        // The started intent is only recorded by the host; PropActivity itself is not created in
        // this test.
        assertEquals(PropActivity.class.getName(), startedScreen(login).getComponent().getClassName());
        // The screen finishes after the server reply is handled, so this is polled.
        waitFor("the login screen to close", login::isFinishing);
        assertEquals(PHONE, SharedPreferencesUtils.getString(app(), "CONFIG_USER"));
        assertEquals(PASSWORD, SharedPreferencesUtils.getString(app(), "CONFIG_PWD"));
        // The orders stay available as a sticky event for whoever subscribes later. The count of 4
        // matches the order list the servers return.
        OrderEntity orders = EventBus.getDefault().getStickyEvent(OrderEntity.class);
        assertNotNull(orders);
        assertEquals(4, orders.getOrderInfoList().size());
    }

    @Test
    public void aWrongPasswordShowsLoginFailedAndEnablesTheButtonAgain() {
        LoginActivity login = open(LoginActivity.class);
        Button button = login.findViewById(R.id.btn_login);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");

        // Calls performClick directly instead of click(), so the looper has not run yet and the
        // button's disabled state during the request can be observed.
        button.performClick();
        assertFalse(button.isEnabled());

        // The refusal arrives on a background thread and is posted to the main looper, so the
        // toast text is polled.
        waitFor("the refusal", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theButtonNeedsAMobileNumberAndAPassword() {
        LoginActivity login = open(LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_phone);
        EditText password = login.findViewById(R.id.et_password);
        Button button = login.findViewById(R.id.btn_login);

        // No looper run happens between setText calls, so the button state must follow each text
        // change synchronously.
        phone.setText(PHONE);
        assertFalse("no password", button.isEnabled());
        password.setText(PASSWORD);
        assertTrue(button.isEnabled());
        // The second digit 2 is outside 3 to 9, and the next value has only 10 digits, matching
        // the pattern in PhoneUtils.isMobile.
        phone.setText("12800138000");
        assertFalse("not a mobile prefix", button.isEnabled());
        phone.setText("1380013800");
        assertFalse("ten digits", button.isEnabled());
    }
}
