/*
 * Runs the whole list flow against the local server. It stores a user, opens MainActivity and
 * waits for the templates to load. It then taps the second row and inspects the Intent sent to
 * DetailActivity.
 */
package com.belmelor.aca.activities;

import static com.belmelor.aca.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.belmelor.aca.StandInServer;
import com.belmelor.aca.custom.PrefUtils;
import com.belmelor.aca.model.LoginResponse;
import com.belmelor.aca.model.TemplateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheServersTemplatesAndOpensOneForTheUser() throws Exception {
        StandInServer.start();
        String user = "{name:'Asha',mobile:'98',address:'Pune'}";
        // Stored through PrefUtils because the click handler reads the user from preferences, not
        // from any extra.
        PrefUtils.setUser(new Gson().fromJson(user, LoginResponse.class), RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is set only after the response has been parsed on the main thread.
        await(() -> activity.lvTemplates.getAdapter() != null);
        // Expects two templates sorted by name: meadow at row 0, and sunrise at row 1 as checked
        // below.
        assertEquals(2, activity.lvTemplates.getCount());
        assertEquals("meadow", activity.lvTemplates.getItemAtPosition(0));
        shadowOf(activity.lvTemplates).performItemClick(1);
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("templates/sunrise.png", ((TemplateResult) in.getSerializableExtra("template_details")).getTemplate());
        // All three user fields travel as separate string extras.
        assertEquals("Asha 98 Pune", in.getStringExtra("name") + " " + in.getStringExtra("mobile") + " " + in.getStringExtra("address"));
    }
}
