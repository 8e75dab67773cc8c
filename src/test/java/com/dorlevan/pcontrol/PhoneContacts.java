package com.dorlevan.pcontrol;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book (not a test; Robolectric has no contacts provider), for the host's contact
 * line: one number a contact, its id also its phone row's id. Answers the reads the app makes:
 * Contacts.CONTENT_URI, Phone.CONTENT_URI (all, or CONTACT_ID = ?), PhoneLookup.CONTENT_FILTER_URI/number
 * and a picked phone row's uri (data/id), with the projection asked for.
 */
public class PhoneContacts extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "contact_id", "display_name", "data1", "number", "has_phone_number"};
    private static Application registeredFor;
    private static PhoneContacts book;
    private final List<String[]> contacts = new ArrayList<>();

    /** Adds a contact to this phone's address book, registering the book for com.android.contacts on first use. */
    static void add(String name, String number) {
        if (registeredFor != RuntimeEnvironment.getApplication()) {
            registeredFor = RuntimeEnvironment.getApplication();
            book = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        }
        book.contacts.add(new String[]{String.valueOf(book.contacts.size() + 1), name, number});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        for (String[] c : contacts) {
            String key = path.size() > 1 ? path.get(1) : "";
            boolean match = path.get(0).equals("contacts") ? path.size() == 1 || key.equals(c[0])
                    : path.get(0).equals("phone_lookup") ? PhoneNumberUtils.compare(c[2], key)
                    : key.equals("phones") ? args == null || args[0].equals(c[0]) : key.equals(c[0]);
            if (!match) continue;
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : cursor.getColumnNames()) {
                row.add(column.endsWith("id") ? c[0] : column.equals("display_name") ? c[1]
                        : column.equals("data1") || column.equals("number") ? c[2] : column.equals("has_phone_number") ? "1" : null);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
