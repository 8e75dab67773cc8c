/*
 * Runs a two-stage screen for setting a four-digit PIN. Each text change in the first field
 * redraws four indicator images, and the fourth character swaps the screen to a confirmation field
 * with its own four indicators. When the confirmation also reaches four characters, the two
 * strings are compared. A match, while online, sends both to the createPin endpoint through
 * UsersTask, which reports back to onTaskComplete. A mismatch clears only the confirmation field,
 * so the first PIN is kept and just the confirmation is typed again.
 */
package com.dorlevan.pcontrol.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.PinRequestModel;
import com.dorlevan.pcontrol.rest.ApiClient;
import com.dorlevan.pcontrol.rest.UsersTask;

import retrofit2.Call;

/**
 * Listens for clicks on the two indicator rows and the back button, and serves as the
 * AsyncCompleteListener that UsersTask calls when the PIN request finishes.
 */
public class ParentPinLockActivity extends BaseActivity implements View.OnClickListener, AsyncCompleteListener {

    private static final String TAG = "LoginActivity";
    /**
     * Holds this activity so system services can be looked up and so UsersTask gets a Context.
     */
    private Context context;
    /**
     * Progress overlay, shown while the PIN request is in flight and hidden in onTaskComplete.
     */
    private View incPb;
    private ApiInterface apiService;

    private EditText etPassPin;
    private EditText etCnfPin;
    private ImageView ivPassOne;
    private ImageView ivPasstwo;
    private ImageView ivPassthree;
    private ImageView ivPassfour;
    private ImageView ivCnfOne;
    private ImageView ivCnfTwo;
    private ImageView ivCnfThree;
    private ImageView ivCnffour;
    private RelativeLayout rvBackButton;
    private LinearLayout pinMainPWLL;
    private LinearLayout pinMainCnfLL;
    private RelativeLayout pinMainLL;
    private ImageView ivBack;
    private TextView tvMainHeader;
    private TextView tvHeaderMsg;
    private TextView titleCentertv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_pin_lock);
        context = this;
        // Builds the API service with the access token held by prefManager at creation time.
        apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);

        openKeyboard();
        findId();
        onClickLinstner();
    }

    private void findId() {
        incPb = findViewById(R.id.inc_pb);
        ivPassOne = (ImageView) findViewById(R.id.iv_pass_one);
        ivPasstwo = (ImageView) findViewById(R.id.iv_pass_two);
        ivPassthree = (ImageView) findViewById(R.id.iv_pass_three);
        ivPassfour = (ImageView) findViewById(R.id.iv_pass_four);
        ivCnfOne = (ImageView) findViewById(R.id.iv_cnf_one);
        ivCnfTwo = (ImageView) findViewById(R.id.iv_cnf_two);
        ivCnfThree = (ImageView) findViewById(R.id.iv_cnf_three);
        ivCnffour = (ImageView) findViewById(R.id.iv_cnf_four);
        tvMainHeader = (TextView) findViewById(R.id.tv_main_header);
        tvHeaderMsg = (TextView) findViewById(R.id.tv_header_msg);
        rvBackButton = (RelativeLayout) findViewById(R.id.back_button);
        pinMainLL = (RelativeLayout) findViewById(R.id.pin_main_ll);
        pinMainPWLL = (LinearLayout) findViewById(R.id.pin_main_pw_ll);
        pinMainCnfLL = (LinearLayout) findViewById(R.id.pin_main_cnf_ll);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        titleCentertv = (TextView) findViewById(R.id.title_center_tv);
        titleCentertv.setTextColor(getResources().getColor(R.color.color_white));
        titleCentertv.setText("" + getStr(R.string.app_name));
        ivBack.setImageResource(R.drawable.header_arrow_pincode);

        etCnfPin = (EditText) findViewById(R.id.et_cnf_pin);
        etPassPin = (EditText) findViewById(R.id.et_pass_pin);

        // The first field starts focused with numeric input, so typing begins in the new-PIN
        // stage.
        etPassPin.requestFocus();
        etPassPin.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPassPin.setFocusableInTouchMode(true);
        // Both watchers are attached here, although the confirm field's watcher only matters after
        // checkConfirmpass makes that field visible.
        newPassSet();
        confirmPassSet();
    }

    private void newPassSet() {
        etPassPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Redraws the indicators from the current length rather than from the edit itself, so
            // typing and deleting share one path. Deleting from 4 to 3 characters takes the
            // length-3 branch, which keeps the third circle and turns the fourth back into a line.
            // The branches cannot overlap, since the length has one value per call.
            @Override
            public void afterTextChanged(Editable s) {
                if (etPassPin.length() == 0) {
                    ivPassOne.setImageResource(R.drawable.pin_code_line);
                    ivPasstwo.setImageResource(R.drawable.pin_code_line);
                    ivPassthree.setImageResource(R.drawable.pin_code_line);
                    ivPassfour.setImageResource(R.drawable.pin_code_line);
                }
                if (etPassPin.length() == 1) {
                    int pass = etPassPin.getText().toString().codePointAt(0);
                    int cc = Integer.parseInt(String.valueOf(pass));
                    ivPassOne.setImageResource(R.drawable.pin_code_circle);
                    ivPasstwo.setImageResource(R.drawable.pin_code_line);

                }
                if (etPassPin.length() == 2) {
                    int pass = etPassPin.getText().toString().codePointAt(1);
                    int cc = Integer.parseInt(String.valueOf(pass));

                    ivPasstwo.setImageResource(R.drawable.pin_code_circle);
                    ivPassthree.setImageResource(R.drawable.pin_code_line);
                }

                if (etPassPin.length() == 3) {
                    int pass = etPassPin.getText().toString().codePointAt(2);
                    int cc = Integer.parseInt(String.valueOf(pass));

                    ivPassthree.setImageResource(R.drawable.pin_code_circle);
                    ivPassfour.setImageResource(R.drawable.pin_code_line);
                }
                if (etPassPin.length() == 4) {
                    int pass = etPassPin.getText().toString().codePointAt(3);
                    int cc = Integer.parseInt(String.valueOf(pass));

                    // Reaching four characters fills the last indicator and moves on to the
                    // confirmation stage.
                    ivPassfour.setImageResource(R.drawable.pin_code_circle);
                    if (etPassPin.getText().length() >= 4) {
                        checkConfirmpass();
                    }
                }
            }
        });
        // Returning false after hiding the keypad leaves the DONE action unconsumed, so the
        // default editor handling still runs.
        etPassPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSofttKeyPad();
                }
                return false;
            }
        });
    }

    /**
     * Hides the first field and its indicator row, then shows the confirmation pair and moves
     * focus there so the next keystrokes land in etCnfPin. etPassPin keeps its text, which
     * setPinForChild later compares against and sends.
     */
    private void checkConfirmpass() {
        pinMainPWLL.setVisibility(View.GONE);
        etPassPin.setVisibility(View.GONE);
        etCnfPin.setVisibility(View.VISIBLE);
        pinMainCnfLL.setVisibility(View.VISIBLE);
        etCnfPin.requestFocus();
        etCnfPin.setInputType(InputType.TYPE_CLASS_NUMBER);
        etCnfPin.setFocusableInTouchMode(true);
        // Changes the header and message so the screen asks for confirmation instead of a new PIN.
        tvMainHeader.setText("" + getStr(R.string.confrim_pin));
        tvHeaderMsg.setText("" + getStr(R.string.confrim_pin_msg));
    }

    private void confirmPassSet() {
        etCnfPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirrors the first field's watcher for the confirmation indicators, but a fourth
            // character triggers the comparison and request instead of a stage switch.
            @Override
            public void afterTextChanged(Editable s) {
                if (etCnfPin.length() == 0) {
                    ivCnfOne.setImageResource(R.drawable.pin_code_line);
                    ivCnfTwo.setImageResource(R.drawable.pin_code_line);
                    ivCnfThree.setImageResource(R.drawable.pin_code_line);
                    ivCnffour.setImageResource(R.drawable.pin_code_line);
                }
                if (etCnfPin.length() == 1) {
                    int pass = etCnfPin.getText().toString().codePointAt(0);
                    int cc = Integer.parseInt(String.valueOf(pass));
                    ivCnfOne.setImageResource(R.drawable.pin_code_circle);
                    ivCnfTwo.setImageResource(R.drawable.pin_code_line);

                }
                if (etCnfPin.length() == 2) {
                    int pass = etCnfPin.getText().toString().codePointAt(1);
                    int cc = Integer.parseInt(String.valueOf(pass));

                    ivCnfTwo.setImageResource(R.drawable.pin_code_circle);
                    ivCnfThree.setImageResource(R.drawable.pin_code_line);
                }

                if (etCnfPin.length() == 3) {
                    int pass = etCnfPin.getText().toString().codePointAt(2);
                    int cc = Integer.parseInt(String.valueOf(pass));

                    ivCnfThree.setImageResource(R.drawable.pin_code_circle);
                    ivCnffour.setImageResource(R.drawable.pin_code_line);
                }
                if (etCnfPin.length() == 4) {
                    int pass = etCnfPin.getText().toString().codePointAt(3);
                    int cc = Integer.parseInt(String.valueOf(pass));

                    ivCnffour.setImageResource(R.drawable.pin_code_circle);
                    setPinForChild();
                }
            }

        });
        etCnfPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSofttKeyPad();
                }
                return false;
            }
        });
    }


    /**
     * Compares the two fields as whole strings, so "1234" against "1243" counts as a mismatch even
     * though the lengths agree.
     */
    private void setPinForChild() {
        if (etCnfPin.getText().toString().equals(etPassPin.getText().toString())) {
            hideSofttKeyPad();
            // The network check comes after hiding the keypad, so an offline user sees the
            // snackbar without the keyboard covering it.
            if (util.isConnectingToInternet()) {
                incPb.setVisibility(View.VISIBLE);
                PinRequestModel pinRequestModel = new PinRequestModel();
                pinRequestModel.setPin(etPassPin.getText().toString());
                pinRequestModel.setConfirmPin(etCnfPin.getText().toString());
                // Rebuilds the service from the access token as stored at submit time, rather than
                // reusing the instance made in onCreate.
                apiService = ApiClient.getClient(prefManager.getAccessToken()).create(ApiInterface.class);
                // The request body carries both the PIN and its confirmation.
                Call<ApiResponse<NoContent>> call = apiService.createPin(pinRequestModel);
                // UsersTask runs the call only when createPin returned a call object, with this
                // activity as the listener for the result.
                if (call != null) {
                    UsersTask addRequestTask = new UsersTask(call, context, ParentPinLockActivity.this);
                    addRequestTask.call();
                }

            } else {
                util.showSnackBottomError(pinMainLL, getStr(R.string.internet_con_toast_msg), 0);
            }
        } else {
            // Clearing the confirm field fires its watcher with length 0, which resets all four
            // confirmation indicators to lines. The error snackbar then appears while the user
            // stays in the confirmation stage.
            etCnfPin.setText("");
            util.showSnackBottomError(pinMainLL, getStr(R.string.pin_donot_match), 0);
        }

    }

    private void onClickLinstner() {
        pinMainPWLL.setOnClickListener(this);
        rvBackButton.setOnClickListener(this);
        pinMainCnfLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping either indicator row reopens the keyboard, and the back button goes through the
        // same exit path as the system back key.
        switch (view.getId()) {
            case R.id.pin_main_pw_ll:
                openKeyboard();
                break;
            case R.id.pin_main_cnf_ll:
                openKeyboard();
                break;

            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * Both fields are set to numeric input and the soft keyboard is toggled with SHOW_FORCED, but
     * only while the input method reports it is accepting text. Any exception here is printed and
     * swallowed, so a failure to open the keyboard never ends the activity.
     */
    public void openKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                etPassPin.setInputType(InputType.TYPE_CLASS_NUMBER);
                etCnfPin.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a left-to-right slide animation to the exit, then calls finish after the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
        finish();
    }

    @Override
    public void onTaskComplete(Object result) {
        // The confirm field is cleared on every completion, success or not, and its watcher then
        // resets the confirmation indicators.
        etCnfPin.setText("");
        // A null result is treated as a failed request: the progress overlay is hidden and the
        // screen stays open for another attempt.
        if (result == null) {
            incPb.setVisibility(View.GONE);
        } else {
            util.showSnackOnBottomSuccessPin(pinMainLL, getStr(R.string.pin_success), 0);
            incPb.setVisibility(View.GONE);
            // A Handler made with no arguments posts to the looper of the calling thread. The
            // screen therefore closes 500 ms after the success snackbar appears, leaving it
            // briefly visible.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 500);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        hideSofttKeyPad();
    }
}
