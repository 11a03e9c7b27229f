/*
 * Drives the main screen: a toggle button starts or stops BridgeService, menu items open settings,
 * list network interfaces or open the store page, and a banner ad loads at startup. The toggle and
 * the interface list both check for root through a Shell created in onCreate and show a dialog
 * when it is missing. The toggle reads the vibration flag through PrefsReader on the same private
 * Settings store the settings screen writes, and chooses start or stop from the live list of
 * running services rather than its own checked state.
 */
package com.syneria.vpntethering;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syneria.vpntethering.libs.Shell;
import com.syneria.vpntethering.services.BridgeService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

public class VPNTethering extends AppCompatActivity {
    /**
     * Created in onCreate; the click listener and the menu handler both rely on it being set
     * first.
     */
    private Shell shell;
    private BroadcastReceiver receiver;
    /**
     * Set to true in onCreate and sent as the firstTime extra with every start request from the
     * toggle.
     */
    private boolean firstRun;

    private void showToast(final String text, final boolean longLength) {
        Toast.makeText(
                getApplicationContext(),
                text,
                longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Scans every running service, asking for up to Integer.MAX_VALUE entries, and matches on the
     * fully qualified class name; returns false when none match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the store app's market scheme first; if no activity can handle it,
     * ActivityNotFoundException leads to the web page for the same package id.
     */
    private void openStore() {
        final String apppackage = getApplicationContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apppackage)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apppackage)));
        }
    }

    /**
     * Not cancelable, so back presses and outside taps leave it open; only the Close button
     * dismisses it.
     */
    private void showRootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.root);
        builder.setMessage(
                R.string.root_not_found
        ).setPositiveButton(
                R.string.close,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }

    // Makes the action bar show its overflow menu even on devices with a hardware menu key
    private void disableMenuKeyOverride() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflective access to a private framework field; a missing field throws
            // NoSuchFieldException, which the catch below logs, leaving menu behaviour unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            // Logged with the exception's class name as the tag; the activity carries on either
            // way.
            Log.e(e.getClass().getName(), e.getMessage(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpntethering);
        disableMenuKeyOverride();
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Zero elevation removes the action bar's shadow.
            ab.setElevation(0.0F);
        }
        AdView adView = findViewById(R.id.adView);
        // The listed ids register test devices, which receive test ads instead of live ones.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("458419C535B02D3676D25224FAB75A55")
                .build();
        adView.loadAd(request);
        final SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        prefs.edit().apply();
        shell = new Shell();
        firstRun = true;
        final Intent serviceIntent = new Intent(this, BridgeService.class);
        final Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        final ToggleButton toggleButton = findViewById(R.id.tethering_button);
        // Syncs the toggle with the real service state, so it is correct when the activity is
        // recreated while the service still runs.
        toggleButton.setChecked(isServiceRunning(BridgeService.class));
        toggleButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // Read on each click, so a change made on the settings screen applies
                        // without restarting this activity.
                        boolean vibrate = new PrefsReader(prefs).isVibrateEnabled();
                        if (shell.isRootAvailable()) {
                            // Decides by the live service state rather than
                            // toggleButton.isChecked(), which the click has already flipped.
                            if (!isServiceRunning(BridgeService.class)) {
                                if (vibrate) {
                                    // API 26 and up take a VibrationEffect, and older versions use
                                    // the millisecond overload; starting buzzes for 400 ms and
                                    // stopping for 100 ms, so the two feel different.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        v.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        v.vibrate(400);
                                    }
                                }
                                serviceIntent.putExtra("firstTime", firstRun);
                                startService(serviceIntent);
                            } else {
                                if (vibrate) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        v.vibrate(100);
                                    }
                                }
                                stopService(serviceIntent);
                            }
                        } else {
                            // Without root nothing is started or stopped; the line below then
                            // resets the toggle to the unchanged service state.
                            showRootDialog();
                        }
                        // Undoes the toggle's own flip whenever the service state did not change,
                        // for example when root is missing.
                        toggleButton.setChecked(isServiceRunning(BridgeService.class));
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver is held, and clears the field so a second call does not
        // unregister twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(getBaseContext(), Settings.class);
                startActivity(intent);
                break;
            case R.id.action_see_adapters:
                if (shell.isRootAvailable()) {
                    String adapters;
                    // API 23 and later list interfaces with ip link show; earlier versions use
                    // netcfg.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        adapters = shell.runWithOutput(new String[]{"ip link show"});
                    } else {
                        adapters = shell.runWithOutput(new String[]{"netcfg"});
                    }
                    // A null result is shown as a generic error toast instead of an empty dialog.
                    if (adapters != null) {
                        SpannableString styledText = SpannableString.valueOf(adapters);
                        // Scales the whole text, from index 0 to its end, to 80% of normal size.
                        styledText.setSpan(
                                new RelativeSizeSpan(0.8f),
                                0, styledText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.see_adapters);
                        builder.setMessage(styledText).setPositiveButton(
                                R.string.close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.show();
                    } else {
                        showToast(getString(R.string.unknown_error), true);
                    }
                } else {
                    showRootDialog();
                }
                break;
            case R.id.rate_app:
                openStore();
                break;
            default:
        }
        // Every branch falls through to the superclass, so its return value is what the framework
        // receives even for handled items.
        return super.onOptionsItemSelected(menuItem);
    }
}
