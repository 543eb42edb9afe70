/*
 * Binds the rv_orderList RecyclerView into OrderDialog's field and sets it to null on unbind. The
 * lookup throws if the layout lacks that view, and a second unbind throws IllegalStateException.
 */
package com.eldafen.vpnhelper.socks.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldafen.vpnhelper.R;

public class OrderDialog_ViewBinding implements Unbinder {
  private OrderDialog target;

  @UiThread
  public OrderDialog_ViewBinding(OrderDialog target, View source) {
    this.target = target;

    target.rvOrderList = Utils.findRequiredViewAsType(source, R.id.rv_orderList, "field 'rvOrderList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOrderList = null;
  }
}
