/*
 * Builds a request to send later. It holds the request method, target URL, request type, any
 * payload object and a dpp string. Every setter returns this, so a request can be built in one
 * chained expression. The class is Serializable, so writing one out with Java serialization also
 * needs its reqData to be serializable, or a NotSerializableException is thrown.
 */
package com.dorlevan.pcontrol.model;

import com.dorlevan.pcontrol.enums.OfflineReqMethod;
import com.dorlevan.pcontrol.enums.OfflineReqType;

import java.io.Serializable;

public class OfflineRequest implements Serializable{

    private OfflineReqMethod reqMethod;
    private String dpp;
    /**
     * The payload is typed as Object, so callers must cast the result of getReqData back to the
     * type they stored.
     */
    private Object reqData;
    private OfflineReqType reqType;
    private String reqUrl;

    public OfflineRequest setReqMethod(OfflineReqMethod reqMethod) {
        this.reqMethod = reqMethod;
        return this;
    }

    public OfflineReqMethod getReqMethod() {
        return reqMethod;
    }

    public OfflineRequest setDpp(String dpp) {
        this.dpp = dpp;
        return this;
    }

    public String getDpp() {
        return dpp;
    }

    public OfflineRequest setReqData(Object reqData) {
        this.reqData = reqData;
        return this;
    }

    public OfflineRequest setReqType(OfflineReqType reqType) {
        this.reqType = reqType;
        return this;
    }

    public OfflineRequest setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
        return this;
    }

    public OfflineReqType getReqType() {
        return reqType;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public Object getReqData() {
        return reqData;
    }
}
