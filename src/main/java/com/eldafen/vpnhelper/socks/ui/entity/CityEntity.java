package com.eldafen.vpnhelper.socks.ui.entity;

/**
 * 选中的城市
 */
public class CityEntity {
}
