/*
 * Shows the province list as a single-choice RecyclerView, plus a "none selected" state shown by
 * ivCheckState. lastCheckPosition is the shared state: -1 means no province, and any other value
 * is an index into datas. The item click handler, clearProvinces and save all read or change it
 * together with each item's isChecked flag. The starting state comes from the CONFIG_PROVINCES
 * preference; save writes the choice back and posts SelectedProvinceEvent with the whole list
 * before finishing.
 */
package com.eldafen.vpnhelper.socks.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.ui.adapter.ProvinceAdapter;
import com.eldafen.vpnhelper.socks.ui.entity.ProvinceEntity;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectedProvinceEvent;
import com.eldafen.vpnhelper.socks.utils.ProvinceUtils;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProvinceActivity extends Activity {

    @BindView(R.id.iv_check_state)
    ImageView ivCheckState;

    @BindView(R.id.rv_province)
    RecyclerView rvProvince;

    //上一次选中的省份
    private int lastCheckPosition;
    /**
     * onCreate replaces this list with ProvinceUtils.initProvince(). The adapter is given that
     * same list, so flag changes made here appear once the matching notify call runs.
     */
    private List<ProvinceEntity> datas = new ArrayList<>();
    private ProvinceAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        ButterKnife.bind(this);

        // The stored value is used directly as an index into the new list. The default of -1
        // leaves every item unchecked and shows the "none" icon as checked.
        lastCheckPosition = SharedPreferencesUtils.getInt(this, "CONFIG_PROVINCES", -1);
        datas = ProvinceUtils.initProvince();

        if (lastCheckPosition != -1){
            datas.get(lastCheckPosition).isChecked = true;
        }
        ivCheckState.setImageResource(lastCheckPosition == -1 ? R.drawable.ic_checked : R.drawable.ic_un_check);


        rvProvince.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ProvinceAdapter(R.layout.item_province, datas);
        rvProvince.setAdapter(mAdapter);
        // Three cases keep one or zero items checked. With nothing chosen, tapping item 3 checks
        // it and sets lastCheckPosition to 3. Tapping 3 again unchecks it and returns to -1.
        // Tapping 5 while 3 is chosen clears and redraws 3, checks 5 and stores 5. In every case
        // the tapped row is redrawn at the end.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (lastCheckPosition == -1) {
                    datas.get(position).isChecked = true;
                    ivCheckState.setImageResource(R.drawable.ic_un_check);
                    lastCheckPosition = position;
                } else if (lastCheckPosition == position) {
                    datas.get(position).isChecked = false;
                    ivCheckState.setImageResource(R.drawable.ic_checked);
                    lastCheckPosition = -1;
                } else {
                    datas.get(lastCheckPosition).isChecked = false;
                    mAdapter.notifyItemChanged(lastCheckPosition);
                    datas.get(position).isChecked = true;
                    lastCheckPosition = position;
                }
                mAdapter.notifyItemChanged(position);
            }
        });
        rvProvince.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @OnClick({R.id.iv_arrow_left, R.id.tv_save, R.id.rl_province})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow_left:
                finish();
                break;
            case R.id.rl_province:
                clearProvinces();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    //清除已选省份
    private void clearProvinces() {
        // When no province is chosen there is nothing to clear, so the full refresh is skipped.
        if (lastCheckPosition == -1) {
            return;
        }
        for (ProvinceEntity provinceEntity : datas) {
            provinceEntity.isChecked = false;
        }

        // A full refresh is used because every flag was reset, not just the previous one.
        mAdapter.notifyDataSetChanged();
        lastCheckPosition = -1;
        ivCheckState.setImageResource(R.drawable.ic_checked);
    }

    //保存
    private void save() {
        // Saves the chosen item's id rather than its position, or -1 when none is chosen. The
        // event carries the whole list so a subscriber can read each isChecked flag. post is not
        // sticky, so only subscribers registered at this moment receive it.
        SharedPreferencesUtils.putInt(this, "CONFIG_PROVINCES", lastCheckPosition != -1 ? datas.get(lastCheckPosition).id : -1);
        EventBus.getDefault().post(new SelectedProvinceEvent(datas));
        finish();
    }

    private void getProvinceList() {

    }

}
