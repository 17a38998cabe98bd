package com.callavel.hzyjkd.bean.baseBean;

/**
 * Latest app version: build number, version name and download url.
 */
public class VersionBean {
    private int build;
    private String version;
    private String url;

    public int getBuild() {
        return build;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
