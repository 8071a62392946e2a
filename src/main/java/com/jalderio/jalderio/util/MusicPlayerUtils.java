/*
 * Wraps the two Intents that drive the player service; the play list travels as Parcelable extras,
 * so the service reads it and the start index back under the same keys.
 */
package com.jalderio.jalderio.util;

import android.content.Context;
import android.content.Intent;

import com.jalderio.jalderio.common.service.MusicPlayerService;
import com.jalderio.jalderio.entities.info.Program;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point to MusicPlayerService: starts it with a play list, or stops it.
 */
public class MusicPlayerUtils {

    public static void sendPlayList(Context context, List<Program> programs, int startIndex) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        // putParcelableArrayListExtra takes only an ArrayList, so any List is copied into one
        // first.
        intent.putParcelableArrayListExtra(MusicPlayerService.EXTRA_PLAY_LIST, new ArrayList<Program>(programs));
        intent.putExtra(MusicPlayerService.EXTRA_START_INDEX, startIndex);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MusicPlayerService.class));
    }
}
