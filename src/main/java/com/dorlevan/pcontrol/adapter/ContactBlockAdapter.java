/*
 * Lists contacts for picking, with a text filter and a set of selected contacts kept apart from
 * the full list. filter rebuilds the filtered list from the full list, and getCount, getItem and
 * getView read only the filtered list. Row taps add contacts to or remove them from the selected
 * list, and each change is reported to the host's UpdateActionMode when one was set. Selection is
 * matched by contact id, so a selected row stays highlighted when the filter changes.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.ContactsList;

import java.util.ArrayList;
import java.util.List;

public class ContactBlockAdapter extends ArrayAdapter<ContactModel> {

    Context context;
    List<ContactModel> contactModels;
    List<ContactModel> contact;
    String filterContactName;
    /**
     * These three public fields hold the contacts matching filterContactName, the contacts the
     * user picked, and the full list.
     */
    public ContactsList filteredContactsList;
    public ContactsList selectedContactsList;
    public ContactsList contactsList;
    private List<ContactModel> arraylist;
    private SparseBooleanArray mSelectedItemsIds;
    private UpdateActionMode updateActionMode;

    /**
     * Implemented by the hosting context to refresh its action mode after the selection changes.
     */
    public interface UpdateActionMode {
        void onUpdate();
    }

    /**
     * Both constructors initialise the filtered, selected and full lists that filter, getCount
     * and getView use.
     */
    public ContactBlockAdapter(Context context, int res, List<ContactModel> list) {
        super(context, res, list);
        this.context = context;
        this.contactModels = list;
        this.contact = list;

        arraylist = new ArrayList<>();
        arraylist.addAll(contactModels);
        mSelectedItemsIds = new SparseBooleanArray();
        contactsList = new ContactsList();
        contactsList.contactArrayList.addAll(contactModels);
        filteredContactsList = new ContactsList();
        filteredContactsList.contactArrayList.addAll(contactModels);
        selectedContactsList = new ContactsList();
        filterContactName = "";
        // This constructor requires the context to implement UpdateActionMode; otherwise the cast
        // throws ClassCastException.
        updateActionMode = (UpdateActionMode) context;
    }

    public ContactBlockAdapter(Context context, int resource, ContactsList contactsList) {
        // No list is handed to ArrayAdapter, so rows come only from the overridden getCount and
        // getItem. The filtered list starts empty, so nothing shows until filter or addContacts
        // runs.
        super(context, resource);
        this.context = context;
        this.contactsList = contactsList;
        filteredContactsList = new ContactsList();
        selectedContactsList = new ContactsList();
        filterContactName = "";
        // A read-only host (ContactsKidActivity) has no action mode.
        updateActionMode = context instanceof UpdateActionMode ? (UpdateActionMode) context : null;
    }

    public void filter(String chartext) {
        filteredContactsList.contactArrayList.clear();
        // Whitespace-only text passes this check but trims to "", which every name contains, so it
        // also shows all contacts.
        if (chartext.isEmpty() || chartext.length() < 1) {
            filteredContactsList.contactArrayList.addAll(contactsList.contactArrayList);
            filterContactName = "";
        } else {
            int i;
            // Matching is a case-insensitive substring test. For example, the query " Al" becomes
            // "al" and keeps both "Alice" and "Sally".
            filterContactName = chartext.toLowerCase().trim();
            for (i = 0; i < contactsList.contactArrayList.size(); i++) {
                if (contactsList.contactArrayList.get(i).getName().toLowerCase().contains(filterContactName))
                    filteredContactsList.addContact(contactsList.contactArrayList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the full list and reapplies the current filter text, so the visible rows stay
     * filtered; filter also calls notifyDataSetChanged.
     */
    public void addContacts(ArrayList<ContactModel> contacts) {
        contactsList.contactArrayList.clear();
        contactsList.contactArrayList.addAll(contacts);
        filter(filterContactName);
    }

    @Override
    public int getCount() {
        return filteredContactsList.getCount();
    }

    @Override
    public ContactModel getItem(int position) {
        return filteredContactsList.contactArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Contact ids are parsed from getContactId as integers, so they must be numeric strings or
        // Integer.valueOf throws NumberFormatException.
        return Integer.valueOf(getItem(position).getContactId()).intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.custom_contactlist, null);
        TextView contactName = (TextView) view.findViewById(R.id.contact_name);
        TextView contactNumber = (TextView) view.findViewById(R.id.contact_phone);

        final ContactModel contact = filteredContactsList.contactArrayList.get(position);

        boolean alreadySelected = alreadySelected(filteredContactsList.contactArrayList.get(position));
        // Selected rows get a tinted background and all others are transparent (color 0). The
        // checked flag is reset from the selected list on each bind, so it follows
        // selectedContactsList.
        view.setBackgroundColor(alreadySelected ? 0x9934B5E4 : 0);
        // The row's view id carries the contact id, so the click handler can find the model again
        // with filteredContactsList.getContact.
        view.setId(Integer.valueOf(contact.getContactId()));
        contact.setChecked(alreadySelected);
        if (contact.getName() != null)
            contactName.setText(contact.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactModel model = filteredContactsList.getContact(v.getId());
                // Tapping a checked contact removes it from the selection, while an unchecked
                // contact not yet selected is marked and added. The next bind rewrites the checked
                // flag from the selected list.
                if (model != null && model.isChecked()) {
                    selectedContactsList.removeContact(model);
                } else if (model != null && !model.isChecked() && !alreadySelected(model)) {
                    model.setChecked(true);
                    selectedContactsList.addContact(model);
                }

                if (updateActionMode != null)
                    updateActionMode.onUpdate();

                notifyDataSetChanged();
            }
        });
        // String concatenation turns whatever getNumbers returns into text, and a null prints as
        // "null".
        contactNumber.setText(contact.getNumbers() + "");
        return view;
    }

    /**
     * A contact counts as selected when selectedContactsList returns an entry for its numeric id.
     */
    public boolean alreadySelected(ContactModel contact) {
        if (selectedContactsList.getContact(Integer.valueOf(contact.getContactId())) != null)
            return true;
        return false;
    }

    /**
     * Selects every contact in the full list, not only the filtered rows, and replaces any
     * previous selection.
     */
    public void selectAll() {
        selectedContactsList.contactArrayList.clear();
        for (int i = 0; i < contactsList.contactArrayList.size(); i++) {
            selectedContactsList.contactArrayList.add(contactsList.contactArrayList.get(i));
        }

        if (updateActionMode != null)
            updateActionMode.onUpdate();
        notifyDataSetChanged();

    }

    /**
     * Clears the selection without calling UpdateActionMode, unlike selectAll and row taps.
     */
    public void removeSelection() {
        selectedContactsList.contactArrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in new empty lists without notifying, so the view shows the change only after the next
     * notify, filter or addContacts call.
     */
    public void reset() {
        contactsList = new ContactsList();
        selectedContactsList = new ContactsList();
        filteredContactsList = new ContactsList();
    }

}
