// Stand-in for io.michaelrocks.libphonenumber.android.NumberParseException
// (libphonenumber-android): wraps Google libphonenumber's parse failure.
package io.michaelrocks.libphonenumber.android;

public class NumberParseException extends Exception {
    NumberParseException(com.google.i18n.phonenumbers.NumberParseException cause) {
        super(cause.getMessage(), cause);
    }
}
