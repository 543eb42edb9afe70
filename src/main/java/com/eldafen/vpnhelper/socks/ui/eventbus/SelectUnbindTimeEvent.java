/*
 * Carries one chosen unbind time in two forms: a display string and an Integer value for the
 * backend. The Integer is boxed and may be null, and nothing links the two values, so callers must
 * keep them consistent.
 */
package com.eldafen.vpnhelper.socks.ui.eventbus;

/**
 * @Description 通过EventBus传递选中的顽固时间
 */
public class SelectUnbindTimeEvent {
    //前端顽固显示时间
    private String unbindTimeStr;
    //后端顽固时间
    private Integer unbindTime;

    public SelectUnbindTimeEvent(String unbindTimeStr, Integer unbindTime) {
        //前端顽固显示时间
        this.unbindTimeStr = unbindTimeStr;
        //后端顽固时间
        this.unbindTime = unbindTime;
    }

    public Integer getUnbindTime() {
        return unbindTime;
    }

    public void setUnbindTime(Integer unbindTime) {
        this.unbindTime = unbindTime;
    }

    public String getUnbindTimeStr() {
        return unbindTimeStr;
    }

    public void setUnbindTimeStr(String unbindTimeStr) {
        this.unbindTimeStr = unbindTimeStr;
    }
}
