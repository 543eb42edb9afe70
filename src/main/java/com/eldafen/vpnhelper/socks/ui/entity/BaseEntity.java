/*
 * Wraps a response as a status code plus a typed result, with getters only and no setters or
 * constructor.
 */
package com.eldafen.vpnhelper.socks.ui.entity;

/**
 * 接口返回的外层结构：code 为 0 表示成功，result 为数据
 */
public class BaseEntity<T> {
    private int code;
    private T result;

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }
}
