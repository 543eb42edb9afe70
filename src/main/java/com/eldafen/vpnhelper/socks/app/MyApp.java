/*
 * Application subclass that, when the process creates it, keeps the application context in a
 * static field for getCtx. It then sets up the Logger library and the Bugly upgrade checks.
 */
package com.eldafen.vpnhelper.socks.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before init runs. Until onCreate has run, getCtx returns null.
        context = getApplicationContext();
        init();

    }

    private void init() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag("vpn_helper_log") // 全局标签
                .build();
        // isLoggable returns false for every priority and tag, so Logger prints nothing despite
        // the formatter set above.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            // logging is switched off
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });

        /***** Beta高级设置 *****/
        /**
         * true表示初始化时自动检查升级;
         * false表示不会自动检查升级,需要手动调用
         *
         * */
        Beta.autoCheckUpgrade = true;

        Beta.showInterruptedStrategy = true;

        // The Beta flags are assigned before this call, so they are already set when Bugly starts.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID",
                false);
    }



    public static Context getCtx() {
        return context;
    }

}
