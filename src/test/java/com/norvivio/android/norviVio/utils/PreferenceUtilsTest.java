/*
 * Robolectric test that PreferenceUtils round-trips int, string and boolean values through the
 * private preferences file named "settings", and that a missing key reads as 0, an empty string or
 * false.
 */
package com.norvivio.android.norviVio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void putsAndGetsValuesInSettingsFile() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putInt(context, "count", 7);
        PreferenceUtils.putString(context, "name", "Asha");
        PreferenceUtils.putBoolean(context, "verified", true);

        assertEquals(7, PreferenceUtils.getInt(context, "count"));
        assertEquals("Asha", PreferenceUtils.getString(context, "name"));
        assertTrue(PreferenceUtils.getBoolean(context, "verified"));
        // Reads the file directly with a default of -1, so getting 7 proves the value was stored
        // in "settings" and not in some other file.
        assertEquals(7, context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("count", -1));

        assertEquals(0, PreferenceUtils.getInt(context, "missing"));
        assertEquals("", PreferenceUtils.getString(context, "missing"));
        assertFalse(PreferenceUtils.getBoolean(context, "missing"));
    }
}
