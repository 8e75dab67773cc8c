// Stand-in for io.michaelrocks.libphonenumber.android.PhoneNumberUtil (libphonenumber-android),
// not on Maven Central. It hands on to Google's libphonenumber (com.googlecode.libphonenumber,
// com.google.i18n.phonenumbers.PhoneNumberUtil), whose metadata ships inside its own jar.
package io.michaelrocks.libphonenumber.android;

import android.content.Context;

public class PhoneNumberUtil {

    public enum PhoneNumberFormat {
        E164,
        INTERNATIONAL,
        NATIONAL,
        RFC3966
    }

    private final com.google.i18n.phonenumbers.PhoneNumberUtil util;

    private PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil util) {
        this.util = util;
    }

    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance());
    }

    public Phonenumber.PhoneNumber parse(CharSequence numberToParse, String defaultRegion) throws NumberParseException {
        Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
        try {
            util.parse(numberToParse, defaultRegion, number);
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            throw new NumberParseException(e);
        }
        return number;
    }

    public boolean isValidNumber(Phonenumber.PhoneNumber number) {
        return util.isValidNumber(number);
    }

    public String format(Phonenumber.PhoneNumber number, PhoneNumberFormat numberFormat) {
        return util.format(number, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.valueOf(numberFormat.name()));
    }
}
