/*
 * Reports how much traffic the app's own UID has sent and received, in whole MiB. It first finds
 * the UID by matching the app's process name among the running processes, then adds the transmit
 * and receive byte counters for that UID.
 */
package com.eldafen.vpnhelper.socks.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.util.Log;

/**
 * @Description 流量统计相关方法
 */
public class TrafficStatsUtils {

    private Activity activity;
    private int uid;

    public long getTraffic(Activity activity) {
        this.activity = activity;
        getUid();
        long txBytes = TrafficStats.getUidTxBytes(uid);
        Log.d("UidTxBytes",(txBytes / 1024 / 1024)+"");
        Log.d("UidRxBytes",(TrafficStats.getUidRxBytes(uid) / 1024 / 1024)+"");

        // Integer division truncates, so 3,145,727 bytes gives 2. The receive counter is read
        // again here, so it can differ slightly from the logged value.
        return ((txBytes + TrafficStats.getUidRxBytes(uid)) / 1024 / 1024);
    }

    private void getUid() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        for (ActivityManager.RunningAppProcessInfo knownProcess : am.getRunningAppProcesses()) {
            if (knownProcess.processName != null && knownProcess.processName.equals(applicationInfo.processName)) {
                // If no process name matches, uid keeps its earlier value, which is 0 before any
                // match.
                uid = knownProcess.uid;
                break;
            }
        }
    }
}
