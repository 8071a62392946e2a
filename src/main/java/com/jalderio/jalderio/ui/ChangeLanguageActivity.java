/*
 * Lets the user pick English or Simplified Chinese from a single-choice list and then restarts
 * into MainActivity in that language. onCreate fills the list from getData. The row click listener
 * switches the app's resource locale, saves the choice and the current user's id in preferences,
 * starts MainActivity and finishes this screen.
 */
package com.jalderio.jalderio.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.ChangeLanguageListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ChangeLanguageActivity extends OMActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    @InjectView(R.id.lv_choice_language)
    ListView choiceLanguage;

    /**
     * Rows for the list adapter, each map holding an "id" language tag and a display "title"; it
     * is created in onCreate before getData fills it.
     */
    ArrayList<HashMap<String, String>> data;

    Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_language);
        ButterKnife.inject(this);
        titleView.setText(getString(R.string.language));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        data = new ArrayList<>();

        choiceLanguage.setAdapter(new ChangeLanguageListAdapter(this, getData()));
        choiceLanguage.setItemsCanFocus(false);
        choiceLanguage.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        choiceLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //get language item tag
                String itemTag = view.getTag().toString();

                Resources resources = ChangeLanguageActivity.this.getResources();
                Configuration config = ChangeLanguageActivity.this.getResources()
                        .getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                // Only the tag "zh" selects Simplified Chinese; "en" and any other tag fall
                // through to English.
                switch (itemTag) {
                    case "zh":
                        config.locale = Locale.SIMPLIFIED_CHINESE;
                        // updateConfiguration applies the new locale to these resources, so
                        // strings loaded from them afterwards use the chosen language.
                        resources.updateConfiguration(config, dm);
                        break;
                    default:
                        config.locale = Locale.ENGLISH;
                        resources.updateConfiguration(config, dm);
                        break;
                }

                PreferenceUtils pref = PreferenceUtils.getInstance(getApplicationContext());
                // The language is saved as the tag string, for example "zh", alongside the user id
                // from userInfo.
                pref.commitInt("userId", userInfo.getId());
                pref.commitString("language", itemTag);

                Intent intent = new Intent(OMApplication.getContext(), MainActivity.class);
                // NEW_TASK is needed because the start goes through the application context rather
                // than an activity; SINGLE_TOP reuses a MainActivity already at the top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                OMApplication.getContext().startActivity(intent);
                // Finishing removes the language screen, so back does not return to it.
                finish();
            }
        });
    }

    /**
     * Appends the English row and then the Simplified Chinese row to data and returns that same
     * list, so English is the first row.
     */
    private ArrayList<HashMap<String, String>> getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "en");
        map.put("title", "English");
        data.add(map);

        map = new HashMap<>();
        map.put("id", "zh");
        map.put("title", "简体中文");
        data.add(map);

        return data;
    }

}
