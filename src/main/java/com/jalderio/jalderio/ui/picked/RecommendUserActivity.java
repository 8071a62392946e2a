/*
 * Screen that hosts PickedFragment under a toolbar titled with the picked string. The toolbar's
 * back icon finishes the activity, and launcher starts the screen from a Context.
 */
package com.jalderio.jalderio.ui.picked;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;

public class RecommendUserActivity extends OMActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_user);

        // Binding must come before titleView is used on the next line.
        ButterKnife.inject(this);

        titleView.setText(R.string.picked);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // recommend_user must contain flyt_content to receive the fragment. A recreated screen
        // gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.flyt_content, new PickedFragment())
                    .commit();
        }
    }

    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendUserActivity.class);
        // This flag stops the activity currently in front from receiving onUserLeaveHint when this
        // screen is launched.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
}
