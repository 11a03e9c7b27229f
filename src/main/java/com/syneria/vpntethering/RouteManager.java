/*
 * Builds shell command strings that install or remove the policy routing and optional NAT rules
 * for sharing a VPN with Wi-Fi clients, and hands them to a Shell it creates for itself. Each
 * subnet and device name is quoted before it is spliced in, and the removal branch deletes the
 * same ip rule and routes that the install branch adds.
 */
package com.syneria.vpntethering;

import com.syneria.vpntethering.libs.Shell;

public class RouteManager {
    private Shell shell;

    public RouteManager() {
        this.shell = new Shell();
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so it stays one
     * literal word; for example ab'c becomes 'ab'\''c'. A null value throws NullPointerException.
     */
    private static String quote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    // Routes traffic coming from the Wi-Fi subnet through the VPN device using routing table 61
    public void applyRouting(boolean useIndependentRoutingTable, boolean enableNat, String wifiGateway,
                             String wifiDevice, String vpnDevice) {
        wifiGateway = quote(wifiGateway);
        wifiDevice = quote(wifiDevice);
        vpnDevice = quote(vpnDevice);
        // True installs and false tears down; in both branches the NAT commands run before the
        // routing commands.
        if (useIndependentRoutingTable) {
            if (enableNat) {
                // Flushes both chains before inserting the catch-all ACCEPT and MASQUERADE rules,
                // so any rules already in FORWARD or POSTROUTING are lost.
                shell.run(
                        "iptables -t filter -F FORWARD\n" +
                                "iptables -t nat -F POSTROUTING\n" +
                                "iptables -t filter -I FORWARD -j ACCEPT\n" +
                                "iptables -t nat -I POSTROUTING -j MASQUERADE\n"
                );
            }
            shell.run(new String[]{
                    "ip rule add from " + wifiGateway + " lookup 61\n" +
                            "ip route add default dev " + vpnDevice +
                            " scope link table 61\n" +
                            "ip route add " + wifiGateway +
                            " dev " + wifiDevice + " scope link table 61\n" +
                            "ip route add broadcast 255.255.255.255 dev " + wifiDevice +
                            " scope link table 61"
            });
        } else {
            if (enableNat) {
                // Deletes only the two rules the install branch inserted; whatever the flush
                // removed is not restored.
                shell.run(
                        "iptables -t filter -D FORWARD -j ACCEPT\n" +
                                "iptables -t nat -D POSTROUTING -j MASQUERADE\n"
                );
            }
            shell.run(new String[]{
                    "ip rule del from " + wifiGateway + " lookup 61\n" +
                            "ip route del default dev " + vpnDevice +
                            " scope link table 61\n" +
                            "ip route del " + wifiGateway +
                            " dev " + wifiDevice + " scope link table 61\n" +
                            "ip route del broadcast 255.255.255.255 dev " + wifiDevice +
                            " scope link table 61"
            });
        }
    }
}
