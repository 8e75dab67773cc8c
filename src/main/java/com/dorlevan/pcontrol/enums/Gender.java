package com.dorlevan.pcontrol.enums;

/**
 * Kid gender as stored in the "gender" column and sent to the server; 0 means not set.
 */
public enum Gender {
    UNKNOWN(0), MALE(1), FEMALE(2);

    private final int val;

    Gender(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * Never null: a null or unknown id gives UNKNOWN.
     */
    public static Gender fromId(Integer id) {
        if (id != null) {
            for (Gender gender : values()) {
                if (gender.val == id) {
                    return gender;
                }
            }
        }
        return UNKNOWN;
    }
}
