/*
 * Holds one device contact (id, display name, and phone numbers or emails) for Gson exchange, plus
 * UI-side flags that stay out of serialized form. It also offers a static lookup of a contact's
 * phone rows through the Android contacts provider. Only the four @Expose fields carry JSON keys.
 * The transient fields are skipped by Java serialization and, by default, by Gson, so after a
 * round trip they come back as false or 0.
 */
package com.dorlevan.pcontrol.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.ContactsContract;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContactModel implements Serializable {

    @Expose
    @SerializedName("contactId")
    private String contactId;
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("numbers")
    private List<String> numbers = null;

    @Expose
    @SerializedName("emails")
    private List<String> emails = null;

    private transient boolean isChecked;

    private transient int isBlock;

    private transient int groupId;

    private transient int type;

    public ContactModel() {

    }

    /**
     * Reads contactId, name, numbers and emails in that fixed order, so whatever writes the Parcel
     * has to write them in the same order; the transient fields are not read.
     */
    protected ContactModel(Parcel in) {
        contactId = in.readString();
        name = in.readString();
        numbers = in.createStringArrayList();
        emails = in.createStringArrayList();
    }


    public ContactModel(String contactId, String name, List<String> numbers) {
        this.contactId = contactId;
        this.name = name;
        this.numbers = numbers;
    }

    /**
     * Told apart from the numbers constructor only by argument order: a list in second position
     * means emails.
     */
    public ContactModel(String contactId, List<String> emails, String name) {
        this.contactId = contactId;
        this.name = name;
        this.emails = emails;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    /**
     * Queries phone data rows whose CONTACT_ID equals Id, which is passed as a bound selection
     * argument. The null projection asks for all columns, and the null sort order leaves ordering
     * to the provider. The caller owns the returned Cursor and must close it, and should expect
     * null because ContentResolver.query can return null.
     */
    public static final Cursor getContactsFromId(Context context, String Id) {
        ContentResolver cr =
                context.getContentResolver();

        Cursor cur = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{Id},
                null);
        return cur;
    }
}
