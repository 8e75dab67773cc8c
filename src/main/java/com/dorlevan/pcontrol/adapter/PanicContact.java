/*
 * Lists a child's panic contacts with an initial-letter avatar, a name and emails, and lets the
 * user edit, delete or select them. Taps on a name or on the delete area act only while isEnable
 * is true, and both call into KidPanicSettingActivity, so the context passed in must be that
 * activity. Selection is tracked by adapter position in a sparse map that also sets each contact's
 * checked flag and drives the row highlight. A confirmed delete stores the position in deletePos
 * before asking the activity to delete it, so the activity can read it back through getDeletePos.
 */
package com.dorlevan.pcontrol.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.KidPanicSettingActivity;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.util.ScreenDimensions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PanicContact extends RecyclerView.Adapter<PanicContact.ItemHolder> {
    private Context context;
    /**
     * The same list the caller passed in, so the caller's additions or removals show once the
     * adapter is notified.
     */
    private ArrayList<ContactModel> kidpanicContactArr;
    private ScreenDimensions screenDimensions;
    private LayoutInflater layoutInflater;
    private DBHandler dbHandler;
    private List<Integer> deletePanic;
    private Dialog dialog;
    /**
     * Stays -1 until a delete is confirmed; after that it holds the position of the contact last
     * confirmed for deletion.
     */
    private int deletePos = -1;
    private boolean isEnable;
    /**
     * Holds only positions set to true, because deselecting deletes the key, so its size equals
     * the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;

    boolean longpress = false;

    public PanicContact(Context mcontext, ArrayList<ContactModel> kidpanicContactArr, boolean enable) {
        this.context = mcontext;
        this.kidpanicContactArr = kidpanicContactArr;
        layoutInflater = LayoutInflater.from(context);
        screenDimensions = new ScreenDimensions(context);
        dbHandler = AppController.getDBHandler();
        deletePanic = new ArrayList<>();
        mSelectedItemsIds = new SparseBooleanArray();
        isEnable = enable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Changes only the flag. Rows on screen need no rebind, because their listeners read the field
     * at tap time.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    public PanicContact.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.panic_contact_adapter, parent, false);
        return new PanicContact.ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final PanicContact.ItemHolder holder, final int position) {

        holder.panicContactName.setText("" + kidpanicContactArr.get(position).getName());
        holder.panicContactEmail.setText("" + kidpanicContactArr.get(position).getEmails().toString().replace("[", "").replace("]", ""));

        holder.panicContactName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnable) {
                    // Uses the position captured at this bind and passes a new ContactModel with
                    // the contact's id, name, numbers and emails, with mode 2, before the dialog
                    // is shown. If the list changes, the adapter must be notified so these
                    // positions are refreshed.
                    KidPanicSettingActivity kidPanicSettingActivity = (KidPanicSettingActivity) context;
                    ContactModel contactModel = new ContactModel();
                    contactModel.setContactId(kidpanicContactArr.get(position).getContactId());
                    contactModel.setName(kidpanicContactArr.get(position).getName());
                    contactModel.setNumbers(kidpanicContactArr.get(position).getNumbers());
                    contactModel.setEmails(kidpanicContactArr.get(position).getEmails());
                    kidPanicSettingActivity.paniccontactdialog(2, contactModel);
                    kidPanicSettingActivity.panicDialogShow();
                }
            }
        });

        // Avatar and select images scale with the screen: 1080x1920 gives 128 px high and
        // (int)(1080 / 8.3) = 130 px wide.
        holder.panicImg.getLayoutParams().height = screenDimensions.getHeight() / 15;
        holder.panicImg.getLayoutParams().width = (int) (screenDimensions.getWidth() / 8.3);

        holder.selectImg.getLayoutParams().height = screenDimensions.getHeight() / 15;
        holder.selectImg.getLayoutParams().width = (int) (screenDimensions.getWidth() / 8.3);

        //highlight the row if it is selected
        holder.mainLL.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : android.graphics.Color.TRANSPARENT);

        int color = 0;
        ColorGenerator generator = ColorGenerator.MATERIAL;
        if (kidpanicContactArr.get(position).getName() != null && !kidpanicContactArr.get(position).getName().isEmpty()) {
            // Takes the color from the name's first letter, so the same initial always gets the
            // same color. An empty or null name leaves the color at 0.
            color = generator.getColor(String.valueOf(kidpanicContactArr.get(position).getName().toUpperCase().charAt(0)));
        }
        holder.panicImg.setCircleBackgroundColor(color);

        // With a null or empty name, the layout's default image is put back, so a recycled holder
        // does not keep the previous contact's initial.
        if (kidpanicContactArr.get(position).getName() != null && !kidpanicContactArr.get(position).getName().isEmpty()) {
            // Builds a 100x100 square drawable showing the upper-cased initial on the generated
            // color.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .width(100)
                    .height(100)
                    .endConfig()
                    .buildRect(String.valueOf(kidpanicContactArr.get(position).getName().toUpperCase().charAt(0)), color);
            holder.panicImg.setImageDrawable(drawable);
        } else {
            holder.panicImg.setImageResource(R.drawable.parent);
        }

        holder.deletePanicLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnable) {
                    // Only opens the confirmation; nothing is removed until the dialog's delete
                    // button is pressed.
                    deleteContactDialog(kidpanicContactArr.get(position).getName(), String.valueOf(kidpanicContactArr.get(position).getEmails()), position, kidpanicContactArr.get(position).getContactId());
                }
            }
        });
    }

    public void toggleSelection(int postion) {
        // Flips one position, and an unset position reads as false, so the first toggle selects
        // it.
        selectView(postion, !mSelectedItemsIds.get(postion));
    }

    public void removeSelection() {
        // A fresh empty map drops every selection at once, and the full rebind clears all
        // highlights.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        ContactModel data = kidpanicContactArr.get(position);
        if (value) {
            // Stores the key only for true and deletes it for false, so getSelectedCount matches
            // the selected rows. Every change rebinds all rows to redraw the highlights.
            mSelectedItemsIds.put(position, value);
            data.setChecked(true);
        } else {
            mSelectedItemsIds.delete(position);
            data.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    @Override
    public int getItemCount() {
        return kidpanicContactArr.size();
    }

    private void deleteContactDialog(String name, String contactregistermail, final int position, final String contactId) {

        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        LinearLayout delete_contact_ll = (LinearLayout) dialog.findViewById(R.id.delete_contact_ll);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) delete_contact_ll.getLayoutParams();
        // The dialog is 80% of the screen width when the screen is at least 800 wide and at most
        // 1280 tall, and 90% otherwise: 800x1280 gives 640, and 1080x1920 gives 972.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            lp.width = screenDimensions.getWidth() * 80 / 100;
        } else {
            lp.width = screenDimensions.getWidth() * 90 / 100;
        }
        delete_contact_ll.setLayoutParams(lp);
        TextView delete_exit = (TextView) dialog.findViewById(R.id.delete_dialog_exit);
        Button delete_btn = (Button) dialog.findViewById(R.id.panic_delete_btn);
        ImageView closeImg = (ImageView) dialog.findViewById(R.id.close_img);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deletePos is set before the activity call, so the activity can read the position
                // through getDeletePos while it deletes.
                deletePos = position;
                KidPanicSettingActivity kidPanicSettingActivity = (KidPanicSettingActivity) context;
                kidPanicSettingActivity.deletePanicContact(deletePos);
                dialog.dismiss();
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so back presses and outside taps leave it open; only the close image or
        // the delete button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public int getDeletePos() {
        return deletePos;
    }

    /**
     * Overwrites the stored position, which getDeletePos returns until the next confirmed delete.
     */
    public void setDeletePos(int deletePos) {
        this.deletePos = deletePos;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLL;
        CircleImageView panicImg;
        ImageView selectImg;
        TextView panicContactName, panicContactMobile, panicContactEmail;
        LinearLayout deletePanicLL, selectKidLL, selectLL;
        ImageView panicContactDelete;

        public ItemHolder(View view) {
            super(view);
            mainLL = view.findViewById(R.id.linear);
            panicImg = view.findViewById(R.id.panicImg);
            selectImg = view.findViewById(R.id.selectImg);
            panicContactDelete = view.findViewById(R.id.panic_contact_delete);
            panicContactName = view.findViewById(R.id.panic_contact_name);
            panicContactMobile = view.findViewById(R.id.panic_contact_mobile);
            panicContactEmail = view.findViewById(R.id.panic_contact_email);
            deletePanicLL = view.findViewById(R.id.deletePanicLL);
            selectKidLL = view.findViewById(R.id.selectKidLL);
            selectLL = view.findViewById(R.id.selectLL);
        }
    }
}
