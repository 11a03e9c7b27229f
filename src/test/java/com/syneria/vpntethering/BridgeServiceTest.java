/*
 * Tests BridgeService on Robolectric against real routing state, kept in the network namespace
 * that the su on PATH runs commands in. Before each test the namespace is emptied, settings unlike
 * the defaults are stored, and the routing that applyRouting makes for them is put in place, so
 * that only a teardown driven by those settings can remove it. assertRoutingRemoved then reads the
 * rule, table 61, the FORWARD chain and NAT POSTROUTING through Namespace. Hotspot changes reach
 * the service as access-point state broadcasts, which run when the main looper is idled.
 */
package com.syneria.vpntethering;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syneria.vpntethering.services.BridgeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeServiceTest {
    /**
     * The action the service's receiver listens for; the stop test checks that no receiver is
     * still registered for it.
     */
    private static final String HOTSPOT = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void settingsAndRouting() throws Exception {
        // Clearing before the routing is added means it lands in an empty namespace, so nothing
        // left by an earlier test can pass for what the service set or removed.
        Namespace.fresh();
        // Not the defaults, so that removing the routing shows that the service read "Settings".
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("wifi_gateway", "10.61.0.0/24").putString("wifi_device", "tun0")
                .putString("vpn_device", "wlan0").commit();
        // What the service applies once tun0 is up; the test JVM has no tun0 of its own.
        new RouteManager().applyRouting(true, true, "10.61.0.0/24", "tun0", "wlan0");
    }

    @After
    public void freshNamespace() throws Exception {
        // Deleting after each test keeps this class's rules and routes out of the next test class
        // that reads the namespace.
        Namespace.fresh();
    }

    private ServiceController<BridgeService> startService() {
        // firstTime is the extra the main screen puts on its start intent, as VPNTetheringTest
        // checks; startCommand(0, 1) passes flags 0 and start id 1 after onCreate.
        Intent intent = new Intent(context, BridgeService.class).putExtra("firstTime", true);
        return Robolectric.buildService(BridgeService.class, intent).create().startCommand(0, 1);
    }

    private void hotspot(int state) {
        context.sendBroadcast(new Intent(HOTSPOT).putExtra("wifi_state", state));
        // sendBroadcast only queues delivery, so idling the main looper runs the receiver before
        // the test reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        // The service's notification is looked up under id 1001; null means nothing is posted
        // under it.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    private String table61() throws Exception {
        return Namespace.read("ip rule; ip route show table 61");
    }

    private void assertRoutingRemoved() throws Exception {
        // Checks four marks together: the lookup rule, table 61's scope link routes, the FORWARD
        // accept and the masquerade; the whole output is the failure message.
        String routing = table61() + Namespace.read("iptables -S FORWARD; iptables -t nat -S POSTROUTING");
        assertTrue(routing, !routing.contains("lookup 61") && !routing.contains("scope link")
                && !routing.contains("-j ACCEPT") && !routing.contains("MASQUERADE"));
    }

    // The polling threads, which the service's executors name pool-N-thread-1.
    private static Set<Thread> pollers() {
        Set<Thread> pollers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-")) {
                pollers.add(thread);
            }
        }
        return pollers;
    }

    @Test
    public void startPostsNotificationAndHotspotOffAfterOnRemovesRouting() throws Exception {
        startService();

        Notification notification = notification();
        assertEquals("VPN Tethering", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("VPN Tethering bridge enabled", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(VPNTethering.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Off before on: nothing was started, so nothing is torn down.
        hotspot(11);
        // The rule is still there, so an off report with no earlier on report leaves the routing
        // alone.
        assertTrue(table61().contains("from 10.61.0.0/24 lookup 61"));

        // Threads that were running before the on reports are left out, so only pollers started by
        // this test are joined.
        Set<Thread> earlier = pollers();
        // Reported on twice, then off: no polling thread is left running.
        hotspot(13);
        hotspot(13);
        hotspot(11);
        assertRoutingRemoved();
        for (Thread poller : pollers()) {
            if (!earlier.contains(poller)) {
                // The 5-second cap keeps a poller that never ends from hanging the suite; isAlive
                // afterwards fails the test with the thread's name.
                poller.join(5000);
                assertFalse(poller.getName(), poller.isAlive());
            }
        }
    }

    /**
     * Start id 2 shows that a repeated start adds nothing that destroy leaves behind: routing,
     * notification and hotspot receiver must all be gone.
     */
    @Test
    public void stopRemovesRoutingNotificationAndReceiver() throws Exception {
        // A second start command, then the stop.
        startService().startCommand(0, 2).destroy();

        assertRoutingRemoved();
        assertNull(notification());
        // An empty list means the service unregistered its receiver when it was destroyed.
        assertTrue(shadowOf(context).getReceiversForIntent(new Intent(HOTSPOT)).isEmpty());
    }
}
