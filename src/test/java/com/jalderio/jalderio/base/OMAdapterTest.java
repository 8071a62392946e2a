/*
 * Checks, through HobbyListAdapter, that null data counts as empty, that replaceAll swaps in rows
 * counted by getCount, and that getView binds each row's name and reuses a given convertView.
 */
package com.jalderio.jalderio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.HobbyListAdapter;
import com.jalderio.jalderio.entities.info.HobbyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The list adapters' base: screens create them with no data and fill them later. */
@RunWith(RobolectricTestRunner.class)
public class OMAdapterTest {

    @Test
    public void startsEmptyWithNullDataThenShowsAndReusesRows() {
        Application app = RuntimeEnvironment.getApplication();
        // Null data must count as zero rows, not throw.
        HobbyListAdapter adapter = new HobbyListAdapter(app, null);
        assertEquals(0, adapter.getCount());

        HobbyInfo reading = new HobbyInfo();
        reading.name = "Reading";
        HobbyInfo chess = new HobbyInfo();
        chess.name = "Chess";
        adapter.replaceAll(new ArrayList<>(Arrays.asList(reading, chess)));
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a new row; the parent is null because the
        // row is never attached.
        View row = adapter.getView(1, null, null);
        assertEquals("Chess", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The same row object comes back, now bound to position 0, which is why the next check
        // reads Reading from it.
        assertSame(row, adapter.getView(0, row, null));
        assertEquals("Reading", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
