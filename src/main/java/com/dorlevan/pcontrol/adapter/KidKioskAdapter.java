/*
 * Backs a list widget with installed apps given by package name: each row shows the app's icon and
 * label read from PackageManager, and tapping the row starts that app's launch activity. The
 * package list and the PackageManager are kept for the adapter's lifetime, so getView and the
 * click listeners resolve the same package name for a given position.
 */
package com.dorlevan.pcontrol.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

import java.util.ArrayList;

public class KidKioskAdapter extends BaseAdapter {
    Context context;
    /**
     * Package names, one per row; getCount follows its size, and both getView and the click
     * listener read it by index.
     */
    ArrayList<String> arrayList;
    private PackageManager pm;



    public KidKioskAdapter(Context context , ArrayList<String> arrayList){
        this.context = context;
        this.arrayList = arrayList ;
        pm = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row rather than reusing the passed-in view, so the lookups
        // below always start from the layout's defaults.
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View child = layoutInflater.inflate(R.layout.kid_kiosk_adapter, viewGroup, false);
        LinearLayout openApp_ll = (LinearLayout) child.findViewById(R.id.openApp_ll);
        ImageView selectedApp_img = (ImageView) child.findViewById(R.id.selectedApp_img);
        TextView selectedApp_name_txt = (TextView) child.findViewById(R.id.selectedApp_name_txt);

        ApplicationInfo ai = null;
        // If the package is not installed, NameNotFoundException is caught and logged, and the row
        // keeps the layout's default image and text but still gets its click listener.
        try {
            ai = pm.getApplicationInfo(arrayList.get(i).toString(), PackageManager.GET_META_DATA);
            selectedApp_img.setImageDrawable(ai.loadIcon(pm));
            selectedApp_name_txt.setText(ai.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        openApp_ll.setOnClickListener(openApp(i));

        return child;
    }

    /**
     * The listener keeps only position i and reads the package name from the list when the tap
     * happens, not when the row is bound.
     */
    private View.OnClickListener openApp(final  int i)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    Intent sendIntent = pm.getLaunchIntentForPackage(arrayList.get(i).toString());
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity, and the tap then does nothing.
                    if (sendIntent != null) {
                        context.startActivity(sendIntent);
                    }
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }

            }
        };
    }
}
