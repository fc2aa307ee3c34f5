/*
 * Checks that tapping a tag on the filter screen opens a module listing filtered by that tag. Tags
 * are added to the second module of interest 1001, and two activities with different tags are
 * created before login. The test reads the tag buttons, taps one, checks the module id and tag in
 * the started intent, and then starts that intent to check the listing.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FilterTagsActivityTest {

    @Test
    public void aTappedTagOpensTheModuleListingOnlyWhatCarriesIt() {
        BackendServer backend = AppRun.backend();
        List<String> tags = backend.getState().interest(1001).modules.get(1).tags;
        // The assertion below expects "骑行#新" to be shown as two separate tags, "骑行" and "新".
        tags.addAll(Arrays.asList("徒步", "骑行#新"));
        BackendState.Role leader = backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0);
        // Only this activity carries "徒步" among its comma-separated tags; the one below carries
        // just "骑行".
        backend.getState().outdoors.addAct(1, leader, "山野徒步", 0, 0, "徒步,露营");
        backend.getState().outdoors.addAct(1, leader, "环湖骑行", 0, 0, "骑行");
        AppRun.login(backend, "13800000001");

        // The modules tab's filter icon opens this screen with a plain intent.
        Activity filter = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FilterTagsActivity.class));
        assertTrue(AppRun.texts(filter).containsAll(Arrays.asList("活动", "徒步", "骑行", "新")));
        AppRun.clickText(filter.getWindow().getDecorView(), "徒步");
        Intent intent = Shadows.shadowOf(filter).getNextStartedActivity();
        // The module at index 1 is expected to have id 102.
        assertEquals(102, intent.getIntExtra("module_id", 0));
        assertEquals("徒步", intent.getStringExtra("FILTER_TAG"));

        final Activity page = AppRun.start(intent);
        AppRun.waitFor(() -> AppRun.texts(page).contains("山野徒步"));
        // The page heading joins the module label and the chosen tag with "·".
        assertTrue(AppRun.texts(page).contains("活动·徒步"));
        // The cycling activity is left out because its only tag is "骑行".
        assertFalse(AppRun.texts(page).contains("环湖骑行"));
    }
}
