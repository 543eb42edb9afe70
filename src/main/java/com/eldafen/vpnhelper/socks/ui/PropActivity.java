/*
 * Runs a proxy VPN screen where the user picks an order, region, rotation interval and dedup mode,
 * then connects. Connecting goes through reconnect: it stops any running LocalVpnService, gets VPN
 * consent, fetches a proxy address over HTTP, starts the service, and then looks up the exit IP
 * and its location for display. While auto-switching is on, switchIP keeps a Handler countdown
 * that calls reconnect again after each configured interval. Settings are kept in
 * SharedPreferences, and dialogs and other screens report choices back through EventBus events
 * that the @Subscribe methods handle. Network callbacks run off the main thread, so text updates
 * go through setIpText, which posts to the UI thread.
 */
package com.eldafen.vpnhelper.socks.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.app.Constant;
import com.eldafen.vpnhelper.socks.core.AppProxyManager;
import com.eldafen.vpnhelper.socks.core.LocalVpnService;
import com.eldafen.vpnhelper.socks.ui.dialog.OrderDialog;
import com.eldafen.vpnhelper.socks.ui.dialog.RemoveDumplicateDialog;
import com.eldafen.vpnhelper.socks.ui.dialog.UnbindTimeDialLog;
import com.eldafen.vpnhelper.socks.ui.entity.BaseEntity;
import com.eldafen.vpnhelper.socks.ui.entity.OrderEntity;
import com.eldafen.vpnhelper.socks.ui.entity.OrderInfo;
import com.eldafen.vpnhelper.socks.ui.eventbus.ProxyErrorEvent;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectOrderEvent;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectRemoveDumplicateEvent;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectUnbindTimeEvent;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectedCityEvent;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectedProvinceEvent;
import com.eldafen.vpnhelper.socks.ui.eventbus.selectTimeEvent;
import com.eldafen.vpnhelper.socks.utils.DateUtil;
import com.eldafen.vpnhelper.socks.utils.DesUtils;
import com.eldafen.vpnhelper.socks.utils.FireBaseUtils;
import com.eldafen.vpnhelper.socks.utils.GsonUtil;
import com.eldafen.vpnhelper.socks.utils.ProvinceUtils;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;
import com.eldafen.vpnhelper.socks.utils.SignUtils;
import com.eldafen.vpnhelper.socks.utils.TrafficStatsUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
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
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PropActivity extends FragmentActivity implements LocalVpnService.onStatusChangedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the VPN consent screen. onActivityResult matches on it to continue the
     * connect flow after the user answers.
     */
    private static final int START_VPN_SERVICE_REQUEST_CODE = 1985;


    @BindView(R.id.tv_current_ip)
    TextView tvCurrentIp;
    @BindView(R.id.btn_switch_ip)
    TextView tvSwitchIp;
    @BindView(R.id.btn_connect)
    Button btnConnect;
    @BindView(R.id.switch_auto_get_ip)
    SwitchCompat switchAutoGetIp;
    @BindView(R.id.tv_select_order)
    TextView tvSelectedOrder;
    @BindView(R.id.tv_order_info)
    TextView tvOrderInfo;
    @BindView(R.id.tv_select_province)
    TextView tvSelectedProvinces;
    /**
     * Last order summary built by onSelectOrder. It is a field, not a local, so a product id that
     * matches no case keeps the previous text.
     */
    String orderInfoText = "";
    @BindView(R.id.tv_unbind_time)
    TextView tvUnbindTime;
    @BindView(R.id.tv_remove_duplicates)
    TextView tvRemoveDuplicates;

    private UnbindTimeDialLog unbindTimeDialLog;
    private RemoveDumplicateDialog removeDumplicateDialog;
    /**
     * Filled either by the sticky OrderEntity event in onLogin or by the login response.
     */
    private List<OrderInfo> orderInfoList;
    private OrderDialog orderDialog;

    @BindView(R.id.ll_disconnect)
    LinearLayout llDisconnect;
    @BindView(R.id.tv_auto_get_ip_desc)
    TextView tvAutoGetIpDesc;
    /**
     * Copy of the CONFIG_SWITCH_AUTO_GET_IP preference, read again each time switchIP runs.
     */
    private Boolean ifSwitchIp = false;
    private final Timer timer = new Timer();
    private Runnable timeRunnable;
    /**
     * Created while the activity is constructed, so it posts to the main looper. It holds both the
     * auto-reconnect and countdown runnables, and clearing it stops rotation.
     */
    private Handler timeHandler = new Handler();
    /**
     * Seconds counted since switchIP last scheduled the countdown. It is reset to 0 on every call.
     */
    private int timeCountDown;
    private Runnable timeCountDownRunnable;
    /**
     * Seconds between automatic reconnects, read from CONFIG_UNBIND_TIME in switchIP.
     */
    private int time_interval;
    @BindView(R.id.tv_traffic)
    TextView tv_traffic;
    private int requestTime = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prop);
        ButterKnife.bind(this);
        // Registering here also delivers the latest sticky OrderEntity to onLogin right away, if
        // one was posted earlier.
        EventBus.getDefault().register(this);
        LocalVpnService.addOnStatusChangedListener(this);
        if (AppProxyManager.isLollipopOrAbove) {
            new AppProxyManager(this);
        }
        // The listener is attached before setSwitchAutoGetIp runs. If the stored preference is
        // true, setChecked fires onCheckedChanged during onCreate, which saves the value again and
        // calls switchIP, so rotation is scheduled at startup.
        switchAutoGetIp.setOnCheckedChangeListener(this);

        setProvinceInfo();
        setRemoveDumplicateInfo();
        // Takes the baseline traffic reading now. The background loop then shows usage relative to
        // this moment.
        getTraffic();

        switchConnectButton(LocalVpnService.IsRunning);
        setSwitchAutoGetIp();
        // Runs before any interval is used, so a stored 0 becomes the 60 second default first.
        setTvUnbindTime();

        //切换ip
        RxView.clicks(tvSwitchIp).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                setIpText("切换中...");
                FireBaseUtils.logFireBaseEvent(PropActivity.this, "event_switchip");
                reconnect();
            }
        });
        //重新获取ip地址
        RxView.clicks(tvCurrentIp).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                setIpText("重新获取ip地址...");
                reconnect();
            }
        });


        // Restores the order labels saved by onSelectOrder so they survive a restart of the
        // activity.
        String orderInfoTextCache = SharedPreferencesUtils.getString(this, "ORDER_INFO_TEXT");
        tvSelectedOrder.setText(orderInfoTextCache);
        String flowInfoTextCache = SharedPreferencesUtils.getString(this, "FLOW_INFO_TEXT");
        tvOrderInfo.setText(flowInfoTextCache);

        Log.d("Create", "onCreate");


    }

    /**
     * Forces a fresh connection. It marks the service stopped, asks a live instance to drop the
     * VPN, then either starts right away or waits for consent. A null intent from prepare leads
     * straight to startVPNService. Otherwise the consent screen is launched and onActivityResult
     * continues. switchIP is then called to restart the rotation countdown.
     */
    private void reconnect() {
        // Cleared before the check below, so the consent or start branch runs even when a VPN was
        // up.
        LocalVpnService.IsRunning = false;
        if (LocalVpnService.Instance != null) {
            LocalVpnService.Instance.disconnectVPN();
        }
        if (!LocalVpnService.IsRunning) {
            Intent intent = LocalVpnService.prepare(this);
            if (intent == null) {
                startVPNService();
            } else {
                startActivityForResult(intent, START_VPN_SERVICE_REQUEST_CODE);
            }
        }
        switchIP();


    }

    /**
     * 换ip
     */
    private void switchIP() {
        // Both runnables are removed first so that calling switchIP again never leaves two
        // schedules running at once.
        if (timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        if (timeCountDownRunnable != null) {
            timeHandler.removeCallbacks(timeCountDownRunnable);
        }
        timeCountDown = 0;

        ifSwitchIp = SharedPreferencesUtils.getBoolean(this, "CONFIG_SWITCH_AUTO_GET_IP");
        time_interval = SharedPreferencesUtils.getInt(this, "CONFIG_UNBIND_TIME");


        // Fires once after the interval. reconnect then calls switchIP, which schedules the next
        // cycle, and so the loop repeats.
        timeRunnable = new Runnable() {

            @Override
            public void run() {
                reconnect();
            }
        };

        // Reposts itself every second and shows the seconds left. With time_interval 60 the label
        // reads 60, 59, 58 and so on until timeRunnable fires near 0 and switchIP restarts the
        // count.
        timeCountDownRunnable = new Runnable() {
            @Override
            public void run() {

                tvAutoGetIpDesc.setText((time_interval - timeCountDown) + "秒后自动获取新的IP");
                //每隔1秒循环执行run方法
                timeHandler.postDelayed(this, 1000);
                timeCountDown++;
            }
        };
        if (ifSwitchIp) {
            // The interval is in seconds and the Handler delay is in milliseconds. For example, 60
            // gives 60000 ms.
            timeHandler.postDelayed(timeRunnable, time_interval * 1000);
            timeHandler.postDelayed(timeCountDownRunnable, 0);
        } else {
            // Auto-switch is off, so any scheduled work is dropped and the static description is
            // restored.
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler.removeCallbacks(timeCountDownRunnable);
            tvAutoGetIpDesc.setText(R.string.auto_get_ip_desc);
        }


    }

    @Subscribe
    public void onSelectUnbindTime(SelectUnbindTimeEvent event) {
        tvUnbindTime.setText(event.getUnbindTimeStr());
        switchIP();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Resume", "onResume");


    }

    /**
     * A stored interval of 0 is treated as unset: 60 is saved and shown instead.
     */
    private void setTvUnbindTime() {
        int time = SharedPreferencesUtils.getInt(this, "CONFIG_UNBIND_TIME");
        if (time == 0) {
            SharedPreferencesUtils.putInt(this, "CONFIG_UNBIND_TIME", 60);
            time = 60;
        }

        tvUnbindTime.setText(time + "秒");
    }

    private void setSwitchAutoGetIp() {
        //获取配置
        switchAutoGetIp.setChecked(SharedPreferencesUtils.getBoolean(this, "CONFIG_SWITCH_AUTO_GET_IP"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        LocalVpnService.removeOnStatusChangedListener(this);
        timeHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Sticky subscriber, so an OrderEntity posted before this activity registered is still
     * delivered when it registers.
     */
    @Subscribe(sticky = true)
    public void onLogin(OrderEntity entity) {
        orderInfoList = entity.getOrderInfoList();

    }


    @Subscribe
    public void onSelectProvince(SelectedProvinceEvent event) {
        setProvinceInfo();

    }

    @Subscribe
    public void onSelectCity(SelectedCityEvent event) {
        setCityInfo();

    }

    @Deprecated
    private void setCityInfo() {
        // Reads the province preference, but the result is not used. Only the city name decides
        // the label, and an empty name shows the random-city text.
        SharedPreferencesUtils.getInt(this, "CONFIG_PROVINCES", -1);
        String cityName = SharedPreferencesUtils.getString(this, "CITIEY_NAME");
        if (TextUtils.isEmpty(cityName)) {
            tvSelectedProvinces.setText("随机");
        } else {
            tvSelectedProvinces.setText(cityName);
        }

    }

    /**
     * -1 is the default and means no province was chosen, so the random label is shown. Any other
     * value is passed to ProvinceUtils as a position.
     */
    private void setProvinceInfo() {
        int proPosition = SharedPreferencesUtils.getInt(this, "CONFIG_PROVINCES", -1);
        tvSelectedProvinces.setText(proPosition == -1 ? "随机省份" : ProvinceUtils.getProvince(proPosition));


    }

    /**
     * Applies an order picked in OrderDialog. It saves the order id and secret to preferences,
     * then builds a summary from the product type and caches it under FLOW_INFO_TEXT so onCreate
     * can restore it.
     */
    @Subscribe
    public void onSelectOrder(SelectOrderEvent event) {
        tvSelectedOrder.setText(event.getOrderText());
        OrderInfo orderInfo = event.getOrderInfo();
        //检查订单情况
        int productId = orderInfo.getProductId();
        //设置订单ID
        SharedPreferencesUtils.putString(this, "CONFIG_ORDER_INFO", orderInfo.getOrderId());
        //设置secret
        SharedPreferencesUtils.putString(this, "CONFIG_SECRET", orderInfo.getSecret());

        SharedPreferencesUtils.getString(this, "ORDER_INFO_TEXT");
        switch (productId) {
            //试用
            case Constant.ProductId.TRY:
                orderInfoText = "试用订单";

                break;
            case Constant.ProductId.WIDTH:
                //过期时间为秒
                long orderExpiryDate = orderInfo.getOrderExpiryDate();
                // The expiry is stored in seconds and DateUtil is given milliseconds. For example,
                // 1000 seconds becomes 1000000 ms.
                orderInfoText = String.format("到期时间：%s", DateUtil.exchange(orderExpiryDate * 1000));
                break;
            case Constant.ProductId.FLOW:
                orderInfoText = String.format("剩余流量：%sG", orderInfo.getRemainFlow());
                break;
            case Constant.ProductId.GETIP:
                orderInfoText = "ip订单";
                break;
            default:
                break;

        }

        // Saved before display so the cached summary always matches what is shown.
        SharedPreferencesUtils.putString(this, "FLOW_INFO_TEXT", orderInfoText);
        tvOrderInfo.setText(orderInfoText);
    }

    @Subscribe
    public void onProxyError(ProxyErrorEvent event) {
        FireBaseUtils.logFireBaseEvent(this, "event_proxy_error", event.getErrorMsg());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PropActivity.this, event.getErrorMsg(), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Subscribe
    public void onSelectRemoveDumplicate(SelectRemoveDumplicateEvent event) {
        setRemoveDumplicateInfo();
    }


    /**
     * Maps the stored dedup mode to a label. A value that matches none of the three constants
     * leaves the label empty.
     */
    private void setRemoveDumplicateInfo() {
        int type = SharedPreferencesUtils.getInt(this, "CONFIG_REMOVE_DUMPLICATE");

        String dumplicate = "";
        switch (type) {
            //不去重
            case Constant.RemoveDumplicate.NON_REMOVE:
                dumplicate = "不去重";
                break;
            //24小时去重
            case Constant.RemoveDumplicate.REMOVE_24H:
                dumplicate = "24小时去重";
                break;
            //365天去重
            case Constant.RemoveDumplicate.REMOVE_365D:
                dumplicate = "365天去重";
                break;
            default:
        }
        tvRemoveDuplicates.setText(dumplicate);
    }

    @OnClick({R.id.proxy_layout, R.id.rl_select_province, R.id.btn_disconnect, R.id.rl_select_order, R.id.rl_unbind_time, R.id.rl_remove_duplicates})
    public void onViewClicked(View view) {
        switch (view.getId()) {


            case R.id.proxy_layout:
                Intent intent = new Intent(this, AppManager.class);
                startActivity(intent);
                break;
            case R.id.rl_select_province:
                Bundle bundle = new Bundle();
                bundle.putLong("select_province_time", System.currentTimeMillis());
                new FireBaseUtils().setFireBaseEvent(this, "event_select_province", bundle);
                Intent provinceIntent = new Intent(this, ProvinceActivity.class);
                startActivity(provinceIntent);
                break;
            // Stops the VPN by clearing the running flag. It also removes every pending
            // timeHandler callback so no auto reconnect fires, and resets the button and label
            // state without waiting for a status callback.
            case R.id.btn_disconnect:
                //断开连接
                Bundle disconnectBundle = new Bundle();
                new FireBaseUtils().setFireBaseEvent(this, "event_disconnect_onclick", disconnectBundle);

                LocalVpnService.IsRunning = false;
                // Only timeHandler is cleared here. Runnables posted on btnConnect by requestGetIP
                // or requestIpLocation stay queued.
                timeHandler.removeCallbacksAndMessages(null);
                tvAutoGetIpDesc.setText(R.string.auto_get_ip_desc);
                switchConnectButton(false);
                setIpText("vpn 断开中");
                break;

            case R.id.rl_select_order:
                //选择订单
                Bundle selectOderBundle = new Bundle();
                selectOderBundle.putLong("select_orederlist_time", System.currentTimeMillis());

                new FireBaseUtils().setFireBaseEvent(this, "event_select_orederlist", selectOderBundle);
                // Fetches the order list from the server. The order dialog opens only from the
                // login response.
                login();
                break;
            case R.id.rl_unbind_time:
                //解绑时间
                unbindTimeDialLog = new UnbindTimeDialLog();
                unbindTimeDialLog.show(getSupportFragmentManager(), "UnbindTimeDiallog");
                break;
            case R.id.rl_remove_duplicates:
                //去重类型
                Bundle removeDumplicateBundle = new Bundle();
                new FireBaseUtils().setFireBaseEvent(this, "event_remove_duplicates_onclick", removeDumplicateBundle);

                // The choice comes back as SelectRemoveDumplicateEvent, and the label is then
                // rebuilt from preferences.
                removeDumplicateDialog = new RemoveDumplicateDialog();
                removeDumplicateDialog.show(getSupportFragmentManager(), "RemoveDumplicateDialog");

                break;

            default:
                break;
        }
    }

    /**
     * Posts through btnConnect's view queue so the request starts on the main thread after the
     * delay. startVPNService uses 300 ms.
     */
    private void requestGetIP(long timeDelay) {


        btnConnect.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestGetIP();
            }
        }, timeDelay);


    }


    /**
     * Asks the signed get-IP URL for a proxy address. A body containing ':' is taken as host:port
     * and set as the proxy. Anything else is treated as an error message, which is posted as
     * ProxyErrorEvent and shown in the IP label.
     */
    private void requestGetIP() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(SignUtils.getGetIpUrl(PropActivity.this))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failure path: the error text goes to the IP label through setIpText, and the
                // toast is posted to the UI thread because OkHttp callbacks run off it.
                FireBaseUtils.logFireBaseEvent(PropActivity.this, "get_ip_fail");
                setIpText("获取IP异常" + e.getMessage());
                Logger.e("获取IP异常", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PropActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override

            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read inside the callback, and the text is then handed to a new
                // thread for parsing and dispatch.
                final String responseText = response.body().string();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("GET IP 返回结果 " + responseText);
                        if (responseText != null && responseText.contains(":")) {

                            FireBaseUtils.logFireBaseEvent(PropActivity.this, "get_ip_success");
                            SignUtils.setProxyUrl("http://" + responseText.trim());


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Starting the service and flipping the buttons must happen on
                                    // the UI thread. switchIP then restarts rotation, and the
                                    // location lookup runs 300 ms later.
                                    startService(new Intent(PropActivity.this, LocalVpnService.class));
                                    switchConnectButton(true);

                                    switchIP();


                                    requestIpLocation(300);

                                    FireBaseUtils.logFireBaseEvent(PropActivity.this, "event_connect");

                                }
                            });

                        } else {
                            EventBus.getDefault().post(new ProxyErrorEvent(responseText));
                            setIpText(responseText);
                            FireBaseUtils.logFireBaseEvent(PropActivity.this, "get_ip_fail", responseText);
                            // Clears the proxy so a stale address from an earlier success is not
                            // reused.
                            SignUtils.setProxyUrl(null);
                        }
                    }
                }).start();

            }

        });
    }

    /**
     * Same delayed main-thread post as requestGetIP(long), used for the location lookup after a
     * connect.
     */
    private void requestIpLocation(long delayTime) {


        btnConnect.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestIpLocation();
            }
        }, delayTime);

    }

    /**
     * Looks up the public IP and city as seen through the current connection. The 3 second
     * timeouts make a dead proxy fail fast into the error label instead of hanging.
     */
    private void requestIpLocation() {
        //设置超时
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(3, TimeUnit.SECONDS);
        builder.writeTimeout(3, TimeUnit.SECONDS);
        builder.connectTimeout(3, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        //解析当前IP信息
        Request locationRequest = new Request.Builder()
                .url("http://pv.sohu.com/cityjson")
                .get()
                .build();

        okHttpClient.newCall(locationRequest).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                FireBaseUtils.logFireBaseEvent(PropActivity.this, "event_parse_ip_fail");
                Logger.e("解析IP异常:" + e.toString());
                setIpText("解析IP异常");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PropActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String cityJson = response.body().string();

                            if (!TextUtils.isEmpty(cityJson)) {
                                // The reply may carry text before the JSON object, so everything
                                // before the first '{' is cut off. For example, "abc{...}" becomes
                                // "{...}". With no '{' at all, indexOf returns -1 and substring
                                // throws, which lands in the catch below.
                                if (!cityJson.startsWith("{")) {
                                    cityJson = cityJson.substring(cityJson.indexOf("{"));
                                }

                                Logger.d("解析IP result ：" + cityJson);
                                JSONObject jsonResult = new JSONObject(cityJson);
                                // optString returns an empty string for a missing key, so an
                                // absent field shows as blank instead of throwing.
                                String ip = jsonResult.optString("cip");
                                String location = jsonResult.optString("cname");

                                setIpText(ip + "\n" + location);
                                Bundle bundle = new Bundle();
                                bundle.putLong("parse_ip_success_time", System.currentTimeMillis());

                                new FireBaseUtils().setFireBaseEvent(PropActivity.this, "event_parse_ip_success", bundle);

                            }
                        } catch (Exception ee) {
                            Logger.e("解析IP异常:" + ee.toString());
                            setIpText("解析IP异常");
                            Bundle bundle = new Bundle();
                            bundle.putLong("parse_ip_connectfail_time", System.currentTimeMillis());

                            new FireBaseUtils().setFireBaseEvent(PropActivity.this, "event_parse_ip_connectfail", bundle);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PropActivity.this, ee.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();


            }
        });

    }

    /**
     * Safe to call from any thread. It always posts to the UI thread and adds the fixed prefix to
     * the text.
     */
    private void setIpText(final String ipText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCurrentIp.setText("当前IP:" + ipText);
            }
        });

    }

    @OnClick(R.id.btn_connect)
    public void onConnectClicked(View view) {
        //检查订单信息
        String orderId = SharedPreferencesUtils.getString(PropActivity.this, "ORDER_INFO_TEXT");
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, "请选择订单", Toast.LENGTH_SHORT).show();
            return;
        }

        // Connecting only reconnects when nothing is running. A tap while connected just logs the
        // event.
        if (!LocalVpnService.IsRunning) {
            reconnect();
        }
        FireBaseUtils.logFireBaseEvent(this, "event_connect");
    }

    /**
     * Polls once per second until the activity is destroyed and shows the difference from the
     * reading taken when this method ran. The loop checks isDestroyed before each sleep, so one
     * more update may be posted after destruction.
     */
    private void getTraffic() {
        TrafficStatsUtils trafficStatsUtils = new TrafficStatsUtils();
        long orginTraffic = trafficStatsUtils.getTraffic(this);
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (!isDestroyed()) {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    long realtimeByte = trafficStatsUtils.getTraffic(PropActivity.this);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_traffic.setVisibility(View.VISIBLE);
                            tv_traffic.setText("实时流量:" + (realtimeByte - orginTraffic) + "MB");
                            Log.d("trafficByte", (realtimeByte - orginTraffic) + "MB");
                        }
                    });
                }


            }
        }).start();

    }

    /**
     * Second half of the consent flow started in reconnect. Only a granted consent goes on to
     * fetch a proxy. Other request codes are passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == START_VPN_SERVICE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                startVPNService();
            } else {
                Toast.makeText(this, "连接失败，请授权", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Connection setup begins with fetching a proxy address. The service itself is started only
     * after that request succeeds.
     */
    private void startVPNService() {
        setIpText("解析中...");
        requestGetIP(300);
    }

    /**
     * Shows either the connect button with the order summary, or the disconnect panel. Exactly one
     * of the two is visible.
     */
    private void switchConnectButton(boolean isRunning) {

        if (isRunning) {
            btnConnect.setVisibility(View.GONE);
            tvOrderInfo.setVisibility(View.GONE);
            llDisconnect.setVisibility(View.VISIBLE);
        } else {
            btnConnect.setVisibility(View.VISIBLE);
            tvOrderInfo.setVisibility(View.VISIBLE);
            llDisconnect.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStatusChanged(String status, Boolean isRunning, Boolean needReconnect) {
        switchConnectButton(isRunning);

        onLogReceived(status);

        if (isRunning) {
            Toast.makeText(this, "连接成功", Toast.LENGTH_SHORT).show();
        } else {
            if (needReconnect) {
                reconnect();
            }
        }
    }

    @Override
    public void onLogReceived(String logString) {
        Logger.d(logString);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the auto-get-IP switch is handled. The new state is saved first so that switchIP,
        // which reads the preference, sees it.
        if (buttonView.getId() == R.id.switch_auto_get_ip) {
            if (isChecked) {
                FireBaseUtils.logFireBaseEvent(this, "event_switch_auto_get_ip_on");

            } else {
                FireBaseUtils.logFireBaseEvent(this, "event_switch_auto_get_ip_off");
            }


            //加入配置信息
            SharedPreferencesUtils.putBoolean(this, "CONFIG_SWITCH_AUTO_GET_IP", isChecked);

            switchIP();

            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so the VPN state, rotation
        // timers and traffic loop keep running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            moveTaskToBack(true);//true对任何Activity都适用
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Posts the stored mobile and password as JSON and, on code 0 with a non-null result, shows
     * OrderDialog with the returned orders. If encryption throws, the exception is logged and the
     * request goes on with the stored value. Network failures are only logged.
     */
    private void login() {

        String user = SharedPreferencesUtils.getString(this, "CONFIG_USER");
        String pwd = SharedPreferencesUtils.getString(this, "CONFIG_PWD");
        try {
            pwd = DesUtils.encryption(pwd);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", user);
        jsonObject.addProperty("password", pwd);
        Logger.e("mobile:" + user);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url("http://app.proxyservice.example:8700/vpnApp/personal/queryOrder")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.e("登录异常：" + e.toString());

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    String result = response.body().string();
                    BaseEntity<OrderEntity> loginEntity = GsonUtil.getInstance().getGson().fromJson(result, new TypeToken<BaseEntity<OrderEntity>>() {
                    }.getType());
                    // Any parse error or unexpected body shape is caught below and only printed. A
                    // non-zero code does nothing.
                    if (loginEntity.getCode() == 0) {
                        OrderEntity orderEntity = loginEntity.getResult();
                        if (orderEntity == null) {
                            return;
                        }
                        orderInfoList = orderEntity.getOrderInfoList();
                        orderDialog = new OrderDialog(orderInfoList);
                        orderDialog.show(getSupportFragmentManager(), "OrderDialog");
                    }
                } catch (Exception be) {
                    be.printStackTrace();
                }


            }
        });
    }

    @Subscribe
    public void onSelectSwitchIp(selectTimeEvent event) {
        SharedPreferencesUtils.putInt(this, "CONFIG_UNBIND_TIME", event.getTime_interval());
        setTvUnbindTime();
        switchAutoGetIp.setChecked(event.getIfSwitchCheck());
        switchIP();
    }
}
