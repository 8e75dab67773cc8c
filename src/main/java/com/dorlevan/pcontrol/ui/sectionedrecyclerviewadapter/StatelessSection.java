package com.dorlevan.pcontrol.ui.sectionedrecyclerviewadapter;

/**
 * A section whose layouts do not change with its state.
 */
public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters sectionParameters) {
        super(sectionParameters);
    }
}
