/*
 * Lists kids by first name with a radio button each and keeps a single selection. A tap stores the
 * tapped row's position, redraws every row so only that one is checked, and saves the position
 * through PrefManager. The host reads the current pick with getSelectedKidPos and the backing list
 * with getKidAdded_array.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.util.PrefManager;

import java.util.ArrayList;

public class KidSelectionAdapter extends RecyclerView.Adapter<KidSelectionAdapter.ItemHolder> {

    private ArrayList<Kid> kidAdded_array;
    private LayoutInflater layoutInflater;
    private PrefManager sharedPreference;
    /**
     * Position of the picked kid, or -1 before any tap; the copy saved in PrefManager is not read
     * back here.
     */
    private int selectedKidPos = -1;

    public KidSelectionAdapter(Context context , ArrayList<Kid> kidAdded_array) {
        this.kidAdded_array = kidAdded_array;
        this.layoutInflater = LayoutInflater.from(context);
        sharedPreference = new PrefManager(context);
    }


    public KidSelectionAdapter.ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.layoutInflater.inflate(R.layout.kid_selection_adapter, viewGroup, false);
        return new KidSelectionAdapter.ItemHolder(view);
    }

    public void onBindViewHolder(KidSelectionAdapter.ItemHolder itemHolder, int position) {
        // The "" + prefix makes a null first name show as the text "null".
        itemHolder.kid_select_RB.setText("" + kidAdded_array.get(position).getProfile().getFirstName());
        // Until a kid is picked, the checked state is left untouched; after that, each bound row
        // is checked only if it is the picked position.
        if(selectedKidPos !=-1)
        {
            if(selectedKidPos == position)
            {
                itemHolder.kid_select_RB.setChecked(true);
            }
            else
            {
                itemHolder.kid_select_RB.setChecked(false);
            }
        }
    }

    public int getItemCount() {
        return this.kidAdded_array.size();
    }

    public int getSelectedKidPos() {

        return selectedKidPos;
    }

    /**
     * Non-static, so the click listener can write selectedKidPos and call notifyDataSetChanged on
     * the enclosing adapter.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView kid_select_name;
        RadioButton kid_select_RB;
        private LinearLayout kidSetLL;

        public ItemHolder(View itemView) {
            super(itemView);
            kid_select_name = (TextView)itemView.findViewById(R.id.kid_select_name);
            kid_select_RB = (RadioButton)itemView.findViewById(R.id.kid_select_RB);
            kidSetLL = (LinearLayout)itemView.findViewById(R.id.kid_set_ll);

            kid_select_RB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position at click time, which
                    // onBindViewHolder compares against during the full redraw.
                    selectedKidPos = getAdapterPosition();
                    notifyDataSetChanged();
                    sharedPreference.addSelectKidMode(selectedKidPos);
                }
            });

        }

    }

    public ArrayList<Kid> getKidAdded_array() {
        return kidAdded_array;
    }
}
