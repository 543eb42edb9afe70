/*
 * Carries a list of ProvinceEntity items in a public field, with the same shape as
 * OriginProvinceEvent but as a distinct type.
 */
package com.eldafen.vpnhelper.socks.ui.eventbus;

import com.eldafen.vpnhelper.socks.ui.entity.ProvinceEntity;

import java.util.List;

public class SelectedProvinceEvent {
    public List<ProvinceEntity> datas;
    public SelectedProvinceEvent(List<ProvinceEntity> datas){
        this.datas = datas;
    }
}
