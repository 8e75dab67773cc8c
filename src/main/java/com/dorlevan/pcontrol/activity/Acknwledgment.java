package com.dorlevan.pcontrol.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.util.PrefManager;

public class Acknwledgment extends Activity implements View.OnClickListener {

    private static final String TAG = Acknwledgment.class.getSimpleName();
    private int width;
    private int height;
    private TextView tvDis;
    private Button btnOk;
    private RelativeLayout rlMainUninstall;
    private Button btnDone;
    private TextView stepOne;
    private TextView stepTwo;
    private PrefManager prefManager;
    public static boolean isRestrictionShown;
    private long mLastClickTime = 0;
    private View floatyView;
    private WindowManager windowManager;
    private Context context;

    public Acknwledgment() {
    }

    public Acknwledgment(Context mContext) {

        context = mContext;
        Thread.setDefaultUncaughtExceptionHandler(AppController.getInstance().uncaughtExceptionHandler);
        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        isRestrictionShown = true;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        initObjs();
        addOverlayView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acknwledgment);
        Thread.setDefaultUncaughtExceptionHandler(AppController.getInstance().uncaughtExceptionHandler);
        context = Acknwledgment.this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        initObjs();
        findViewByIds();
        setClickListeners();
    }


    private void addOverlayView() {
        try {
            @SuppressWarnings("deprecation")
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            params.flags = 0;
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            params.x = 0;
            params.y = 0;
            FrameLayout interceptorLayout = new FrameLayout(context) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                        destroy_2();
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }
            };
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            floatyView = inflater.inflate(R.layout.activity_acknwledgment, interceptorLayout);
            findViewByIds();
            setClickListeners();
            rlMainUninstall.setVisibility(View.GONE);
            windowManager.addView(floatyView, params);
        } catch (Exception e) {
            e.printStackTrace();

            if (!Settings.canDrawOverlays(context)) {
                context.startActivity(new Intent(context, OverlayPermissionWarning.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }

        }
    }

    @SuppressLint("NewApi")
    private void destroy_2() {
        if (floatyView != null) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (floatyView != null) {
                        windowManager.removeView(floatyView);
                        floatyView = null;
                        isRestrictionShown = false;

                    }
                }
            }, 100);

        } else {
            finish();
        }
    }


    private void initObjs() {
        prefManager = new PrefManager(context);
    }

    // set click listeners on views
    private void setClickListeners() {
        btnOk.setOnClickListener(this);
        tvDis.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        setClickString(context.getString(R.string.learn_more), context.getString(R.string.acknowledge_screen_msg1) + context.getString(R.string.learn_more), tvDis);

    }

    // find view by ids
    private void findViewByIds() {
        if (floatyView != null) {
            btnOk = (Button) floatyView.findViewById(R.id.btnOk);
            tvDis = (TextView) floatyView.findViewById(R.id.tv_dis);
            rlMainUninstall = (RelativeLayout) floatyView.findViewById(R.id.rl_main_uninstall);
            btnDone = (Button) floatyView.findViewById(R.id.btn_done);
            stepOne = (TextView) floatyView.findViewById(R.id.step_one);
            stepTwo = (TextView) floatyView.findViewById(R.id.step_two);
        } else {
            btnOk = (Button) findViewById(R.id.btnOk);
            tvDis = (TextView) findViewById(R.id.tv_dis);
            rlMainUninstall = (RelativeLayout) findViewById(R.id.rl_main_uninstall);
            btnDone = (Button) findViewById(R.id.btn_done);
            stepOne = (TextView) findViewById(R.id.step_one);
            stepTwo = (TextView) findViewById(R.id.step_two);
        }
        btnOk.getLayoutParams().width = (int) (width / 1.5);
        btnDone.getLayoutParams().width = (int) (width / 1.5);
        stepOne.setText(Html.fromHtml(context.getString(R.string.uninstall_step_one)));
        stepTwo.setText(Html.fromHtml(context.getString(R.string.uninstall_step_two)));
    }

    // handle view click listeners
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                destroy_2();
                context.startActivity(new Intent(context, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.btn_done:
                rlMainUninstall.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setClickString(String value, String mainString, final TextView textView) {
        final SpannableString ss = new SpannableString(mainString);
        int stringIndex = mainString.indexOf(value);
        int endIndex = stringIndex + value.length();
        ClickableSpan clickableSpanWhy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (rlMainUninstall.getVisibility() == View.VISIBLE) {
                    rlMainUninstall.setVisibility(View.GONE);
                    btnOk.setVisibility(View.VISIBLE);
                } else {
                    rlMainUninstall.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.GONE);
                }
                Selection.setSelection(ss, 0); // This is to remove highlighted color
            }
        };
        try {
            ss.setSpan(clickableSpanWhy, stringIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
    }

    private void learnDialog() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final Dialog dialogKisok = new Dialog(ctw);
        dialogKisok.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogKisok.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogKisok.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.semi_transparent)));
        dialogKisok.setContentView(R.layout.dialog_uninstall_step);
        TextView stepOne = (TextView) dialogKisok.findViewById(R.id.step_one);
        TextView stepTwo = (TextView) dialogKisok.findViewById(R.id.step_two);
        Button btnDone = (Button) dialogKisok.findViewById(R.id.btn_done);
        stepOne.setText(Html.fromHtml(context.getString(R.string.uninstall_step_one)));
        stepTwo.setText(Html.fromHtml(context.getString(R.string.uninstall_step_two)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width / 2.3), height / 16);
        btnDone.setLayoutParams(layoutParams);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogKisok.dismiss();
            }
        });
        dialogKisok.show();
    }
}
