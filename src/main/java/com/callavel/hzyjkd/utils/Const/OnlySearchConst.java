/*
 * Four consecutive codes, 18 to 21, naming what a search targets: place, project, adapter or
 * device.
 */
package com.callavel.hzyjkd.utils.Const;

public class OnlySearchConst {
    public static final int SEARCH_PLACE = 18;
    public static final int SEARCH_PROJECT = 19;
    public static final int SEARCH_ADAPTER = 20;
    public static final int SEARCH_DEVICE = 21;
}
