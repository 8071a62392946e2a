package com.jalderio.jalderio.util;

import android.content.Context;

public class ResourceUtils {

    /** Id of the string resource with that name, 0 if there is none. */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
