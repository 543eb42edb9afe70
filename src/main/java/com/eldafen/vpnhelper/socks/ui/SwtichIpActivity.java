/*
 * Edits two settings, whether IP switching is on and an interval clamped to 60..900, stored under
 * SWITCHING_IP and TIME_INTERVAL. onCreate loads both into the switch and the text field. The
 * switch only changes the in-memory ifCheck and whether the interval row shows. Nothing is written
 * until save stores both values, posts a selectTimeEvent and closes the activity; back closes it
 * without saving.
 */
package com.eldafen.vpnhelper.socks.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldafen.vpnhelper.R;
import com.eldafen.vpnhelper.socks.ui.eventbus.selectTimeEvent;
import com.eldafen.vpnhelper.socks.utils.SharedPreferencesUtils;

import java.math.BigInteger;

import org.greenrobot.eventbus.EventBus;

public class SwtichIpActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.switch_ip)
    SwitchCompat switch_ip;

    @BindView(R.id.switchset_layout)
    RelativeLayout switchset_layout;

    @BindView(R.id.et_timeinterval)
    EditText et_timeinterval;

    /**
     * Current switch state, set by onCheckedChanged and persisted only in save, so leaving through
     * back drops an unsaved toggle.
     */
    private Boolean ifCheck = false;

    private int time_interval;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_swtich_ip);

        ButterKnife.bind(this);

        ifCheck = SharedPreferencesUtils.getBoolean(this,"SWITCHING_IP");
        switch_ip.setChecked(ifCheck);
        if (ifCheck){
            switchset_layout.setVisibility(View.VISIBLE);
        }else {
            switchset_layout.setVisibility(View.GONE);
        }

        time_interval = SharedPreferencesUtils.getInt(this,"TIME_INTERVAL");

        // A stored 0 is shown as 60, the same value save falls back to for empty input.
        if (time_interval==0){
            et_timeinterval.setText(String.valueOf(60));
        }else {
            et_timeinterval.setText(String.valueOf(time_interval));
        }

        // The listener is registered after setChecked above, so loading the stored state does not
        // run onCheckedChanged; the visibility for it is set by hand just before.
        switch_ip.setOnCheckedChangeListener(this);

    }


    public void back(View v){

        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        ifCheck = isChecked;

        if (isChecked){
            switchset_layout.setVisibility(View.VISIBLE);
        }else {
            switchset_layout.setVisibility(View.GONE);
        }


    }

    public void save(View v){

        SharedPreferencesUtils.putBoolean(this,"SWITCHING_IP",ifCheck);

        if (et_timeinterval.getText().toString().trim().equals("")){
            time_interval = 60;
        }else {
            // min caps the parsed number at 900 before intValue, so input such as 99999999999
            // gives 900 instead of overflowing an int. Text that is not a decimal integer makes
            // the BigInteger constructor throw NumberFormatException.
            time_interval = new BigInteger(et_timeinterval.getText().toString().trim()).min(BigInteger.valueOf(900)).intValue();
        }

        if (time_interval>=900){
            time_interval = 900;
            et_timeinterval.setText("900");
        }

        // Together with the check above this clamps to 60..900 and rewrites the field with the
        // result, e.g. 30 or -5 becomes 60, while 300 stays 300.
        if (time_interval<=60){
            time_interval = 60;
            et_timeinterval.setText("60");
        }else {
            et_timeinterval.setText(String.valueOf(time_interval));
        }

        SharedPreferencesUtils.putInt(this,"TIME_INTERVAL",time_interval);

        // Posted after both values are stored, carrying the same switch state and clamped
        // interval.
        EventBus.getDefault().post(new selectTimeEvent(ifCheck, time_interval));

        // save returns at once, and the activity closes about 300 ms later from a separate thread.
        new Thread(){
            @Override
            public void run() {
                super.run();

                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                finish();

            }
        }.start();
    }
}
