/*
 * Drives the meeting-report form of HomePageActivity end to end under Robolectric, against the
 * Python service that the StandIn rule starts for each test. openForm puts USER1 into the session
 * and sets up a GPS fix, a camera app and a device id before the screen is built. The helpers fill
 * fields, answer radio groups by child position, attach photos through TestSupport and then press
 * submit. Validation errors are read from the latest toast straight away, while service answers
 * arrive on another thread and are awaited in the dialog. The tests then check the JSON report the
 * service stored, or that no report folder was written at all.
 */
package nic.in.jsagramsabha.Activity;

import static nic.in.jsagramsabha.TestSupport.USER1;
import static nic.in.jsagramsabha.TestSupport.captureWithCamera;
import static nic.in.jsagramsabha.TestSupport.clickDialogButton;
import static nic.in.jsagramsabha.TestSupport.component;
import static nic.in.jsagramsabha.TestSupport.dialogText;
import static nic.in.jsagramsabha.TestSupport.logIn;
import static nic.in.jsagramsabha.TestSupport.nextStartedActivity;
import static nic.in.jsagramsabha.TestSupport.picture;
import static nic.in.jsagramsabha.TestSupport.pickFromGallery;
import static nic.in.jsagramsabha.TestSupport.pickMeetingDate;
import static nic.in.jsagramsabha.TestSupport.session;
import static nic.in.jsagramsabha.TestSupport.setLocation;
import static nic.in.jsagramsabha.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nic.in.jsagramsabha.R;
import nic.in.jsagramsabha.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomePageSubmitTest {
    /**
     * Each test gets a new service and a temporary folder; reports that a submit stores land in
     * standIn.store().
     */
    @Rule
    public TestSupport.StandIn standIn = new TestSupport.StandIn();

    private HomePageActivity activity;

    @Before
    public void openForm() throws Exception {
        // The expected report values stateCode 8, localBodyCode 40112 and createdBy 101 come from
        // these session pairs.
        logIn(USER1);
        // The expected image latitude "23.35" is this 23.3456 given to two decimals.
        setLocation(23.3456, 77.4126);
        TestSupport.installCamera();
        // Reading the device id needs this permission; the report's imeiNumber is expected to
        // equal the id set next.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        // Built only after the session, location, camera and device id are in place, so the screen
        // starts with all of them.
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Checks the group's child at that position, so 0 and 1 follow the layout's order of buttons.
     * In these tests, 0 is expected to mean the point was discussed and 1 that it was not.
     */
    private void answer(int groupId, int button) {
        RadioGroup group = activity.findViewById(groupId);
        group.check(group.getChildAt(button).getId());
    }

    /**
     * Builds a form that passes every check: meeting date 26 August 2019 (month 7 counts from 0),
     * 40 participants with 15 women, and water conservation discussed with a remark. Renovation is
     * answered as not discussed, and there are two different photos: a 1600x1200 one from the
     * camera and a 900x900 one from the gallery.
     */
    private void fillValidForm() throws Exception {
        pickMeetingDate(activity, 2019, 7, 26);
        type(R.id.noOfParticipant, "40");
        type(R.id.noOfWomen, "15");
        answer(R.id.radioWaterCons, 0);
        type(R.id.editWaterCons, "Check dams repaired");
        answer(R.id.radioRenovationCons, 1);
        captureWithCamera(activity, activity.findViewById(R.id.imageView1), picture(Color.rgb(30, 60, 90), 1600, 1200));
        pickFromGallery(activity, activity.findViewById(R.id.imageView2), picture(Color.rgb(90, 30, 60), 900, 900));
    }

    /**
     * The submit reaches the service on another thread, so this runs the main looper until the
     * dialog shows a non-empty message, for up to 20 seconds.
     */
    private void submitAndWaitForAnswer() throws InterruptedException {
        activity.findViewById(R.id.submit).performClick();
        waitFor("the service's answer", () -> dialogText(android.R.id.message) != null
                && !dialogText(android.R.id.message).isEmpty());
    }

    /**
     * Validation failures are expected to show their toast during the click itself, so the toast
     * is read at once, with no waiting.
     */
    private String toastAfterSubmit() {
        activity.findViewById(R.id.submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void validReportIsKeptByTheServiceThenSuccessLeadsToLogin() throws Exception {
        // Expects exactly one stored report, built from the session, the form and the device.
        // Picker values (2019, 7, 26) give meetingDate 2019-08-26, and discussion points come in
        // category order 1 then 2, with remarks only on the discussed one.
        fillValidForm();
        submitAndWaitForAnswer();
        assertEquals(activity.getString(R.string.success_msg), dialogText(android.R.id.message));

        JSONObject report = standIn.onlyReport();
        assertEquals(8, report.getInt("stateCode"));
        assertEquals(40112, report.getInt("localBodyCode"));
        assertEquals(101, report.getInt("createdBy"));
        assertEquals("Ramesh Kumar", report.getString("sarpanchName"));
        assertEquals("356938035643809", report.getString("imeiNumber"));
        assertEquals("2019-08-26", report.getString("meetingDate"));
        assertEquals(40, report.getInt("noOfParticipants"));
        assertEquals(15, report.getInt("noWomon"));
        JSONArray points = report.getJSONArray("discussionPointId");
        assertEquals(2, points.length());
        assertEquals(1, points.getJSONObject(0).getInt("categoryId"));
        assertTrue(points.getJSONObject(0).getBoolean("discussionHeld"));
        assertEquals("Check dams repaired", points.getJSONObject(0).getString("remarks"));
        assertEquals(2, points.getJSONObject(1).getInt("categoryId"));
        assertFalse(points.getJSONObject(1).getBoolean("discussionHeld"));
        assertFalse(points.getJSONObject(1).has("remarks"));
        // Each photo is expected with a 1-based imageId, uploadType M and the fix's latitude. Its
        // Base64 JPEG must decode to a picture whose longer side is 800, so both the 1600x1200 and
        // the 900x900 input come back at 800.
        JSONArray images = report.getJSONArray("imageId");
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            JSONObject image = images.getJSONObject(i);
            assertEquals(i + 1, image.getInt("imageId"));
            assertEquals("M", image.getString("uploadType"));
            assertEquals("23.35", image.getString("latitude"));
            byte[] jpeg = Base64.decode(image.getString("file"), Base64.DEFAULT);
            Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(800, Math.max(photo.getWidth(), photo.getHeight()));
        }

        // Pressing OK on the success dialog is expected to close the form, clear the whole session
        // and open LoginActivity.
        clickDialogButton(android.R.id.button1);
        assertTrue(activity.isFinishing());
        assertTrue(session().getAll().isEmpty());
        assertEquals(new ComponentName(activity, LoginActivity.class), component(nextStartedActivity()));
    }

    @Test
    public void eachMistakeShowsItsMessageAndNothingIsSent() throws Exception {
        // Fixes one mistake at a time, so each submit shows the next check's message in order: no
        // participants, zero participants, no women, then 11 women out of 10. After that come no
        // discussion point (a point answered no still gives the same message), a yes without a
        // remark, and finally no photos.
        pickMeetingDate(activity, 2019, 7, 26);
        assertEquals(activity.getString(R.string.lblNo_Participnt), toastAfterSubmit());
        type(R.id.noOfParticipant, "0");
        assertEquals(activity.getString(R.string.lblNo_Participnt_notZero), toastAfterSubmit());
        type(R.id.noOfParticipant, "10");
        assertEquals(activity.getString(R.string.lblNo_womenParticipnt), toastAfterSubmit());
        type(R.id.noOfWomen, "11");
        assertEquals(activity.getString(R.string.val_Participnt), toastAfterSubmit());
        type(R.id.noOfWomen, "10");
        assertEquals(activity.getString(R.string.val_discussionpts), toastAfterSubmit());
        answer(R.id.radioWaterCons, 1);
        assertEquals(activity.getString(R.string.val_discussionpts), toastAfterSubmit());
        answer(R.id.radioRecharge, 0);
        assertEquals(activity.getString(R.string.val_editDiscussionPts), toastAfterSubmit());
        type(R.id.editRecharge, "Recharge pits dug");
        assertEquals(activity.getString(R.string.val_meetingPhotos), toastAfterSubmit());

        TextView date = activity.findViewById(R.id.meetingText);
        // Sets a date one day (86400000 ms) after now, in the dd-MM-yyyy form the field shows.
        // Photos are still missing here, yet the date message is expected, so the date check runs
        // before the photo check.
        date.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)));
        assertEquals(activity.getString(R.string.meeting_date_validt), toastAfterSubmit());
        pickMeetingDate(activity, 2019, 7, 26);
        // The same 900x900 picture goes into slots 1 and 3, which is expected to give
        // same_photo_msg.
        Bitmap same = picture(Color.rgb(30, 60, 90), 900, 900);
        captureWithCamera(activity, activity.findViewById(R.id.imageView1), same);
        activity.findViewById(R.id.takephoto).performClick();
        captureWithCamera(activity, activity.findViewById(R.id.imageView3), same);
        assertEquals(activity.getString(R.string.same_photo_msg), toastAfterSubmit());
        // The store folder is expected not to exist, which shows that none of these submits was
        // stored.
        assertFalse(standIn.store().exists());
    }

    @Test
    public void refusalShowsTheServiceMessageAndKeepsTheForm() throws Exception {
        // Overwrites only sarpanchId on top of the USER1 pairs from openForm. The screen is
        // rebuilt so it starts with the changed session, and the service is expected to refuse id
        // 999.
        logIn(new String[][]{{"sarpanchId", "999"}});
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        fillValidForm();
        submitAndWaitForAnswer();

        assertEquals("Unknown sarpanch: the report cannot be accepted", dialogText(android.R.id.message));
        clickDialogButton(android.R.id.button1);
        // After OK on a refusal, the screen stays open with its typed values and the session is
        // left as it was.
        assertFalse(activity.isFinishing());
        assertEquals("40", ((EditText) activity.findViewById(R.id.noOfParticipant)).getText().toString());
        assertEquals("999", session().getString("sarpanchId", null));
    }

    @Test
    public void withTheServiceDownTheConnectivityMessageShows() throws Exception {
        fillValidForm();
        // Kills the service process before the submit, so the connection fails instead of getting
        // an answer.
        standIn.stop();
        submitAndWaitForAnswer();

        assertEquals(activity.getString(R.string.internet_info), dialogText(android.R.id.message));
        assertFalse(activity.isFinishing());
        assertEquals("101", session().getString("sarpanchId", null));
    }
}
