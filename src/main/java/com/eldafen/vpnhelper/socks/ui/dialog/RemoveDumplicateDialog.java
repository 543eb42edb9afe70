/*
 * Bottom dialog offering the three Constant.RemoveDumplicate choices plus a cancel item. On open
 * it highlights the choice stored under CONFIG_REMOVE_DUMPLICATE. A click greys all three items,
 * stores the new type, highlights it, posts an empty SelectRemoveDumplicateEvent and closes the
 * dialog.
 */
package com.eldafen.vpnhelper.socks.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.app.Constant;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectRemoveDumplicateEvent;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class RemoveDumplicateDialog extends BaseBottomDialog {
    @BindView(R.id.menu_not_remove)
    TextView menuNotRemove;
    @BindView(R.id.menu_remove_24h)
    TextView menuRemove24h;
    @BindView(R.id.menu_remove_365d)
    TextView menuRemove365d;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_remove_dumplicate, container, false);
        ButterKnife.bind(this, view);
        // A stored value matching none of the three constants leaves every item in its layout
        // color.
        setRemoveDumplicateInfo(SharedPreferencesUtils.getInt(getContext(), "CONFIG_REMOVE_DUMPLICATE"));
        return view;
    }

    /**
     * Only recolors the chosen item. A caller changing the choice must call resetColor first, or
     * the earlier highlight stays.
     */
    private void setRemoveDumplicateInfo(int type) {
        switch (type) {
            case Constant.RemoveDumplicate.NON_REMOVE:
                menuNotRemove.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));
                break;
            case Constant.RemoveDumplicate.REMOVE_24H:
                menuRemove24h.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));
                break;
            case Constant.RemoveDumplicate.REMOVE_365D:
                menuRemove365d.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));
                break;
        }
    }

    @OnClick({R.id.menu_not_remove, R.id.menu_remove_24h, R.id.menu_remove_365d})
    public void onViewClicked(View view) {
        // Greys all three items before the new highlight, so exactly one item ends up highlighted.
        resetColor();
        // Only the three bound ids reach here, so the NON_REMOVE default is also the value for
        // menu_not_remove.
        int type = Constant.RemoveDumplicate.NON_REMOVE;
        switch (view.getId()) {
            case R.id.menu_not_remove:
                type = Constant.RemoveDumplicate.NON_REMOVE;
                break;
            case R.id.menu_remove_24h:
                type = Constant.RemoveDumplicate.REMOVE_24H;
                break;
            case R.id.menu_remove_365d:
                type = Constant.RemoveDumplicate.REMOVE_365D;
                break;
        }
        SharedPreferencesUtils.putInt(getContext(), "CONFIG_REMOVE_DUMPLICATE", type);
        setRemoveDumplicateInfo(type);
        // The event carries no data, so subscribers learn the chosen type only from the preference
        // written above it.
        EventBus.getDefault().post(new SelectRemoveDumplicateEvent());
        dismiss();

    }

    /**
     * Closes without changing the stored choice or posting an event.
     */
    @OnClick(R.id.menu_cancel)
    public void onCancelClick(View view) {
        dismiss();
    }

    private void resetColor() {
        menuNotRemove.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryGray));
        menuRemove24h.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryGray));
        menuRemove365d.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryGray));
    }
}
