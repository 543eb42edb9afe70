/*
 * Pairs an order's display text with the selected OrderInfo object. Both are set in the
 * constructor and can be replaced through setters, which check neither value.
 */
package com.eldafen.vpnhelper.socks.ui.eventbus;

import com.eldafen.vpnhelper.socks.ui.entity.OrderInfo;

public class SelectOrderEvent {
    private String orderText;//订单信息
    private OrderInfo orderInfo;//选中的订单
    public SelectOrderEvent(String orderText,OrderInfo orderInfo){
        this.orderText = orderText;
        this.orderInfo= orderInfo;
    }

    public String getOrderText() {
        return orderText;
    }

    public void setOrderText(String orderText) {
        this.orderText = orderText;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
