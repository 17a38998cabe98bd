package com.callavel.hzyjkd.utils;

public class AreaUtil {

    /**
     * Install place text as shown on the device details; shown as given.
     */
    public static String regionFormat(String region) {
        return region;
    }
}
