/*
 * Binds PeopleNearByActivity's views by id: the toolbar title, the pull-to-refresh user list, the
 * loading spinner and the empty-state text. inject looks each one up in source and casts it to the
 * field's type; reset nulls all four so the activity no longer refers to them.
 */
package com.jalderio.jalderio.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;

/**
 * Bindings for {@link PeopleNearByActivity}.
 * <p/>
 * This class is generated processBindings code. Do not modify!
 */
public class PeopleNearByActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder,
            final PeopleNearByActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar_title,
                "field 'titleView'");
        target.titleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.lv_people_near_by_list,
                "field 'userListView'");
        target.userListView = (PullToRefreshListView) view;
        view = finder.findRequiredView(source, R.id.loading,
                "field 'spinnerView'");
        target.spinnerView = (ProgressBar) view;
        // The empty-state text is only bound here; the activity hands it to the list as its empty
        // view when a pull-down returns no users.
        view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
        target.emptyView = (TextView) view;
    }

    public static void reset(PeopleNearByActivity target) {
        target.titleView = null;
        target.userListView = null;
        target.spinnerView = null;
        target.emptyView = null;
    }
}
