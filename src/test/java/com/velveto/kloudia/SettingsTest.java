/*
 * Opens SettingsActivity from the menu and sets the timeline count to 1, absolute times, and the
 * marker and custom-tab options, checking that each checkbox write lands in the default
 * preferences. Returning to the public timeline and pulling then shows one status plus the load
 * row: the newer one, second, with its time as HH:mm.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTestBase {

    @Test
    @SuppressWarnings("deprecation")
    public void preferencesSetOnTheSettingsScreenTakeEffect() throws Exception {
        server.post("bob", "first");
        server.post("bob", "second");
        signIn("alice");
        menu(R.id.action_settings);
        // The menu item only starts an intent under Robolectric, so the settings activity is built
        // from that intent here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((EditTextPreference) settings.findPreference("timelineGetCount")).setText("1");
        ((CheckBoxPreference) settings.findPreference("useAbsoluteFormat")).setChecked(true);
        // dirTopBottom starts out checked.
        assertTrue(((CheckBoxPreference) settings.findPreference("dirTopBottom")).isChecked());
        for (String key : new String[]{"useSasayakiMarker", "useChromeTab"}) {
            ((CheckBoxPreference) settings.findPreference(key)).setChecked(true);
            assertTrue(prefs.getBoolean(key, false));
        }

        // Switching to home and back to public recreates the timeline before the pull below.
        menu(R.id.action_home);
        menu(R.id.action_public);
        waitFor(() -> current() instanceof TimelineFragment && current().getView() != null);
        pullToRefresh();
        waitFor(() -> list().getCount() == 2);
        assertEquals("second", rowText(0, R.id.textView4));
        // useAbsoluteFormat replaces the relative label with a two-digit hour and minute.
        assertTrue(rowText(0, R.id.textView3).matches("\\d\\d:\\d\\d"));
    }
}
