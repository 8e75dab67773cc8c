/*
 * Pairs each access category with a fixed int code from 0 to 6 and turns those codes into
 * localized labels. Each constant's constructor registers itself in a shared code-to-constant map.
 * forValue reads that map, and getAccessType walks it to build a code-to-label map from string
 * resources.
 */
package com.dorlevan.pcontrol.enums;

import android.content.Context;

import com.dorlevan.pcontrol.R;

import java.util.HashMap;
import java.util.Map;

public enum AccessItemType {
    BedTime(0),
    AppTime(1),
    Games(2),
    Social(3),
    Media(4),
    Education(5),
    Others(6);
    private int intValue;
    /**
     * Has no initializer, so the entries the constructors put here survive. An initializer would
     * run after the constants and replace the filled map with an empty one.
     */
    private static java.util.HashMap<Integer, AccessItemType> mappings;

    private static java.util.HashMap<Integer, AccessItemType> getMappings() {
        if (mappings == null) {
            synchronized (AccessItemType.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, AccessItemType>();
                }
            }
        }
        return mappings;
    }

    private AccessItemType(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    /**
     * Returns null for a code with no constant, such as 7 or -1.
     */
    public static AccessItemType forValue(int value) {
        return getMappings().get(value);
    }

    /**
     * Every constant has a case, so the result holds seven entries keyed 0 to 6, for example 2 to
     * the kid_game_time text. The context must be non-null because each label is read from it.
     */
    public static HashMap<Integer,String> getAccessType(Context context){
        HashMap<Integer,String> accessTypes = new HashMap<Integer,String>();
        for(Map.Entry<Integer,AccessItemType> entry : getMappings().entrySet()){
            int key = entry.getKey();
            AccessItemType value = entry.getValue();
            switch (value){
                case BedTime: accessTypes.put(key, context.getString(R.string.kid_bed_time)); break;
                case AppTime: accessTypes.put(key, context.getString(R.string.app_time)); break;
                case Games: accessTypes.put(key, context.getString(R.string.kid_game_time)); break;
                case Social: accessTypes.put(key, context.getString(R.string.kid_social_time)); break;
                case Media: accessTypes.put(key, context.getString(R.string.kid_media_time)); break;
                case Education: accessTypes.put(key, context.getString(R.string.kid_education_time)); break;
                case Others: accessTypes.put(key, context.getString(R.string.kid_others_time)); break;
            }
        }
        return accessTypes;
    }
}
