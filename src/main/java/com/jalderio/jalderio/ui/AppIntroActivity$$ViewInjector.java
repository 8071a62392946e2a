/*
 * Binds AppIntroActivity's views. inject looks up the pager and the skip text by id inside source,
 * stores the pager in the activity and routes skip clicks to its onClick; reset clears the stored
 * pager.
 */
package com.jalderio.jalderio.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

/**
 * Bindings for {@link AppIntroActivity}.
 * <p/>
 * This class is generated processBindings code. Do not modify!
 */
public class AppIntroActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final AppIntroActivity target,
            Object source) {
        View view;
        // findRequiredView stops injection with the quoted description when the id is absent from
        // source.
        view = finder.findRequiredView(source, R.id.viewpager,
                "field 'viewPager'");
        target.viewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.tv_skip,
                "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    public static void reset(AppIntroActivity target) {
        target.viewPager = null;
    }
}
