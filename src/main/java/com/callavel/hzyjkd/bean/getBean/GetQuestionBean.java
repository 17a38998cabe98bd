/*
 * Pairs BaseBean's code and message with a list of QuestionBean in data, which stays null unless
 * filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.QuestionBean;

import java.util.List;

/**
 * 常见问题
 */
public class GetQuestionBean extends BaseBean {
    private List<QuestionBean> data;

    public List<QuestionBean> getData() {
        return data;
    }
}
