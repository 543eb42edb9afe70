/*
 * Gathers shared string keys, fixed service addresses and small integer codes as static fields of
 * one class, so other code refers to them by name. Nested classes group the addresses, the product
 * codes and the duplicate-removal modes.
 */
package com.eldafen.vpnhelper.socks.app;

/**
 * 常量
 */
public class Constant {

    /**
     * Each key's value is the same text as its field name, so changing a value changes the key
     * that any code using this constant reads or writes.
     */
    public static final String SET_PROXY = "SET_PROXY";
    public static final String PROXY_APPS = "PROXY_APPS";
    /**
     * 正在切换ip
     */
    public static final String SWITCHING_IP = "SWITCHING_IP";
    public static final String ORDER_INFO_TEXT = "ORDER_INFO_TEXT";
    public static final String FLOW_INFO_TEXT = "FLOW_INFO_TEXT";

    public static final String CONFIG_URL_KEY = "CONFIG_URL_KEY";
    public static final String CONFIG_ORDER_INFO = "CONFIG_ORDER_INFO";
    public static final String CONFIG_USER = "CONFIG_USER";
    public static final String CONFIG_PWD = "CONFIG_PWD";
    public static final String CONFIG_SECRET = "CONFIG_SECRET";
    public static final String CONFIG_UNBIND_TIME = "CONFIG_UNBIND_TIME";
    public static final String CONFIG_SWITCH_ERROR = "CONFIG_SWITCH_ERROR";
    public static final String CONFIG_SWITCH_AUTO_GET_IP = "CONFIG_SWITCH_AUTO_GET_IP";
    public static final String CONFIG_CITYS = "CONFIG_CITYS";
    public static final String CONFIG_PROVINCES = "CONFIG_PROVINCES";
    public static final String CONFIG_REMOVE_DUMPLICATE = "CONFIG_REMOVE_DUMPLICATE";
    public static final String CHILD_POSTION = "CHILD_POSTION";
    public static final String GROUP_POSTION = "GROUP_POSTION";

    public static final String CITIEY_NAME = "CITIEY_NAME";
    public static final String TIME_INTERVAL = "TIME_INTERVAL";

    public static class URL {
        public static final String LOGIN = "http://app.proxyservice.example:8700/vpnApp/personal/queryOrder";
        public static final String GETIP_URL = "http://api.proxyservice.example:8422/api/getIp?type=1&num=1&dataType=1&lineSeparator=0";
        public static final String QUERY_IP = "http://pv.sohu.com/cityjson";
        public static final String GET_CITIES = "http://172.18.245.102:8700/restCommon/area/provinceAndCity";
        /**
         * Not final, so it can be reassigned at run time.
         */
        public static String VPN_URL = "flow.proxyservice.example:14223";

        /**
         * Built once, when the class is first initialised, by joining the text before it with the
         * VPN_URL value of that moment. A later change to VPN_URL does not reach PROXY. It holds
         * one %s placeholder, so it is a format template rather than a finished address.
         */
        public static String PROXY = "http://User:%s@" + VPN_URL;
    }

    /**
     * Product codes run from 1 to 4. No product uses 0.
     */
    public static class ProductId {
        public static final int TRY = 1;
        public static final int WIDTH = 2;
        public static final int FLOW = 3;
        public static final int GETIP = 4;
    }

    /**
     * Modes run from 0 to 2. A value of 0 means no duplicates are removed.
     */
    public static class RemoveDumplicate {
        public static final int NON_REMOVE = 0;
        public static final int REMOVE_24H = 1;
        public static final int REMOVE_365D = 2;
    }
}
