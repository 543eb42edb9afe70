/*
 * Binds each ProvinceEntity to a row showing its province name and a checked or unchecked icon
 * chosen by isChecked.
 */
package com.eldafen.vpnhelper.socks.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.ui.entity.ProvinceEntity;

import java.util.List;

public class ProvinceAdapter extends BaseQuickAdapter<ProvinceEntity, BaseViewHolder> {

    public ProvinceAdapter(int layoutResId, @Nullable List<ProvinceEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProvinceEntity item) {
        // The icon follows isChecked only when the row is bound, so a changed flag shows after the
        // adapter is notified and the row rebinds.
        helper.setText(R.id.tv_province, item.province)
                .setImageResource(R.id.iv_check_state, item.isChecked ? R.drawable.ic_checked : R.drawable.ic_un_check);
    }
}
