/*
 * Opens Settings from the main screen's menu and checks each text preference: its summary shows
 * the stored value, and a change is written to the "Settings" file, shown as summary and toasted.
 * PrefsReader then reads back what was stored. The test ends by pressing home and checking the way
 * up to VPNTethering.
 */
package com.syneria.vpntethering;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowStoreAndGoUp() {
        VPNTethering main = Robolectric.buildActivity(VPNTethering.class).setup().get();
        SharedPreferences file = main.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // ap0 is stored before Settings opens, so its summary shows the fragment reads the file,
        // while wifi_gateway, unset, shows its default.
        file.edit().putString("wifi_device", "ap0").commit();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Settings is built from the intent the menu click recorded, so the test follows what the
        // main screen asked for.
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        assertEquals("192.168.43.0/24", fragment.findPreference("wifi_gateway").getSummary());
        assertEquals("ap0", fragment.findPreference("wifi_device").getSummary());
        String[][] changes = {{"wifi_gateway", "10.62.0.0/24"}, {"wifi_device", "wlan1"}, {"vpn_device", "tun1"}};
        for (String[] change : changes) {
            Preference preference = fragment.findPreference(change[0]);
            // Calling the listener directly does what a user's edit would; it must return true for
            // the value to be kept.
            assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, change[1]));
            assertEquals(change[1], file.getString(change[0], null));
            assertEquals(change[1], preference.getSummary());
            assertEquals(change[1], ShadowToast.getTextOfLatestToast());
        }
        CheckBoxPreference vibrate = (CheckBoxPreference) fragment.findPreference("vibrate_enabled");
        // With nothing stored, vibrate_enabled shows checked.
        assertTrue(vibrate.isChecked());
        assertTrue(vibrate.getOnPreferenceChangeListener().onPreferenceChange(vibrate, false));
        PrefsReader reader = new PrefsReader(file);
        assertEquals("10.62.0.0/24", reader.getWifiGateway());
        assertEquals("wlan1", reader.getWifiDevice());
        assertEquals("tun1", reader.getVpnDevice());
        assertFalse(reader.isVibrateEnabled());

        // From API 16 NavUtils hands the way up to the system, which Robolectric doesn't record;
        // below it, NavUtils starts the parent from the manifest's meta-data and finishes.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        // android.R.id.home is the id the up button in the action bar reports.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(settings).getNextStartedActivity();
        assertEquals(VPNTethering.class.getName(), up.getComponent().getClassName());
        // Finishing, together with the started intent, shows Settings closes as it goes up.
        assertTrue(settings.isFinishing());
    }
}
