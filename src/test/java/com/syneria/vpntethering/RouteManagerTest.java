/*
 * Calls RouteManager.applyRouting against the namespace behind su and reads the result back with
 * ip and iptables; it needs no Robolectric. The namespace is deleted before and after each test,
 * so each starts with no rules.
 */
package com.syneria.vpntethering;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RouteManagerTest {

    @Before
    @After
    public void freshNamespace() throws Exception {
        Namespace.fresh();
    }

    @Test
    public void applyRoutingAddsNatRuleAndRoutesThenDeletesThem() throws Exception {
        // The expected listing below has no DROP, so enabling routing leaves FORWARD with only its
        // ACCEPT rule, whatever was there before.
        Namespace.read("iptables -A FORWARD -j DROP");
        RouteManager routeManager = new RouteManager();

        routeManager.applyRouting(true, true, "192.168.43.0/24", "wlan0", "tun0");
        assertTrue(Namespace.read("ip rule").contains("from 192.168.43.0/24 lookup 61"));
        String table = Namespace.read("ip route show table 61");
        assertTrue(table, table.contains("default dev tun0 scope link"));
        assertTrue(table, table.contains("192.168.43.0/24 dev wlan0 scope link"));
        assertTrue(table, table.contains("broadcast 255.255.255.255 dev wlan0 scope link"));
        assertEquals("-P FORWARD ACCEPT\n-A FORWARD -j ACCEPT\n", Namespace.read("iptables -S FORWARD"));
        assertTrue(Namespace.read("iptables -t nat -S POSTROUTING").contains("-A POSTROUTING -j MASQUERADE"));

        // false as the first argument takes the removal path, leaving table 61 empty and FORWARD
        // with only its ACCEPT policy.
        routeManager.applyRouting(false, true, "192.168.43.0/24", "wlan0", "tun0");
        assertFalse(Namespace.read("ip rule").contains("lookup 61"));
        assertEquals("", Namespace.read("ip route show table 61"));
        assertEquals("-P FORWARD ACCEPT\n", Namespace.read("iptables -S FORWARD"));
        assertFalse(Namespace.read("iptables -t nat -S POSTROUTING").contains("MASQUERADE"));
    }

    @Test
    public void valuesReachTheShellQuotedAndNatStaysOffWithoutEnableNat() throws Exception {
        // The VPN device carries shell text; had it reached su unquoted, the extra DROP rule would
        // appear in FORWARD. false as the second argument keeps NAT off.
        new RouteManager().applyRouting(true, false, "192.168.43.0/24", "wlan0",
                "tun0'; iptables -A FORWARD -j DROP; echo '");

        assertEquals("-P FORWARD ACCEPT\n", Namespace.read("iptables -S FORWARD"));
        assertFalse(Namespace.read("iptables -t nat -S POSTROUTING").contains("MASQUERADE"));
        // The wlan route is still added, so the rest of the routing runs despite the odd device
        // name.
        assertTrue(Namespace.read("ip route show table 61").contains("192.168.43.0/24 dev wlan0 scope link"));
    }
}
