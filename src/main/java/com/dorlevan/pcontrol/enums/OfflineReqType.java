/*
 * Names the four HTTP methods used for offline requests, each holding its method name as a string.
 */
package com.dorlevan.pcontrol.enums;

import java.io.Serializable;

public enum OfflineReqType implements Serializable{
GET("GET"),POST("POST"),PUT("PUT"),DELETE("DELETE");
String val;
private OfflineReqType(String v){
	val=v;
}
public String getVal() {
	return val;
}
/**
 * Matches ignoring case, so "post" gives POST; null or any unknown text returns null.
 */
public static OfflineReqType fromId(String v){
	for (OfflineReqType type : OfflineReqType.values()) {
	if(type.getVal().equalsIgnoreCase(v))
	return type;
	}
	return null;
}
}
