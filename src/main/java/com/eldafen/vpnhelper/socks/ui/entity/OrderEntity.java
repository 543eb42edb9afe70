/*
 * Holds the order list from a login reply. The getter returns the stored list itself, or null when
 * none was set.
 */
package com.eldafen.vpnhelper.socks.ui.entity;

import java.util.List;

/**
 * 登录返回的订单列表
 */
public class OrderEntity {
    private List<OrderInfo> orderInfoList;

    public List<OrderInfo> getOrderInfoList() {
        return orderInfoList;
    }
}
