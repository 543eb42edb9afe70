/*
 * Carries the automatic IP change switch state together with its interval. The switch is a boxed
 * Boolean that may be null, so unboxing it in a condition would throw. The interval is a plain int
 * whose unit is not checked here.
 */
package com.eldafen.vpnhelper.socks.ui.eventbus;

/**
 * @Description 通过EventBus传递选中的开关、时间间隔
 */
public class selectTimeEvent {
    private Boolean ifSwitchCheck;//自动换IP开关
    private int time_interval;//自动换IP时间间隔

    public selectTimeEvent(Boolean ifSwitchCheck, int time_interval) {
        this.ifSwitchCheck = ifSwitchCheck;
        this.time_interval = time_interval;
    }

    public Boolean getIfSwitchCheck() {
        return ifSwitchCheck;
    }

    public void setIfSwitchCheck(Boolean ifSwitchCheck) {
        this.ifSwitchCheck = ifSwitchCheck;
    }

    public int getTime_interval() {
        return time_interval;
    }

    public void setTime_interval(int time_interval) {
        this.time_interval = time_interval;
    }
}
