/*
 * Checks that the constant in PlayServicesIds equals the app's generated id for the same string
 * resource, and that this id resolves back to that entry name in the running app's resources.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import com.garravik.voicebookapp.vb_gept1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesIdsTest {

    @Test
    public void idIsThatOfTheStringInTheAppResources() {
        assertEquals(R.string.common_google_play_services_unknown_issue, PlayServicesIds.common_google_play_services_unknown_issue);
        assertEquals("common_google_play_services_unknown_issue", RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(PlayServicesIds.common_google_play_services_unknown_issue));
    }
}
