// Stand-in for the Baidu map SDK (not served by any registry): where the vendor logo sits (the stand-in draws no logo).
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom
}
