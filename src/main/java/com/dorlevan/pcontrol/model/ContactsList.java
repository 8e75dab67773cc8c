/*
 * Wraps a mutable list of ContactModel with add, remove, count and lookup by numeric id.
 */
package com.dorlevan.pcontrol.model;

import java.util.ArrayList;

public class ContactsList {
    public ArrayList<ContactModel> contactArrayList = new ArrayList<>();

    public int getCount() {
        return contactArrayList.size();
    }

    public void addContact(ContactModel contact) {
        contactArrayList.add(contact);
    }

    /**
     * ArrayList.remove(Object) uses equals, which ContactModel doesn't override, so it removes
     * only this same instance and only its first occurrence.
     */
    public void removeContact(ContactModel contact) {
        contactArrayList.remove(contact);
    }

    /**
     * Returns the first contact whose contactId parses to Id, or null if none does. A null or
     * non-numeric contactId makes Integer.valueOf throw NumberFormatException, which ends the
     * scan.
     */
    public ContactModel getContact(int Id) {
        for (int index = 0; index < getCount(); index++) {
            if (Integer.valueOf(contactArrayList.get(index).getContactId()) == Id)
                return contactArrayList.get(index);
        }
        return null;
    }
}
