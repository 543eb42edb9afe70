/*
 * Carries a list of ProvinceEntity items in one public field; the constructor stores the reference
 * it is given.
 */
package com.eldafen.vpnhelper.socks.ui.eventbus;

import com.eldafen.vpnhelper.socks.ui.entity.ProvinceEntity;

import java.util.List;

public class OriginProvinceEvent {
    public List<ProvinceEntity> datas;
    public OriginProvinceEvent(List<ProvinceEntity> datas){
        this.datas = datas;
    }
}
