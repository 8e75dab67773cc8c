/*
 * Names the results of cryptographic operations with int codes 0 to 10 in declaration order, and
 * turns some of them into localized error messages. Constructors fill a shared code-to-constant
 * map that both forValue and getErrorString read.
 */
package com.dorlevan.pcontrol.enums;

import android.content.Context;

import com.dorlevan.pcontrol.R;

public enum ITLCryptoCode {
    InvalidKey(0), NoSuchAlgo(1), InvalidKeySpec(2), IllegialBlock(3), BadPadding(4), UnsupportedEncoding(5), Error(6), Success(7), PasswordEmpty(8), InvalidAlgoParam(9), NoSuchPadding(10);
    private int intValue;
    /**
     * Has no initializer, so the map built by the constructors is kept.
     */
    private static java.util.HashMap<Integer, ITLCryptoCode> mappings;

    private static java.util.HashMap<Integer, ITLCryptoCode> getMappings() {
        if (mappings == null) {
            synchronized (ITLCryptoCode.class) {
                if (mappings == null) {
                    mappings = new java.util.HashMap<Integer, ITLCryptoCode>();
                }
            }
        }
        return mappings;
    }

    private ITLCryptoCode(int value) {
        intValue = value;
        getMappings().put(value, this);
    }

    public int getValue() {
        return intValue;
    }

    public static ITLCryptoCode forValue(int value) {
        return getMappings().get(value);
    }

    /**
     * Only six codes have a message: those for key, algorithm, key spec, block, padding and
     * encoding failures. Error, Success, PasswordEmpty, InvalidAlgoParam and NoSuchPadding have no
     * case and give the initial empty string. For example, 4 gives the crypto_bad_padding text and
     * 7 gives the empty string.
     */
    public static String getErrorString(Context context, int value){
        String error="";
        // The value must be one of 0 to 10. For any other code the lookup gives null, and
        // switching on null throws NullPointerException.
        ITLCryptoCode cryptoCode = getMappings().get(value);
        switch (cryptoCode){
            case InvalidKey: error = context.getString(R.string.crypto_invalid_key); break;
            case BadPadding: error = context.getString(R.string.crypto_bad_padding); break;
            case IllegialBlock: error = context.getString(R.string.crypto_illegal_block); break;
            case InvalidKeySpec: error = context.getString(R.string.crypto_invalid_key_spec); break;
            case NoSuchAlgo: error = context.getString(R.string.crypto_no_such_algo); break;
            case UnsupportedEncoding: error = context.getString(R.string.crypto_unsupported_encoding); break;
        }
        return error;
    }
}
