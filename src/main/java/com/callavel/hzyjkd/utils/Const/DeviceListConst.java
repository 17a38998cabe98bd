/*
 * Integer codes in three blocks: per-device status kinds, the same statuses grouped by place, and
 * browse modes by adapter, controller and place.
 */
package com.callavel.hzyjkd.utils.Const;

public class DeviceListConst {
    public static final int FIRE = 1588; //火警
    public static final int FAULT = 1589; //故障
    public static final int OFFLINE = 1590; //离线
    public static final int HIDDEN_TROUBLE = 1591; //隐患
    public static final int LINKAGE = 1592; //联动
    public static final int SHIELD = 1593; //屏蔽

    /**
     * Place-grouped codes 1604 to 1607 sit between browse codes 1600 to 1603 and 1608 to 1609, so
     * values are not ordered by block.
     */
    public static final int FIRE_OF_PLACE = 1604; //按场所显示的火警设备
    public static final int FAULT_OF_PLACE = 1605; //按场所显示的故障设备
    public static final int LINKAGE_OF_PLACE = 1606; //按场所显示的联动设备
    public static final int SHIELD_OF_PLACE = 1607; //按场所显示的屏蔽设备

    public static final int ADAPTER = 1600;//主机
    public static final int CONTROLLER = 1601; //回路
    public static final int DEVICE_OF_CONTROLLER = 1602;
    public static final int FAULT_OF_CONTROLLER = 1603;
    public static final int DEVICE_OF_PLACE = 1608; //按场所展示设备
    public static final int DEVICE_OF_ADAPTER = 1609; //按主机展示设备
}
