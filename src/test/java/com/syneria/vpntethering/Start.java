/*
 * Launches whichever activity the launch intent names, loaded by class name, draws its window to a
 * PNG and prints the action bar's title and menu items, so the screen can be seen without a
 * device.
 */
package com.syneria.vpntethering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would, on Robolectric: `mvn -q test -Dtest=Start`. It draws the
 * main screen to target/vpntethering.png and prints the action bar's title and the menu's items.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // null here would mean the manifest declares no launcher activity, and the next line would
        // throw.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // Idling runs the posted layout and menu creation, so the window has a size and the
        // toolbar has its items.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The decor view must be laid out by now; a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, the project root under mvn, and target
        // must exist.
        try (FileOutputStream file = new FileOutputStream("target/vpntethering.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }

        // The action bar is the appcompat toolbar under this id.
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        System.out.println("Title: " + actionBar.getTitle());
        Menu menu = actionBar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        System.out.println("Picture: target/vpntethering.png");
    }
}
