/*
 * Keeps tethering routing in step with the Wi-Fi hotspot and the VPN tunnel as a started service.
 * Each start command registers a hotspot-state receiver once and posts an ongoing notification.
 * While the hotspot is on, one background thread checks every second whether tun0 is up and, on
 * finding it, applies routing through RouteManager using the saved gateway and devices. Turning
 * the hotspot off or destroying the service stops that thread, waits for it and removes the
 * routing. bridgeActive and firstTime are shared between the main thread and the checking thread.
 */
package com.syneria.vpntethering.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.syneria.vpntethering.R;
import com.syneria.vpntethering.VPNTethering;
import com.syneria.vpntethering.RouteManager;
import com.syneria.vpntethering.PrefsReader;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BridgeService extends Service {
    private BroadcastReceiver wifiApReceiver;
    private ScheduledExecutorService scheduler;
    /**
     * True once routing has been applied for the current appearance of tun0; clearing it makes the
     * next appearance apply routing again.
     */
    private boolean bridgeActive;
    private boolean firstTime;
    PrefsReader settings;
    RouteManager bridge;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        bridgeActive = false;
        firstTime = true;
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        settings = new PrefsReader(prefs);
        bridge = new RouteManager();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first so that no hotspot broadcast can start a new scheduler
        // during teardown; the scheduler is then stopped and awaited before routing is removed.
        if (wifiApReceiver != null) {
            unregisterReceiver(wifiApReceiver);
            wifiApReceiver = null;
        }

        if (scheduler != null) {
            scheduler.shutdownNow();
            awaitScheduler();
        }

        disableBridge();

        if (notificationManager != null) {
            notificationManager.cancel(1001);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system passes when restarting a sticky service, gives false; every
        // later applyRouting call reads this value.
        firstTime = intent != null && intent.getExtras().getBoolean("firstTime");

        // Registered on the first start command only, so that one receiver listens.
        if (wifiApReceiver == null) {
            registerWifiReceiver();
        }

        showNotification();

        // START_STICKY asks the system to recreate the service after it is killed, coming back
        // here with a null intent.
        return START_STICKY;
    }

    private void startMonitoring() {
        // A new executor is created when the hotspot is reported enabled and none is running.
        if (scheduler != null && !scheduler.isShutdown()) {
            return;
        }
        // A new executor is needed after shutdownNow because a shut-down executor accepts no
        // tasks; isShutdown stays true from then on, which lets the check above through.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();

        // check for tun0 interface each 1 second
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (hasTunInterface()) {
                    if (bridgeActive)
                        return;

                    bridge.applyRouting(true, firstTime, settings.getWifiGateway(), settings.getWifiDevice(), settings.getVpnDevice());

                    bridgeActive = true;
                } else {
                    // When tun0 goes down only the flag is cleared and routing is left in place,
                    // so routing is applied again once tun0 returns.
                    if (bridgeActive) {
                        bridgeActive = false;
                    }
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void registerWifiReceiver() {
        IntentFilter wifiInterfaceFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");

        wifiApReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                    // state 3 (modulo 10) means the hotspot is enabled
                    if (3 == intent.getIntExtra("wifi_state", 0) % 10) {
                        startMonitoring();
                    } else {
                        // A missing wifi_state extra reads as 0 and also lands here; with no
                        // scheduler yet, this instance has neither monitoring to stop nor routing
                        // it applied.
                        if (scheduler != null) {
                            scheduler.shutdownNow();
                            awaitScheduler();
                            disableBridge();

                            // Cleared so that when the hotspot returns, the first check that sees
                            // tun0 applies routing afresh.
                            bridgeActive = false;
                        }
                    }
                }
            }
        };

        registerReceiver(wifiApReceiver, wifiInterfaceFilter);
    }

    private void showNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), VPNTethering.class);
        // Brings an existing VPNTethering activity to the front instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        // Notification channels exist from Android 8.0 on; creating the same channel id on later
        // start commands does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Service channel");
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this, "default")
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentIntent(contentPendingIntent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_name) + " " + getString(R.string.bridge_enabled))
                .setPriority(0);

        // Id 1001 is reused, so repeated start commands replace the one notification and onDestroy
        // can cancel it.
        notificationManager.notify(1001, notificationBuilder.build());
    }

    private boolean hasTunInterface() {
        List<String> interfaces = new ArrayList<String>();
        try {
            // Only interfaces that are up count; on an exception the names gathered so far decide
            // the result, which is false unless tun0 was already listed.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.isUp()) {
                    interfaces.add(intf.getName());
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
        }

        return interfaces.contains("tun0");
    }

    // Waits for a check that is applying routing, so that it can't apply it again after
    // disableBridge.
    private void awaitScheduler() {
        try {
            // Waits at most 10 seconds and ignores whether termination finished; it blocks the
            // caller, which in the receiver and in onDestroy is the main thread.
            scheduler.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e(getClass().getName(), e.getMessage(), e);
        }
    }

    private void disableBridge() {
        // Passes false with the same settings used to apply routing, read again here; it runs even
        // when bridgeActive is false.
        bridge.applyRouting(false, firstTime, settings.getWifiGateway(), settings.getWifiDevice(), settings.getVpnDevice());
    }
}
