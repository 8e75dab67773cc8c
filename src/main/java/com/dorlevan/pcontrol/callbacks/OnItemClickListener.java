package com.dorlevan.pcontrol.callbacks;

public interface OnItemClickListener {
    void onItemClick(Object item);
}
