/*
 * Binds the intro page's preview image: inject finds R.id.iv_preview in the inflated page view and
 * stores it in the fragment, and reset nulls it again once the page view is torn down.
 */
package com.jalderio.jalderio.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

/**
 * Bindings for {@link AppIntroActivity.AppIntroFragment}.
 * <p/>
 * This class is generated processBindings code. Do not modify!
 */
public class AppIntroActivity$AppIntroFragment$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder,
            final AppIntroActivity.AppIntroFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_preview,
                "field 'previewView'");
        target.previewView = (ImageView) view;
    }

    public static void reset(AppIntroActivity.AppIntroFragment target) {
        target.previewView = null;
    }
}
