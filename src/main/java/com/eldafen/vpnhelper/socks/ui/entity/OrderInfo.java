/*
 * Carries one order's id, secret, product type, expiry, remaining flow and purchase count, with
 * getters only and no setters or constructor. Implementing Serializable allows an instance to be
 * placed in an Intent extra or a Bundle.
 */
package com.eldafen.vpnhelper.socks.ui.entity;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderInfo implements Serializable {
    private String orderId;//订单号
    private String secret;//订单密钥
    private int productId;//产品类型，见 Constant.ProductId
    private long orderExpiryDate;//到期时间（秒）
    private double remainFlow;//剩余流量（G）
    private double newBuyCount;//购买数量

    public String getOrderId() {
        return orderId;
    }

    public String getSecret() {
        return secret;
    }

    public int getProductId() {
        return productId;
    }

    public long getOrderExpiryDate() {
        return orderExpiryDate;
    }

    public double getRemainFlow() {
        return remainFlow;
    }

    public double getNewBuyCount() {
        return newBuyCount;
    }
}
