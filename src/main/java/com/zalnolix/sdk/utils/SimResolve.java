package com.zalnolix.sdk.utils;

/**
 * Device and app fields that the registration and login requests send; empty until
 * HuanXi_GameCenter.initDate fills what the device gives.
 */
public class SimResolve {
    /**
     * They start as empty strings, not null, and fields the device does not give stay empty.
     */
    public static String imei = "";
    public static String imsi = "";
    public static String simsNum = "";
    public static String macAddress = "";
    public static String uuid = "";
    public static String sign = "";
    public static String address = "";
    public static String provinceName = "";
    public static String cityname = "";
    public static String regionName = "";
    public static String appcode = "";
    public static String appid = "";
}
