/*
 * Numbers the offline request methods; the codes are not in declaration order, since ADD_CONTACT
 * is 6 while REMOVE_CONTACTS is 4.
 */
package com.dorlevan.pcontrol.enums;

import java.io.Serializable;

public enum OfflineReqMethod implements Serializable{
ADD_APPS(1), REMOVE_APPS(2),ADD_CONTACTS(3),ADD_CONTACT(6),REMOVE_CONTACTS(4),EDIT_CONTACTS(5);
int val;
private OfflineReqMethod(int v){
	val=v;
}
public int getVal() {
	return val;
}
/**
 * Scans every constant in turn; no match returns null.
 */
public static OfflineReqMethod fromId(int v){
	for (OfflineReqMethod type : OfflineReqMethod.values()) {
	if(type.getVal()==v)
	return type;
	}
	return null;
}
}
