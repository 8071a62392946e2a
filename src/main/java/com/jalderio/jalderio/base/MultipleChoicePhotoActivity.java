package com.jalderio.jalderio.base;

import com.jalderio.jalderio.common.PhotoInfo;

import java.util.ArrayList;

/**
 * Base of the publish screens that share one multi-photo selection.
 */
public abstract class MultipleChoicePhotoActivity extends OMActivity {

    /** The photos picked so far, shared by all publish screens. */
    public static ArrayList<PhotoInfo> tempSelectBitmap = new ArrayList<PhotoInfo>();

    /** Count of picked photos, kept in step with tempSelectBitmap. */
    public static int max = 0;
}
