/*
 * Drives the My7 screens under Robolectric as a user reaches them, by clicks from the home screen,
 * and checks dialog texts, started intents, shown views and the LitePal records the screens write.
 * The private helpers chain the walk: my7Menu opens the menu, userMenu goes one step further, and
 * userInfo saves a user and sets the logged-in name before entering. User records are read and
 * written only after LitePalUtil.useUserInfo, and seed edits only after useDefault. List screens
 * are read through row and rowTexts, which force a layout so the RecyclerView has bound its rows.
 */
package com.torrilin.my8;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilin.my8.activity.DataInfoActivity;
import com.torrilin.my8.activity.ExMstrListActivity;
import com.torrilin.my8.activity.ExerciseActivity;
import com.torrilin.my8.activity.LoginActivity;
import com.torrilin.my8.activity.MainActivity;
import com.torrilin.my8.activity.My8Activity;
import com.torrilin.my8.activity.PrStartActivity;
import com.torrilin.my8.activity.PrepareRecoverActivity;
import com.torrilin.my8.activity.PreviewActivity;
import com.torrilin.my8.activity.ProgramActivity;
import com.torrilin.my8.activity.ProgramPreviewActivity;
import com.torrilin.my8.activity.ProgramSelectActivity;
import com.torrilin.my8.activity.ProgramStageActivity;
import com.torrilin.my8.activity.RegisterActivity;
import com.torrilin.my8.activity.ServiceListActivity;
import com.torrilin.my8.activity.SetUpActivity;
import com.torrilin.my8.activity.SingleMotionActivity;
import com.torrilin.my8.activity.SingleMotionStartActivity;
import com.torrilin.my8.activity.SizzleLoopActivity;
import com.torrilin.my8.activity.UserActivity;
import com.torrilin.my8.activity.UserInfoActivity;
import com.torrilin.my8.activity.UserInfoModifyActivity;
import com.torrilin.my8.activity.VideoPlayActivity;
import com.torrilin.my8.bean.User_Collect;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.util.LitePalUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My7 menus, users, favourites, programs and the system service list, each
 * entered the user's way: home my8_btn -> PrepareRecover -> my7_btn -> the My7 menu.
 */
public class My7JobsTest extends AppTest {

    @Test
    public void menuImageFollowsTheTouchedAreaAndAreasOpenTheirScreens() {
        // The menu picture is the first child of content_layout, and shownImage reads which
        // drawable resource it was made from.
        MainActivity menu = my7Menu();
        ImageView image = (ImageView) ((ViewGroup) menu.findViewById(R.id.content_layout)).getChildAt(0);
        assertEquals(R.drawable.menu, shownImage(image));
        // pressed, opened and the area ids run in step: area 1002 + i shows pressed[i] while held
        // and opens opened[i] once released, so i = 1 is area 1003, menu2 and SetUpActivity.
        int[] pressed = {R.drawable.menu1, R.drawable.menu2, R.drawable.menu3};
        Class<?>[] opened = {ExerciseActivity.class, SetUpActivity.class, UserActivity.class};
        for (int i = 0; i < 3; i++) {
            View area = menu.findViewById(1002 + i);
            // Only the down event is sent before the check, so the image must swap on touch, not
            // on click.
            area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertEquals(pressed[i], shownImage(image));
            // The up event 50 ms later releases the area; idle runs the posted work before the
            // plain menu image is expected back and the screen is expected to have started.
            area.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
            idle();
            assertEquals(R.drawable.menu, shownImage(image));
            started(opened[i].asSubclass(Activity.class));
        }
        // Areas 1000 and 1001 each start the video player with their own fixed path in the
        // Video_Path extra.
        click(menu, 1000);
        assertEquals("/Education/English/NewtoTorriLin.MP4", started(VideoPlayActivity.class).getStringExtra("Video_Path"));
        click(menu, 1001);
        assertEquals("/Education/English/Welcome.MP4", next(VideoPlayActivity.class).getIntent().getStringExtra("Video_Path"));
    }

    @Test
    public void registerShowsEachInputMistakeThenSavesTheUserAndOpensTheProfileForm() {
        UserActivity users = userMenu();
        // Area 1012 of the user menu opens registration.
        click(users, 1012);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.username_ed, "anna");
        // 103 is the register button; the checks come in a fixed order, so with only a name typed
        // the missing password is reported first, then a mismatch, then the missing question and
        // answer.
        click(register, 103);
        assertEquals("Please enter a password", dialogText());
        type(register, R.id.password_ed, "pw1");
        type(register, R.id.password_again_ed, "pw2");
        click(register, 103);
        assertEquals("The passwords do not match", dialogText());
        type(register, R.id.password_again_ed, "pw1");
        click(register, 103);
        assertEquals("No password question and answer", dialogText());
        type(register, R.id.hint_question_ed, "Pet?");
        type(register, R.id.hint_answer_ed, "Rex");
        click(register, 103);
        // Once every field passes, the user row is saved with its hint answer, the form finishes
        // and the profile form opens for the new name.
        assertEquals("Rex", user("anna").getHint_answer());
        assertTrue(register.isFinishing());
        UserInfoModifyActivity form = next(UserInfoModifyActivity.class);
        assertTrue(shownTexts(form.getWindow().getDecorView()).contains("Profile of anna"));

        // A second registration with every field valid but the same name is refused, so names stay
        // unique in the user table.
        click(users, 1012);
        RegisterActivity again = next(RegisterActivity.class);
        type(again, R.id.username_ed, "anna");
        type(again, R.id.password_ed, "x");
        type(again, R.id.password_again_ed, "x");
        type(again, R.id.hint_question_ed, "q");
        type(again, R.id.hint_answer_ed, "a");
        click(again, 103);
        assertEquals("This user name already exists", dialogText());
    }

    @Test
    public void loginOpensUserInfoAndTheHintAnswerShowsThePassword() {
        // Seeds anna with password pw1 and hint Pet? / Rex.
        saveUser();
        // With no user name set on the app, area 1013 leads to login rather than to the profile.
        click(userMenu(), 1013);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username_ed, "anna");
        type(login, R.id.password_ed, "wrong");
        click(login, 103);
        assertEquals("Wrong user name or password", dialogText());

        // 107 asks for recovery: the login screen starts another LoginActivity with Type 2, which
        // is opened here from that intent.
        click(login, 107);
        Intent recover = started(LoginActivity.class);
        assertEquals(2, recover.getIntExtra("Type", 0));
        LoginActivity question = open(LoginActivity.class, recover);
        // In recovery mode the user name field shows the stored hint question and the password
        // field takes the answer; the right answer is met with the password in a dialog.
        assertEquals("Pet?", text(question, R.id.username_ed));
        type(question, R.id.password_ed, "Rex");
        click(question, 103);
        assertEquals("Password: pw1", dialogText());

        // The first login screen is still open; the right password starts the profile screen and
        // sets the app's logged-in name.
        type(login, R.id.password_ed, "pw1");
        click(login, 103);
        started(UserInfoActivity.class);
        assertEquals("anna", mApp.getUserName());
    }

    @Test
    public void userInfoShowsResetsAndEditsTheProfileAndLogsOff() {
        UserInfoActivity info = userInfo();
        View screen = info.getWindow().getDecorView();
        // These are saveUser's values; the stored 3725 s shows as 1H2M5S, since 3725 = 3600 + 2 *
        // 60 + 5.
        assertTrue(shownTexts(screen).containsAll(Arrays.asList("Profile of anna", "Anna Berg", "60", "40",
                "170", "G-factor average: 5.5", "Total work time: 1H2M5S")));

        // Reset asks first and clears only after confirmDialog, zeroing both the shown figures and
        // the stored total_time.
        click(info, R.id.reset_btn);
        assertEquals("Reset G-factor average and work time?", dialogText());
        confirmDialog();
        assertTrue(shownTexts(screen).containsAll(Arrays.asList("G-factor average: 0.0", "Total work time: 0H0M0S")));
        assertEquals(0, user("anna").getTotal_time());

        // Tapping the head image opens the edit form filled from the saved record.
        click(info, R.id.head_img);
        UserInfoModifyActivity form = next(UserInfoModifyActivity.class);
        assertEquals("Anna", text(form, R.id.name_ed));
        type(form, R.id.weight_ed, "58");
        click(form, R.id.camera_btn);
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        // Intents started for result are taken in turn until the image-capture one, so any started
        // before it are skipped.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = shadowOf(form).getNextStartedActivityForResult().intent;
        }
        // Answering the capture with RESULT_OK and no data leaves the form holding a .jpg path,
        // which 103 saves along with the edited weight.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        click(form, 103);
        assertTrue(form.isFinishing());
        assertEquals("58", user("anna").getWeight());
        assertTrue(user("anna").getHead_img().endsWith(".jpg"));
        // The profile screen shows the new weight once the form has finished.
        assertEquals("58", text(info, R.id.weight_tx));

        // 102 asks to log out; confirming clears the app's user name and starts My8Activity.
        click(info, 102);
        assertEquals("Log out?", dialogText());
        confirmDialog();
        assertNull(mApp.getUserName());
        started(My8Activity.class);
    }

    @Test
    public void favouritesAreSavedFromTheAddScreensPlayedWithGoAndDeleted() {
        UserInfoActivity info = userInfo();
        // With the exercise tab shown, area 1090 starts the exercise list in add mode, flagged by
        // Is_Collect.
        click(info, 1090);
        Intent add = started(SingleMotionActivity.class);
        assertTrue(add.getBooleanExtra("Is_Collect", false));
        SingleMotionActivity exercises = open(SingleMotionActivity.class, add);
        // Picking row 3 saves it as a favourite and finishes the list, so the profile's list then
        // shows Squat.
        row(exercises, 3).performClick();
        idle();
        assertTrue(exercises.isFinishing());
        assertEquals(Arrays.asList("Squat"), rowTexts(info, R.id.item_title_tx));

        // On the program tab the same area opens the program targets instead; Feel good and then
        // its second program save Stress Relief.
        click(info, R.id.love_setMeal_btn);
        click(info, 1090);
        ProgramActivity targets = next(ProgramActivity.class);
        withText(targets.getWindow().getDecorView(), "Feel good").performClick();
        idle();
        click(next(ProgramSelectActivity.class), R.id.btn02);
        assertEquals(Arrays.asList("Stress Relief"), rowTexts(info, R.id.item_title_tx));
        // A selected row plus 103 starts its program stage with Data_Id 2 and Program_Type 1.
        row(info, 0).performClick();
        click(info, 103);
        Intent stage = started(ProgramStageActivity.class);
        assertEquals(2, stage.getIntExtra("Data_Id", 0));
        assertEquals(1, stage.getIntExtra("Program_Type", 0));

        // Back on the exercise tab, Squat plays through the single-motion start screen with ex_id
        // 4 and Data_Type 2.
        click(info, R.id.love_motion_btn);
        row(info, 0).performClick();
        click(info, 103);
        Intent single = started(SingleMotionStartActivity.class);
        assertEquals(4, single.getIntExtra("ex_id", 0));
        assertEquals(2, single.getIntExtra("Data_Type", 0));

        // 1080 turns on delete mode, showing the delete button of each row.
        click(info, 1080);
        View delete = row(info, 0).findViewById(R.id.item_delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting the shown tab's only row reports Deleted and empties the list.
        delete.performClick();
        idle();
        assertEquals("Deleted", dialogText());
        assertEquals(0, rowTexts(info, R.id.item_title_tx).size());
        // The records are counted in the user database: one type is left with none, while the
        // other tab's favourite remains.
        LitePalUtil.useUserInfo();
        assertEquals(0, LitePal.where("type = ?", "1").count(User_Collect.class));
        assertEquals(1, LitePal.where("type = ?", "2").count(User_Collect.class));
    }

    @Test
    public void programStepsReadTheCurrentCountrysSeedDownToTheStartScreen() {
        // The country and language settings choose which seed rows are read, so DE rows get German
        // text; seeing that text proves the screens read the DE rows.
        SharePreferenceUtil.putString(mApp, "language", "de");
        SharePreferenceUtil.putString(mApp, "country", "DE");
        LitePalUtil.useDefault();
        Connector.getDatabase().execSQL("update my7data set title = ? where country = ? and data_id = 1",
                new Object[]{"Aufwachen", "DE"});
        Connector.getDatabase().execSQL("update ex_mstr set ex_name = ?, ex_desc = ? where country = ? and ex_id = 2",
                new Object[]{"Fersenheben", "Langsam auf die Zehen.", "DE"});

        MainActivity menu = my7Menu();
        // 1002 is the exercise area, and 1005 on that screen opens the program targets.
        click(menu, 1002);
        click(next(ExerciseActivity.class), 1005);
        ProgramActivity targets = next(ProgramActivity.class);
        // Each target, by index, gives the program list's Data_Type and the title of its last
        // button; every pass clicks on the same targets screen, so programs ends as the Feel good
        // list.
        String[] target = {"Spirited", "Be full", "Feel good"};
        int[] dataType = {5, 6, 4};
        int[] lastButton = {R.id.btn07, R.id.btn11, R.id.btn06};
        String[] lastTitle = {"Endurance", "Total\nFit", "Good\nNight"};
        ProgramSelectActivity programs = null;
        for (int i = 0; i < 3; i++) {
            withText(targets.getWindow().getDecorView(), target[i]).performClick();
            idle();
            programs = next(ProgramSelectActivity.class);
            assertEquals(dataType[i], programs.getIntent().getIntExtra("Data_Type", 0));
            assertEquals(lastTitle[i], text(programs, lastButton[i]));
        }
        // The first program of that list is data_id 1, shown with its patched DE title.
        assertEquals("Aufwachen", text(programs, R.id.btn01));

        click(programs, R.id.btn01);
        ProgramStageActivity stage = next(ProgramStageActivity.class);
        View levels = stage.getWindow().getDecorView();
        // Level buttons show level and duration on two lines; Level 1 opens its preview with the
        // time of each phase.
        assertTrue(shownTexts(levels).contains("Level 2\n4 min"));
        withText(levels, "Level 1\n3 min").performClick();
        idle();
        ProgramPreviewActivity preview = next(ProgramPreviewActivity.class);
        assertTrue(shownTexts(preview.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Warm-up 0:55 min", "Motion 0:40 min", "Relax 0:45 min")));

        // 16 opens the level's exercise list, named from the DE seed, and its row opens the
        // exercise preview with the DE description.
        click(preview, 16);
        ExMstrListActivity list = next(ExMstrListActivity.class);
        assertEquals(Arrays.asList("Fersenheben"), rowTexts(list, R.id.item_name_tx));
        row(list, 0).performClick();
        idle();
        PreviewActivity exercise = next(PreviewActivity.class);
        assertEquals("Langsam auf die Zehen.", text(exercise, R.id.preview_desc_tx));
        assertTrue(shownTexts(exercise.getWindow().getDecorView()).contains("Fersenheben"));
        // 103 there starts the program, carrying the chosen program and level through as Data_Id 1
        // and level_id 1.
        click(exercise, 103);
        Intent start = started(PrStartActivity.class);
        assertEquals(1, start.getIntExtra("Data_Id", 0));
        assertEquals(1, start.getIntExtra("level_id", 0));
    }

    @Test
    public void serviceListOpensPagesDetailsAndItsFixedEntries() throws Exception {
        // The serial_port setting names a newly created temp file; the last checks show that
        // sending fails once the reset has run.
        SharePreferenceUtil.putString(mApp, "serial_port", File.createTempFile("tty", null).getPath());
        click(my7Menu(), 1003);
        click(next(SetUpActivity.class), 1010);
        ServiceListActivity service = next(ServiceListActivity.class);
        // The root list has five fixed entries; row 1 opens a sub-list of the same screen type,
        // whose rows open a detail page.
        assertEquals(Arrays.asList("Sizzle loop", "Maintenance", "About", "Exit to launcher", "Factory reset"),
                rowTexts(service, R.id.item_name_tx));

        row(service, 1).performClick();
        ServiceListActivity page = next(ServiceListActivity.class);
        assertEquals(Arrays.asList("Cleaning", "Inspection"), rowTexts(page, R.id.item_name_tx));
        row(page, 0).performClick();
        DataInfoActivity detail = next(DataInfoActivity.class);
        assertTrue(shownTexts(detail.getWindow().getDecorView()).contains(
                "Switch the machine off and wipe the plate and handles with a damp cloth. Use no solvents."));

        // Row 0 opens the sizzle loop, which a click on its top content view finishes.
        row(service, 0).performClick();
        SizzleLoopActivity sizzle = next(SizzleLoopActivity.class);
        ((ViewGroup) sizzle.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(sizzle.isFinishing());
        // Row 3, exit to launcher, starts login with Type 1; row 4, factory reset, opens it with
        // Type 5.
        row(service, 3).performClick();
        assertEquals(1, started(LoginActivity.class).getIntExtra("Type", 0));
        row(service, 4).performClick();
        LoginActivity reset = next(LoginActivity.class);
        assertEquals(5, reset.getIntent().getIntExtra("Type", 0));
        // Confirming the reset deletes my8.db, makes serial sends fail and kills the process,
        // which ShadowProcess records for this pid.
        click(reset, 103);
        assertEquals("Erase all data and restore factory settings?", dialogText());
        assertTrue(mApp.getDatabasePath("my8.db").exists());
        confirmDialog();
        assertFalse("data cleaned", mApp.getDatabasePath("my8.db").exists());
        assertFalse("serial port closed", mApp.getSerialPortManager().sendBytes(new byte[]{1}));
        assertTrue("process ended", ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Home -> my8_btn -> PrepareRecover -> my7_btn: the My7 menu. */
    private MainActivity my7Menu() {
        click(home(), R.id.my8_btn);
        click(next(PrepareRecoverActivity.class), R.id.my7_btn);
        return next(MainActivity.class);
    }

    private UserActivity userMenu() {
        // 1004 is the user area of the menu.
        click(my7Menu(), 1004);
        return next(UserActivity.class);
    }

    /** The user screen of a saved, logged-in user, reached through the User menu. */
    private UserInfoActivity userInfo() {
        // Saving the user and setting the name first makes area 1013 open the profile instead of
        // login.
        saveUser();
        mApp.setUserName("anna");
        click(userMenu(), 1013);
        return next(UserInfoActivity.class);
    }

    private static void saveUser() {
        User_Info user = new User_Info();
        user.setUsername("anna");
        user.setPassword("pw1");
        user.setHint_question("Pet?");
        user.setHint_answer("Rex");
        user.setName("Anna");
        user.setSurname("Berg");
        user.setWeight("60");
        user.setAge("40");
        user.setHeight("170");
        user.setGf_average(5.5f);
        // Total time is kept in seconds: 3725 shows as 1H2M5S.
        user.setTotal_time(3725);
        // User_Info lives only in the user database, so that database must be selected before the
        // save.
        LitePalUtil.useUserInfo();
        user.save();
    }

    private static User_Info user(String name) {
        LitePalUtil.useUserInfo();
        // Switches databases first, since a caller may have left the default one active.
        return LitePal.where("username = ?", name).findFirst(User_Info.class);
    }

    private static int shownImage(ImageView image) {
        // Compares by source resource id, which Robolectric's drawable shadow records.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The row at that position of the screen's list, laid out as it is shown. */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recy_view);
        // Measuring 1280 px wide and up to 4000 px high and then laying out makes the RecyclerView
        // bind holders; without this findViewHolderForAdapterPosition finds none, and a row lying
        // beyond 4000 px still has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1280, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the given view of every row of the screen's list. */
    private static List<String> rowTexts(Activity activity, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recy_view);
        // The count comes from the adapter, and each row call lays the list out again, so the list
        // is read as it stands now.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(activity, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View withText(View view, String text) {
        // The whole text must match exactly, line breaks included, so "Total\nFit" needs its
        // newline.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The search is depth-first in child order; the first match wins, and null means no view
        // in the tree has that text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
