/*
 * Shows a list of languages as checkable rows, each item a map with "title" and "id" keys, and
 * checks each row whose id appears in the language of the current resources locale. The check
 * state is written straight into the parent during binding, so the adapter must be attached to a
 * ListView or the cast throws.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.jalderio.jalderio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ChangeLanguageListAdapter extends ArrayAdapter<HashMap<String, String>> {
    private ArrayList<HashMap<String, String>> languageInfo;
    private LayoutInflater inflater;

    public ChangeLanguageListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, R.layout.language_list_item, data);
        inflater = LayoutInflater.from(context);
        this.languageInfo = data;
    }

    @Override
    public int getCount() {
        return languageInfo.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return languageInfo.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The CheckedTextView is looked up and cached in a holder only for new rows; recycled rows
        // reuse the holder stored in the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.language_list_item, null);
            holder = new ViewHolder();
            holder.checktv_title = (CheckedTextView) convertView.findViewById(R.id.language_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold both "title" and "id"; a missing key makes toString throw.
        final String languageTitle = languageInfo.get(position).get("title").toString();
        final String languageId = languageInfo.get(position).get("id").toString();
        holder.checktv_title.setText(languageTitle);
        holder.checktv_title.setTag(languageId);

        Locale locale = getContext().getResources().getConfiguration().locale;

        String localeLanguage = locale.getLanguage();
        System.out.println(localeLanguage.contains(languageId.trim()));
        // This is a substring test on the trimmed id: with locale language "en", an id of " en "
        // becomes "en" and matches, so that row is checked and every other row is cleared. The
        // same boolean is also printed to standard output just before.
        if (localeLanguage.contains(languageId.trim())) {
            ((ListView) parent).setItemChecked(position, true);
        } else {
            ((ListView) parent).setItemChecked(position, false);
        }
        return convertView;
    }


    class ViewHolder {
        CheckedTextView checktv_title;
    }


}
