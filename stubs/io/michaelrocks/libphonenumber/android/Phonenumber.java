// Stand-in for io.michaelrocks.libphonenumber.android.Phonenumber (libphonenumber-android): its
// PhoneNumber is Google libphonenumber's (country code, national number, ...).
package io.michaelrocks.libphonenumber.android;

public final class Phonenumber {
    private Phonenumber() {
    }

    public static class PhoneNumber extends com.google.i18n.phonenumbers.Phonenumber.PhoneNumber {
    }
}
