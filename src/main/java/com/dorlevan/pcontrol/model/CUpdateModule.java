/*
 * Gson model gathering several parts of one response: InappProduct entries under inapp_products,
 * NotificationSettings entries, an AppSettings object, an InAppSettings object under
 * in_app_settings, and AppUpdate entries under appUpdate. Each part stays null until it is set or
 * present in the JSON.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CUpdateModule {

@Expose
@SerializedName("inapp_products")
 private List<InappProduct> inappProducts = null;
    @Expose
    @SerializedName("notificationSettings")
    private   List<NotificationSettings>notificationSettings = null;
@Expose
@SerializedName("appSettings")
 private AppSettings appSettings = null;
@Expose
@SerializedName("in_app_settings")
 private InAppSettings inAppSettings;

public List<InappProduct> getInappProducts() {
return inappProducts;
}

public void setInappProducts(List<InappProduct> inappProducts) {
this.inappProducts = inappProducts;
}

public   List<NotificationSettings>getNotificationSettings() {
return notificationSettings;
}

public void setNotificationSettings(  List<NotificationSettings>notificationSettings) {
this.notificationSettings = notificationSettings;
}
public AppSettings getAppSettings() {
return appSettings;
 }

 public void setAppSettings(AppSettings appSettings) {
this.appSettings = appSettings;
}

/**
 * The Java name lsAppUpdate differs from the JSON key appUpdate. Renaming the field keeps the
 * mapping, but editing the annotation changes the key Gson reads and writes.
 */
@Expose
@SerializedName("appUpdate")
 private   List<AppUpdate>lsAppUpdate=null;

 public   List<AppUpdate>getLsAppUpdate() {
 return lsAppUpdate;
}

 public void setLsAppUpdate(  List<AppUpdate>lsAppUpdate) {
this.lsAppUpdate = lsAppUpdate;
 }

 public InAppSettings getInAppSettings() {
  return inAppSettings;
 }

 public void setInAppSettings(InAppSettings inAppSettings) {
  this.inAppSettings = inAppSettings;
 }

}
