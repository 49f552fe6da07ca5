/*
 * Checks that every public field of ResourceIds holds the same int as the R.drawable field of that
 * name, then reads the whole resource ResourceIds.provider and expects it to parse as 0.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.vn.vietnam.avatar.R;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void drawableIdsMatchResourceIdsAndOpen() throws Exception {
		for (Field field : ResourceIds.class.getFields()) {
			// The field's name is the assertion message, so a mismatch names the id.
			assertEquals(field.getName(), field.getInt(null), R.drawable.class.getField(field.getName()).getInt(null));
		}
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(ResourceIds.provider);
		// Integer.parseInt throws on any content that is not a bare integer, such as a trailing
		// newline.
		assertEquals(0, Integer.parseInt(new String(in.readAllBytes())));
	}
}
