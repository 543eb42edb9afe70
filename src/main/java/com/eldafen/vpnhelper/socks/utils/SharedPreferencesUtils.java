package com.eldafen.vpnhelper.socks.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class SharedPreferencesUtils {
    private static final String FILE_NAME = "vpn-helper";

    /**
     * 返回 SharedPreferences
     * @param context 上下文
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * put String value
     * @param context 上下文
     * @param key key
     * @param value value
     */
    public static void putString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * get String value by key
     * @param context 上下文
     * @param key key
     * @return String value
     */
    public static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    /**
     * put int value
     * @param context 上下文
     * @param key key
     * @param value value
     */
    public static void putInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * get Int value by key
     * @param context 上下文
     * @param key key
     * @return int value
     */
    public static int getInt(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key,int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }


    /**
     * put boolean value
     * @param context 上下文
     * @param key key
     * @param value value
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * get boolean value by key
     * @param context 上下文
     * @param key key
     * @return boolean value
     */
    public static boolean getBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * put list  value
     * @param context 上下文
     * @param key key
     * @param list value
     * @param <T> class
     */
    public static <T> void putList(Context context, String key, List<T> list) {
        putString(context, key, GsonUtil.getInstance().getGson().toJson(list));
    }

    /**
     * get list value by key
     * @param context 上下文
     * @param key key
     * @param type class
     */
    public static <T> T getList(Context context, String key, Type type) {
        String str = getString(context, key);
        return GsonUtil.getInstance().getGson().fromJson(str, type);
    }

    /**
     * sp 下的文件 和 sp 文件内容清空
     * @param context 上下文
     */
    public static void clear(Context context) {

        File direction = new File("data/data/" + context.getPackageName() + "/shared_prefs");
        if (direction.exists()) {
            deleteFile(direction);
        }

        // 清空 sp 文件
        SharedPreferencesUtils.getSharedPreferences(context).edit().clear().commit();
    }

    private static void deleteFile(File file) {
        for (File child : file.listFiles()) {
            if (child.isFile())
                child.delete();
            else if (child.isDirectory()) {
                deleteFile(child);
            }
        }
    }

}
