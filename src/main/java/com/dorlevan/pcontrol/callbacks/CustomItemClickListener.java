package com.dorlevan.pcontrol.callbacks;

import android.view.View;

public interface CustomItemClickListener {
    void onItemClick(View v, int position);
}
