package com.torrilin.my8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilin.my8.activity.My8Activity;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.util.ClientManager;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app as Robolectric hosts it. Screens the app starts are only recorded by
 * Robolectric; {@link #next} plays the launcher's part and opens the next one, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected My7Application mApp;
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        mApp = (My7Application) RuntimeEnvironment.getApplication();
        // Statics outlive one test in Robolectric; a new process would start with these values.
        My7Application.sIsStartLockActivity = true;
        Constants.IS_OLD = false;
        Field client = ClientManager.class.getDeclaredField("mClient");
        client.setAccessible(true);
        client.set(null, null);
        // Past the first-start disclaimer unless a test asks for it.
        SharePreferenceUtil.putBoolean(mApp, "again_login", true);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mControllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
    }

    /** Opens a screen the way the system does for the given intent. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        mControllers.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** The home screen, opened from its launcher intent. */
    protected My8Activity home() {
        return open(My8Activity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(mApp, My8Activity.class));
    }

    protected static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(mApp, screen));
    }

    /** Finds the screen the app started last among those it started, checks its class and opens it. */
    protected <T extends Activity> T next(Class<T> screen) {
        return open(screen, started(screen));
    }

    /** The intent of the last started screen of that class; the other started screens are dropped. */
    protected Intent started(Class<? extends Activity> screen) {
        Intent found = null;
        for (Intent intent : drainStarted()) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                found = found == null ? intent : found;
            }
        }
        assertNotNull(screen.getSimpleName() + " was not started", found);
        return found;
    }

    /** Every screen started since the last call, most recent first. */
    protected List<Intent> drainStarted() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent = shadowOf(mApp).getNextStartedActivity(); intent != null;
                intent = shadowOf(mApp).getNextStartedActivity()) {
            intents.add(intent);
        }
        return intents;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The dialog in front and its text, or null when none is showing. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.dialog_content_tx)).getText().toString();
    }

    protected static void confirmDialog() {
        dialog().findViewById(R.id.dialog_confirm_btn).performClick();
        idle();
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
