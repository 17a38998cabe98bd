/*
 * Codes that tell the contacts list apart from the followed list.
 */
package com.callavel.hzyjkd.utils.Const;

public class LinkmanConst {
    public static final int LINKMAN = 1616;//我的联系人
    public static final int FOLLOWER = 1617;//我的关注
}
