/*
 * Shared steps for the Robolectric screen tests. StandIn is a JUnit rule that gives each test a
 * temporary folder and, unless a base address is already set, a Python service process whose
 * address it publishes through WebServiceCall's system property. The static helpers write the
 * session into the app's shared preferences and fake a GPS fix and a camera app. They also play
 * the user's and other apps' parts: picking a date, taking or picking photos, and reading and
 * clicking dialogs. Most steps end by idling the main looper so the screen's posted work runs
 * before the test checks it, and waitFor keeps idling for answers made on other threads.
 */
package nic.in.jsagramsabha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nic.in.jsagramsabha.Util.WebServiceCall;

/** Shared steps of the screen tests: the service stand-in, a session, photos, dialogs. */
public final class TestSupport {
    /** The stand-in's first user (stubs/jsa_service.py). */
    public static final String[][] USER1 = {{"stateName", "Rajasthan"}, {"zpName", "Jaipur"},
            {"blockName", "Sanganer"}, {"villageName", "Bagru"}, {"stateCode", "8"}, {"villageCode", "95210"},
            {"localBodyCode", "40112"}, {"sarpanchId", "101"}, {"sarpanchName", "Ramesh Kumar"}};

    private TestSupport() {
    }

    /**
     * Runs stubs/jsa_service.py on a free port of 127.0.0.1 and points WebServiceCall at it, unless
     * jsa.service.base already names a running one.
     */
    public static class StandIn extends ExternalResource {
        /**
         * Created in before() even when an outside service is used, so store() has a root in every
         * case.
         */
        public final TemporaryFolder folder = new TemporaryFolder();
        /**
         * Stays null when an outside service was named; after() uses that to leave the property
         * alone.
         */
        private Process process;

        @Override
        protected void before() throws Throwable {
            folder.create();
            // An address already in the property means a service runs elsewhere: no process is
            // started, and after() will not clear the property.
            if (System.getProperty(WebServiceCall.SERVICE_BASE_PROPERTY) != null) {
                return;
            }
            int port;
            // Port 0 makes the system pick a free port; the socket closes at once so the Python
            // process can bind that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String script = Paths.get(System.getProperty("user.dir"), "stubs", "jsa_service.py").toString();
            // Error output is merged into standard output, so the first line is either the
            // service's listening notice or the start error, which the failure message then shows.
            process = new ProcessBuilder("python3", script, "--port", String.valueOf(port),
                    "--store", store().getPath()).redirectErrorStream(true).start();
            // Blocks until the process prints its first line; null means it exited without
            // printing anything.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            assertTrue("stand-in did not start: " + line, line != null && line.startsWith("listening"));
            // Set only after the service confirmed it is listening.
            System.setProperty(WebServiceCall.SERVICE_BASE_PROPERTY, "http://127.0.0.1:" + port);
        }

        /**
         * Kills the process and waits for it to end, so later calls in the same test find nothing
         * listening; tests use this to reach failure paths.
         */
        public void stop() throws InterruptedException {
            process.destroy();
            process.waitFor();
        }

        @Override
        protected void after() {
            if (process != null) {
                process.destroy();
                System.clearProperty(WebServiceCall.SERVICE_BASE_PROPERTY);
            }
            folder.delete();
        }

        /**
         * The service is passed this path as --store; the tests expect it not to exist while
         * nothing has been stored.
         */
        public File store() {
            return new File(folder.getRoot(), "reports");
        }

        /** The one report the stand-in kept. */
        public JSONObject onlyReport() throws IOException, JSONException {
            // Fails unless the folder holds exactly one file, then reads that file as UTF-8 JSON.
            File[] reports = store().listFiles();
            assertEquals(1, reports.length);
            return new JSONObject(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8));
        }
    }

    public static SharedPreferences session() {
        // The preferences file that the tests treat as the app's session; its name must match the
        // one the app opens.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jalShaktiAbhiyan", Context.MODE_PRIVATE);
    }

    public static void logIn(String[][] values) {
        // Writes each {key, value} pair as a string without clearing earlier keys, so a second
        // call overlays the first. commit writes at once, so a screen built next reads the values.
        SharedPreferences.Editor editor = session().edit();
        for (String[] value : values) {
            editor.putString(value[0], value[1]);
        }
        editor.commit();
    }

    /** Runs the main looper until the condition holds, for answers that come from another thread. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Allows 20 seconds in all. The condition is checked before each idle, so one that already
        // holds returns without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Runs tasks posted to the main thread, such as callbacks sent back from a background
            // call.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the form's meeting-date picker and picks the day (months from 0). */
    public static void pickMeetingDate(Activity activity, int year, int month, int day) {
        // Clicking the date field is expected to open a DatePickerDialog, which then becomes the
        // latest dialog.
        activity.findViewById(R.id.meetingText).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback write the chosen date into the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a shown DroidDialog's part: android.R.id.title or android.R.id.message. */
    public static String dialogText(int id) {
        Dialog dialog = latestDialog();
        // Returns null when there is no dialog, it is hidden, or it has no view with that id, so
        // callers can poll until a message appears.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                ? ((TextView) dialog.findViewById(id)).getText().toString() : null;
    }

    public static void clickDialogButton(int id) {
        // In DroidDialog, android.R.id.button1 is the positive button and button2 the negative
        // one.
        latestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStartedActivity() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A location fix as the GPS provider's last known one; without it the provider is off. */
    public static void setLocation(Double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // latitude is boxed so that null can mean no fix, which turns GPS off. The network
        // provider is always off, so GPS is the only source.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, latitude != null);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        if (latitude != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(12.5f);
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
    }

    /** Forgets a permission request of an earlier test, whose Dexter screen never ran. */
    public static void forgetPermissionRequests() throws ReflectiveOperationException {
        // Uses reflection on Dexter's private static field named instance; if the library renames
        // it, this throws NoSuchFieldException.
        Field instance = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Makes a camera app available and forgets FileProvider's roots, which hold an earlier test's folders. */
    public static void installCamera() throws ReflectiveOperationException {
        // A resolvable activity for ACTION_IMAGE_CAPTURE lets the app find a camera app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps a static map of path settings per authority. Clearing it makes the
        // next lookup read this test's folders instead of an earlier test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static Bitmap picture(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses at quality 90; these bytes are what the app receives as the camera file or
        // the gallery stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the slot, picks the camera, and returns a picture as the camera app would. */
    public static void captureWithCamera(Activity activity, ImageView slot, Bitmap picture) throws IOException {
        returnFromCamera(activity, takePicture(activity, slot, picture));
    }

    /** Taps the slot, picks the camera, and writes the picture where the camera app would. */
    private static Intent takePicture(Activity activity, ImageView slot, Bitmap picture) throws IOException {
        slot.performClick();
        Dialog chooser = latestDialog();
        // If tapping the slot opened a chooser with a camera option, that option is picked;
        // otherwise the tap is taken to have started the camera directly.
        if (chooser != null && chooser.isShowing() && chooser.findViewById(R.id.textViewCamera) != null) {
            chooser.findViewById(R.id.textViewCamera).performClick();
        }
        // This is the app's capture request; its EXTRA_OUTPUT URI names the file the camera must
        // write.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture into the app's external Pictures folder under the URI's last segment,
        // so the app must have pointed EXTRA_OUTPUT at a file there.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(picture));
        }
        // Returned so the result can be delivered later against this same request.
        return capture;
    }

    private static void returnFromCamera(Activity activity, Intent capture) {
        // Passes no result data: as with a real capture to EXTRA_OUTPUT, the app must read the
        // picture from the file it named.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes a picture into slot 1 while the process dies behind the camera app: the screen is made
     * anew from its saved state, without the static capture path, and gets the camera's answer.
     */
    public static <T extends Activity> T captureAcrossProcessDeath(Class<T> screen, Bitmap picture) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        Intent capture = takePicture(controller.get(), controller.get().findViewById(R.id.imageView1), picture);
        Bundle state = new Bundle();
        // Saves the state the way Android does before it destroys the screen.
        controller.pause().saveInstanceState(state).stop().destroy();
        // The screen class must declare a static field imageStoragePath; setting it to null
        // imitates the statics lost when the process dies.
        Field path = screen.getDeclaredField("imageStoragePath");
        path.setAccessible(true);
        path.set(null, null);
        // A new instance built from the saved bundle then receives the earlier capture's result.
        T recreated = Robolectric.buildActivity(screen).setup(state).get();
        returnFromCamera(recreated, capture);
        return recreated;
    }

    /** Taps the slot, picks the gallery, and returns a picture as the gallery app would. */
    public static void pickFromGallery(Activity activity, ImageView slot, Bitmap picture) {
        slot.performClick();
        // Expects the chooser dialog with a gallery option to be showing.
        latestDialog().findViewById(R.id.textViewGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // nanoTime keeps each pick's URI distinct, so two picks in one test each get their own
        // stream.
        Uri uri = Uri.parse("content://test.gallery/images/" + System.nanoTime());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(picture)));
        // The gallery answers with the content URI as the result data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bitmap shown(ImageView view) {
        // Returns the bitmap the view shows, or null when there is no drawable or it is not a
        // BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    public static ComponentName component(Intent intent) {
        return intent == null ? null : intent.getComponent();
    }
}
