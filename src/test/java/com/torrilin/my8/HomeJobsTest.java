/*
 * Three end-to-end jobs, each begun with home() and walked screen by screen with click() and
 * next(), so every hop asserts that the expected activity was started. Timed steps advance the
 * main looper's clock with idleFor, and the machine state is read from mApp.mDataBytes.
 */
package com.torrilin.my8;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.torrilin.my8.activity.DisclaimerActivity;
import com.torrilin.my8.activity.My8Activity;
import com.torrilin.my8.activity.PrStartActivity;
import com.torrilin.my8.activity.PrepareRecoverActivity;
import com.torrilin.my8.activity.PrepareSelectActivity;
import com.torrilin.my8.activity.SelectCountryActivity;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs started from the home screen: the disclaimer, the My8 programs and the map. */
public class HomeJobsTest extends AppTest {

    @Test
    public void firstStartDisclaimerGoIsRememberedSoTheNextStartSkipsIt() {
        // Undoes the base class default so the first-start disclaimer is started.
        SharePreferenceUtil.putBoolean(mApp, "again_login", false);
        home();
        DisclaimerActivity disclaimer = next(DisclaimerActivity.class);
        assertTrue(disclaimer.getIntent().getBooleanExtra("First_Start", false));
        // On a first start, view 103 is shown and view 102 is hidden.
        assertTrue(disclaimer.findViewById(103).isShown());
        assertFalse(disclaimer.findViewById(102).isShown());

        click(disclaimer, 103);
        assertTrue(disclaimer.isFinishing());
        assertTrue(SharePreferenceUtil.getBoolean(mApp, "again_login"));

        // next() already drained the first start's intents, so the loop below sees only what this
        // second home screen started.
        home();
        for (Intent intent : drainStarted()) {
            assertFalse(intent.toString(), intent.getComponent() != null
                    && DisclaimerActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
    }

    @Test
    public void prepareProgramRunsMotionThenRestStepByStepToTheCompletionDialog() {
        click(home(), R.id.my8_btn);
        click(next(PrepareRecoverActivity.class), R.id.pefpare_btn);
        click(next(PrepareSelectActivity.class), R.id.btn01);
        PrStartActivity start = next(PrStartActivity.class);
        // Prepare upper body (pr_leve 15): Arm Circles 30 s + 5 s rest, then 45 s and 45 s.
        assertEquals("Arm Circles", text(start, R.id.title_tx));
        assertEquals("30", text(start, R.id.time_tx));
        // 2min 00sec is 30 + 45 + 45 s of exercise; the 5 s rest is not counted.
        assertEquals("Time Remaining 2min 00sec", text(start, R.id.remainTime_tx));

        click(start, 104);
        assertEquals("STOP", text(start, 104));
        // One second of looper time takes the counter from 30 to 29 and the progress image to
        // gp35.
        idleFor(1000);
        assertEquals("29", text(start, R.id.time_tx));
        assertEquals(R.drawable.gp35, imageOf(start, R.id.progress_img));
        // Running (2) with circuit 1, speed 35 + 1 (ex_gf 2), 29 s left, level 10, check byte.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x32, 3, 36, 29, 10, 2}, mApp.mDataBytes);

        // 29 s more ends the exercise at 0, and the extra 400 ms lets the rest phase start at 5 s,
        // with byte 2 down from 3 to 1 and byte 4 at 0.
        idleFor(29_400);
        assertEquals("5", text(start, R.id.time_tx));
        assertEquals(R.drawable.gpr36, imageOf(start, R.id.progress_img));
        assertEquals(1, mApp.mDataBytes[2]);
        assertEquals(0, mApp.mDataBytes[4]);

        // 5.3 s covers the rest; the next exercise loads but waits for GO, and 90 s (45 + 45)
        // remain.
        idleFor(5_300);
        assertEquals("Push-Up", text(start, R.id.title_tx));
        assertEquals("45", text(start, R.id.time_tx));
        assertEquals("GO", text(start, 104));
        assertEquals("Time Remaining 1min 30sec", text(start, R.id.remainTime_tx));

        click(start, 104);
        // No clock time passes between these presses, yet the title moves on to Triceps Dip.
        click(start, 104);
        assertEquals("Triceps Dip", text(start, R.id.title_tx));
        // No dialog while an exercise is left.
        assertNull(dialog());
        click(start, 104);
        click(start, 104);
        assertEquals("Upper body completed!", dialogText());
        confirmDialog();
        // Confirming the completion dialog finishes the program screen.
        assertTrue(start.isFinishing());
    }

    @Test
    public void mapStoresTheCountryAndRestartsHomeInItsLanguage() {
        // View 2007 on home opens the country map; picking Germany stores language, country and
        // flag resource id, then finishes the map.
        click(home(), 2007);
        SelectCountryActivity select = next(SelectCountryActivity.class);
        click(select, R.id.de_btn);
        assertEquals("de", SharePreferenceUtil.getString(mApp, "language"));
        assertEquals("DE", SharePreferenceUtil.getString(mApp, "country"));
        assertEquals(R.drawable.flag_de, SharePreferenceUtil.getInt(mApp, "country_img"));
        assertTrue(select.isFinishing());

        // The restarted home screen carries the de_DE locale.
        Activity restarted = next(My8Activity.class);
        assertEquals(new Locale("de", "DE"), restarted.getResources().getConfiguration().locale);
    }

    /**
     * Reads which drawable resource the ImageView was last given, through Robolectric's drawable
     * shadow.
     */
    private static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
