package com.syneria.vpntethering;

import android.content.SharedPreferences;

/**
 * The keys and defaults here must stay identical to those used by the settings screen.
 */
public class PrefsReader {
    private SharedPreferences prefs;

    public PrefsReader(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getWifiDevice() {
        return prefs.getString("wifi_device", "wlan0");
    }

    public String getWifiGateway() {
        return prefs.getString("wifi_gateway", "192.168.43.0/24");
    }

    public String getVpnDevice() {
        return prefs.getString("vpn_device", "tun0");
    }

    boolean isVibrateEnabled() {
        return prefs.getBoolean("vibrate_enabled", true);
    }
}
