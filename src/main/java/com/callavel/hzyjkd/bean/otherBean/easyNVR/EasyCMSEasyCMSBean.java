package com.callavel.hzyjkd.bean.otherBean.easyNVR;

import com.callavel.hzyjkd.base.BaseBean;

public class EasyCMSEasyCMSBean extends BaseBean {
    /**
     * EasyDarwinBean here means the nested class below, which takes Body and Header from the
     * package's top-level EasyDarwinBean.
     */
    private EasyDarwinBean EasyDarwin;

    public EasyDarwinBean getEasyDarwin() {
        return EasyDarwin;
    }

    public void setEasyDarwin(EasyDarwinBean EasyDarwin) {
        this.EasyDarwin = EasyDarwin;
    }

    public static class EasyDarwinBean extends com.callavel.hzyjkd.bean.otherBean.easyNVR.EasyDarwinBean {
        public static class HeaderBean {
        }
    }
}
