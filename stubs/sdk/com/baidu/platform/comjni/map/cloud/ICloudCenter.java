// Stand-in for the Baidu map SDK cloud search (not served by any registry): the cloud-search engine that the project's class `a` implements.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    void a(CloudListener listener);

    /** POI search with the given request URL. */
    boolean a(String url);

    /** Detail search with the given request URL. */
    boolean b(String url);

    /** Cloud reverse geocoding with the given request URL. */
    boolean c(String url);
}
