/*
 * Sets the last-updated label of a pull-to-refresh list as a pull begins: pulling from the start
 * shows a relative time read from preferences, and any other direction clears the label.
 */
package com.jalderio.jalderio.event;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.ocpsoft.pretty.time.PrettyTime;

import java.util.Date;
import java.util.Locale;

public class PullEventListener implements PullToRefreshBase.OnPullEventListener<ListView> {
    Context context;
    String flag;
    /**
     * Key prefix: a list's stored time lives under this prefix plus flag, so flag feed gives
     * updated_at_feed.
     */
    public static String UPDATED_AT="updated_at_";

    public PullEventListener(Context context, String flag) {
        this.context = context;
        this.flag = flag;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        switch (direction) {
            case PULL_FROM_START:
                String label = context.getString(R.string.last_update_at);
                // 0 is the default for a missing key, so it reads as never updated; a stored value
                // must be epoch milliseconds, since it goes into new Date.
                long lastUpdateTime = PreferenceUtils.getInstance(context).getLong(UPDATED_AT+flag, 0);
                if (lastUpdateTime == 0) {
                    label += context.getString(R.string.not_updated_yet);
                }else {
                    // The relative phrase uses the locale built from LanguageUtils' current
                    // language code.
                    Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
                    PrettyTime prettyTime = new PrettyTime(locale);
                    label += prettyTime.format(new Date(lastUpdateTime));
                }

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                break;

            default:
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                break;
        }
    }
}
