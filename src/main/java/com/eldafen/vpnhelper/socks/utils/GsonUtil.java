/*
 * Supplies one process-wide Gson through a holder class that the JVM initializes the first time
 * getInstance touches CLASSHOLD.
 */
package com.eldafen.vpnhelper.socks.utils;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class GsonUtil
{
    // 静态内部类实现懒加载
    private static class CLASSHOLD
    {
        private static GsonUtil instance = new GsonUtil();
    }

    private static volatile GsonUtil sInstance;

    private Gson mGson;

    public static GsonUtil getInstance()
    {
        return CLASSHOLD.instance;
    }

    public Gson getGson()
    {
        if (mGson == null)
        {
            // The first call chooses the configuration and caches it. Above API level M, fields
            // that are final, transient or static are skipped during serialization and parsing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
                mGson = gsonBuilder.create();
            }else {
                mGson = new Gson();
            }
        }
        return mGson;
    }

}
