/*
 * Binds the rv_unbindTimeList RecyclerView into UnbindTimeDialLog's field and sets it to null on
 * unbind. A missing view makes the constructor throw, and unbinding twice throws
 * IllegalStateException.
 */
package com.eldafen.vpnhelper.socks.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldafen.vpnhelper.R;

public class UnbindTimeDialLog_ViewBinding implements Unbinder {
  private UnbindTimeDialLog target;

  @UiThread
  public UnbindTimeDialLog_ViewBinding(UnbindTimeDialLog target, View source) {
    this.target = target;

    target.rvUnbindTimeList = Utils.findRequiredViewAsType(source, R.id.rv_unbindTimeList, "field 'rvUnbindTimeList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnbindTimeDialLog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUnbindTimeList = null;
  }
}
