/*
 * Bottom dialog that lists the OrderInfo entries passed to it and lets the user pick one. The list
 * travels in the arguments bundle and is read back in onCreateView, which then builds the
 * OrderAdapter over it. A click stores the order id, its label and, when present, its secret
 * through SharedPreferencesUtils, then posts a SelectOrderEvent and closes the dialog.
 */
package com.eldafen.vpnhelper.socks.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.ui.adapter.OrderAdapter;
import com.eldafen.vpnhelper.socks.ui.entity.OrderInfo;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectOrderEvent;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderDialog extends BaseBottomDialog {

    @BindView(R.id.rv_orderList)
    RecyclerView rvOrderList;
    private OrderAdapter mAdapter;
    private List<OrderInfo> datas;


    /**
     * The framework recreates fragments through the no-argument constructor and restores their
     * arguments. A dialog made only through this constructor has no "datas" arguments, so it must
     * be built with the list constructor before it is shown.
     */
    public OrderDialog() {
    }

    /**
     * The list is kept in the arguments, so the dialog is made again with it after a rotation. The
     * same list backs both the adapter and the click handler, so a clicked position indexes it
     * directly.
     */
    public OrderDialog(List<OrderInfo> datas) {
        Bundle arguments = new Bundle();
        // The cast requires a List that is also Serializable, such as ArrayList; any other List
        // type throws ClassCastException here.
        arguments.putSerializable("datas", (Serializable) datas);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_order, container, false);
        ButterKnife.bind(this, view);
        datas = (List<OrderInfo>) getArguments().getSerializable("datas");
        initOrderList();

        return view;
    }

    private void initOrderList() {
        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OrderAdapter(R.layout.item_order, datas);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // All preferences are written before the event is posted, so a subscriber that
                // reads them on the event sees the new order.
                SharedPreferencesUtils.putString(getContext(), "CONFIG_ORDER_INFO", datas.get(position).getOrderId());
                SharedPreferencesUtils.putString(getContext(), "ORDER_INFO_TEXT", mAdapter.getOrderText(datas.get(position)));
                EventBus.getDefault().post(new SelectOrderEvent(mAdapter.getOrderText(datas.get(position)),datas.get(position)));
                // A blank secret leaves any earlier CONFIG_SECRET in place rather than clearing
                // it.
                if (! TextUtils.isEmpty(datas.get(position).getSecret())) {
                    SharedPreferencesUtils.putString(getContext(), "CONFIG_SECRET", datas.get(position).getSecret());
                }
                dismiss();
            }
        });
        rvOrderList.setAdapter(mAdapter);
        rvOrderList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }
}
