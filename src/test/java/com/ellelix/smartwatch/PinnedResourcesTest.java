/*
 * Robolectric test that goes through a table of resource ids written as numbers. For each number,
 * it checks that the resource has the expected type and entry name and that the resource can be
 * loaded.
 */
package com.ellelix.smartwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code writes these resource ids as numbers; each must name its resource. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

	@Test
	public void literalIdsResolveToTheirResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Each row holds the id as decimal text, the expected resource type, and the expected
		// entry name.
		String[][] pinned = {
				{ "2130837526", "drawable", "checkbox_checked" }, { "2130837527", "drawable", "checkbox_normal" },
				{ "2130837538", "drawable", "guide_point_checked" }, { "2130837539", "drawable", "guide_point_narmal" },
				{ "2130837596", "drawable", "point_blue" }, { "2130837597", "drawable", "point_green" },
				{ "2131296310", "string", "check_add_stock_number" }, { "2131296311", "string", "set_health_end_start_same" },
				{ "2131296314", "string", "blue_connect_failure" }, { "2131296321", "string", "login_weibo_account" },
				{ "2131296322", "string", "login_weibo_account_fail" }, { "2131296326", "string", "stock_refresh_ok" },
				{ "2131296328", "string", "get_weather_data" }, { "2131296330", "string", "get_weather_data_error" },
				{ "2131296331", "string", "get_weather_data_finish" }, { "2131296332", "string", "get_weather_data_success" } };
		for (String[] p : pinned) {
			int id = Integer.parseInt(p[0]);
			// Checking the name and type catches an id that now points at a different resource
			// after the resource table changes.
			assertEquals(p[2], res.getResourceEntryName(id));
			assertEquals(p[1], res.getResourceTypeName(id));
			// Besides matching the name, the resource must also load: strings through getString
			// and drawables through getDrawable.
			if (p[1].equals("string")) {
				assertNotNull(res.getString(id));
			} else {
				assertNotNull(res.getDrawable(id));
			}
		}
	}
}
