/*
 * Binds a list of FeatureModel to rows showing the feature's icon, its name, and either an on/off
 * text or a paid label. For each row it reads the logged-in parent's PaymentDetail from DBHandler,
 * along with whether the feature needs a purchase. It then picks which label shows. Row clicks go
 * to the CustomItemClickListener with the adapter position read at click time.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.CustomItemClickListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.util.Constant;

import java.util.ArrayList;

public class KidFeatureAdapter extends RecyclerView.Adapter<KidFeatureAdapter.ItemHolder> {
    private Context context;
    private ArrayList<FeatureModel> kidFeatureArr;
    private LayoutInflater layoutInflater;
    /**
     * Rewritten on each bind with the bound row's enabled flag; it carries no meaning between
     * binds.
     */
    private boolean kidFeatureEnable;
    private DBHandler dbHandler;
    private int parentId;
    private int kidId;
    CustomItemClickListener listener;

    public KidFeatureAdapter(Context context, ArrayList<FeatureModel> kidFeatureArr, CustomItemClickListener listener) {
        this.context = context;
        this.kidFeatureArr = kidFeatureArr;
        layoutInflater = LayoutInflater.from(context);
        dbHandler = AppController.getDBHandler();
        parentId = dbHandler.getLoggedParent();
        kidId = dbHandler.getSelectedKidIdParentDashb(parentId);

        this.listener = listener;

    }

    @Override
    public KidFeatureAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.kid_feature_list, parent, false);

        final KidFeatureAdapter.ItemHolder mViewHolder = new KidFeatureAdapter.ItemHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getAdapterPosition is read when clicked, so moved rows report their current
                // index; it can be RecyclerView.NO_POSITION (-1) while an update is pending, and
                // that value is passed on as is.
                listener.onItemClick(view, mViewHolder.getAdapterPosition());
            }
        });
        return mViewHolder;

    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        kidFeatureEnable = kidFeatureArr.get(position).getIsEnabled();

        holder.kidFeatureNameTxt.setText(kidFeatureArr.get(position).getFeatureName());
        holder.featureImg.setImageResource(kidFeatureArr.get(position).getFeatureResId());

            int featureId = kidFeatureArr.get(position).getFeatureId();
            // Queried once per bind; with no stored detail both flags stay false and the row is
            // treated as unpaid.
            PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
            boolean isPayed = false;
            boolean isActive = false;
            if (null != paymentDetail) {
                isPayed = paymentDetail.isPaid();
                paymentDetail.getProductId();
                paymentDetail.getKey();
                isActive = paymentDetail.isActive();
            }

            // 1 when the feature needs a purchase
            int isFreemium = dbHandler.isFeaturePaid(featureId) ? 1 : 0;
            // Features 14 and 15 override the database answer: 14 always counts as needing a
            // purchase and 15 never does.
            if (featureId == 14) {
                isFreemium = 1;
            }
            if (featureId == 15) {
                isFreemium = 0;
            }

            // When this constant is set the account counts as paid and active, so every row takes
            // the on/off branch below.
            if(Constant.IS_BYPASS_INAPP) {
                isActive = true;
                isPayed = true;
            }

            // Paid-and-active accounts see on/off text for every feature, before feature 14's rule
            // below. Unpaid accounts and paid but inactive ones see the paid label only on
            // features needing a purchase. For example, an unpaid parent on feature 14 gets the
            // paid label and no on/off text.
            if (isPayed == false) {
                if (isFreemium == 1) {
                    holder.kidFeatureOnTxt.setVisibility(View.GONE);
                    holder.tvFeaturePaid.setVisibility(View.VISIBLE);
                } else {
                    holder.kidFeatureOnTxt.setVisibility(View.VISIBLE);
                    holder.tvFeaturePaid.setVisibility(View.GONE);
                }
            } else if (isActive == true) {

                holder.kidFeatureOnTxt.setVisibility(View.VISIBLE);
                holder.tvFeaturePaid.setVisibility(View.GONE);
            } else {
                if (isFreemium == 1) {
                    holder.kidFeatureOnTxt.setVisibility(View.GONE);
                    holder.tvFeaturePaid.setVisibility(View.VISIBLE);
                } else {
                    holder.kidFeatureOnTxt.setVisibility(View.VISIBLE);
                    holder.tvFeaturePaid.setVisibility(View.GONE);
                }
            }

            if (kidFeatureEnable) {
                holder.kidFeatureOnTxt.setText(context.getResources().getString(R.string.kid_setting_on));
            } else {
                holder.kidFeatureOnTxt.setText(context.getResources().getString(R.string.kid_setting_off));
            }

            // Feature 14 never shows its on/off state
            if (featureId == 14) {
                // GONE drops the on/off label from the layout when the paid label shows; INVISIBLE
                // hides it but keeps its space in the row.
                if (holder.tvFeaturePaid.getVisibility() == View.VISIBLE) {
                    holder.kidFeatureOnTxt.setVisibility(View.GONE);
                } else {
                    holder.kidFeatureOnTxt.setVisibility(View.INVISIBLE);
                }
            }


    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, as it is read here without a check.
        return kidFeatureArr.size();
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout featureMainLL;
        private ImageView featureImg;
        private TextView kidFeatureNameTxt, kidFeatureOnTxt;
        private View viewLine;
        private LinearLayout llArrow;
        private TextView tvFeaturePaid;

        public ItemHolder(View itemView) {
            super(itemView);
            featureMainLL = (LinearLayout) itemView.findViewById(R.id.feature_main_ll);
            featureImg = (ImageView) itemView.findViewById(R.id.feature_img);
            kidFeatureNameTxt = (TextView) itemView.findViewById(R.id.kid_feature_name_txt);
            kidFeatureOnTxt = (TextView) itemView.findViewById(R.id.kid_feature_on_txt);
            viewLine = itemView.findViewById(R.id.view_line);
            llArrow = (LinearLayout) itemView.findViewById(R.id.ll_arrow);
            tvFeaturePaid = (TextView) itemView.findViewById(R.id.feature_paid);

        }
    }
}
