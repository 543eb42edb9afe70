/*
 * Shows each OrderInfo as one text row. getOrderText builds the row's label from the product id
 * and, for bandwidth and flow orders, from the bought amount.
 */
package com.eldafen.vpnhelper.socks.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.app.Constant;
import com.eldafen.vpnhelper.socks.ui.entity.OrderInfo;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    public OrderAdapter(int layoutResId, @Nullable List<OrderInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item) {
        helper.setText(R.id.menu_order, getOrderText(item));
    }

    /**
     * Public so OrderDialog can reuse the same label when it stores and posts the choice. A
     * product id matching none of the four cases gives an empty string. The amount uses pattern
     * #0.0, which always gives one decimal and a leading digit, e.g. 10 becomes "10.0" and 0.5
     * becomes "0.5".
     */
    public String getOrderText(OrderInfo item) {
        String orderText = "";
        int productId = item.getProductId();
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        switch (productId) {
            case Constant.ProductId.TRY:
                orderText = "试用订单";
                break;
            case Constant.ProductId.WIDTH:
                orderText = String.format("带宽订单-%sM/月", decimalFormat.format(item.getNewBuyCount()));
                break;
            case Constant.ProductId.FLOW:
                orderText = String.format("流量订单-%sG", decimalFormat.format(item.getNewBuyCount()));
                break;
            case Constant.ProductId.GETIP:
                orderText = "ip订单";
                break;
        }
        return orderText;
    }
}
