/*
 * Edits a free-text signature and returns it trimmed under the "signature" extra when the toolbar
 * arrow or back leaves the screen. The edit field is the only state, and it is filled from the
 * incoming extra with the same key.
 */
package com.jalderio.jalderio.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.util.LogUtils;

public class SetSignatureActivity extends OMActivity {
    private static final String TAG = LogUtils.makeLogTag(SetSignatureActivity.class);

    @InjectView(R.id.tv_toolbar_title) TextView titleView;
    @InjectView(R.id.et_signature) EditText signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_signature);

        ButterKnife.inject(this);

        String signature = getIntent().getStringExtra("signature");
        if (!TextUtils.isEmpty(signature)) {
            signatureView.setText(signature);
            // Puts the cursor after the last character, so typing continues the existing text.
            signatureView.setSelection(signature.length());
        }

        titleView.setText(getString(R.string.intro));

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
        // Back returns the edited text the same way as the toolbar arrow.
        goBackWithData();
        super.onBackPressed();
    }

    /***
     * back to the caller with new signature data
     */
    private void goBackWithData() {
        Intent data = new Intent();
        // Trimming drops leading and trailing spaces; an empty field returns an empty string,
        // still with RESULT_OK.
        data.putExtra("signature", signatureView.getText().toString().trim());

        // set the resultCode as RESULT_OK
        this.setResult(RESULT_OK, data);

        // destroy this activity
        finish();
    }
}
