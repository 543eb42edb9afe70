/*
 * Bottom dialog that offers a fixed list of times, 60 to 1800 and labelled in seconds, through
 * UnbindTimeAdapter. Tapping one stores it under CONFIG_UNBIND_TIME, posts a SelectUnbindTimeEvent
 * with its label and value, and closes the dialog.
 */
package com.eldafen.vpnhelper.socks.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.eldafen.vpnhelper.socks.ui.adapter.UnbindTimeAdapter;
import com.eldafen.vpnhelper.socks.ui.eventbus.SelectUnbindTimeEvent;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UnbindTimeDialLog extends BaseBottomDialog {

    @BindView(R.id.rv_unbindTimeList)
    RecyclerView rvUnbindTimeList;
    private UnbindTimeAdapter mAdapter;
    /**
     * The same list backs the adapter and the click handler, so a clicked position indexes the
     * chosen value directly.
     */
    private List<Integer> datas = new ArrayList<>();

    /**
     * The choices are filled in the constructor, so a fragment recreated through it gets the same
     * six values without needing arguments.
     */
    public UnbindTimeDialLog() {
        datas.add(60);
        datas.add(180);
        datas.add(300);
        datas.add(600);
        datas.add(900);
        datas.add(1800);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_unbind_time, container, false);
        ButterKnife.bind(this, view);
        initUnbindTimeList();

        return view;
    }

    private void initUnbindTimeList() {
        rvUnbindTimeList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new UnbindTimeAdapter(R.layout.item_unbind_time, datas);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The preference is written before the event is posted. The event carries the
                // label, e.g. "300秒", and the number itself, 300.
                SharedPreferencesUtils.putInt(getContext(), "CONFIG_UNBIND_TIME", datas.get(position));
                EventBus.getDefault().post(new SelectUnbindTimeEvent(mAdapter.getUnbindTimeStr(datas.get(position)), datas.get(position)));
                dismiss();
            }
        });
        rvUnbindTimeList.setAdapter(mAdapter);
        rvUnbindTimeList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }
}
