/* Stand-in for DialogPlus (the served 1.11 lacks the Builder/Gravity API the app uses): only the members the app calls. */
package com.orhanobut.dialogplus;

import android.view.View;

public interface Holder {

    View getInflatedView();
}
