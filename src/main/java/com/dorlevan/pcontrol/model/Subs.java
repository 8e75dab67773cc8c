/*
 * Holds the list of subscription feature models. It answers lookups by feature id: one finds the
 * matching model, and the other lists all the rest.
 */
package com.dorlevan.pcontrol.model;

import java.util.ArrayList;

public class Subs {
    private ArrayList<SubsUiModel> subsUiModels = new ArrayList<>();
    private ArrayList<SubsUiModel> filteredUIModels = new ArrayList<>();

    public void setSubsUiModels(ArrayList<SubsUiModel> subsUiModels) {
        this.subsUiModels = subsUiModels;
    }

    public ArrayList<SubsUiModel> getSubsUiModels() {
        return subsUiModels;
    }

    public int getCount() {
        return subsUiModels.size();
    }

    /**
     * Scans the list in order and returns the first model whose featureId equals screenId. If none
     * matches, it returns a new empty SubsUiModel with featureId 0, so the result is never null.
     */
    public SubsUiModel getHighlightUI(int screenId) {
        for (int i = 0; i < subsUiModels.size(); i++) {
            if (subsUiModels.get(i).getFeatureId() == screenId) {
                return subsUiModels.get(i);
            }
        }
        return new SubsUiModel();
    }

    /**
     * Returns every model whose featureId differs from screenId, in list order. For example, ids
     * 1, 2 and 3 with screenId 2 give 1 and 3. Every call returns the same filteredUIModels list
     * object.
     */
    public ArrayList<SubsUiModel> getFilteredUIModels(int screenId) {

        if (subsUiModels.size() > 0) {
            filteredUIModels.clear();
        }
        for (int i = 0; i < subsUiModels.size(); i++) {
            if (subsUiModels.get(i).getFeatureId() != screenId) {
                filteredUIModels.add(subsUiModels.get(i));
            }
        }

        return filteredUIModels;
    }
}
