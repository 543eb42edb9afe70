/*
 * Carries the failure text, set once in the constructor and then only read.
 */
package com.eldafen.vpnhelper.socks.ui.eventbus;

/**
 * @Description 通过EventBus传递获取代理失败的信息
 */
public class ProxyErrorEvent {
    private String errorMsg;

    public ProxyErrorEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
