/*
 * Shows a swipeable five-page intro with a tab strip, where each page is a fragment showing one
 * preview drawable, plus a skip control that opens WelcomeActivity. The activity passes each page
 * its drawable id as a fragment argument. The fragment reads that id in onCreate, binds its image
 * view and applies the drawable in onViewCreated, and drops the binding in onDestroyView. launcher
 * starts the activity from any Context.
 */
package com.jalderio.jalderio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalderio.jalderio.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class AppIntroActivity extends AppCompatActivity implements View.OnClickListener {

    @InjectView(R.id.viewpager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_intro);
        // Injection must follow setContentView, because viewPager is looked up in the inflated
        // layout and is used just below.
        ButterKnife.inject(this);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // Each page reuses AppIntroFragment and differs only in its arguments; the first string of
        // each add is that page's tab title, so the strip reads "one" to "five".
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("one", AppIntroFragment.class, getDrawableArgs(R.drawable.preview_01))
                .add("two", AppIntroFragment.class, getDrawableArgs(R.drawable.preview_02))
                .add("three", AppIntroFragment.class, getDrawableArgs(R.drawable.preview_03))
                .add("four", AppIntroFragment.class, getDrawableArgs(R.drawable.preview_04))
                .add("five", AppIntroFragment.class, getDrawableArgs(R.drawable.preview_05))
                .create());

        viewPager.setAdapter(adapter);
        // The tab strip is attached after the adapter is set, since it builds its tabs from the
        // pager's pages.
        viewPagerTab.setViewPager(viewPager);
    }

    @Override
    @OnClick(R.id.tv_skip)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                WelcomeActivity.launcher(this);
                break;
        }
    }

    /**
     * Returns a Bundle holding the id under DRAWABLE_KEY, which becomes the fragment's arguments.
     */
    private Bundle getDrawableArgs(@DrawableRes int drawableResId) {
        return new Bundler().putInt(AppIntroFragment.DRAWABLE_KEY, drawableResId).get();
    }

    public static class AppIntroFragment extends Fragment {

        public static final String DRAWABLE_KEY = "drawable_key";

        @DrawableRes
        private int drawableResId;

        @InjectView(R.id.iv_preview)
        public ImageView previewView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Without a DRAWABLE_KEY argument, drawableResId keeps its default 0, which
            // onViewCreated treats as no image.
            if (getArguments() != null && getArguments().containsKey(DRAWABLE_KEY)) {
                drawableResId = getArguments().getInt(DRAWABLE_KEY);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.app_intro_image, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Binding happens here rather than in onCreate because the page view exists only after
            // onCreateView returns.
            ButterKnife.inject(this, view);

            // Android resource ids are positive, so 0 means no drawable was supplied and the image
            // is left without a background.
            if (drawableResId > 0) {
                previewView.setBackgroundResource(drawableResId);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears previewView so the fragment keeps no reference to the destroyed view; a later
            // onViewCreated binds it again.
            ButterKnife.reset(this);
        }
    }

    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AppIntroActivity.class);
        // NO_USER_ACTION keeps the calling activity from getting onUserLeaveHint as the intro
        // opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
}
