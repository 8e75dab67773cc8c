/*
 * Shows a custom confirmation dialog with a title, a message and Yes, No and close controls, and
 * reports the choice to the hosting screen. The constructor treats the Context itself as the
 * NavigationAction listener, so that Context must implement the interface. Callers set the title
 * and message first, then call showDialog. showDialog inflates the layout, sizes it to a share of
 * the screen width and wires the buttons. The dialog shown last is remembered, so dismissDialog
 * can close it later without firing either callback.
 */
package com.dorlevan.pcontrol.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.NavigationAction;
import com.dorlevan.pcontrol.util.ScreenDimensions;

public class NavigationAlert {
    private Context context;
    private AlertDialog alertDialog;
    private String message;
    private String title;
    private Dialog dialog;
    private NavigationAction navigationAction;
    private ScreenDimensions screenDimensions;

    public NavigationAlert(Context context) {
        this.context = context;
        // A Context that does not implement NavigationAction fails here with a ClassCastException,
        // at construction rather than on the first click.
        navigationAction = (NavigationAction) context;
        screenDimensions = new ScreenDimensions(context);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(context);
        // Stored so dismissDialog can reach it; each call replaces the reference, so only the most
        // recent dialog can be closed that way.
        this.dialog = dialog;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_primary);


        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.radius_main_layout);
        // The cast requires the parent of radius_main_layout in dialog_primary to be a
        // RelativeLayout; any other parent type throws here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();


        // Screens at least 800 wide and at most 1280 tall get 85% of the width: 800 by 1280 gives
        // 680 pixels. The branches are tried in order, so this one wins even when the next would
        // also match.
        if (screenDimensions.getWidth() >= 800 && screenDimensions.getHeight() <= 1280) {
            int width = screenDimensions.getWidth() / 3;
            int pixel = screenDimensions.getHeight() / 18;
            LinearLayout.LayoutParams itemPausePlayParamsbtn = new LinearLayout.LayoutParams(width, pixel);

            params.width = screenDimensions.getWidth() * 85 / 100;
        } else if (screenDimensions.getWidth() >= 480 && screenDimensions.getHeight() <= 800) {

            // Reached by widths of 480 and up with heights up to 800 that missed the first branch;
            // 480 by 800 gets 90%, which is 432 pixels.
            params.width = screenDimensions.getWidth() * 90 / 100;

            LinearLayout.LayoutParams itemPausePlayParamsbtn = new LinearLayout.LayoutParams((int) (screenDimensions.getWidth() / 2.9), screenDimensions.getHeight() / 18);

        } else {

            LinearLayout.LayoutParams itemPausePlayParamsbtn = new LinearLayout.LayoutParams((int) (screenDimensions.getWidth() / 3.1), screenDimensions.getHeight() / 18);
            // Takes everything else, including tall screens: 1080 by 1920 gets 972 pixels.
            // Multiplying before dividing keeps the integer result accurate to the whole pixel.
            params.width = screenDimensions.getWidth() * 90 / 100;

        }


        // Setting the params back is what makes the new width take effect, since changing the
        // object alone requests no new layout.
        layout.setLayoutParams(params);


        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        ImageView closeDialog = (ImageView) dialog.findViewById(R.id.close_img);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btnNo = (Button) dialog.findViewById(R.id.btn_no);

        // Concatenating with an empty string shows the word null when setTitle or setMessage was
        // not called before showDialog.
        tvTitle.setText("" + this.title);
        tvMsg.setText("" + this.message);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon behaves exactly like No.
                navigationAction.no();
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationAction.no();
                dialog.dismiss();
            }
        });

        try {
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Yes dismisses before calling yes, while No calls no first, so yes runs with
                    // the dialog already closing.
                    dialog.dismiss();
                    navigationAction.yes();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With cancelling off, Back and outside taps do nothing, so the dialog ends only through
        // its three controls or dismissDialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Does nothing if showDialog was never called or the dialog is already gone, and it calls
     * neither yes nor no.
     */
    public void dismissDialog() {
        if (dialog == null)
            return;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
