/*
 * Binds the three views that SwtichIpActivity uses into its fields, and sets those fields back to
 * null on unbind.
 */
package com.eldafen.vpnhelper.socks.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldafen.vpnhelper.R;

public class SwtichIpActivity_ViewBinding implements Unbinder {
  private SwtichIpActivity target;

  @UiThread
  public SwtichIpActivity_ViewBinding(SwtichIpActivity target) {
    // The single-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwtichIpActivity_ViewBinding(SwtichIpActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing or the view has another
    // type, so the layout must contain all three views.
    target.switch_ip = Utils.findRequiredViewAsType(source, R.id.switch_ip, "field 'switch_ip'", SwitchCompat.class);
    target.switchset_layout = Utils.findRequiredViewAsType(source, R.id.switchset_layout, "field 'switchset_layout'", RelativeLayout.class);
    target.et_timeinterval = Utils.findRequiredViewAsType(source, R.id.et_timeinterval, "field 'et_timeinterval'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwtichIpActivity target = this.target;
    // A second unbind throws, since target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switch_ip = null;
    target.switchset_layout = null;
    target.et_timeinterval = null;
  }
}
