/*
 * Pairs BaseBean's code and message with a list of VideoSurveillanceBean in data, which stays null
 * unless it is filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.VideoSurveillanceBean;

import java.util.List;

/**
 * 视频监控列表
 */
public class GetVideoSurveillanceBean extends BaseBean {
    private List<VideoSurveillanceBean> data;

    public List<VideoSurveillanceBean> getData() {
        return data;
    }
}
