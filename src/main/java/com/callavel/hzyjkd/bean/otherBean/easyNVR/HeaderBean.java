/*
 * Holds the five header strings CSeq, ErrorNum, ErrorString, MessageType and Version, each with a
 * getter and setter named after the capitalized field.
 */
package com.callavel.hzyjkd.bean.otherBean.easyNVR;

public class HeaderBean {
    /**
     * CSeq : c04f3db4-5d25-4604-b514-120b4b877cbb
     * MessageType : C
     * Version : 1.0.0
     */

    private String CSeq;
    /**
     * ErrorNum and ErrorString do not appear in the sample above. ErrorNum is a String, so a
     * caller wanting a number has to parse it first.
     */
    private String ErrorNum;
    private String ErrorString;
    private String MessageType;
    private String Version;

    public String getCSeq() {
        return CSeq;
    }

    public void setCSeq(String CSeq) {
        this.CSeq = CSeq;
    }

    public String getErrorNum() {
        return ErrorNum;
    }

    public void setErrorNum(String ErrorNum) {
        this.ErrorNum = ErrorNum;
    }

    public String getErrorString() {
        return ErrorString;
    }

    public void setErrorString(String ErrorString) {
        this.ErrorString = ErrorString;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String MessageType) {
        this.MessageType = MessageType;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }
}
