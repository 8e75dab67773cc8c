package com.dorlevan.pcontrol.callbacks;

public interface PurchaseCompleteListener {
    void onPurchaseCompleted();
}
