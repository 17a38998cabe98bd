/*
 * Codes choosing whether a line chart plots fire or fault data.
 */
package com.callavel.hzyjkd.utils.Const;

public class LineChartConst {
    public static final int FIRE = 1622; //火警数据
    public static final int FAULT = 1623; //故障数据

}
