/*
 * Carries one CityEntity in a public field, storing the reference it is given.
 */
package com.eldafen.vpnhelper.socks.ui.eventbus;

import com.eldafen.vpnhelper.socks.ui.entity.CityEntity;

public class SelectedCityEvent {
    public CityEntity datas;
    public SelectedCityEvent(CityEntity datas){
        this.datas = datas;
    }
}
