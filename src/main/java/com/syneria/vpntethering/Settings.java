/*
 * Shows a settings screen whose preference fragment loads its entries from an XML resource, then
 * fills the Wi-Fi gateway, Wi-Fi device, VPN device and vibration preferences from the private
 * Settings store that the main activity also reads. Each preference gets a change listener that
 * writes the new value to that store through one shared editor and commits it at once; the three
 * text preferences also show their value as the summary and toast it. The hosting activity only
 * enables Up navigation and places the fragment in its content area.
 */
package com.syneria.vpntethering;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // The action bar can be absent, for example under a theme without one, so Up is enabled
        // only when it exists.
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow arrives as android.R.id.home and returns to this activity's declared parent
        // instead of just finishing.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Suppresses nullness warnings on getActivity() and findPreference(); the code assumes the
     * activity is attached and that every key exists in the XML.
     */
    @SuppressWarnings("ConstantConditions")
    public static class SettingsFragment extends PreferenceFragment {

        public void showToast(String text) {
            Toast.makeText(getActivity().getApplication(), text, Toast.LENGTH_LONG).show();
        }

        /**
         * Only reads values and installs listeners; nothing goes into the editor until the user
         * changes a preference. The defaults here must stay equal to those in PrefsReader, or the
         * two would report different values for unset keys.
         */
        private void setupPreferences(SharedPreferences prefs, final SharedPreferences.Editor editor) {
            final EditTextPreference wifiGatewayPref = (EditTextPreference) findPreference("wifi_gateway");
            String wifiGateway = prefs.getString("wifi_gateway", "192.168.43.0/24");
            wifiGatewayPref.setText(wifiGateway);
            wifiGatewayPref.setSummary(wifiGateway);
            // Returning true accepts the change; commit writes synchronously, so the value is
            // stored before the toast appears.
            wifiGatewayPref.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            wifiGatewayPref.setText(newValue.toString());
                            wifiGatewayPref.setSummary(newValue.toString());
                            editor.putString("wifi_gateway", newValue.toString());
                            editor.commit();
                            showToast(newValue.toString());
                            return true;
                        }
                    });

            // Same pattern as the gateway: mirror text and summary, commit under the matching key,
            // and toast the new value.
            final EditTextPreference wifiDevicePref = (EditTextPreference) findPreference("wifi_device");
            String wifiDevice = prefs.getString("wifi_device", "wlan0");
            wifiDevicePref.setText(wifiDevice);
            wifiDevicePref.setSummary(wifiDevice);
            wifiDevicePref.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            wifiDevicePref.setText(newValue.toString());
                            wifiDevicePref.setSummary(newValue.toString());
                            editor.putString("wifi_device", newValue.toString());
                            editor.commit();
                            showToast(newValue.toString());
                            return true;
                        }
                    });

            final EditTextPreference vpnDevicePref = (EditTextPreference) findPreference("vpn_device");
            String vpnDevice = prefs.getString("vpn_device", "tun0");
            vpnDevicePref.setText(vpnDevice);
            vpnDevicePref.setSummary(vpnDevice);
            vpnDevicePref.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            vpnDevicePref.setText(newValue.toString());
                            vpnDevicePref.setSummary(newValue.toString());
                            editor.putString("vpn_device", newValue.toString());
                            editor.commit();
                            showToast(newValue.toString());
                            return true;
                        }
                    });

            final CheckBoxPreference vibratePref = (CheckBoxPreference) findPreference("vibrate_enabled");
            vibratePref.setChecked(prefs.getBoolean("vibrate_enabled", true));
            vibratePref.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // A CheckBoxPreference reports its new state as a Boolean, so the cast
                            // holds; this preference gets no summary or toast.
                            editor.putBoolean("vibrate_enabled", (Boolean) newValue);
                            editor.commit();
                            return true;
                        }
                    });

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setupPreferences, because findPreference finds keys only once the
            // XML hierarchy is loaded; otherwise the casts get null and setText throws.
            addPreferencesFromResource(R.xml.preferences);
            // Same store name and mode as VPNTethering, so values saved here are what the main
            // screen's PrefsReader sees.
            SharedPreferences prefs = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            setupPreferences(prefs, edit);
            edit.apply();
        }
    }
}
