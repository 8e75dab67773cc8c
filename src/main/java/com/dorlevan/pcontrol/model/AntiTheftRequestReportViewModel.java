/*
 * Wrapper holding a list of anti-theft request view models. The getter returns the list object
 * itself rather than a copy.
 */
package com.dorlevan.pcontrol.model;

import java.util.ArrayList;

public class AntiTheftRequestReportViewModel {
    private ArrayList<AntiTheftRequestViewModel> Items;

    public final ArrayList<AntiTheftRequestViewModel> getItems() {
        return this.Items;
    }

    public final void setItems(ArrayList<AntiTheftRequestViewModel> items) {
        this.Items = items;
    }
}
