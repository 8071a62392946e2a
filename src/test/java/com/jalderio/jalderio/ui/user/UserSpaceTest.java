package com.jalderio.jalderio.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's space and the user's own settings; jobs 39-53, 70. */
public class UserSpaceTest extends AppTestBase {

    @Before
    public void signInAsLinXiao() throws Exception {
        signIn("13800000001", "123456");
    }

    private static UserSpaceActivity space(int uid) throws Exception {
        final UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class,
                new Intent(app(), UserSpaceActivity.class).putExtra(UserSpaceActivity.UID_KEY, uid)).setup().get();
        waitFor(() -> ((TextView) space.findViewById(R.id.tv_username)).getText().length() > 0);
        return space;
    }

    @Test
    public void anotherUsersSpaceShowsTheProfileAndBlockMenu_job39() throws Exception {
        UserSpaceActivity space = space(2);
        assertEquals("Chen Yu", ((TextView) space.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.VISIBLE, space.findViewById(R.id.llyt_social_container).getVisibility());
        assertTrue(space.optionMenu.findItem(R.id.action_into_blacklist).isVisible());
        assertFalse(space.optionMenu.findItem(R.id.action_remove_blacklist).isVisible());
    }

    @Test
    public void oldSpaceScreenOpens() throws Exception {
        final UserSpaceActivityOld space = Robolectric.buildActivity(UserSpaceActivityOld.class,
                new Intent(app(), UserSpaceActivityOld.class).putExtra(UserSpaceActivity.UID_KEY, 2)).setup().get();
        waitFor(() -> ((TextView) space.findViewById(R.id.tv_username)).getText().length() > 0);
    }
}
