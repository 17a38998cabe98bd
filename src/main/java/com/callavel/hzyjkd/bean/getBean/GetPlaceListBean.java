/*
 * Pairs BaseBean's code and message with a list of PlaceBean in data, which stays null unless
 * filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.PlaceBean;

import java.util.List;

/**
 * 场所列表
 */
public class GetPlaceListBean extends BaseBean {
    private List<PlaceBean> data;

    public List<PlaceBean> getData() {
        return data;
    }
}
