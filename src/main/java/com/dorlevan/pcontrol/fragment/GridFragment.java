/*
 * Shows a grid of child-device features and turns a tap into navigation. The caller passes the
 * feature list and the host activity to the two-argument constructor. onCreateView finds the
 * GridView, onActivityCreated attaches a GridAdapter and a click listener, and each click goes to
 * onGridItemClick. An enabled feature is routed by its feature id to a screen opened with a slide
 * animation and an analytics event, but the call and SMS screen and the time schedule screen must
 * first pass isPurchases. A disabled feature only shows a toast.
 */
package com.dorlevan.pcontrol.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.activity.KidAppBlockedRequestActivity;
import com.dorlevan.pcontrol.activity.KidAppInstallBlockedActivity;
import com.dorlevan.pcontrol.activity.KidAppTimeLimitActivity;
import com.dorlevan.pcontrol.activity.KidCallSmsSettings;
import com.dorlevan.pcontrol.activity.KidInAppAlert;
import com.dorlevan.pcontrol.activity.KidTimeScheduleActivity;
import com.dorlevan.pcontrol.adapter.GridAdapter;
import com.dorlevan.pcontrol.db.DBHandler;
import com.dorlevan.pcontrol.model.FeatureModel;
import com.dorlevan.pcontrol.receiver.CurrentLoc;
import com.dorlevan.pcontrol.util.PrefManager;
import com.dorlevan.pcontrol.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GridFragment extends Fragment {

    private GridView mGridView;
    private GridAdapter mGridAdapter;

    /**
     * Null when the no-argument constructor was used, in which case onActivityCreated attaches no
     * adapter.
     */
    private Activity activity;
    /**
     * Backs both the adapter and click handling, so a click position indexes straight into this
     * list.
     */
    List<FeatureModel> gridItems = new ArrayList<>();

    private PrefManager prefManager;
    private DBHandler dbHandler;
    /**
     * Leaves activity, prefManager and dbHandler null; only the two-argument constructor sets them
     * up.
     */
    public GridFragment() {

    }

    public GridFragment(List<FeatureModel> gridItems, Activity activity) {
        this.gridItems = gridItems;
        this.activity = activity;

        prefManager = new PrefManager(activity);
        // Taken from the application-wide handler and needed later by isPurchases.
        dbHandler = AppController.getDBHandler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.kid_feature_grid, container, false);
        mGridView = (GridView)view.findViewById(R.id.kid_feature_grid);
        mGridView.setVerticalScrollBarEnabled(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(activity != null) {
            mGridAdapter = new GridAdapter(activity, gridItems);
            if(mGridView != null)
                mGridView.setAdapter(mGridAdapter);
            // The listener casts parent to GridView, which holds because it is registered only on
            // mGridView.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onGridItemClick((GridView)parent, view, position, id);
                }
            });
        }
    }

    public void onGridItemClick(GridView parent, View view, int position, long id) {
        // position is the adapter index, which is the same index as in gridItems because the
        // adapter was built from this list.
        if(gridItems.get(position).getIsEnabled()){
            // Feature ids without a case, such as 3, 6 or 8, fall to default and do nothing even
            // when enabled.
            switch (gridItems.get(position).getFeatureId()) {
                case 1:
                    Intent intent = Util.returnIntent(activity, KidAppBlockedRequestActivity.class);
                    startActivity(intent);
                    // Called right after startActivity so the slide animation applies to this
                    // transition.
                    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    Util.sendGoogleEventTracking(activity,"KID_DASHBORAD_SCREEN", "APP_BLOCK_CLICK");
                    break;
                case 2:
                    Intent intent1 = Util.returnIntent(activity, KidAppInstallBlockedActivity.class);
                    startActivity(intent1);
                    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    Util.sendGoogleEventTracking(activity,"KID_DASHBORAD_SCREEN", "APP_INSTALL_CLICK");
                    break;
                case 4:
                    // When no purchase is active, isPurchases has already opened the in-app alert,
                    // so nothing else happens here.
                    if(isPurchases()){
                        Intent intent2 = Util.returnIntent(activity, KidCallSmsSettings.class);
                        startActivity(intent2);
                        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        Util.sendGoogleEventTracking(activity,"KID_DASHBORAD_SCREEN", "CALL_SMS_CLICK");
                    }
                    break;
                case 5:
                    if(isPurchases()){
                        Intent intent3 = Util.returnIntent(activity, KidTimeScheduleActivity.class);
                        startActivity(intent3);
                        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        Util.sendGoogleEventTracking(activity,"KID_DASHBORAD_SCREEN", "TIME_SCHEDULE_CLICK");
                    }
                    break;
                case 7:
                    Intent intent4 = Util.returnIntent(activity, KidAppTimeLimitActivity.class);
                    startActivity(intent4);
                    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    Util.sendGoogleEventTracking(activity,"KID_DASHBORAD_SCREEN", "APP_TIME_CLICK");
                    break;
                case 9:
                    // Instead of opening a screen, this case hands off to
                    // CurrentLoc.getLastLocation.
                    new CurrentLoc(this.getActivity()).getLastLocation();
                    break;
                default:
                    break;
            }
        }else {
            // The message is the disable_feature string, a space, the feature name, a space, then
            // the yet string.
            Toast.makeText(activity, activity.getString(R.string.disable_feature) +" "+ gridItems.get(position).getFeatureName() +" "+ activity.getString(R.string.yet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the logged-in parent's purchase in the database; if inactive, it opens KidInAppAlert
     * with the same slide animation and returns false, so callers skip their own screen.
     */
    private boolean isPurchases(){
        boolean isActive = dbHandler.isPurchaseActive(dbHandler.getLoggedParent());
        if(!isActive){
            startActivity(new Intent(getActivity(), KidInAppAlert.class));
            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        return isActive;
    }
}
