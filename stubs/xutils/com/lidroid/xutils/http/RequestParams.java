/*
 * Stand-in for the xUtils 2 HTTP module, which no package registry here serves: only the members
 * that the SDK calls, written from its calls. See HttpUtils.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/** The request body. */
public class RequestParams {
    private HttpEntity bodyEntity;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
