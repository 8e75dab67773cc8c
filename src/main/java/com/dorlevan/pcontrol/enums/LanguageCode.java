/*
 * Numbers the supported language codes from 1 to 16 in declaration order. Each constant is named
 * by its code, and forValue maps the numbers back to constants.
 */
package com.dorlevan.pcontrol.enums;

//en,fr,de,da,nl,fi,it,ja,no,pt,ru,es,sv,nb,nn,in
public enum  LanguageCode {
    en(1),
    fr(2),
    de(3),
    da(4),
    nl(5),
    fi(6),
    it(7),
    ja(8),
    no(9),
    pt(10),
    ru(11),
    es(12),
    sv(13),
    nb(14),
    nn(15),
    in(16);

    /**
     * Goes through getMappings because an enum constructor cannot refer to the static field
     * directly. The first constant creates the map and each later one adds to it.
     */
    LanguageCode(int value) {
        intValue = value;
        getMappings().put(intValue, this);
    }

    private int intValue;

    public int getValue() {
        return intValue;
    }

    private static java.util.HashMap<Integer, LanguageCode> mappings;

    private static java.util.HashMap<Integer, LanguageCode> getMappings() {
        if (mappings == null) {
            synchronized (LanguageCode.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, LanguageCode>();
                }
            }
        }
        return mappings;
    }

    /**
     * forValue(1) gives en and forValue(16) gives in, while 0 or 17 give null. name() on the
     * result returns the code as text, for example "fr".
     */
    public static LanguageCode forValue(int value) {
        return getMappings().get(value);
    }
}
