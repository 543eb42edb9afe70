/*
 * Wires PropActivity to its layout. Twelve view fields are looked up by id and assigned, and seven
 * views get click listeners that call back into the activity. btn_connect is both a field and a
 * click source and calls onConnectClicked; the other six clickable views have no field, and each
 * calls onViewClicked with the clicked view. The listener views are held in this object so unbind
 * can detach their listeners and drop the references; a second unbind throws.
 */
package com.eldafen.vpnhelper.socks.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldafen.vpnhelper.R;

public class PropActivity_ViewBinding implements Unbinder {
    private PropActivity target;

    /**
     * These listener sources are kept only so unbind can remove their click listeners; the
     * activity itself gets no reference to the six views that have no field.
     */
    private View btnConnectView;
    private View rlSelectOrderView;
    private View rlSelectProvinceView;
    private View rlRemoveDuplicatesView;
    private View btnDisconnectView;
    private View proxyLayoutView;
    private View rlUnbindTimeView;

    /**
     * Binds against the activity's decor view, so every id must already be present in the content
     * view when this runs.
     */
    @UiThread
    public PropActivity_ViewBinding(PropActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PropActivity_ViewBinding(final PropActivity target, View source) {
        this.target = target;

        target.tvSelectedOrder = Utils.findRequiredViewAsType(source, R.id.tv_select_order, "field 'tvSelectedOrder'", TextView.class);
        target.tvSelectedProvinces = Utils.findRequiredViewAsType(source, R.id.tv_select_province, "field 'tvSelectedProvinces'", TextView.class);
        target.tvRemoveDuplicates = Utils.findRequiredViewAsType(source, R.id.tv_remove_duplicates, "field 'tvRemoveDuplicates'", TextView.class);

        // Lookup and type check are split here because the same view serves as a field and as a
        // click source. The description string names both in the error raised if the id is
        // missing.
        View btnConnect = Utils.findRequiredView(source, R.id.btn_connect, "field 'btnConnect' and method 'onConnectClicked'");
        target.btnConnect = Utils.castView(btnConnect, R.id.btn_connect, "field 'btnConnect'", Button.class);
        btnConnectView = btnConnect;
        // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a
        // rapid double tap calls onConnectClicked once.
        btnConnect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConnectClicked(p0);
            }
        });

        target.tvCurrentIp = Utils.findRequiredViewAsType(source, R.id.tv_current_ip, "field 'tvCurrentIp'", TextView.class);
        // The field tvSwitchIp is bound to the id btn_switch_ip and typed as TextView, so that
        // layout element must be a TextView or one of its subclasses.
        target.tvSwitchIp = Utils.findRequiredViewAsType(source, R.id.btn_switch_ip, "field 'tvSwitchIp'", TextView.class);
        target.llDisconnect = Utils.findRequiredViewAsType(source, R.id.ll_disconnect, "field 'llDisconnect'", LinearLayout.class);
        target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tv_order_info, "field 'tvOrderInfo'", TextView.class);
        target.tv_traffic = Utils.findRequiredViewAsType(source, R.id.tv_traffic, "field 'tv_traffic'", TextView.class);
        target.tvUnbindTime = Utils.findRequiredViewAsType(source, R.id.tv_unbind_time, "field 'tvUnbindTime'", TextView.class);
        target.switchAutoGetIp = Utils.findRequiredViewAsType(source, R.id.switch_auto_get_ip, "field 'switchAutoGetIp'", SwitchCompat.class);
        target.tvAutoGetIpDesc = Utils.findRequiredViewAsType(source, R.id.tv_auto_get_ip_desc, "field 'tvAutoGetIpDesc'", TextView.class);

        // These six views share onViewClicked and each passes the clicked view, so the activity
        // must tell them apart by the view itself, for example by its id.
        View rlSelectOrder = Utils.findRequiredView(source, R.id.rl_select_order, "method 'onViewClicked'");
        rlSelectOrderView = rlSelectOrder;
        rlSelectOrder.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View rlSelectProvince = Utils.findRequiredView(source, R.id.rl_select_province, "method 'onViewClicked'");
        rlSelectProvinceView = rlSelectProvince;
        rlSelectProvince.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View rlRemoveDuplicates = Utils.findRequiredView(source, R.id.rl_remove_duplicates, "method 'onViewClicked'");
        rlRemoveDuplicatesView = rlRemoveDuplicates;
        rlRemoveDuplicates.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View btnDisconnect = Utils.findRequiredView(source, R.id.btn_disconnect, "method 'onViewClicked'");
        btnDisconnectView = btnDisconnect;
        btnDisconnect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View proxyLayout = Utils.findRequiredView(source, R.id.proxy_layout, "method 'onViewClicked'");
        proxyLayoutView = proxyLayout;
        proxyLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View rlUnBindTime = Utils.findRequiredView(source, R.id.rl_unbind_time, "method 'onViewClicked'");
        rlUnbindTimeView = rlUnBindTime;
        rlUnBindTime.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Fields are nulled before listeners are detached. Each listener view must still be non-null
     * at this point, which holds because the constructor assigns all seven before it returns.
     */
    @Override
    @CallSuper
    public void unbind() {
        PropActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSelectedOrder = null;
        target.tvSelectedProvinces = null;
        target.tvRemoveDuplicates = null;
        target.btnConnect = null;
        target.tvCurrentIp = null;
        target.tvSwitchIp = null;
        target.llDisconnect = null;
        target.tvOrderInfo = null;
        target.tv_traffic = null;
        target.tvUnbindTime = null;
        target.switchAutoGetIp = null;
        target.tvAutoGetIpDesc = null;

        // Detaching the listeners removes the anonymous listeners from the views, and each of
        // those listeners holds a reference to the activity.
        btnConnectView.setOnClickListener(null);
        btnConnectView = null;
        rlSelectOrderView.setOnClickListener(null);
        rlSelectOrderView = null;
        rlSelectProvinceView.setOnClickListener(null);
        rlSelectProvinceView = null;
        rlRemoveDuplicatesView.setOnClickListener(null);
        rlRemoveDuplicatesView = null;
        btnDisconnectView.setOnClickListener(null);
        btnDisconnectView = null;
        proxyLayoutView.setOnClickListener(null);
        proxyLayoutView = null;
        rlUnbindTimeView.setOnClickListener(null);
        rlUnbindTimeView = null;
    }
}
