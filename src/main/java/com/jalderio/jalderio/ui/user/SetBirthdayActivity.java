/*
 * Lets the user pick a birthday, shows the age and constellation labels for it, and returns it to
 * the caller as a yyyy-MM-dd string under the "birthday" extra. The calendar field holds the
 * chosen date. onCreate seeds it from the incoming extra, the date dialog opens on it and
 * overwrites it only for accepted ages, and goBackWithData formats it into the result. initView
 * expects a month counted from 1, while Calendar months count from 0.
 */
package com.jalderio.jalderio.ui.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.OMUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SetBirthdayActivity extends OMActivity implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(SetBirthdayActivity.class);

    @InjectView(R.id.tv_toolbar_title) TextView titleView;
    @InjectView(R.id.tv_age) TextView agetView;
    @InjectView(R.id.tv_constellation) TextView constellationView;

    /**
     * Selected birthday; it stays at the current moment when no birthday extra arrives, so that
     * date is returned unless the user accepts another.
     */
    java.util.Calendar calendar;
    /**
     * Year read once in onCreate; every age check in the dialog subtracts from it.
     */
    int currentYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_birthday);

        // Injection must run before titleView and the other annotated views are used below.
        ButterKnife.inject(this);

        calendar = java.util.Calendar.getInstance();
        currentYear = calendar.get(java.util.Calendar.YEAR);

        String dateString = getIntent().getStringExtra("birthday");
        if (!TextUtils.isEmpty(dateString)) {
            // Parses fixed positions of a yyyy-MM-dd string: month "07" and day "15" become 7 and
            // 15, and the calendar gets month 6 because Calendar months start at 0. A shorter or
            // non-numeric string throws here.
            int year = Integer.parseInt(dateString.substring(0, 4));
            int month = Integer.parseInt(dateString.substring(5, 7));
            int day = Integer.parseInt(dateString.substring(8, 10));
            calendar.set(year, month - 1, day);
            initView(year, month, day);
        }

        final Calendar c = Calendar.getInstance();

        titleView.setText(getString(R.string.sign));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                goBackWithData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBackWithData();
        super.onBackPressed();
    }

    @OnClick(R.id.btn_choose_birthday)
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_choose_birthday:
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Age is the difference of years only, so month and day never change it:
                        // with currentYear Y, a picked year of Y-11 gives 11 and is rejected, and
                        // Y-90 gives 90 and is accepted.
                        int age = currentYear - year;
                        LogUtils.LOGD(TAG, String.format("currentYear: %d, year: %d; month: %d; day: %d, age: %d", currentYear, year, month, day, age));
                        String datePattern = "yyyy-MM-dd";
                        final DateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
                        // Ages 12 to 90 inclusive set the calendar that goBackWithData returns and
                        // update the labels. Outside that range only a toast shows and both keep
                        // their previous date.
                        if (age < 12) {
                            Toast.makeText(SetBirthdayActivity.this, getString(R.string.Not_less_than) + " 12 " + getString(R.string.years_old), Toast.LENGTH_SHORT).show();
                        } else if (age > 90) {
                            Toast.makeText(SetBirthdayActivity.this, getString(R.string.too_old), Toast.LENGTH_SHORT).show();
                        } else {
                            // The picker's month is already 0-based, so it goes into the calendar
                            // unchanged.
                            SetBirthdayActivity.this.calendar.set(year, month, day);
                            // 这里的月份请一定要+1,否则不显示当前月
                            initView(year, month + 1, day);
                        }
                    }
                };

                // The dialog opens on the calendar's date, which is the incoming birthday, the
                // last accepted pick, or today.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    private void goBackWithData() {
        String datePattern = "yyyy-MM-dd";
        final DateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);

        Intent data = new Intent();
        // Formats in the same yyyy-MM-dd layout that onCreate parses; Locale.US keeps the digits
        // ASCII.
        data.putExtra("birthday", dateFormat.format(calendar.getTime()));
        LogUtils.LOGD(TAG, "birthday: " + dateFormat.format(calendar.getTime()));
        // RESULT_OK is sent on every exit through here, even when the date never changed.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * month counts from 1 here, and both callers convert to that before the call.
     */
    private void initView(int year, int month, int day) {
        agetView.setText(OMUtils.getAge(year) + " " + getString(R.string.years_old));
        constellationView.setText(OMUtils.getConstellation(month, day, getString(R.string.constellation)));
    }
}
