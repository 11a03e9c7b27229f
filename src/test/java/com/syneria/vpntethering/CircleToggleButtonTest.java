/*
 * Draws CircleToggleButton with native graphics and checks its disc colour and ring. discColour
 * samples the pixel at half the width and a quarter of the height, above the label, and wait moves
 * the main looper's clock forward so animations reach a set point without real waiting.
 */
package com.syneria.vpntethering;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.syneria.vpntethering.libs.CircleToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleToggleButtonTest {

    // The disc's colour, above the centred label.
    private static int discColour(View button) {
        // The view must be laid out first; a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(picture));
        return picture.getPixel(button.getWidth() / 2, button.getHeight() / 4);
    }

    private static void wait(int milliseconds) {
        // idleFor advances Robolectric's paused clock and runs whatever falls due, animation
        // frames included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    @Test
    public void mainLayoutSetsColourAndStrokeAndPressingGrowsRing() {
        VPNTethering activity = Robolectric.buildActivity(VPNTethering.class).setup().get();
        CircleToggleButton button = activity.findViewById(R.id.tethering_button);

        // B0BEC5 is the unchecked colour the main layout gives the button.
        assertEquals(Color.parseColor("#B0BEC5"), discColour(button));
        button.setPressed(true);
        // 1500 ms is given as enough for the press animation to reach its end.
        wait(1500);
        // ringStrokeWidth 6dp, at Robolectric's default density 1.
        assertEquals(6f, button.getAnimationProgress(), 0f);
    }

    @Test
    public void clickFadesBetweenUncheckedAndCheckedColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set feeds the two colours as layout XML would.
        CircleToggleButton button = new CircleToggleButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uncheckedColor, "#FF0000").addAttribute(R.attr.checkedColor, "#0000FF").build());
        activity.setContentView(button, new ViewGroup.LayoutParams(100, 100));
        // Running the looper once lays out the 100 by 100 button before it is drawn.
        wait(0);
        assertEquals(Color.RED, discColour(button));

        button.performClick();
        // After a click the disc fades to the checked colour; 500 ms lets the fade finish.
        wait(500);
        assertEquals(Color.BLUE, discColour(button));

        button.performClick();
        // The second click fades back to the unchecked red.
        wait(600);
        assertEquals(Color.RED, discColour(button));
    }
}
