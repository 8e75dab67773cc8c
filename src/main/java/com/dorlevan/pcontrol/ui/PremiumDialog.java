/*
 * Shows a non-cancelable premium-feature popup whose image, title and description come from the
 * SubsUiModel passed in. onCreate sets a transparent window background and the layout, findIds
 * binds the views, and setupViews fills them and wires the close icon. That order matters because
 * the views exist only after setContentView. The close icon is the only way out, since Back and
 * outside taps are disabled.
 */
package com.dorlevan.pcontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.model.SubsUiModel;

public class PremiumDialog extends Dialog {

    private LinearLayout layout;
    private ImageView closeImg, ivPremium;
    private SubsUiModel subsUiModel;
    private TextView tvPremiumTitle, tvPremiumMsg;

    /**
     * subsUiModel must not be null; it is read only in onCreate, when the dialog is first shown.
     */
    public PremiumDialog(Context context, SubsUiModel subsUiModel) {
        super(context);
        this.subsUiModel = subsUiModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removes the default dialog background so only the inflated layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.premium_dialog);
        findIds();
        setupViews();
    }

    private void setupViews() {

        setCancelable(false);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel dismisses the dialog and fires any cancel listener the caller set.
                cancel();
            }
        });
        // getFullImg must return a drawable resource ID, since it goes to setImageResource.
        ivPremium.setImageResource(subsUiModel.getFullImg());
        tvPremiumTitle.setText(subsUiModel.getTitle());
        tvPremiumMsg.setText(subsUiModel.getDescription());

    }

    private void findIds() {
        layout = findViewById(R.id.ll_premium);
        closeImg = findViewById(R.id.close_img);
        ivPremium = findViewById(R.id.iv_premium);
        tvPremiumTitle = findViewById(R.id.tv_premium_title);
        tvPremiumMsg = findViewById(R.id.tv_premium_msg);
    }

}
