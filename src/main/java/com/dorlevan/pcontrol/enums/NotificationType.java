/*
 * Maps every notification type to its integer code and back, and logs the type name on each
 * successful lookup. The codes are not contiguous: they run 1 to 46, then 50 to 68, 101 to 103 and
 * 1005 to 1007. Because of those gaps, the map resolves codes, not the ordinal or an array index.
 * Each constructor registers its constant in a map created on first use, and both
 * isNotificationTypeExist and forValue read that map.
 */
package com.dorlevan.pcontrol.enums;

import com.dorlevan.pcontrol.util.Util;

import java.util.HashMap;

public enum NotificationType {
    AssignNewParentDevice (1), 
    AddKid (2), 
    ShareKidLocation (3), 
    KidLocation (4), 
    DeleteKid (5), 
    AssignKidDevice (6), 
    RemoveKidDevice (7),
    FeatureEnable (8), 
    FeatureChange (9), 
    RequestFeatureChange (10),
    Alert (11),
    AlertResponse (12),
    AddPanicContacts (13),
    EditPanicContacts (14),
    DeletePanicContacts (15),
    AddEmergencyContacts (16),
    EditEmergencyContacts (17),
    DeleteEmergencyContacts(18),
    AddApps(19),
    DeleteApps(20),
    AddContacts(21),EditContacts(22),
    DeleteContacts(23),
    DeleteParent(24),
    RemoveParentDevice(25),
    PickMe(26),
    AlertStatus(27),
    ReportStatus(28),
    ReportResponse(29),
    ItemSchedulesEdit(30),
    ItemScheduleEnable(31),
    AppSchedulesEdit(32), 
    AppScheduleEnable(33),
    ParentDeviceTokenChange(34), 
    KidDeviceTokenChange(35),
    kidDeviceRing(36),
    kidDeviceReset(37),
    AddAppCategoryIcon(38),
    AntiTheftRequest(39),
    AntiTheftStatus(40),
    AntiTheftResponse(41),
    LocationWarning(42),
    Subscription(43), 
    UrlAdd(44), 
    UrlEdit(45),
    UrlDelete(46),
    NoKidAdd(50),
    NoDeviceAssign(51),
    Trial(52),
    OutsideGeofence(53),
    InsideGeofence(54),
    OverSpeeding(55),
    InSpeed(56),
    UnknownNumber(57),
    BlockedNumber(58),
    AppAccess(59),
    AdvPwdReset(60),
    TopicMarketingBuyNow(61),
    NoTrialTaken(62),
    CtoCAckFromKidToParent(63),
    C2CFeatureEnable(64),
    C2CFeatureChange(65),
    CtoCAckFromParentToKid(66),
    AlertC2C(67),
    AlertResponseC2C(68),
    BlankLocation(101),
    LocationAccuracy(102),
    SyncLocation(103),
    ParentAppVersionChange (1005),
    KidAppVersionChange (1006),
    PermissionUpdated (1007);

    /**
     * Kept without an initializer; enum constants are constructed before other statics, so an
     * initializer would replace the already filled map.
     */
    private static HashMap<Integer, NotificationType> mappings;
  private static HashMap<Integer, NotificationType> getMappings() {
    if (mappings == null) {
      synchronized (NotificationType.class) {
        if (mappings == null) {
        	mappings = new HashMap<Integer, NotificationType>();
        }
      }
    }
    return mappings;
  }

  private int intValue;
  /**
   * Bit width of an int, 32, not the number of constants.
   */
  public static final int SIZE = java.lang.Integer.SIZE;

  NotificationType(int value) {
    intValue = value;
    getMappings().put(value, this);
  }

  public int getValue() {
    return intValue;
  }
  /**
   * Tests membership without logging; for example, 47 gives false since no constant uses it.
   */
  public static boolean isNotificationTypeExist(int value){

    return getMappings().containsKey(value);

  }
  /**
   * An unused code such as 100 returns null and logs nothing; a match is logged by name before it
   * is returned.
   */
  public static NotificationType forValue(int value) {
    NotificationType n = getMappings().get(value);
    if(n != null)
      Util.appendLog("Notification type=====", n.name());
    return n;
  }
}
