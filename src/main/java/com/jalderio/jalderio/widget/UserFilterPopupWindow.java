/*
 * Shows a filter popup under the action bar with four radio groups for gender, age range, last
 * login range and maximum distance. popup() inflates and binds the layout, shows the window, then
 * checks the buttons that match values saved in preferences under the four key constants. OK hands
 * the live RadioGroups to the delegate in a map under those same keys, and cancel just notifies
 * it. The popup always dismisses before calling the delegate. This class reads the preferences but
 * never writes them.
 */
package com.jalderio.jalderio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class UserFilterPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(UserFilterPopupWindow.class);

    /**
     * Each key is both the preference key read when restoring a selection and the map key passed
     * to doOk.
     */
    public static final String GENDER_KEY = "user_filter_gender";
    public static final String AGE_INTERVAL_KEY = "user_filter_age_interval";
    public static final String LAST_LOGIN_INTERVAL_KEY = "user_filter_last_login_interval";
    public static final String MAX_DISTANCE_KEY = "user_filter_max_distance";

    @InjectView(R.id.rg_gender)
    RadioGroup genderView;

    @InjectView(R.id.rg_age_interval)
    RadioGroup ageIntervalView;

    @InjectView(R.id.rg_last_login_interval)
    RadioGroup lastLoginIntervalView;

    @InjectView(R.id.rg_max_distance)
    RadioGroup maxDistanceView;

    private Context context;
    /**
     * Set by popup(); the four select-state helpers search it for buttons, so they must run after
     * it is assigned.
     */
    View view;

    private UserFilterPopupWindowDelegate delegate;

    public UserFilterPopupWindow(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * The context must be an Activity and also an OMActivity, or these casts throw
     * ClassCastException.
     */
    public void popup(View parent) {
        // Place the popup just below the status bar and the action bar
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is the status bar height: with a top of 48 px and an action
        // bar 112 px tall, paddingTop is 48 + 112 + 1 = 161.
        int statusBarHeight = frame.top;
        int actionBarHeight = ((OMActivity) context).getSupportActionBar().getHeight();
        int paddingTop = statusBarHeight + actionBarHeight + 1;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popup_user_filter, null);
        ButterKnife.inject(this, view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Wrapped height lets the window end at its content rather than covering the whole screen.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.showAtLocation(parent, Gravity.TOP, 0, paddingTop);
        this.update();

        // These run after inflation so they can find buttons in view; a missing or unknown stored
        // value leaves each group as the layout defines it.
        setGenderSelectState();
        setAgeIntervalSelectState();
        setLastLoginIntervalSelectState();
        setMaxDistanceSelectState();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    @Override
    public void onClick(View v) {
        // Dismissing first applies to every button, so delegate callbacks run with the popup
        // already closed.
        dismiss();

        switch (v.getId()) {
            case R.id.btn_cancel:
                if(delegate != null) {
                    delegate.doCancel();
                }

                break;

            case R.id.btn_ok:
                if(delegate != null) {
                    // A new map is built per tap and holds the view objects themselves, so the
                    // delegate reads the checked ids directly from them.
                    Map<String, RadioGroup> radioGroupMap = new HashMap<>();
                    radioGroupMap.put(GENDER_KEY, genderView);
                    radioGroupMap.put(AGE_INTERVAL_KEY, ageIntervalView);
                    radioGroupMap.put(LAST_LOGIN_INTERVAL_KEY, lastLoginIntervalView);
                    radioGroupMap.put(MAX_DISTANCE_KEY, maxDistanceView);

                    delegate.doOk(radioGroupMap);
                }

                break;

            default :
                break;
        }
    }

    /**
     * With stored value "female", rbtn_gender_female is checked; an empty value skips the lookup
     * and an unknown value leaves radioButton null, so nothing changes.
     */
    private void setGenderSelectState() {
        String choose = PreferenceUtils.getInstance(context).getString(GENDER_KEY, "");
        RadioButton radioButton = null;

        if(!TextUtils.isEmpty(choose)) {
            switch (choose) {
                case "male":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_gender_male);
                    break;

                case "female":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_gender_female);
                    break;

                default:
                    break;
            }

            if(radioButton != null) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Same pattern, with the three age-range values each mapped to one button.
     */
    private void setAgeIntervalSelectState() {
        String choose = PreferenceUtils.getInstance(context).getString(AGE_INTERVAL_KEY, "");
        RadioButton radioButton = null;

        if(!TextUtils.isEmpty(choose)) {
            switch (choose) {
                case "within_18_26":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_age_interval_18_to_26_age);
                    break;

                case "within_27_35":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_age_interval_27_to_35_age);
                    break;

                case "greater_than_35":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_age_interval_above_35_age);
                    break;

                default:
                    break;
            }

            if(radioButton != null) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Same pattern for the three last-login values.
     */
    private void setLastLoginIntervalSelectState() {
        String choose = PreferenceUtils.getInstance(context).getString(LAST_LOGIN_INTERVAL_KEY, "");
        RadioButton radioButton = null;

        if(!TextUtils.isEmpty(choose)) {
            switch (choose) {
                case "within_three_days":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_last_login_interval_3_day);
                    break;

                case "within_seven_days":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_last_login_interval_7_day);
                    break;

                case "greater_than_seven_day":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_last_login_interval_above_7_day);
                    break;

                default:
                    break;
            }

            if(radioButton != null) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Same pattern for the three distance values; a stored value outside the three cases leaves
     * the group untouched.
     */
    private void setMaxDistanceSelectState() {
        String choose = PreferenceUtils.getInstance(context).getString(MAX_DISTANCE_KEY, "");
        RadioButton radioButton = null;

        if(!TextUtils.isEmpty(choose)) {
            switch (choose) {
                case "within_50km":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_max_distance_less_than_50_Km);
                    break;

                case "within_200km":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_max_distance_less_than_200Km);
                    break;

                case "within_500km":
                    radioButton = (RadioButton)view.findViewById(R.id.rbtn_max_distance_less_than_500Km);
                    break;

                default:
                    break;
            }

            if(radioButton != null) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Without a delegate, both buttons only dismiss the window.
     */
    public void setDelegate(UserFilterPopupWindowDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * doOk receives the four groups keyed by the *_KEY constants.
     */
    public interface UserFilterPopupWindowDelegate {
        public void doCancel();

        public void doOk(Map<String, RadioGroup> radioGroupMap);
    }
}
