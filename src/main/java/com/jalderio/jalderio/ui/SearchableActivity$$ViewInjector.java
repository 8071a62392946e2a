/*
 * Binds SearchableActivity's user list and search box: inject looks both up by id in source and
 * stores them in the activity, and reset sets both fields back to null.
 */
package com.jalderio.jalderio.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

/**
 * Bindings for {@link SearchableActivity}.
 * <p/>
 * This class is generated processBindings code. Do not modify!
 */
public class SearchableActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder,
            final SearchableActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_user_list,
                "field 'userListView'");
        target.userListView = (ListView) view;
        // searchView is the framework SearchView, so the layout's view with this id must be that
        // class or the cast fails.
        view = finder.findRequiredView(source, R.id.sv_search, "field 'searchView'");
        target.searchView = (SearchView) view;
    }

    public static void reset(SearchableActivity target) {
        target.userListView = null;
        target.searchView = null;
    }
}
