/*
 * Holds one province entry as public mutable fields: its name, a numeric id and whether it is
 * currently checked.
 */
package com.eldafen.vpnhelper.socks.ui.entity;

public class ProvinceEntity {
    public String province;
    public int id;
    public boolean isChecked;
    public ProvinceEntity(String province, int id, boolean isChecked) {
        this.province = province;
        this.id = id;
        this.isChecked = isChecked;
    }
}
