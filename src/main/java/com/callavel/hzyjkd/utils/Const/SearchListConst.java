/*
 * Single search list code; its value 2439 equals PlaceListConst.PLACE_LIST.
 */
package com.callavel.hzyjkd.utils.Const;

//搜索列表
public class SearchListConst {
    public static final int PROJECT = 2439;
}
