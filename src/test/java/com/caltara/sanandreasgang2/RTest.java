/*
 * Robolectric tests that inflate the ad video layouts and read the application's manifest info
 * through generated R constants, checking texts, view types and nesting. A last test uses
 * reflection to check that every constant in three R classes equals the same-named constant in
 * this package's R and resolves to a resource of that type and name. All tests share one
 * application context and need no call order.
 */
package com.caltara.sanandreasgang2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the caller's part: each job reaches its resources through the R classes. */
@RunWith(RobolectricTestRunner.class)
public class RTest {
    /**
     * Resources resolve against the test application, so every helper and test below sees the same
     * resource table.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private View inflate(int layout) {
        // With a null parent the returned view is the layout's root itself, which is why a root
        // can be cast directly, as the paused layout is.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    private static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws here, which fails the calling test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void applicationShowsItsNameIconAndFullScreenTheme() {
        ApplicationInfo app = context.getApplicationInfo();
        assertEquals(R.string.app_name, app.labelRes);
        assertEquals("ProductName", context.getString(app.labelRes));
        assertEquals(R.drawable.app_icon, app.icon);
        assertEquals(R.style.UnityThemeSelector, app.theme);
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(app.theme, true);
        // The order of this array fixes the indexes 0 and 1 read on the next line.
        TypedArray a = theme.obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle, android.R.attr.windowFullscreen});
        // A default of false makes a theme that lacks either attribute fail.
        assertTrue(a.getBoolean(0, false) && a.getBoolean(1, false));
        a.recycle();
    }

    @Test
    public void videoPlayScreenHoldsTheVideoTextsCountDownAndToggleSlot() {
        View root = inflate(R.layout.unityads_view_video_play);
        assertTrue(root.findViewById(R.id.unityAdsVideoView) instanceof VideoView);
        assertEquals("Skip video", text(root, R.id.unityAdsVideoSkipText));
        assertEquals("Buffering...", text(root, R.id.unityAdsVideoBufferingText));
        ViewGroup countDown = root.findViewById(R.id.unityAdsVideoCountDown);
        // This confirms the time-left text sits inside the count-down group, so the lookups
        // through countDown below can find it.
        assertEquals(countDown, root.findViewById(R.id.unityAdsVideoTimeLeftText).getParent());
        // The parts are joined with no separators, so spaces must come from the strings
        // themselves, for example "This video ends in " + "30" + " seconds".
        String sentence = text(countDown, R.id.unityAdsVideoTimeLeftPrefix) + text(countDown, R.id.unityAdsVideoTimeLeftText)
                + text(countDown, R.id.unityAdsVideoTimeLeftSuffix);
        assertEquals("This video ends in 30 seconds", sentence);
        // The audio toggle view must be an empty container in this layout.
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.unityAdsAudioToggleView)).getChildCount());
    }

    @Test
    public void pausedScreenShowsTapToContinueWithPlayIcon() {
        TextView paused = (TextView) inflate(R.layout.unityads_view_video_paused);
        assertEquals("Tap to continue", paused.getText().toString());
        // Compound drawables come in the order left, top, right, bottom, so index 1 is the icon
        // above the text.
        assertNotNull(paused.getCompoundDrawables()[1]);
    }

    @Test
    public void buttonsInflateWithTheirIcons() {
        View pause = inflate(R.layout.unityads_button_pause);
        assertTrue(pause instanceof ImageButton);
        assertEquals(R.id.unityAdsPauseButton, pause.getId());
        assertNotNull(pause.getBackground());
        View toggle = inflate(R.layout.unityads_button_audio_toggle);
        assertNotNull(((ImageView) toggle.findViewById(R.id.unityAdsMuteButtonSpeakerWaves)).getDrawable());
        assertEquals("X", text(toggle, R.id.unityAdsMuteButtonSpeakerX));
    }

    @Test
    public void everyConstantOfTheThreeRClassesNamesItsResource() throws Exception {
        Resources res = context.getResources();
        for (Class<?> r : new Class<?>[] {R.class, com.Company.ProductName.R.class, io.fabric.beta.android.unity.R.class}) {
            for (Class<?> type : r.getClasses()) {
                // This maps a nested type such as string or id to the same-named nested class in
                // this package's R; if none exists, an exception fails the test.
                Class<?> own = Class.forName(R.class.getName() + "$" + type.getSimpleName());
                for (Field f : type.getFields()) {
                    // Resource constants are static, so a null receiver reads them.
                    int id = f.getInt(null);
                    assertEquals(f.toString(), own.getField(f.getName()).getInt(null), id);
                    // For example, the field app_name in class string must resolve to
                    // "string/app_name".
                    assertEquals(f.toString(), type.getSimpleName() + "/" + f.getName(), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                }
            }
        }
    }
}
