/*
 * Place list codes from 2435 to 2439; PLACE_LIST equals SearchListConst.PROJECT, so codes from
 * both sets cannot be told apart by value.
 */
package com.callavel.hzyjkd.utils.Const;

//所有场所
public class PlaceListConst {
    public static final int PLACE_LIST = 2439;
    public static final int FIRE_PLACE = 2438;
    public static final int SHIELD_PLACE = 2436;
    public static final int FAULT_PLACE = 2437;
    public static final int LINKAGE_PLACE = 2435;
}
