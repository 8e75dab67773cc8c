package com.dorlevan.pcontrol.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.util.Constant;

/**
 * The launcher: routes by the stored login state. A first run shows the tutorial, a logged-in parent
 * the dashboard (the paywall while no plan is active, or the advance-password step it left), a kid's
 * phone the kid's dashboard, anything else the mode selection.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the alert types are the splash's own table: kept when an account's data is cleared
        if (!dbHandler.existAlertTypes()) {
            for (String alertType : getResources().getStringArray(R.array.alert_types_master)) {
                dbHandler.insertAlertTypes(alertType);
            }
        }
        Class<?> next;
        switch (prefManager.isLoginAs()) {
            case -1:
                next = TutorialActivity.class;
                break;
            case 1:
            case 4:
                // the paywall stays in force for a parent whose plan is not active
                PaymentDetail paymentDetail = dbHandler.getPaymentDetail(dbHandler.getLoggedParent());
                next = (paymentDetail != null && paymentDetail.isActive()) || Constant.IS_BYPASS_INAPP_AFTER_REGISTER
                        ? ParentDashboardActivity.class : PaymentAfterRegisterActivity.class;
                break;
            case 2:
                next = KidDashboardActivity.class;
                break;
            case 5:
                next = AdvancePassActivity.class;
                break;
            default:
                next = SelectModeNewActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
