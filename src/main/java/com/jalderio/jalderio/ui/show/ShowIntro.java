package com.jalderio.jalderio.ui.show;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.paolorotolo.appintro.AppIntro2;
import com.jalderio.jalderio.R;

/**
 * Guide shown once per user before the show list, in the order the slides are added.
 */
public class ShowIntro extends AppIntro2 {
    @Override
    public void init(Bundle savedInstanceState) {
        addSlide(new Slide01(), getApplicationContext());
        addSlide(new Slide02(), getApplicationContext());
    }

    /**
     * AppIntro2 recreates each slide from its class name alone, so every slide is its own public
     * static class with a no-argument constructor.
     */
    public static class Slide01 extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.show_intro_01, container, false);
        }
    }

    public static class Slide02 extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.show_intro_02, container, false);
        }
    }

    @Override
    public void onDonePressed() {
        finish();
    }
}
