/*
 * Looks up a word typed into a SearchView and shows the dictionary result. A submitted query goes
 * to TranslateModel.getTranslate, and the callback either shows an error panel for a handful of
 * error codes or fills the result panel through initTranslateView. That panel is a ScrollView
 * holding two ListViews, so setListViewHeightBasedOnChildren gives each list the full height of
 * its rows. The application's floating word-book view is hidden when this screen is created and
 * shown again when it pauses, and a copy icon puts the translation on the clipboard.
 */
package com.jalderio.jalderio.ui.translate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.TranslateInfo;
import com.jalderio.jalderio.model.TranslateModel;
import com.orhanobut.logger.Logger;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TranslateActivity extends OMActivity implements SearchView.OnQueryTextListener, View.OnClickListener{

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    @InjectView(R.id.sv_search)
    SearchView searchView;

    @InjectView(R.id.llyt_no_info)
    LinearLayout noTranslateInfoView;

    @InjectView(R.id.tv_no_info)
    TextView noInfoTextView;

    @InjectView(R.id.llyt_translate_info)
    ScrollView translateInfoView;

    @InjectView(R.id.tv_translate_query)
    TextView translateQueryView;

    @InjectView(R.id.tv_tanslate_word)
    TextView translateWordView;

    @InjectView(R.id.lv_explains)
    ListView explainsListView;

    @InjectView(R.id.lv_phrases)
    ListView phrasesListView;

    @InjectView(R.id.tv_us_phonetic)
    TextView usPhoneticView;

    @InjectView(R.id.tv_uk_phonetic)
    TextView ukPhoneticView;

    @InjectView(R.id.tv_phonetic)
    TextView phoneticView;

    @InjectView(R.id.llyt_explains)
    LinearLayout explainsInfoView;

    @InjectView(R.id.llyt_phrases)
    LinearLayout phrasesInfoView;

    PhrasesListAdapter phrasesListAdapter;

    TranslateModel translateModel;
    LinearLayout floatView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary);
        ButterKnife.inject(this);

        searchView.setOnQueryTextListener(this);
        translateModel = new TranslateModel(this);
        // floatView comes from OMApplication rather than being created here; this screen only
        // toggles its visibility.
        floatView = OMApplication.getInstance().getWordBookView();
        floatView.setVisibility(View.GONE);

        titleView.setText(getString(R.string.translate_title));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shown again whenever this screen pauses, including when another activity covers it.
        floatView.setVisibility(View.VISIBLE);
    }

    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TranslateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        // Each submit starts a new request; the views change only when its response arrives, and
        // on a network failure they keep the previous result.
        translateModel.getTranslate(query, new Callback<TranslateInfo>() {
            @Override
            public void success(TranslateInfo translateInfo, Response response) {
                // The typed query is shown first so that the error panel also shows what was
                // searched; on the other path, initTranslateView overwrites it with the query the
                // service echoes back.
                translateQueryView.setText(query);

                switch (translateInfo.getErrorCode()) {
                    // These codes switch to the error panel with a fixed message; every other code
                    // is treated as a result to display.
                    case 20:
                    case 30:
                    case 40:
                    case 50:
                    case 60:
                        String errorInfo = getString(R.string.translate_error);
                        noInfoTextView.setText(errorInfo);
                        translateInfoView.setVisibility(View.GONE);
                        noTranslateInfoView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        initTranslateView(translateInfo);
                        translateInfoView.setVisibility(View.VISIBLE);
                        noTranslateInfoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e(error.getMessage());
            }
        });

        // Returning true tells SearchView the submit was handled, so it does not run its default
        // search action.
        return true;
    }

    public void initTranslateView(TranslateInfo translateInfo) {
        translateQueryView.setText(translateInfo.getQuery());
        translateWordView.setText(translateInfo.getTranslation());

        // basic carries the phonetics and explanations; each part is hidden when absent, so
        // nothing from an earlier query stays on screen.
        if (translateInfo.getBasic() != null) {
            List<String> explains = translateInfo.getBasic().getExplains();

            if (translateInfo.getBasic().getUsPhonetic() != null) {
                usPhoneticView.setText(getString(R.string.us_translate, translateInfo.getBasic().getUsPhonetic()));
                usPhoneticView.setVisibility(View.VISIBLE);
            } else {
                usPhoneticView.setVisibility(View.GONE);
            }

            if (translateInfo.getBasic().getUkPhonetic() != null) {
                ukPhoneticView.setText(getString(R.string.uk_translate,
                        translateInfo.getBasic().getUkPhonetic()));
                ukPhoneticView.setVisibility(View.VISIBLE);
            } else {
                ukPhoneticView.setVisibility(View.GONE);
            }

            // Without US/UK phonetics, show the general phonetic in the US slot
            if (translateInfo.getBasic().getUkPhonetic() == null && translateInfo.getBasic().getUsPhonetic() == null) {
                usPhoneticView.setText(translateInfo.getBasic().getPhonetic());
                usPhoneticView.setVisibility(View.VISIBLE);
            }

            // An empty list hides the whole explanations block instead of showing an empty list.
            if (explains.size() > 0) {
                explainsListView.setAdapter(new ArrayAdapter<>(this,
                        android.R.layout.test_list_item, explains));

                setListViewHeightBasedOnChildren(explainsListView);
                explainsInfoView.setVisibility(View.VISIBLE);
            } else {
                explainsInfoView.setVisibility(View.GONE);
            }
        } else {
            // A result without dictionary data hides what the previous query showed.
            usPhoneticView.setVisibility(View.GONE);
            ukPhoneticView.setVisibility(View.GONE);
            explainsInfoView.setVisibility(View.GONE);
        }

        // Web phrases are shown only when the list is present and non-empty; PhrasesListAdapter
        // builds each row.
        if (translateInfo.getWeb() != null && translateInfo.getWeb().size() > 0) {
            phrasesListView.setAdapter(new PhrasesListAdapter(this, translateInfo.getWeb()));

            setListViewHeightBasedOnChildren(phrasesListView);
            phrasesInfoView.setVisibility(View.VISIBLE);
        } else {
            phrasesInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default handling; lookups happen only on
        // submit.
        return false;
    }


    @OnClick(R.id.iv_copy)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_copy:
                android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed translation with surrounding whitespace trimmed.
                cmb.setText(translateWordView.getText().toString().trim());
                Toast.makeText(this, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Gives a ListView inside a scrolling parent a fixed height that fits all its rows. Each row
     * is built and measured at its natural size, and the sum of the row heights, plus the
     * dividers, plus a fixed 35 pixels becomes the height. For example, three 40-pixel rows with a
     * 2-pixel divider give 120 + 2 × 2 + 35 = 159.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports the size it wants rather
            // than one bounded by the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider between each pair of rows, hence count minus one; both callers only
        // reach this with at least one row.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 35;
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Adapter for web phrases; each row shows the phrase key and its values joined with commas.
     */
    public class PhrasesListAdapter extends OMAdapter<TranslateInfo.Web> {

        public PhrasesListAdapter(Context context,
                                  List<TranslateInfo.Web> data) {
            super(context, data);
        }

        @Override
        public int getItemResource() {
            return R.layout.phrase_list_item;
        }

        @Override
        public View getItemView(int position, View convertView, OMAdapter.ViewHolder holder) {
            TranslateInfo.Web web = getItem(position);
            TextView key = (TextView)convertView.findViewById(R.id.tv_web_key);
            TextView value = (TextView)convertView.findViewById(R.id.tv_web_value);

            String values = "";
            // Joins values with ", " and no trailing separator: [a, b, c] becomes "a, b, c", and
            // an empty value list gives an empty string.
            for (int i = 0; i < web.getValue().size(); i++) {
                if (i == web.getValue().size() - 1) {
                    values += web.getValue().get(i);
                } else {
                    values += web.getValue().get(i) + ", ";
                }
            }

            key.setText(web.getKey());
            value.setText(values);
            return convertView;
        }

    }
}
