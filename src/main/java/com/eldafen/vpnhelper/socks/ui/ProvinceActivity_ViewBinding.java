/*
 * Binds ProvinceActivity's check icon and list fields, and routes clicks on the back arrow, the
 * save text and the "none" row to onViewClicked, which switches on the view id. The three click
 * views are kept so unbind can remove their listeners. unbind nulls the fields and throws
 * IllegalStateException if it runs a second time.
 */
package com.eldafen.vpnhelper.socks.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldafen.vpnhelper.R;

public class ProvinceActivity_ViewBinding implements Unbinder {
    private ProvinceActivity target;

    private View ivArrowLeftView;
    private View tvSaveView;
    private View rlProvinceView;

    /**
     * Uses the decor view as the search root, so setContentView must already have run;
     * ProvinceActivity calls ButterKnife.bind right after it.
     */
    @UiThread
    public ProvinceActivity_ViewBinding(ProvinceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProvinceActivity_ViewBinding(final ProvinceActivity target, View source) {
        this.target = target;

        target.ivCheckState = Utils.findRequiredViewAsType(source, R.id.iv_check_state, "field 'ivCheckState'", ImageView.class);
        target.rvProvince = Utils.findRequiredViewAsType(source, R.id.rv_province, "field 'rvProvince'", RecyclerView.class);

        // Each required view throws at binding time if its id is missing. The debouncing listener
        // ignores a click that arrives right after another, so a quick double tap on save calls
        // save once.
        View ivArrowLeft = Utils.findRequiredView(source, R.id.iv_arrow_left, "method 'onViewClicked'");
        ivArrowLeftView = ivArrowLeft;
        ivArrowLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View tvSave = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
        tvSaveView = tvSave;
        tvSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        View rlProvince = Utils.findRequiredView(source, R.id.rl_province, "method 'onViewClicked'");
        rlProvinceView = rlProvince;
        rlProvince.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProvinceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCheckState = null;
        target.rvProvince = null;

        // Removing the listeners drops the anonymous listeners, each of which holds a reference to
        // the activity.
        ivArrowLeftView.setOnClickListener(null);
        ivArrowLeftView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
        rlProvinceView.setOnClickListener(null);
        rlProvinceView = null;
    }
}
