/*
 * Collects a mobile number and password and keeps the login button enabled only while the number
 * passes PhoneUtils.isMobile and the password is non-empty. A click posts both values as JSON to a
 * fixed order-query endpoint. The reply is parsed into BaseEntity<OrderEntity>; a zero code with a
 * non-null result is posted as a sticky EventBus event, then PropActivity is started and this
 * screen finishes. Every failure path goes through loginFailed, which re-enables the button on the
 * UI thread. The last number and password submitted are kept in SharedPreferences and refilled on
 * the next launch.
 */
package com.eldafen.vpnhelper.socks.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.app.Constant;
import com.eldafen.vpnhelper.socks.ui.entity.BaseEntity;
import com.eldafen.vpnhelper.socks.ui.entity.OrderEntity;
import com.eldafen.vpnhelper.socks.utils.DesUtils;
import com.eldafen.vpnhelper.socks.utils.FireBaseUtils;
import com.eldafen.vpnhelper.socks.utils.GsonUtil;
import com.eldafen.vpnhelper.socks.utils.PhoneUtils;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends Activity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;

    private static final String[] permissionManifest = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final int REQUEST_CODE = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // When the launcher starts this activity inside a task that already holds other
        // activities, it finishes at once, so the existing task is shown instead of a second login
        // screen on top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Binding must run before the Rx streams below, because they read etPhone, etPassword and
        // btnLogin, which stay null until ButterKnife assigns them.
        ButterKnife.bind(this);

        // textChanges emits each field's current text as soon as it is subscribed, so the button
        // state is computed immediately and again on every edit of either field; for example, a
        // valid number with an empty password yields false and keeps the button disabled.
        Observable.combineLatest(
                RxTextView.textChanges(etPhone),
                RxTextView.textChanges(etPassword),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence phone, CharSequence password) throws Exception {
                        if (PhoneUtils.isMobile(phone.toString()) && !TextUtils.isEmpty(password)) {
                            return true;
                        }
                        return false;
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                btnLogin.setEnabled(aBoolean);
            }
        });

        // Only the first click in each one-second window passes. The button is also disabled
        // before login(), so it stays inert until loginFailed re-enables it or the activity
        // finishes.
        RxView.clicks(btnLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        Bundle bundle = new Bundle();
                        new FireBaseUtils().setFireBaseEvent(LoginActivity.this, "event_login_onclick", bundle);

                        btnLogin.setEnabled(false);
                        login();
                    }
                });

        //fill cache history
        etPhone.setText(SharedPreferencesUtils.getString(this, "CONFIG_USER"));
        // The fields are filled after the combineLatest subscription, so the cached values pass
        // through the validator and a stored valid pair enables the button without any typing.
        etPassword.setText(SharedPreferencesUtils.getString(this, "CONFIG_PWD"));

        // From Android 6.0 storage permission is requested at runtime. The loop stops at the first
        // missing permission because requestPermissions already asks for the whole array, with
        // request code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String str : permissions) {
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    //权限没有通过，申请权限
                    this.requestPermissions(permissions, 101);
                    return;
                }
            }

        }

    }

    /**
     * Only results carrying REQUEST_CODE (3) are handled here. If the first permission in the
     * result is granted, the debug URL file is read; otherwise a toast says the test address
     * cannot be obtained.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readLocalUrl();
            } else {
                Toast.makeText(this, "未授权读取权限，无法获取测试地址", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks for vpn_debug.properties at the root of external storage and, if it exists, overwrites
     * Constant.URL.VPN_URL with its vpn_url entry. A missing file leaves the constant untouched,
     * and a read error is only logged.
     */
    private void readLocalUrl() {
        File file = new File(Environment.getExternalStorageDirectory(), "vpn_debug.properties");
        if (file.exists()) {
            Properties properties = new Properties();
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                properties.load(fileInputStream);
                Constant.URL.VPN_URL = properties.getProperty("vpn_url");
                Logger.d("vpn_url:" + Constant.URL.VPN_URL);
            } catch (Exception e) {
                Logger.e("readLocalUrl failed:" + e.toString());
            }
        }
    }

    /**
     * Reads and trims both fields and encrypts the password with DesUtils. It then enqueues an
     * asynchronous POST whose callbacks run on an OkHttp background thread, not the UI thread.
     */
    private void login() {
        String mobile = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        try {
            password = DesUtils.encryption(password);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        TrafficStats.getTotalTxBytes();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        JsonObject param = new JsonObject();
        param.addProperty("mobile", mobile);
        param.addProperty("password", password);
        Logger.e("mobile:" + mobile);
        // The body is a JSON object with the keys mobile and password, the password already
        // encrypted, sent as UTF-8 JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Request request = new Request.Builder()
                .url("http://app.vpnvendor.example:8700/vpnApp/personal/queryOrder")
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginFailed();
                Logger.e("登录异常：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing body or a reply that is not JSON throws inside this try, and the
                    // catch below routes it to loginFailed.
                    String retStr = response.body().string();
                    Logger.e("登录完成：" + retStr);

                    // 如果手机号改变，则清空缓存
                    if (!mobile.equals(SharedPreferencesUtils.getString(LoginActivity.this, "CONFIG_USER"))) {
                        SharedPreferencesUtils.clear(LoginActivity.this);
                    }
                    // Stored credentials are written whenever a body arrives, before the response
                    // code is checked, so a rejected attempt still replaces them. The clear above
                    // runs only when the number differs from the saved one, and it wipes all
                    // preferences first.
                    SharedPreferencesUtils.putString(LoginActivity.this, "CONFIG_USER", mobile);
                    //保存密码
                    SharedPreferencesUtils.putString(LoginActivity.this, "CONFIG_PWD", etPassword.getText().toString().trim());

                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // an OrderEntity inside BaseEntity instead of a raw map.
                    BaseEntity<OrderEntity> orderEntity = GsonUtil.getInstance().getGson().fromJson(retStr, new TypeToken<BaseEntity<OrderEntity>>() {
                    }.getType());
                    // Success needs both code 0 and a non-null result; code 0 without a result
                    // counts as a failure.
                    if (orderEntity.getCode() == 0) {
                        OrderEntity result = orderEntity.getResult();
                        if (result == null) {
                            loginFailed();
                            return;
                        }
                        // postSticky keeps the order in EventBus, so a subscriber that registers
                        // after this post still receives it.
                        EventBus.getDefault().postSticky(result);
                        Bundle bundle = new Bundle();
                        new FireBaseUtils().setFireBaseEvent(LoginActivity.this, "event_login_success", bundle);
                        startActivity(new Intent(LoginActivity.this, PropActivity.class));
                        finish();
                    } else {
                        loginFailed();
                    }
                } catch (Exception e) {
                    loginFailed();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts its work to the UI thread because it is called from OkHttp callbacks; there it
     * re-enables the button, reports a failure event and shows a toast.
     */
    private void loginFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnLogin.setEnabled(true);

                Bundle bundle = new Bundle();
                new FireBaseUtils().setFireBaseEvent(LoginActivity.this, "event_login_fail", bundle);
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
