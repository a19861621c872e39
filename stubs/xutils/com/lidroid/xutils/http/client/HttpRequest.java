/*
 * Stand-in for the xUtils 2 HTTP module, which no package registry here serves: only the members
 * that the SDK calls, written from its calls. See HttpUtils.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
