/*
 * Tests HomeActivity end to end under Robolectric. Each test logs a user in through TestSupport
 * and builds the activity through setup. It then drives the views and checks what is shown, what
 * was sent and which screen starts next. The standIn rule gives the submit test the report that
 * reached the service. The camera tests install a camera first, so that taking a picture returns
 * the supplied bitmap.
 */
package nic.in.jsagramsabha.Activity;

import static nic.in.jsagramsabha.TestSupport.USER1;
import static nic.in.jsagramsabha.TestSupport.captureAcrossProcessDeath;
import static nic.in.jsagramsabha.TestSupport.captureWithCamera;
import static nic.in.jsagramsabha.TestSupport.clickDialogButton;
import static nic.in.jsagramsabha.TestSupport.component;
import static nic.in.jsagramsabha.TestSupport.dialogText;
import static nic.in.jsagramsabha.TestSupport.logIn;
import static nic.in.jsagramsabha.TestSupport.nextStartedActivity;
import static nic.in.jsagramsabha.TestSupport.pickMeetingDate;
import static nic.in.jsagramsabha.TestSupport.picture;
import static nic.in.jsagramsabha.TestSupport.setLocation;
import static nic.in.jsagramsabha.TestSupport.shown;
import static nic.in.jsagramsabha.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import nic.in.jsagramsabha.R;
import nic.in.jsagramsabha.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Recreated for every test; onlyReport reads the single report that the submit posted.
     */
    @Rule
    public TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void opensWithTheLogoAsUpIndicatorAndBackAsksBeforeLogin() {
        logIn(USER1);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Ramesh Kumar", ((TextView) activity.findViewById(R.id.textViewSarpanch)).getText().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Toolbar bar = activity.findViewById(R.id.action_bar);
        Bitmap logo = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.logo, null)).getBitmap();
        Bitmap up = ((BitmapDrawable) bar.getNavigationIcon()).getBitmap();
        // The up icon is the logo scaled down to a sixth with integer division. For example, a
        // 600-pixel-wide logo must give a 100-pixel icon.
        assertEquals(logo.getWidth() / 6, up.getWidth());
        assertEquals(logo.getHeight() / 6, up.getHeight());

        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        activity.onBackPressed();
        // Back does not leave the screen directly; it first shows the logout question.
        assertEquals(activity.getString(R.string.logout_message), dialogText(android.R.id.message));
        // button1 is the dialog's positive button; confirming opens the login screen.
        clickDialogButton(android.R.id.button1);
        assertEquals(new ComponentName(activity, LoginActivity.class), component(nextStartedActivity()));
    }

    @Test
    public void cameraPhotoAndSubmitReachTheService() throws Exception {
        logIn(USER1);
        setLocation(23.3456, 77.4126);
        TestSupport.installCamera();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The month counts from 0, so 7 is August, which the report carries as "2019-08-01".
        pickMeetingDate(activity, 2019, 7, 1);
        ((EditText) activity.findViewById(R.id.noOfParticipant)).setText("25");
        ((EditText) activity.findViewById(R.id.noOfWomen)).setText("9");
        RadioGroup afforestation = activity.findViewById(R.id.radioAfforstation);
        // Child 0 of the group is the choice that takes a remark.
        afforestation.check(afforestation.getChildAt(0).getId());
        ((EditText) activity.findViewById(R.id.editAfforstation)).setText("500 saplings planted");
        captureWithCamera(activity, activity.findViewById(R.id.imageView1), picture(Color.rgb(30, 60, 90), 1200, 1600));

        // The post runs on a worker thread, so the test polls with waitFor until the success
        // dialog appears.
        activity.findViewById(R.id.submit).performClick();
        waitFor("the service's answer", () -> activity.getString(R.string.success_msg).equals(dialogText(android.R.id.message)));
        JSONObject report = standIn.onlyReport();
        assertEquals("2019-08-01", report.getString("meetingDate"));
        assertEquals(25, report.getInt("noOfParticipants"));
        // Afforestation is the last of the five points in screen order, so its category is 5.
        assertEquals(5, report.getJSONArray("discussionPointId").getJSONObject(0).getInt("categoryId"));
        // One photo was taken, so exactly one image entry is sent.
        assertEquals(1, report.getJSONArray("imageId").length());

        clickDialogButton(android.R.id.button1);
        // Pressing OK on the success dialog closes this screen and returns to login.
        assertTrue(activity.isFinishing());
        assertEquals(new ComponentName(activity, LoginActivity.class), component(nextStartedActivity()));
    }

    @Test
    public void cameraPhotoReachesTheScreenMadeAnewAfterTheProcessDied() throws Exception {
        logIn(USER1);
        setLocation(23.3456, 77.4126);
        TestSupport.installCamera();
        HomeActivity activity = captureAcrossProcessDeath(HomeActivity.class, picture(Color.rgb(30, 60, 90), 1200, 1600));
        // A 1200x1600 portrait has its long side scaled to 800, so the height is 800 and the width
        // 600. This must still hold after the process was killed during capture.
        assertEquals(800, shown(activity.findViewById(R.id.imageView1)).getHeight());
    }
}
