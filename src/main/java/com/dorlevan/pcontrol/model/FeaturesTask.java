/*
 * Builds the feature list from four parallel resource arrays, then drops the entries whose names
 * match four localized strings. The constructor reads the arrays once. fillFeaturesInArr must run
 * before getFeaturesList, which otherwise returns null.
 */
package com.dorlevan.pcontrol.model;

import android.content.Context;
import android.content.res.TypedArray;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.db.DBHandler;

import java.util.ArrayList;

public class FeaturesTask {
    private DBHandler dbHandler = AppController.getDBHandler();
    private ArrayList<FeatureModel> featuresList;
    private String[] arrFeatureName;
    private int[] arrFeatureId;
    private TypedArray arrFeatureImg;
    private TypedArray arrFeatureChildImg;
    private Context context;

    /**
     * Names, ids and both image arrays are matched by position, so features_master and the two
     * TypedArrays need at least as many entries as features_id.
     */
    public FeaturesTask(Context context) {
        this.context = context;
        this.arrFeatureName = context.getResources().getStringArray(R.array.features_master);
        this.arrFeatureId = context.getResources().getIntArray(R.array.features_id);
        this.arrFeatureImg = context.getResources().obtainTypedArray(R.array.features_img);
        this.arrFeatureChildImg = context.getResources().obtainTypedArray(R.array.features_child_img);
    }

    /**
     * Both parameters are ignored: each call rebuilds the list from the resources and filters it
     * again.
     */
    public void fillFeaturesInArr(int type, int i) {

        featuresList = getFeatureList();
        filterList();
    }

    /**
     * Removes each entry whose name equals the localized panic, kiosk mode, gps or anti theft
     * string. After a removal, index steps back so the element that slid into the freed slot is
     * checked too. With [A, panic, kiosk, B], removing panic at 1 moves kiosk to 1; index returns
     * to 0, the loop raises it to 1, and kiosk is removed as well.
     */
    public void filterList() {
        for (int index = 0; index < featuresList.size(); index++) {
            if (featuresList.get(index).getFeatureName().equals(context.getString(R.string.panic)) ||
                featuresList.get(index).getFeatureName().equals(context.getString(R.string.kiosk_mode)) ||
                featuresList.get(index).getFeatureName().equals(context.getString(R.string.gps)) ||
                featuresList.get(index).getFeatureName().equals(context.getString(R.string.anti_theft))) {
                featuresList.remove(index);
                index--;
            }
        }
    }



    public ArrayList<FeatureModel> getFeaturesList() {
        return featuresList;
    }

    /**
     * Creates one FeatureModel per id in features_id, with i tracking the position so each model
     * takes the name and images at the same index. getResourceId falls back to 0 where an entry
     * isn't a resource, and isEnabled stays false.
     */
    private ArrayList<FeatureModel> getFeatureList() {
        ArrayList<FeatureModel> arrBannerModel = new ArrayList<>();
        int i = 0;
        for (int j : arrFeatureId) {
            FeatureModel model = new FeatureModel();
            model.setFeatureId(j);
            model.setFeatureName(arrFeatureName[i]);
            model.setFeatureResId(arrFeatureImg.getResourceId(i, 0));
            model.setFeatureResChildId(arrFeatureChildImg.getResourceId(i, 0));
            arrBannerModel.add(model);
            i += 1;
        }
        return arrBannerModel;
    }

    public static final int PICK_ME = 9;

}
