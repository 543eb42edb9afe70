/*
 * Builds the signed URL for fetching a proxy address, fetches it, and keeps the result in static
 * state. getGetIpUrl rereads the order settings from SharedPreferences on each call. createNewUid
 * uses that URL for a blocking OkHttp GET and stores the trimmed reply in proxyUrl, which
 * getProxyUrl returns. A failed reply clears proxyUrl, and a reply in the wrong form also posts a
 * ProxyErrorEvent.
 */
package com.eldafen.vpnhelper.socks.utils;

import android.content.Context;

import com.eldafen.vpnhelper.socks.app.MyApp;
import com.eldafen.vpnhelper.socks.ui.eventbus.ProxyErrorEvent;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.codec.digest.DigestUtils;
import org.greenrobot.eventbus.EventBus;

public class SignUtils {
    private static String proxyUrl;

    private static String orderId; // 订单号

    private static String secret; // 订单密钥

    private static Integer unbindTime;// 顽固时间

    /**
     * Request time in seconds since the epoch. It is both signed and sent, so both uses must see
     * the same value.
     */
    private static long time;
    /**
     * Lowercase hex MD5 of "orderId=<id>&secret=<secret>&time=<seconds>". Only this digest goes
     * into the URL, never the secret itself.
     */
    private static String sign;

    private static int pid; // 指定区域id
    private static int dip; // 是否去重
    private static int singleIp;
    private static int cid;

    public static String getProxyUrl(){
        return proxyUrl;
    }


    public static void setProxyUrl(String proxyUrl){
        SignUtils.proxyUrl = proxyUrl;
    }

    public static String getGetIpUrl(Context context){
        //每次调用都重新读取sp里的orderId等信息
        orderId = SharedPreferencesUtils.getString(context,"CONFIG_ORDER_INFO");//订单信息
        //订单密钥
        secret = SharedPreferencesUtils.getString(context,"CONFIG_SECRET");
        //顽固时间
        unbindTime = SharedPreferencesUtils.getInt(context,"CONFIG_UNBIND_TIME");
        //当前时间戳（秒）
        time = System.currentTimeMillis() / 1000;
        //签名方式：md5
        sign = DigestUtils.md5Hex(String.format("orderId=%s&secret=%s&time=%s", orderId, secret, time)).toLowerCase();
        //指定地区的id，默认为-1
        pid = SharedPreferencesUtils.getInt(context,"CONFIG_PROVINCES",-1);
        // Missing settings fall back to an empty string for text and 0 for ints, except pid, which
        // falls back to -1.
        dip = SharedPreferencesUtils.getInt(context,"CONFIG_REMOVE_DUMPLICATE");//是否去重
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.ipservice.example:8422/api/getIp?type=1&num=1&dataType=1&lineSeparator=0");
        sb.append("&orderId=" + orderId);
        sb.append("&sign=" + sign);
        sb.append("&unbindTime=" + unbindTime);
        sb.append("&time=" + time);
        sb.append("&noDuplicate=" + dip);
        sb.append("&pid=" + pid);//-1为默认地区，不指定了
        return sb.toString();
    }

    public static void createNewUid(){
        Context context = MyApp.getCtx();

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(getGetIpUrl(context))
                .build();
        String responseText = null;
        try {
            // execute blocks until the reply arrives, so this must run off the Android main
            // thread.
            responseText = okHttpClient.newCall(request).execute().body().string();
            if (responseText != null) {
                proxyUrl = responseText.trim();
            }else{
                proxyUrl = null;
            }

            //正常返回格式为 ip:port
            if (!responseText.contains(":")){
                // A reply without ':' is not an ip:port pair, so its text is logged and posted,
                // and proxyUrl is reset to null.
                Logger.e("",responseText);
                EventBus.getDefault().post(new ProxyErrorEvent(responseText));
                proxyUrl = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            proxyUrl = null;
        }
        Logger.d("ProxyUrl:" +responseText );
    }
}
