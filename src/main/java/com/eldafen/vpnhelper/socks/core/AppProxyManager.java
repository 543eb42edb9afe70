/*
 * Keeps the list of package names that should be routed through the VPN, loaded from preferences
 * under Constant.PROXY_APPS when the object is constructed. The constructor also publishes the
 * object as the static Instance. LocalVpnService reads that Instance when it builds the tunnel,
 * and AppManager uses it to toggle apps. Each change that alters the list rewrites the whole
 * stored list.
 */
package com.eldafen.vpnhelper.socks.core;

import android.content.Context;
import android.os.Build;

import com.eldafen.vpnhelper.socks.app.Constant;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 走代理的应用（包名），保存在 Constant.PROXY_APPS 下
 */
public class AppProxyManager {
    public static boolean isLollipopOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Set by the most recent constructor call and null until one has run, so callers check it
     * before use.
     */
    public static AppProxyManager Instance;

    private final Context mContext;
    /**
     * Replaced by the stored list when one is found. addProxyApp keeps the entries it adds free of
     * duplicates.
     */
    public List<String> proxyAppInfo = new ArrayList<>();

    public AppProxyManager(Context context) {
        mContext = context.getApplicationContext();
        Instance = this;
        readProxyAppsList();
    }

    /**
     * Adding a package that is already present does nothing and writes nothing.
     */
    public void addProxyApp(String packageName) {
        if (!proxyAppInfo.contains(packageName)) {
            proxyAppInfo.add(packageName);
            writeProxyAppsList();
        }
    }

    public void removeProxyApp(String packageName) {
        // List.remove(Object) returns false when the name is absent, so preferences are only
        // rewritten on a real removal.
        if (proxyAppInfo.remove(packageName)) {
            writeProxyAppsList();
        }
    }

    public boolean isAppProxy(String packageName) {
        return proxyAppInfo.contains(packageName);
    }

    private void readProxyAppsList() {
        List<String> apps = SharedPreferencesUtils.getList(mContext, Constant.PROXY_APPS, new TypeToken<List<String>>() {
        }.getType());
        // A null result keeps the empty list created at field initialisation.
        if (apps != null) {
            proxyAppInfo = apps;
        }
    }

    private void writeProxyAppsList() {
        SharedPreferencesUtils.putList(mContext, Constant.PROXY_APPS, proxyAppInfo);
    }
}
