/*
 * Shows a list of subscription features, each with a title, an HTML-formatted short description
 * and an image, and opens a PremiumDialog for the tapped entry. getItemCount reports zero until
 * setSubsUiModelArrayList supplies a list. The adapter keeps that list object itself rather than a
 * copy. onCreateViewHolder inflates each row and caches its views in ItemHolder, and
 * onBindViewHolder fills them from the entry at the row's position.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.model.SubsUiModel;
import com.dorlevan.pcontrol.ui.PremiumDialog;

import java.util.ArrayList;

public class PremiumFeatureAdapter extends RecyclerView.Adapter<PremiumFeatureAdapter.ItemHolder> {

    private ArrayList<SubsUiModel> subsUiModelArrayList = new ArrayList<>();

    /**
     * Used only to build the dialog; rows are inflated with the parent's context instead.
     */
    private Context context;
    public PremiumFeatureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_adapter_layout, parent, false);
        viewHolder = new ItemHolder(v);
        return (ItemHolder) viewHolder;
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        holder.title.setText(subsUiModelArrayList.get(position).getTitle());
        // Html.fromHtml parses the description as markup, so its tags render as styling rather
        // than literal text.
        holder.shortDescription.setText(Html.fromHtml(subsUiModelArrayList.get(position).getShortDescription()));
        holder.img.setImageResource(subsUiModelArrayList.get(position).getShortImg());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured when this row was bound to pick the entry shown in
                // the dialog.
                PremiumDialog premiumDialog = new PremiumDialog(context,subsUiModelArrayList.get(position));
                premiumDialog.show();


            }
        });

    }

    public void setSubsUiModelArrayList(ArrayList<SubsUiModel> subsUiModelArrayList) {
        this.subsUiModelArrayList = subsUiModelArrayList;
    }

    @Override
    public int getItemCount() {
        return subsUiModelArrayList.size();
    }

    /**
     * Looks up the three child views once per row so that rebinding does not repeat findViewById.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView title, shortDescription;
        ImageView img;
        public ItemHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.shortDescription = itemView.findViewById(R.id.short_description);
            this.img = itemView.findViewById(R.id.img);

        }

    }
}
