/*
 * Checks under Robolectric that the Galvera library's R class gives the same layout id as the
 * app's R, and that the layout inflated through the library's id holds views under the app's ids.
 */
package com.nm.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void galveraRInflatesLayoutsUnderTheAppIds() {
		assertEquals(R.layout.galvera_video_control_buttons, com.galvera.Galvera.R.layout.galvera_video_control_buttons);
		// With a null parent, inflate returns the layout's root view unattached, which is enough
		// for findViewById.
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(com.galvera.Galvera.R.layout.galvera_video_control_buttons, null);
		// The button is looked up by the app's id, so a non-null view shows the inflated layout's
		// children carry the app's ids.
		assertNotNull(view.findViewById(R.id.galveraControlPlayButton));
	}
}
