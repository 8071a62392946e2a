package com.jalderio.jalderio.base;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;

/**
 * The app's settings: the user agent sent with every request, and where the backend is. The
 * backend's address is read here alone, from the system property "jalderio.endpoint" (the start
 * and the tests point it at the server on this machine); files are uploaded to, and read from, the
 * same server.
 */
public class OMConfig {
    public static final String ENDPOINT_PROPERTY = "jalderio.endpoint";

    private static String userAgent;

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getEndpoint() {
        return System.getProperty(ENDPOINT_PROPERTY, "http://localhost:8000");
    }

    public static Configuration getUploadConfiguration() {
        ServiceAddress upload = new ServiceAddress(getEndpoint());
        return new Configuration.Builder().zone(new Zone(upload, upload)).build();
    }
}
