/*
 * Checks that a string is an 11-digit mainland mobile number whose first digit is 1 and whose
 * second digit is 3 to 9.
 */
package com.eldafen.vpnhelper.socks.utils;

import android.text.TextUtils;

public class PhoneUtils {
    /**
     * 是否为大陆11位手机号
     */
    public static boolean isMobile(String phone) {
        // For example, 13800138000 passes, 12800138000 fails on the second digit, and 1380013800
        // fails on length.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
