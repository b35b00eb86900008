/*
 * Tests HomePageActivity under Robolectric, each case on a freshly built screen. The sarpanch name
 * and the place header come from the session that logIn writes. Other cases cover the date
 * picker's bounds and label, the remark boxes, the optional photo row, the permission requests at
 * start, the language reload, the video link and logout. The logout case then logs in a second
 * user through LoginActivityTest, proving that a new session replaces the old one. Screens started
 * by the activity are fetched with nextStartedActivity and built from that intent.
 */
package nic.in.jsagramsabha.Activity;

import static nic.in.jsagramsabha.TestSupport.USER1;
import static nic.in.jsagramsabha.TestSupport.clickDialogButton;
import static nic.in.jsagramsabha.TestSupport.component;
import static nic.in.jsagramsabha.TestSupport.dialogText;
import static nic.in.jsagramsabha.TestSupport.latestDialog;
import static nic.in.jsagramsabha.TestSupport.logIn;
import static nic.in.jsagramsabha.TestSupport.nextStartedActivity;
import static nic.in.jsagramsabha.TestSupport.session;
import static nic.in.jsagramsabha.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import nic.in.jsagramsabha.R;
import nic.in.jsagramsabha.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    @Rule
    public TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * Runs setup, so the activity is created, started and resumed before the test looks at it.
     */
    private static HomePageActivity open() {
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    private static String text(HomePageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSarpanchAndPlaceFromTheSession() {
        logIn(USER1);
        HomePageActivity activity = open();
        assertEquals("Ramesh Kumar", text(activity, R.id.textViewSarpanch));
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals("Ramesh Kumar",
                ((TextView) drawer.getHeaderView(0).findViewById(R.id.nav_sarpanchId)).getText().toString());
        // The header joins the state, district, block and village names with " > ".
        assertEquals("Rajasthan > Jaipur > Sanganer > Bagru", text(activity, R.id.textViewHeader));
    }

    @Test
    public void placeLabelLeavesOutMissingParts() {
        // Each later logIn sets only the keys it lists; the others keep their earlier values, as
        // the expected labels show. Parts that are empty, or the text "null", are left out along
        // with their separator.
        logIn(new String[][]{{"stateName", "Bihar"}, {"zpName", ""}, {"blockName", ""}, {"villageName", "Shivala"}});
        assertEquals("Bihar > Shivala", text(open(), R.id.textViewHeader));
        logIn(new String[][]{{"zpName", "Patna"}});
        assertEquals("Bihar > Patna > Shivala", text(open(), R.id.textViewHeader));
        // With villageName set to "null", the village drops out, so the label ends at the block.
        logIn(new String[][]{{"blockName", "Danapur"}, {"villageName", "null"}});
        assertEquals("Bihar > Patna > Danapur", text(open(), R.id.textViewHeader));
    }

    @Test
    public void meetingDatePickerIsBoundedToTheCampaignAndShowsThePickedDate() throws Exception {
        // No logIn is needed here, because the picker does not read the session.
        HomePageActivity activity = open();
        activity.findViewById(R.id.meetingText).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The bounds are compared as epoch milliseconds at the local midnight of each end date.
        assertEquals(format.parse("24-08-2019").getTime(), picker.getDatePicker().getMinDate());
        assertEquals(format.parse("31-08-2019").getTime(), picker.getDatePicker().getMaxDate());

        // DatePicker months count from 0, and the label prints day, month and year unpadded, with
        // the month counted from 1.
        picker.updateDate(2019, 7, 26);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the date-set callback update the label before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("26-8-2019", text(activity, R.id.meetingText));
    }

    @Test
    public void yesShowsTheRemarkBoxAndNoHidesIt() {
        HomePageActivity activity = open();
        // Each pair holds a radio group and its remark box. Child 0 shows the box, child 1 hides
        // it, and every box starts hidden.
        int[][] points = {{R.id.radioWaterCons, R.id.editWaterCons}, {R.id.radioRenovationCons, R.id.editRenovationCons},
                {R.id.radioRecharge, R.id.editRecharge}, {R.id.radioWaterShed, R.id.editWaterShed},
                {R.id.radioAfforstation, R.id.editAfforstation}};
        for (int[] point : points) {
            RadioGroup group = activity.findViewById(point[0]);
            View remark = activity.findViewById(point[1]);
            assertEquals(View.GONE, remark.getVisibility());
            group.check(group.getChildAt(0).getId());
            assertEquals(View.VISIBLE, remark.getVisibility());
            group.check(group.getChildAt(1).getId());
            assertEquals(View.GONE, remark.getVisibility());
        }
    }

    @Test
    public void takePhotoShowsTheOptionalRowAndLongPressHidesIt() {
        HomePageActivity activity = open();
        View row = activity.findViewById(R.id.tableRow2);
        View takePhoto = activity.findViewById(R.id.takephoto);
        // Before the first click, the long press is not consumed, so performLongClick returns
        // false.
        assertFalse(takePhoto.performLongClick());
        takePhoto.performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photoLabel2).getVisibility());
        // Once the optional row is shown, a long press is consumed and hides both the row and its
        // label.
        assertTrue(takePhoto.performLongClick());
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.photoLabel2).getVisibility());
    }

    @Test
    public void permissionsAreAskedAtStart() throws Exception {
        // Clears earlier requests so the checks below see only the ones this screen makes.
        TestSupport.forgetPermissionRequests();
        HomePageActivity activity = open();
        // The activity asks for phone state itself and also starts DexterActivity, which asks for
        // the full set.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        Intent dexter = nextStartedActivity();
        assertEquals(new ComponentName(activity, DexterActivity.class), component(dexter));
        DexterActivity prompt = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        // The lists are compared as sets, so the order of the requests does not matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                        Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE)),
                new HashSet<>(Arrays.asList(shadowOf(prompt).getLastRequestedPermission().requestedPermissions)));
    }

    @Test
    public void languageMenuReloadsTheScreenInHindiAndBack() {
        HomePageActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.hindi);
        // Choosing a language finishes the screen; the restarted one is built from the next
        // started intent.
        assertTrue(activity.isFinishing());
        HomePageActivity hindi = Robolectric.buildActivity(HomePageActivity.class, nextStartedActivity()).setup().get();
        // The submit button's Hindi label, which shows that the restarted screen uses Hindi
        // resources.
        assertEquals("जमा करें", text(hindi, R.id.submit));

        shadowOf(hindi).clickMenuItem(R.id.english);
        HomePageActivity english = Robolectric.buildActivity(HomePageActivity.class, nextStartedActivity()).setup().get();
        assertEquals("Submit", text(english, R.id.submit));
    }

    @Test
    public void drawerVideoItemOpensTheLink() {
        HomePageActivity activity = open();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The video item starts an ACTION_VIEW intent for a fixed link instead of opening a
        // screen.
        drawer.getMenu().performIdentifierAction(R.id.nav_video, 0);
        Intent video = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("https://youtu.be/Vd2GCbUGtBE"), video.getData());
    }

    @Test
    public void logoutAndBackAskThenClearTheSessionSoAnotherUserCanLogIn() throws Exception {
        logIn(USER1);
        HomePageActivity activity = open();
        // Drains the intent that opening the screen starts, the permission prompt, so the next one
        // read is the login screen.
        nextStartedActivity();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.logout_message), dialogText(android.R.id.message));
        // button2 is the negative button: the screen stays open and the session is left as it was.
        clickDialogButton(android.R.id.button2);
        assertFalse(activity.isFinishing());
        assertEquals("101", session().getString("sarpanchId", null));

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(activity.getString(R.string.logout_message), dialogText(android.R.id.message));
        // Confirming logout clears every session key before the login screen starts.
        clickDialogButton(android.R.id.button1);
        assertTrue(activity.isFinishing());
        assertTrue(session().getAll().isEmpty());
        Intent loginScreen = nextStartedActivity();
        assertEquals(new ComponentName(activity, LoginActivity.class), component(loginScreen));

        // LoginActivity finishes only after it stores the session, so the test waits for that
        // before building the home screen.
        LoginActivity login = LoginActivityTest.logIn(loginScreen, "sarpanch2", "pass456");
        waitFor("the second user's home screen", login::isFinishing);
        HomePageActivity second = Robolectric.buildActivity(HomePageActivity.class, nextStartedActivity()).setup().get();
        // The second user's name shows that the new login replaced the old session.
        assertEquals("Sunita Devi", text(second, R.id.textViewSarpanch));
    }
}
