package com.dorlevan.pcontrol.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorlevan.pcontrol.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class DBHandler {
    private SQLiteDatabase database;

    /**
     * Reports whether any panic contact row has this mobile number. If the query throws, control
     * falls to the final return, so a failed lookup reports true and callers treat the number as
     * already present.
     */
    public boolean checkcontact(String m) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("kid_panic_contact", projection, "mob_number = ?", new String[]{String.valueOf(m)}, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Reached only when the query threw, so errors are reported as a match rather than as
        // absent.
        return true;
    }

    /**
     * Same rule as checkcontact but matched on the panic email column; a query failure also
     * reports true.
     */
    public boolean checkEmail(String m) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("kid_panic_contact", projection, "email_panic = ?", new String[]{String.valueOf(m)}, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Same rule as checkcontact but matched on the contact name; a query failure also reports
     * true.
     */
    public boolean checkcontactName(String ContactName) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("kid_panic_contact", projection, "panic_contact_name = ?", new String[]{String.valueOf(ContactName)}, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Builds one ContactModel per panic contact row for the kid, each holding a single-element
     * number list. Returns an empty list when there are no rows or the query fails, never null.
     */
    public ArrayList<ContactModel> getKidpaniccontact(int kidId) {
        ArrayList<ContactModel> contactlist = new ArrayList<ContactModel>();
        SQLiteDatabase db = this.database;

        String[] projection = {"panic_contact_name", "mob_number", "contact_id"};

        Cursor cur = null;
        try {
            // kidId is an int, so concatenating it into the selection cannot add any text other
            // than digits and a sign.
            cur = db
                    .query("kid_panic_contact", projection, "kid_id = "
                            + kidId, null, null, null, null);
            // moveToFirst is false on an empty cursor, which skips the do/while so no row is read
            // from an empty result.
            if (cur.moveToFirst()) {
                do {
                    ContactModel contact = new ContactModel();

                    contact.setContactId(cur.getString(cur.getColumnIndex("contact_id")));
                    contact.setName(cur.getString(cur.getColumnIndex("panic_contact_name")));
                    List<String> numbers = new ArrayList<>();
                    numbers.add(cur.getString(cur.getColumnIndex("mob_number")));
                    contact.setNumbers(numbers);
                    contactlist.add(contact);
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return contactlist;
    }

    /**
     * Mirrors getKidpaniccontact but fills the email list from the same table, so a contact row
     * carries both a number and an email column.
     */
    public ArrayList<ContactModel> getKidpanicEmail(int kidId) {
        Log.w("-----DBHandler", "getKidpaniccontact : " + kidId);
        ArrayList<ContactModel> contactlist = new ArrayList<ContactModel>();
        SQLiteDatabase db = this.database;

        String[] projection = {"panic_contact_name", "email_panic", "contact_id"};

        Cursor cur = null;
        try {
            cur = db
                    .query("kid_panic_contact", projection, "kid_id = "
                            + kidId, null, null, null, null);
            if (cur.moveToFirst()) {
                do {
                    ContactModel contact = new ContactModel();

                    contact.setContactId(cur.getString(cur.getColumnIndex("contact_id")));
                    contact.setName(cur.getString(cur.getColumnIndex("panic_contact_name")));
                    List<String> emails = new ArrayList<>();
                    emails.add(cur.getString(cur.getColumnIndex("email_panic")));
                    contact.setEmails(emails);
                    contactlist.add(contact);
                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return contactlist;
    }

    /**
     * Returns the contact_id of the newest row for the kid, or null when the kid has no panic
     * contact or the query fails.
     */
    public String getKidcontactId(int kidId) {
        try {
            String id = null;
            SQLiteDatabase db = this.database;

            String[] projection = {"contact_id"};

            Cursor cur = null;
            try {
                cur = db.query("kid_panic_contact", projection, "kid_id = "
                        + kidId, null, null, null, "id DESC");
                if (cur.moveToFirst()) {
                    id = cur.getString(cur.getColumnIndex("contact_id"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }
            return id;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Updates every row whose contact_id equals contactId and returns how many rows changed; 0
     * means no such contact. The contact_id column is rewritten with the same value it was matched
     * on.
     */
    public int updatePanicContact(String ContactName, String MobNumber, String contactId) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("panic_contact_name", ContactName);
        values.put("mob_number", MobNumber);
        values.put("contact_id", contactId);
        return db.update("kid_panic_contact", values, "contact_id" + " = ?",
                new String[]{String.valueOf(contactId)});
    }

    /**
     * MobNumber is accepted but never written; only name, email and contact_id are set on the
     * matched rows.
     */
    public int updatePanicEmail(String ContactName, String MobNumber, String email, String contactId) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("panic_contact_name", ContactName);
        values.put("email_panic", email);
        values.put("contact_id", contactId);
        return db.update("kid_panic_contact", values, "contact_id" + " = ?",
                new String[]{String.valueOf(contactId)});
    }

    /**
     * Passing a null where clause removes every row in the panic contact table, not just one kid's
     * contacts.
     */
    public void deleteAllPanicContacts() {
        SQLiteDatabase db = this.database;
        db.delete("kid_panic_contact", null, null);
    }

    /**
     * Removes all rows sharing this contact_id, including any email data stored on the same row.
     */
    public void deleteKidpaniccontact(String contactId) {
        SQLiteDatabase db = this.database;
        db.delete("kid_panic_contact", "contact_id" + " = ?",
                new String[]{String.valueOf(contactId)});
    }

    /**
     * Uses the same table and key as deleteKidpaniccontact, so deleting an email also removes the
     * row holding the mobile number.
     */
    public void deleteKidpanicEmail(String contactId) {
        SQLiteDatabase db = this.database;
        db.delete("kid_panic_contact", "contact_id" + " = ?",
                new String[]{String.valueOf(contactId)});
    }


    /**
     * True when at least one row exists for this parent; a query failure leaves exist at false.
     */
    public boolean existSelectedKidParentDashb(int parent_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        boolean exist = false;
        Cursor cur = null;
        try {
            cur = db.query("selected_kid_parent_dashb", projection, "parent_id = " + parent_id, null, null, null, null);
            exist = cur.moveToFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return exist;
    }

    /**
     * Keeps at most one selection row per parent: if one already exists nothing is inserted and 0
     * is returned. Otherwise the result is the new row id, or -1 if SQLite rejects the insert.
     */
    public long insertSelectedKidParentDashb(int kid_id, String kid_name, int parent_id) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_id", kid_id);
        values.put("kid_name", kid_name);
        values.put("parent_id", parent_id);
        long res = 0;
        if (!existSelectedKidParentDashb(parent_id)) {
            res = db.insert("selected_kid_parent_dashb", null, values);
        }
        return res;
    }

    public int updateSelectedKidParentDashb(int kid_id, String kid_name, int parent_id) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_id", kid_id);
        values.put("kid_name", kid_name);
        values.put("parent_id", parent_id);
        // Callers wanting insert-or-update should call insertSelectedKidParentDashb first; this
        // only changes existing rows and returns 0 when none exist.
        return db.update("selected_kid_parent_dashb", values, "parent_id" + " = " + parent_id, null);
    }

    /**
     * Returns 0 when the parent has no saved selection. Unlike the other lookups there is no
     * catch, so a query exception reaches the caller after the cursor is closed.
     */
    public int getSelectedKidIdParentDashb(int parent_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"kid_id"};
        int selectedKidId = 0;
        Cursor cur = null;
        try {
            cur = db.query("selected_kid_parent_dashb", projection, "parent_id = " + parent_id, null, null, null, "id DESC");
            if (cur.moveToFirst()) {
                selectedKidId = cur.getInt(cur.getColumnIndex("kid_id"));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return selectedKidId;
    }

    /**
     * Returns an empty string, not null, when the parent has no saved selection; query exceptions
     * propagate to the caller.
     */
    public String getSelectedKidNameParentDashb(int parent_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"kid_name"};
        String selectedKidName = "";
        Cursor cur = null;
        try {
            cur = db.query("selected_kid_parent_dashb", projection, "parent_id = " + parent_id, null, null, null, "id DESC");
            if (cur.moveToFirst()) {
                selectedKidName = cur.getString(cur.getColumnIndex("kid_name"));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return selectedKidName;
    }

    /**
     * Skips the insert when an alert with the same kid, parent, feature, type and ticket already
     * exists. Because existAlert reports true on a query failure, a failed check also skips the
     * insert.
     */
    public void insertAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, int status, long alert_ticket_id, Double kidlat, Double kidlong) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", crow_feature_id);
        values.put("alert_type_id", alert_type_id);
        values.put("status", status);
        // The coordinates are stored as text; a null Double becomes the string "null" through
        // String.valueOf.
        values.put("kid_lat", String.valueOf(kidlat));
        values.put("kid_long", String.valueOf(kidlong));
        values.put("alert_ticket_id", alert_ticket_id);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        if (!existAlert(kid_server_id, parent_server_id, crow_feature_id, alert_type_id, alert_ticket_id)) {
            try {
                db.insert("alerts", null, values);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Matches only on kid and parent, so every alert row for that pair is overwritten with the
     * same feature, type, status and ticket values.
     */
    public void updateAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, int status, long alert_ticket_id, Double kidlat, Double kidlong) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("feature_id", crow_feature_id);
        values.put("alert_type_id", alert_type_id);
        values.put("status", status);
        values.put("kid_lat", String.valueOf(kidlat));
        values.put("kid_long", String.valueOf(kidlong));
        values.put("alert_ticket_id", alert_ticket_id);
        values.put("updated_on", System.currentTimeMillis());

        db.update("alerts", values, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id, null);

    }

    /**
     * Reports whether a request alert exists for this kid, parent, feature and app; a query
     * failure reports true.
     */
    public boolean isRequestEnable(int kid_server_id, int parent_server_id, int feature_id, int app_server_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"alert_ticket_id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND feature_id = " + feature_id + " AND app_server_id = " + app_server_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Matches item_type against the app_server_id argument together with the feature; a query
     * failure reports true.
     */
    public boolean isScheduleRequested(int app_server_id, int feature_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"item_type"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "item_type = " + app_server_id + " AND feature_id = " + feature_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * These overloads insert without any existence check, so repeated calls create duplicate rows.
     * Call existRequestAlertAppTimeLimit first if one row per ticket is wanted.
     */
    public void insertRequestAlert(int kid_server_id, int parent_server_id, int featured_id, int alert_request_ticket_id, int app_server_id, int item_type) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", featured_id);
        values.put("alert_ticket_id", alert_request_ticket_id);
        values.put("app_server_id", app_server_id);
        values.put("item_type", item_type);
        db.insert("alerts", null, values);
    }

    public void insertRequestAlert(int kid_server_id, int parent_server_id, int featured_id, int alert_request_ticket_id, int app_server_id) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", featured_id);
        values.put("alert_ticket_id", alert_request_ticket_id);
        values.put("app_server_id", app_server_id);
        db.insert("alerts", null, values);
    }

    public void insertRequestAlert(int kid_server_id, int parent_server_id, int featured_id, int alert_request_ticket_id) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", featured_id);
        values.put("alert_ticket_id", alert_request_ticket_id);
        db.insert("alerts", null, values);
    }

    /**
     * Duplicate guard for the request alerts above, keyed on kid, parent, feature and ticket; a
     * query failure reports true, which suppresses the insert.
     */
    public boolean existRequestAlertAppTimeLimit(int kid_server_id, int parent_server_id, int featured_id, int alert_request_ticket_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND feature_id = " + featured_id + " AND alert_ticket_id = " + alert_request_ticket_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Same duplicate rule as insertAlert. alert_date_time is the device clock, while
     * server_timestamp keeps the date string as received.
     */
    public void insertAppsAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, int status, long alert_ticket_id, Double kidlat, Double kidlong, String msg, String server_date) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", crow_feature_id);
        values.put("alert_type_id", alert_type_id);
        values.put("status", status);
        values.put("kid_lat", String.valueOf(kidlat));
        values.put("kid_long", String.valueOf(kidlong));
        values.put("alert_ticket_id", alert_ticket_id);
        // All the millisecond timestamps come from separate currentTimeMillis calls, so they can
        // differ by a few ms within one row.
        values.put("alert_date_time", System.currentTimeMillis());
        values.put("alert_msg", msg);
        values.put("server_timestamp", server_date);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        if (!existAlert(kid_server_id, parent_server_id, crow_feature_id, alert_type_id, alert_ticket_id)) {
            try {
                long rowId = db.insert("alerts", null, values);
                Log.i("-----DBHandler", "rowId: " + rowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the four-key existAlert without the alert type, so two alerts that differ only in type
     * count as duplicates here.
     */
    public void insertAppTimeLimitAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, int status, long alert_ticket_id, String msg) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("feature_id", crow_feature_id);
        values.put("alert_type_id", alert_type_id);
        values.put("status", status);
        values.put("alert_ticket_id", alert_ticket_id);
        values.put("alert_date_time", System.currentTimeMillis());
        values.put("alert_msg", msg);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        if (!existAlert(kid_server_id, parent_server_id, crow_feature_id, alert_ticket_id)) {
            try {
                long rowId = db.insert("alerts", null, values);
                Log.i("-----DBHandler", "rowId: " + rowId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int updateScheduleAlertIcon(int parent_server_id, int kid_server_id, long alert_ticket_id, String icon_name) {
        SQLiteDatabase db = this.database;
        int i = 0; /*number of rows updated*/

        ContentValues values = new ContentValues();
        values.put("icon", icon_name);

        /*parent and kid server id matching to update icon*/
        i = db.update("alerts", values, "kid_server_id = " + parent_server_id + " AND parent_server_id = " + kid_server_id + " AND alert_ticket_id = " + alert_ticket_id, null);
        return i;
    }

    /**
     * Status is always stored as 1 for new schedule alerts. Duplicates are judged by kid, parent,
     * item type and ticket, and the insert is skipped on a match or a failed check.
     */
    public void insertScheduleAlert(int kid_server_id, int parent_server_id, int alert_type_id, long alert_ticket_id, String msg, String dateTime, int item_type, int item_sch_id, int bitwise_day, int schFromTotal, int schToTotal, int schFromhr, int schTohr, int schFromMin, int schToMin) {
        SQLiteDatabase db = this.database;
        ContentValues values = new ContentValues();
        values.put("kid_server_id", kid_server_id);
        values.put("parent_server_id", parent_server_id);
        values.put("status", 1);
        values.put("alert_type_id", alert_type_id);
        values.put("item_type", item_type);
        values.put("item_schedule_id", item_sch_id);
        values.put("bitwise_day", bitwise_day);
        values.put("schedule_from_total", schFromTotal);
        values.put("schedule_to_total", schToTotal);
        values.put("schedule_from_hr", schFromhr);
        values.put("schedule_to_hr", schTohr);
        values.put("schedule_from_min", schFromMin);
        values.put("schedule_to_min", schToMin);
        values.put("alert_ticket_id", alert_ticket_id);
        values.put("alert_date_time", System.currentTimeMillis());
        values.put("alert_msg", msg);
        values.put("server_timestamp", dateTime);
        values.put("created_on", System.currentTimeMillis());
        values.put("updated_on", System.currentTimeMillis());
        if (!existScheduleAlert(kid_server_id, parent_server_id, item_type, alert_ticket_id)) {
            db.insert("alerts", null, values);
        }

    }

    /**
     * Returns the number of rows updated; 0 means no alert row matched the given ticket.
     */
    public int updateAppServerIdAlert(int parent_server_id, int kid_server_id, int app_server_id, long alert_ticket_id) {
        SQLiteDatabase db = this.database;
        int i = 0; /*number of rows updated*/

        ContentValues values = new ContentValues();
        values.put("app_server_id", app_server_id);
        /*parent and kid server id matching to update app server id*/
        i = db.update("alerts", values, "kid_server_id = " + parent_server_id + " AND parent_server_id = " + kid_server_id + " AND alert_ticket_id = " + alert_ticket_id, null);
        return i;
    }

    /**
     * The five-key duplicate check shared by insertAlert and insertAppsAlert. Any query exception
     * makes it report true.
     */
    public boolean existAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_type_id, long alert_ticket_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND feature_id = " + crow_feature_id + " AND alert_type_id = " + alert_type_id + " AND alert_ticket_id = " + alert_ticket_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * The four-key check that ignores alert type, used by insertAppTimeLimitAlert; it reports true
     * on a query exception.
     */
    public boolean existAlert(int kid_server_id, int parent_server_id, int crow_feature_id, long alert_ticket_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND feature_id = " + crow_feature_id + " AND alert_ticket_id = " + alert_ticket_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Duplicate check for schedule alerts keyed on item_type instead of feature; a query exception
     * makes it report true.
     */
    public boolean existScheduleAlert(int kid_server_id, int parent_server_id, int item_type, long alert_ticket_id) {
        SQLiteDatabase db = this.database;
        String[] projection = {"id"};
        Cursor cur = null;
        try {
            cur = db.query("alerts", projection, "kid_server_id = " + kid_server_id + " AND parent_server_id = " + parent_server_id + " AND item_type = " + item_type + " AND alert_ticket_id = " + alert_ticket_id, null, null, null, null);
            if (cur.getCount() > 0) {
                return true;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

}
