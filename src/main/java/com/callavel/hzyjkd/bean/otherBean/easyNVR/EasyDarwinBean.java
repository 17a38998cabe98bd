/*
 * Pairs a BodyBean and a HeaderBean, mirroring the Body and Header keys of the sample above. The
 * nested EasyDarwinBean in EasyCMSEasyCMSBean extends this class and so inherits both.
 */
package com.callavel.hzyjkd.bean.otherBean.easyNVR;

public class EasyDarwinBean {
    /**
     * Body : {"Channel":"","Reserve":"","Service":"GetDevList"}
     * Header : {"CSeq":"c04f3db4-5d25-4604-b514-120b4b877cbb","MessageType":"C","Version":"1.0.0"}
     */



    private BodyBean Body;
    private HeaderBean Header;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }


}
