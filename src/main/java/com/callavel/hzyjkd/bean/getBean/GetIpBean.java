/*
 * Unlike its sibling wrappers, keeps its one IpBean in a field named app rather than data, beside
 * BaseBean's members.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.IpBean;

/**
 * 检查更新的ip
 */
public class GetIpBean extends BaseBean {
    private IpBean app;

    public IpBean getApp() {
        return app;
    }

    public void setApp(IpBean app) {
        this.app = app;
    }


}
