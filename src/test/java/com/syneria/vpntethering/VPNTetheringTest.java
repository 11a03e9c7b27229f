/*
 * Drives the main activity on Robolectric: the toggle, the menu's adapter list and rate entry, and
 * what happens without root. Root checks run through the su on PATH, whose namespace is deleted
 * before and after each test; Namespace.breakSu makes su fail. Vibration length, started and
 * stopped services, dialogs and toasts are read from Robolectric's shadows.
 */
package com.syneria.vpntethering;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.syneria.vpntethering.libs.CircleToggleButton;
import com.syneria.vpntethering.services.BridgeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VPNTetheringTest {
    private VPNTethering activity;
    private ToggleButton toggle;

    @Before
    public void openMainScreen() throws Exception {
        Namespace.fresh();
        activity = Robolectric.buildActivity(VPNTethering.class).setup().get();
        // Typed as ToggleButton, so the tests use only click and checked state; the first test
        // checks it is a CircleToggleButton.
        toggle = activity.findViewById(R.id.tethering_button);
    }

    @After
    public void freshNamespace() throws Exception {
        Namespace.fresh();
    }

    private long vibratedMilliseconds() {
        // The length of the last vibration; 0 means none.
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private AlertDialog latestDialog(int title) {
        // The cast fails if the app showed a platform dialog and not the appcompat one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView titleView = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(title), titleView.getText().toString());
        // Each dialog checked here has one positive button labelled close.
        assertEquals(activity.getString(R.string.close), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        return dialog;
    }

    private void assertRootDialog() {
        AlertDialog dialog = latestDialog(R.string.root);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.root_not_found), message.getText().toString());
        dialog.dismiss();
    }

    @Test
    public void mainScreenShowsToggleBannerAndMenu() {
        assertTrue(toggle instanceof CircleToggleButton);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // Idling runs the queued menu creation before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        // Three items, in this order.
        assertEquals(3, menu.size());
        assertEquals("Settings", menu.getItem(0).getTitle());
        assertEquals("See adapters", menu.getItem(1).getTitle());
        assertEquals("Rate app", menu.getItem(2).getTitle());
    }

    @Test
    public void toggleWithRootStartsServiceAndVibrates() {
        // su works here, so the root check passes and the click starts the service.
        toggle.performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(BridgeService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("firstTime", false));
        // A start vibrates 400 ms; the stop test expects 100 ms.
        assertEquals(400, vibratedMilliseconds());
        // Robolectric runs no started service, so the real state is off.
        assertFalse(toggle.isChecked());
    }

    @Test
    public void toggleWithVibrateOffStartsServiceWithoutVibrating() {
        activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("vibrate_enabled", false).commit();

        toggle.performClick();

        assertEquals(BridgeService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(0, vibratedMilliseconds());
    }

    @Test
    public void toggleStopsRunningService() {
        // Listing BridgeService as running makes the click take the stop path.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, BridgeService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        toggle.performClick();

        assertEquals(BridgeService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(100, vibratedMilliseconds());
        // The running list still names the service after the stop, and the toggle shows checked.
        assertTrue(toggle.isChecked());
    }

    @Test
    public void withoutRootToggleAndSeeAdaptersShowRootDialog() throws Exception {
        // With a plain file where the namespace goes, su fails, so Shell reports no root.
        Namespace.breakSu();

        toggle.performClick();
        assertRootDialog();
        // Without root no service starts and the toggle stays unchecked.
        assertNull(shadowOf(activity).getNextStartedService());
        assertFalse(toggle.isChecked());

        // See adapters checks root first too, and shows the same dialog.
        shadowOf(activity).clickMenuItem(R.id.action_see_adapters);
        assertRootDialog();
    }

    @Test
    public void seeAdaptersShowsLinksAtEightyPercent() {
        shadowOf(activity).clickMenuItem(R.id.action_see_adapters);

        TextView message = latestDialog(R.string.see_adapters).findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // The list is what su prints; the test expects wlan0 and tun0 in it.
        assertTrue(text.toString(), text.toString().contains("wlan0") && text.toString().contains("tun0"));
        RelativeSizeSpan[] spans = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        // The first size span shrinks the text to 0.8 and runs to the message's end.
        assertEquals(0.8f, spans[0].getSizeChange(), 0f);
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
    }

    @Test
    public void seeAdaptersWithoutOutputShowsError() {
        // Below API 23 the app asks for netcfg, which this "phone" lacks: su fails and prints no list.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);

        shadowOf(activity).clickMenuItem(R.id.action_see_adapters);

        // With no output the app toasts the unknown error text and opens no dialog.
        assertEquals(activity.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateAppOpensStoreOrWebPageWhenNothingHandlesMarket() {
        // With checking on, startActivity throws for an intent no activity resolves, as on a
        // device without a store app.
        shadowOf(activity.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.syneria.vpntethering";
        String market = "market://details?id=com.syneria.vpntethering";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());

        shadowOf(activity).clickMenuItem(R.id.rate_app);
        // Only the web address resolves, so the app opens the web page.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
        shadowOf(activity).clickMenuItem(R.id.rate_app);
        // Once the market address resolves, the app opens it in place of the web page.
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
