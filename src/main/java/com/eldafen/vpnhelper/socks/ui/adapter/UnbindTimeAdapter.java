/*
 * Shows each Integer as a row whose text is the number followed by 秒.
 */
package com.eldafen.vpnhelper.socks.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldafen.vpnhelper.R;

import java.util.List;

public class UnbindTimeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public UnbindTimeAdapter(int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setText(R.id.memu_unbind_time, getUnbindTimeStr(item));
    }

    /**
     * Also used by UnbindTimeDialLog for its event label. 60 gives "60秒", and a null item gives
     * "null秒" by string concatenation.
     */
    public String getUnbindTimeStr(Integer item) {
        return item + "秒";
    }
}
