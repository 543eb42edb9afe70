/*
 * A dialog fragment base that, each time it starts, pins its window to the bottom edge at full
 * screen width and content height, so subclasses get this placement without further code.
 */
package com.eldafen.vpnhelper.socks.ui.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * 从底部弹出、占满宽度的对话框
 */
public class BaseBottomDialog extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
