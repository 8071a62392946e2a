/*
 * The constructor parses the asset into two lists, where provinces.get(i) owns cities.get(i), and
 * both wheels use list indices as their values. Turning the province wheel refills the city wheel
 * from the matching array and resets it to the first city. A change on either wheel then rebuilds
 * the cached text and notifies the listener.
 */
package com.jalderio.jalderio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two wheels, province and city, filled from assets/city.txt (one line per province:
 * "province,city,city,..."). getCity_string() is "province city", or the city alone where the
 * province is a single city (Beijing, Hong Kong ...).
 */
public class CityPicker extends LinearLayout {
    private static final String CITY_FILE = "city.txt";

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;

    /**
     * Both lists grow together, one entry per kept line, so they stay the same length and aligned
     * by index.
     */
    private List<String> provinces = new ArrayList<String>();
    private List<String[]> cities = new ArrayList<String[]>();

    private String city_string;

    private OnSelectingListener onSelectingListener;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_city_picker, this, true);
        provincePicker = (NumberPicker) findViewById(R.id.np_province);
        cityPicker = (NumberPicker) findViewById(R.id.np_city);

        String data = FileUtils.readAssets(context, CITY_FILE);
        for (String line : data.split("\n")) {
            String[] names = line.trim().split(",");
            // Lines with no city, blank lines and a trailing newline included, are skipped; a line
            // such as "A,A" gives province A with the single city A.
            if (names.length > 1) {
                provinces.add(names[0]);
                cities.add(Arrays.copyOfRange(names, 1, names.length));
            }
        }

        setValues(provincePicker, provinces.toArray(new String[provinces.size()]));
        // The asset must hold at least one line with a city, or get(0) throws; the province wheel
        // starts at 0, so its city array is shown first.
        setValues(cityPicker, cities.get(0));
        // Computed here so getCity_string has a value before any wheel moves; no listener is told
        // of this first pick.
        updateCityString();

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // setValues resets the city wheel to 0, so the old city index never points past a
                // shorter array.
                setValues(cityPicker, cities.get(newVal));
                onSelected();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onSelected();
            }
        });
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // The old labels must go before the range shrinks, or NumberPicker rejects the range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Every kept province has at least one city, so the maximum is never below 0.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private void updateCityString() {
        String province = provinces.get(provincePicker.getValue());
        String city = cities.get(provincePicker.getValue())[cityPicker.getValue()];
        // Example: province "X" with city "X" yields "X"; province "X" with city "Y" yields "X Y".
        city_string = province.equals(city) ? city : province + " " + city;
    }

    private void onSelected() {
        updateCityString();
        if (onSelectingListener != null) {
            // Always passes true; the listener learns only that the choice changed and reads it
            // through getCity_string.
            onSelectingListener.selected(true);
        }
    }

    public String getCity_string() {
        return city_string;
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public interface OnSelectingListener {
        public void selected(boolean selected);
    }
}
