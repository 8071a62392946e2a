/*
 * Shows three guide pages in an AppIntro2 slide screen. init adds one fragment per page, and each
 * fragment inflates its own layout. Pressing done closes the activity.
 */
package com.jalderio.jalderio.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.paolorotolo.appintro.AppIntro2;
import com.jalderio.jalderio.R;

public class TruthOrDareIntro extends AppIntro2 {
    @Override
    public void init(Bundle savedInstanceState) {
        // Slides appear in the order they are added, so Guide01 is the first page shown. Each
        // slide is passed the application context rather than the activity.
        addSlide(new Guide01(), getApplicationContext());
        addSlide(new Guide02(), getApplicationContext());
        addSlide(new Guide03(), getApplicationContext());
    }

    public static class Guide01 extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment host adds the returned view to container
            // itself; inflating with true would attach it a second time.
            return inflater.inflate(R.layout.guide_for_truth_or_dare_01, container, false);
        }
    }

    public static class Guide02 extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.guide_for_truth_or_dare_02, container, false);
        }
    }

    public static class Guide03 extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.guide_for_truth_or_dare_03, container, false);
        }
    }

    @Override
    public void onDonePressed() {
        // Finishing returns to whichever screen started the guide, and no state is recorded here.
        finish();
    }
}
