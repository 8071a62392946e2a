/*
 * Lets the user change a hometown with a city picker and returns the text shown in the label under
 * the "from" extra. The label is the only state. It starts from the incoming extra, each picker
 * selection overwrites it, and it is read trimmed when the toolbar arrow or back leaves the
 * screen.
 */
package com.jalderio.jalderio.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.widget.CityPicker;

public class SetHometownActivity extends OMActivity {
    @InjectView(R.id.tv_toolbar_title) TextView titleView;
    @InjectView(R.id.tv_hometown) TextView hometownView;
    @InjectView(R.id.cp_city_picker) CityPicker cityPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_hometown);

        ButterKnife.inject(this);

        String hometown = getIntent().getStringExtra("from");
        // With no incoming value the label keeps its layout text, and that text is what gets
        // returned.
        if (!TextUtils.isEmpty(hometown)) {
            hometownView.setText(hometown);
        }

        titleView.setText(getString(R.string.hometown));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                goBackWithData();
            }
        });

        cityPickerView.setOnSelectingListener(new CityPicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected) {
                // The selected flag is not checked, so every callback copies the picker's current
                // city string.
                hometownView.setText(cityPickerView.getCity_string());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns the result through the same path as the toolbar arrow.
        goBackWithData();
        super.onBackPressed();
    }

    /***
     * back to the caller with new hometown data
     */
    private void goBackWithData() {
        Intent data = new Intent();
        data.putExtra("from", hometownView.getText().toString().trim());

        // set the resultCode as RESULT_OK
        this.setResult(RESULT_OK, data);

        // destroy this activity
        finish();
    }
}
