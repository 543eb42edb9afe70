/*
 * Supplies a fixed table of 31 provinces in which each province's id is its array index. The table
 * is used to build selectable entries and to turn a stored id back into a name.
 */
package com.eldafen.vpnhelper.socks.utils;

import com.eldafen.vpnhelper.socks.ui.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大陆省份，id 与列表位置相同
 */
public class ProvinceUtils {
    private static final String[] PROVINCES = {
            "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
            "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
            "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
            "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆"
    };

    public static List<ProvinceEntity> initProvince() {
        List<ProvinceEntity> provinces = new ArrayList<>();
        for (int i = 0; i < PROVINCES.length; i++) {
            // The list position and the id passed in are the same number, so a row's position can
            // be stored directly.
            provinces.add(new ProvinceEntity(PROVINCES[i], i, false));
        }
        return provinces;
    }

    public static String getProvince(int id) {
        // Valid ids are 0 to 30, e.g. 8 gives "上海". The -1 that the main screen stores for a
        // random province, or any other id outside that range, throws
        // ArrayIndexOutOfBoundsException.
        return PROVINCES[id];
    }
}
