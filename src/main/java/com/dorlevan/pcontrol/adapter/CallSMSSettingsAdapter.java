/*
 * Drives an expandable settings list whose group titles come from a list and whose child labels
 * come from a map keyed by those titles. Child rows are built by position. Child 0 is a switch
 * bound to the boolean "ISBLOCK" in the default SharedPreferences. Child 1 is a switch row and
 * child 2 an arrow row, and both are greyed out and disabled while that flag is true. Toggling the
 * child 0 switch saves the flag and restyles the type 1 and type 2 rows last stored in the
 * adapter's fields, and an expand listener on the given list view collapses the previously opened
 * group whenever another opens.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

import java.util.List;
import java.util.Map;

public class CallSMSSettingsAdapter extends BaseExpandableListAdapter {
    /**
     * Index of the group opened last, or -1 before any group has been expanded; the expand
     * listener uses it to know which group to collapse.
     */
    private int lastExpandedPosition = -1;
    private String TAG = CallSMSSettingsAdapter.class.getSimpleName();
    /**
     * Records the last switch state written by childType0; the styling code reads the flag through
     * getSharedPreference instead.
     */
    private boolean isBlockAll;
    Context context;
    List<String> _list_group_data;
    /**
     * Maps each group title to its child labels. Every title in _list_group_data must be a key
     * here, since child counts and labels are looked up without a null check.
     */
    Map<String, List<String>> _list_child_data;
    String childtext;
    /**
     * View-type ids returned by getChildType. Types 0 and 1 share the list_child_1 layout but are
     * bound differently.
     */
    private static final int CHILD_TYPE_0 = 0;
    private static final int CHILD_TYPE_1 = 1;
    private static final int CHILD_TYPE_2 = 2;
    /**
     * Returned for any position outside groups 0 to 3 and children 0 to 2.
     */
    private static final int CHILD_TYPE_UNDEFINED = 4;
    /**
     * These fields, like the type 1 fields below, hold the views of the most recently inflated row
     * of that type, so the child 0 switch listener can restyle them later.
     */
    TextView child_2_tv, child_2_tv_description, child_2_text_decription_tv;

    TextView child_1_tv, child_1_description_tv, child_1_text_decription_tv;
    ImageView arrow_img;
    /**
     * child_0_switch_btn is the block-all toggle; child_1_switch_btn is disabled while block-all
     * is on.
     */
    SwitchCompat child_1_switch_btn, child_0_switch_btn;
    /**
     * The list this adapter serves, kept so the adapter can install the expand listener and
     * collapse groups itself.
     */
    ExpandableListView _expandableListView;

    public CallSMSSettingsAdapter(Context context, List<String> list_group_data, Map<String, List<String>> list_child_data, ExpandableListView expandableListView) {
        this.context = context;
        this._list_group_data = list_group_data;
        this._list_child_data = list_child_data;
        _expandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
        return this._list_group_data.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Resolves the group's title first, then counts that title's child labels in the map.
        return this._list_child_data.get(this._list_group_data.get(i)).size();
    }

    @Override
    public Object getGroup(int i) {
        return this._list_group_data.get(i);
    }

    @Override
    public Object getChild(int group, int child) {
        return this._list_child_data.get(this._list_group_data.get(group)).get(child);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are the child index alone, so the same ids repeat across groups.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String group_text = (String) getGroup(i);
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView tv_group = (TextView) view.findViewById(R.id.tv_group);
        tv_group.setText(group_text);
        ImageView arrow_img = (ImageView) view.findViewById(R.id.arrow_img);
        // The arrow turns 90 degrees while the group is expanded and returns to 0 when it is
        // collapsed.
        if (b) {
            arrow_img.setRotation(90);
        } else {
            arrow_img.setRotation(0);
        }
        // Installs the expand listener each time a group row is drawn. Each call replaces the
        // previous listener, and all of them share the same lastExpandedPosition field.
        expandCollapseGroup();
        return view;
    }

    /**
     * Registers a listener so that opening one group collapses the one opened before. For example,
     * with group 1 open, expanding group 3 collapses 1 and records 3; expanding the recorded group
     * again collapses nothing.
     */
    private void expandCollapseGroup() {
        _expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    _expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                if (childPosition == 0) {
                    return CHILD_TYPE_0;
                } else if (childPosition == 1) {
                    return CHILD_TYPE_1;
                } else if (childPosition == 2) {
                    return CHILD_TYPE_2;
                }
                break;
            case 1:
                if (childPosition == 0) {
                    return CHILD_TYPE_0;
                } else if (childPosition == 1) {
                    return CHILD_TYPE_1;
                } else if (childPosition == 2) {
                    return CHILD_TYPE_2;
                }
                break;
            case 2:
                if (childPosition == 0) {
                    return CHILD_TYPE_0;
                } else if (childPosition == 1) {
                    return CHILD_TYPE_1;
                } else if (childPosition == 2) {
                    return CHILD_TYPE_2;
                }
                break;
            case 3:
                if (childPosition == 0) {
                    return CHILD_TYPE_0;
                } else if (childPosition == 1) {
                    return CHILD_TYPE_1;
                } else if (childPosition == 2) {
                    return CHILD_TYPE_2;
                }
                break;

        }
        // Reached for group positions above 3, and for child positions above 2 after a matched
        // group breaks out of its case.
        return CHILD_TYPE_UNDEFINED;
    }

    @Override
    public int getGroupTypeCount() {
        return 4;
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    @Override
    public View getChildView(int group, int child, boolean b, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept in a field and then set as the title of whichever row type is inflated below.
        childtext = (String) getChild(group, child);
        // Boxed so it can be stored as the row's tag and compared with the tag of a recycled view.
        final Integer childType = new Integer(getChildType(group, child));
        // inflate a new row unless the recycled view has the same type tag
        if (view == null || view.getTag() != childType) {
            switch (childType) {
                case CHILD_TYPE_0:
                    view = layoutInflater.inflate(R.layout.list_child_1, null);
                    view.setTag(childType);
                    TextView child_0_tv = (TextView) view.findViewById(R.id.child_1_tv);
                    child_0_tv.setText(childtext);
                    TextView child_1_tv_description = (TextView) view.findViewById(R.id.child_1_tv_description);
                    child_1_tv_description.setText("");
                    child_0_switch_btn = (SwitchCompat) view.findViewById(R.id.child_1_switch_btn);
                    // The switch starts from the saved block-all flag. It is set before the
                    // listener is attached, so setting it here does not trigger a save.
                    if (getSharedPreference()) {
                        child_0_switch_btn.setChecked(true);
                    } else {
                        child_0_switch_btn.setChecked(false);
                    }
                    //child 0 switch open/close
                    childType0(child_0_switch_btn);
                    break;

                case CHILD_TYPE_1:
                    view = layoutInflater.inflate(R.layout.list_child_1, null);
                    view.setTag(childType);
                    // Storing these views in fields lets the child 0 listener restyle this row
                    // when block-all flips.
                    child_1_switch_btn = (SwitchCompat) view.findViewById(R.id.child_1_switch_btn);
                    child_1_tv = (TextView) view.findViewById(R.id.child_1_tv);
                    child_1_tv.setText(childtext);
                    child_1_description_tv = (TextView) view.findViewById(R.id.child_1_tv_description);
                    // For this row type the description shows the un_identified string and the
                    // extra description line is hidden.
                    child_1_description_tv.setText("" + context.getString(R.string.un_identified));
                    child_1_text_decription_tv = (TextView) view.findViewById(R.id.child_1_text_decription_tv);
                    child_1_text_decription_tv.setVisibility(View.GONE);
                    // Applies the enabled or greyed style from the saved flag as soon as the row
                    // is built.
                    childType1(child_1_tv, child_1_description_tv, child_1_text_decription_tv, child_1_switch_btn);
                    break;
                case CHILD_TYPE_2:
                    view = layoutInflater.inflate(R.layout.list_child2, null);
                    view.setTag(childType);
                    child_2_tv = (TextView) view.findViewById(R.id.child_2_tv);
                    child_2_tv.setText(childtext);
                    child_2_tv_description = (TextView) view.findViewById(R.id.child_2_tv_description);
                    child_2_tv_description.setText("");
                    child_2_text_decription_tv = (TextView) view.findViewById(R.id.child_2_text_decription_tv);
                    // The arrow is kept in a field so childType2 can enable or disable it later
                    // from the child 0 listener.
                    arrow_img = (ImageView) view.findViewById(R.id.arrow_img);
                    childType2(child_2_tv, child_2_tv_description, child_2_text_decription_tv, arrow_img);
                    break;
            }
        }
        return view;
    }


    private void childType0(SwitchCompat switchBtn) {
        // The save runs before the restyle calls because childType1 and childType2 read the flag
        // back from preferences.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isBlockAll = true;
                    saveToSharedPreference(isBlockAll);
                } else {
                    isBlockAll = false;
                    saveToSharedPreference(isBlockAll);
                }
                childType1(child_1_tv, child_1_description_tv, child_1_text_decription_tv, child_1_switch_btn);
                childType2(child_2_tv, child_2_tv_description, child_2_text_decription_tv, arrow_img);

            }
        });
    }

    /**
     * Writes the flag under "ISBLOCK". apply updates the in-memory preferences at once and writes
     * to disk in the background, so the reads that follow in the listener already see the new
     * value.
     */
    private void saveToSharedPreference(boolean isBlockAll) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISBLOCK", isBlockAll);
        editor.apply();
    }

    /**
     * While block-all is on, disables the arrow and greys all three texts. Otherwise it enables
     * the arrow, shows the title in black and both description texts in rgb(238, 111, 111). The
     * third parameter receives child_2_text_decription_tv.
     */
    private void childType2(TextView child_2_tv, TextView child_2_tv_description, TextView child_3_tv, ImageView arrow_img) {
        if (getSharedPreference()) {
            arrow_img.setEnabled(false);
            child_2_tv.setTextColor(Color.GRAY);
            child_2_tv_description.setTextColor(Color.GRAY);
            child_3_tv.setTextColor(Color.GRAY);
        } else {
            arrow_img.setEnabled(true);
            child_2_tv.setTextColor(Color.BLACK);
            child_2_tv_description.setTextColor(Color.rgb(238, 111, 111));
            child_3_tv.setTextColor(Color.rgb(238, 111, 111));
        }
    }

    /**
     * Applies the same styling rule to the type 1 row, except that the SwitchCompat is enabled or
     * disabled. Despite its name, the third parameter is the type 1 row's extra description text.
     */
    private void childType1(TextView child_1_tv, TextView child_1_tv_description, TextView child_2_tv, SwitchCompat child_2_switch) {
        if (getSharedPreference()) {
            child_2_switch.setEnabled(false);
            child_1_tv.setTextColor(Color.GRAY);
            child_1_tv_description.setTextColor(Color.GRAY);
            child_2_tv.setTextColor(Color.GRAY);
        } else {
            child_2_switch.setEnabled(true);
            child_1_tv.setTextColor(Color.BLACK);
            child_1_tv_description.setTextColor(Color.rgb(238, 111, 111));
            child_2_tv.setTextColor(Color.rgb(238, 111, 111));
        }
    }

    /**
     * Reads the saved block-all flag, which is false when it has never been written.
     */
    private boolean getSharedPreference() {
        SharedPreferences reader = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isBlock = reader.getBoolean("ISBLOCK", false);
        return isBlock;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

}
