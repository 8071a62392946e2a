/*
 * Binds ChangeLanguageActivity's toolbar title and language list: inject finds both views by id
 * inside source and stores them in the activity, and reset sets both back to null.
 */
package com.jalderio.jalderio.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

/**
 * Bindings for {@link ChangeLanguageActivity}.
 * <p/>
 * This class is generated processBindings code. Do not modify!
 */
public class ChangeLanguageActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder,
            final ChangeLanguageActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar_title,
                "field 'titleView'");
        target.titleView = (TextView) view;
        // The list view must exist in the layout as well; a missing id stops injection with this
        // field's name in the error.
        view = finder.findRequiredView(source, R.id.lv_choice_language,
                "field 'choiceLanguage'");
        target.choiceLanguage = (ListView) view;
    }

    public static void reset(ChangeLanguageActivity target) {
        target.titleView = null;
        target.choiceLanguage = null;
    }
}
