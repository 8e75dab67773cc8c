package com.dorlevan.pcontrol.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.AlertActivity;
import com.dorlevan.pcontrol.activity.CallSMSActivity;
import com.dorlevan.pcontrol.activity.KidPanicSettingActivity;
import com.dorlevan.pcontrol.activity.KidsAddActivity;
import com.dorlevan.pcontrol.activity.ParentAppBlockerActivity;
import com.dorlevan.pcontrol.activity.ParentAppInstallActivity;
import com.dorlevan.pcontrol.activity.ParentAppTimeLimitActivity;
import com.dorlevan.pcontrol.activity.ParentKioskAppsActivity;
import com.dorlevan.pcontrol.activity.ParentTimeScheduleActivity;
import com.dorlevan.pcontrol.activity.PaymentActivity;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.CustomItemClickListener;
import com.dorlevan.pcontrol.callbacks.RefreshListener;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.enums.FeatureId;
import com.dorlevan.pcontrol.enums.Gender;
import com.dorlevan.pcontrol.model.DeviceToken;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.SubsUiModel;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;

/**
 * The parent's kid list: one card a kid with the kid's name, picture, device state, open panic
 * alert and pending requests, edit and delete, and the kid's features (KidFeatureAdapter). A tap on
 * a feature opens that feature's parent screen for the kid; a premium feature without an active
 * purchase opens the purchase screen instead. A confirmed delete hands the Kid to the
 * AsyncCompleteListener, which removes it on the server.
 */
public class ParentDashboardAdapter extends RecyclerView.Adapter<ParentDashboardAdapter.KidHolder> {

    /** A tap on a kid's open panic alert. */
    public interface OnAlertClickListener {
        void onAlertClick(Kid kid, long alertTicketId, int kidServerId);
    }

    private Context context;
    private ArrayList<Kid> alKid;
    private ArrayList<Kid> alBeforeRefresh;
    private RefreshListener refreshListener;
    private AsyncCompleteListener asyncCompleteListener;
    private boolean isToRefresh;
    private OnAlertClickListener onAlertClickListener;
    private LayoutInflater layoutInflater;
    private DBHandler dbHandler;
    private int parentServerId;
    private String[] arrFeatureName;
    private int[] arrFeatureId;
    private int[] arrFeatureImg;
    private int alertTypeIdPanic;

    public ParentDashboardAdapter(Context context, ArrayList<Kid> alKid, ArrayList<Kid> alBeforeRefresh,
                                  RefreshListener refreshListener, AsyncCompleteListener asyncCompleteListener, boolean isToRefresh) {
        this.context = context;
        this.alKid = alKid;
        this.alBeforeRefresh = alBeforeRefresh;
        this.refreshListener = refreshListener;
        this.asyncCompleteListener = asyncCompleteListener;
        this.isToRefresh = isToRefresh;
        layoutInflater = LayoutInflater.from(context);
        dbHandler = AppController.getDBHandler();
        parentServerId = dbHandler.getLoggedParent();
        arrFeatureName = context.getResources().getStringArray(R.array.features_master);
        arrFeatureId = context.getResources().getIntArray(R.array.features_id);
        TypedArray images = context.getResources().obtainTypedArray(R.array.features_img);
        arrFeatureImg = new int[arrFeatureId.length];
        for (int i = 0; i < arrFeatureImg.length; i++) {
            arrFeatureImg[i] = images.getResourceId(i, 0);
        }
        images.recycle();
        String[] arrAlertTypes = context.getResources().getStringArray(R.array.alert_types_master);
        alertTypeIdPanic = dbHandler.getAlertTypeId(arrAlertTypes[0]);
    }

    public void setOnAlertClickListener(OnAlertClickListener onAlertClickListener) {
        this.onAlertClickListener = onAlertClickListener;
    }

    @Override
    public KidHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KidHolder(layoutInflater.inflate(R.layout.parent_dashboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final KidHolder holder, int position) {
        final Kid kid = alKid.get(position);
        String firstName = kid.getProfile().getFirstName() != null ? kid.getProfile().getFirstName() : "";
        String lastName = kid.getProfile().getLastName() != null ? kid.getProfile().getLastName() : "";
        holder.tvName.setText((firstName + " " + lastName).trim());

        final DeviceToken device = (kid.getDeviceTokens() != null && kid.getDeviceTokens().size() > 0)
                ? kid.getDeviceTokens().get(0) : null;
        holder.tvDevice.setText(context.getString(device != null ? R.string.dash_device_linked : R.string.dash_device_not_linked));

        int defaultImg = (kid.getProfile().getGender() != null && kid.getProfile().getGender() == Gender.FEMALE.getVal())
                ? R.drawable.child_girl : R.drawable.child;
        String picture = kid.getProfile().getPicture();
        if (picture != null && !picture.isEmpty()) {
            Glide.with(context).load(picture).error(defaultImg).placeholder(defaultImg)
                    .transform(new Util.CircleTransform(context, 2)).into(holder.ivKid);
        } else {
            holder.ivKid.setImageResource(defaultImg);
        }

        // An open panic alert puts the panic icon on the card; a tap opens the alert.
        final long alertTicketId = dbHandler.getAlertTicketId(kid.getId(), parentServerId, FeatureId.Panic.getValue(), alertTypeIdPanic);
        holder.ivPanic.setVisibility(kid.isPanic() ? View.VISIBLE : View.GONE);
        holder.ivPanic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlertClickListener != null) {
                    onAlertClickListener.onAlertClick(kid, alertTicketId, kid.getId());
                }
            }
        });

        int requests = kid.getPendingRequestsCount() != null ? kid.getPendingRequestsCount() : 0;
        holder.tvRequests.setVisibility(requests > 0 ? View.VISIBLE : View.GONE);
        holder.tvRequests.setText(String.valueOf(requests));
        holder.tvRequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AlertActivity.class).putExtra("extra_alert_type", 1)
                        .putExtra("extra_kid_id", kid.getId())
                        .putExtra("extra_kid_device_id", device != null ? device.getDeviceId() : 0));
            }
        });

        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KidsAddActivity.class).putExtra("select_mode", 3)
                        .putExtra("kid_profile", kid).putExtra("from_par_dash", true);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 559);
                } else {
                    context.startActivity(intent);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(kid);
            }
        });

        final ArrayList<FeatureModel> features = kidFeatures(kid.getId());
        holder.rvFeatures.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.rvFeatures.setNestedScrollingEnabled(false);
        holder.rvFeatures.setAdapter(new KidFeatureAdapter(context, features, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (position >= 0 && position < features.size()) {
                    openFeature(kid, device, features.get(position));
                }
            }
        }));
    }

    /** The features that have a parent screen, in features_id order, with the kid's on/off state. */
    private ArrayList<FeatureModel> kidFeatures(int kidId) {
        ArrayList<FeatureModel> features = new ArrayList<>();
        for (int i = 0; i < arrFeatureId.length && i < arrFeatureName.length; i++) {
            if (featureScreen(arrFeatureId[i]) != null) {
                boolean enabled = dbHandler.getKidFeatureStatus(kidId, parentServerId, arrFeatureId[i]);
                features.add(new FeatureModel(arrFeatureName[i], arrFeatureImg[i], enabled, arrFeatureId[i]));
            }
        }
        return features;
    }

    private Class<?> featureScreen(int featureId) {
        FeatureId feature = FeatureId.forValue(featureId);
        if (feature == null) {
            return null;
        }
        switch (feature) {
            case AppBlock:
                return ParentAppBlockerActivity.class;
            case AppInstall:
                return ParentAppInstallActivity.class;
            case KioskMode:
                return ParentKioskAppsActivity.class;
            case CallSms:
                return CallSMSActivity.class;
            case AccessControl:
                return ParentTimeScheduleActivity.class;
            case TimeLimit:
                return ParentAppTimeLimitActivity.class;
            case Panic:
                return KidPanicSettingActivity.class;
            default:
                return null;
        }
    }

    /** A premium feature (features table, or the paywall's feature list) needs an active purchase. */
    private boolean isLocked(int featureId) {
        if (dbHandler.isPurchaseActive(parentServerId)) {
            return false;
        }
        if (dbHandler.isFeaturePaid(featureId)) {
            return true;
        }
        for (SubsUiModel premium : AppController.getInstance().subs.getSubsUiModels()) {
            if (premium.getFeatureId() == featureId) {
                return true;
            }
        }
        return false;
    }

    private void openFeature(Kid kid, DeviceToken device, FeatureModel feature) {
        Class<?> screen = featureScreen(feature.getFeatureId());
        if (screen == null) {
            return;
        }
        if (isLocked(feature.getFeatureId())) {
            context.startActivity(new Intent(context, PaymentActivity.class));
            return;
        }
        String kidName = kid.getProfile().getFirstName();
        // The screens that read the selected kid from the database (call/SMS) find this kid.
        if (dbHandler.existSelectedKidParentDashb(parentServerId)) {
            dbHandler.updateSelectedKidParentDashb(kid.getId(), kidName, parentServerId);
        } else {
            dbHandler.insertSelectedKidParentDashb(kid.getId(), kidName, parentServerId);
        }
        Intent intent = new Intent(context, screen)
                .putExtra("extra_kid_id", kid.getId())
                .putExtra("extra_kid_name", kidName)
                .putExtra("extra_feature_status", feature.getIsEnabled())
                .putExtra("extra_feature_id", feature.getFeatureId())
                .putExtra("extra_kid_is_device_assigned", device != null)
                .putExtra("extra_kid_device_id", device != null ? device.getDeviceId() : 0)
                .putExtra("extra_kid_device_token", device != null ? device.getToken() : null)
                .putExtra("panic", kid.getId());
        context.startActivity(intent);
    }

    private void confirmDelete(final Kid kid) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert))
                .setMessage(context.getString(R.string.dash_delete_kid, kid.getProfile().getFirstName()))
                .setPositiveButton(context.getString(R.string.delete_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        asyncCompleteListener.onTaskComplete(kid);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();
    }

    @Override
    public int getItemCount() {
        return alKid.size();
    }

    public class KidHolder extends RecyclerView.ViewHolder {
        private ImageView ivKid, ivPanic;
        private TextView tvName, tvDevice, tvRequests, tvEdit, tvDelete;
        private RecyclerView rvFeatures;

        public KidHolder(View itemView) {
            super(itemView);
            ivKid = itemView.findViewById(R.id.kid_img);
            ivPanic = itemView.findViewById(R.id.kid_panic_img);
            tvName = itemView.findViewById(R.id.kid_name_txt);
            tvDevice = itemView.findViewById(R.id.kid_device_txt);
            tvRequests = itemView.findViewById(R.id.kid_req_count_txt);
            tvEdit = itemView.findViewById(R.id.kid_edit_txt);
            tvDelete = itemView.findViewById(R.id.kid_delete_txt);
            rvFeatures = itemView.findViewById(R.id.kid_feature_rv);
        }
    }
}
