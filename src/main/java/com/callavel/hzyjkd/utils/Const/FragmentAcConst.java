/*
 * Codes selecting which of two fragments, mine or function, is shown.
 */
package com.callavel.hzyjkd.utils.Const;

public class FragmentAcConst {
    public static final int MINE = 262;//我的Fragment
    public static final int FUN = 263;//功能Fragment
}
