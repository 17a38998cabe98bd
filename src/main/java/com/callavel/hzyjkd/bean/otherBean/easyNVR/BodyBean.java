/*
 * Holds four string fields, Channel, Reserve, Serial and Service, with a getter and setter for
 * each. EasyDarwinBean keeps one of these as its Body.
 */
package com.callavel.hzyjkd.bean.otherBean.easyNVR;

public class BodyBean {
    /**
     * Channel :
     * Reserve :
     * Service : GetDevList
     */

    private String Channel;
    private String Reserve;
    /**
     * Serial is declared here, although the sample above lists only Channel, Reserve and Service.
     */
    private String Serial;
    private String Service;

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public String getReserve() {
        return Reserve;
    }

    public void setReserve(String Reserve) {
        this.Reserve = Reserve;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String Serial) {
        this.Serial = Serial;
    }

    public String getService() {
        return Service;
    }

    public void setService(String Service) {
        this.Service = Service;
    }
}
