/*
 * Tests how HomePageActivity fills a photo slot from the camera or the gallery. Each picture is a
 * solid dark colour. After capture, the slot must show a copy whose long side is 800 pixels and
 * which carries the white location stamp. isStamped looks for that stamp by its colour. Without a
 * location fix, the settings alert appears instead and the slot is not filled. A long press on a
 * filled slot asks before restoring its empty image.
 */
package nic.in.jsagramsabha.Activity;

import static nic.in.jsagramsabha.TestSupport.captureAcrossProcessDeath;
import static nic.in.jsagramsabha.TestSupport.captureWithCamera;
import static nic.in.jsagramsabha.TestSupport.clickDialogButton;
import static nic.in.jsagramsabha.TestSupport.dialogText;
import static nic.in.jsagramsabha.TestSupport.latestDialog;
import static nic.in.jsagramsabha.TestSupport.nextStartedActivity;
import static nic.in.jsagramsabha.TestSupport.picture;
import static nic.in.jsagramsabha.TestSupport.pickFromGallery;
import static nic.in.jsagramsabha.TestSupport.setLocation;
import static nic.in.jsagramsabha.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nic.in.jsagramsabha.R;
import nic.in.jsagramsabha.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomePagePhotoTest {
    /**
     * No channel of this colour is above 200, so any pixel that isStamped finds can only come from
     * the stamp.
     */
    private static final int DARK = Color.rgb(30, 60, 90);

    private static HomePageActivity open() throws Exception {
        TestSupport.installCamera();
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    /** The stamp is white text on the photo's edge; the test pictures have no white of their own. */
    static boolean isStamped(Bitmap bitmap) {
        // Scans every pixel and stops at the first with both red and blue above 200; green is not
        // checked.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.red(bitmap.getPixel(x, y)) > 200 && Color.blue(bitmap.getPixel(x, y)) > 200) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cameraPhotoFillsTheSlotResizedAndStamped() throws Exception {
        setLocation(23.3456, 77.4126);
        HomePageActivity activity = open();
        captureWithCamera(activity, activity.findViewById(R.id.imageView1), picture(DARK, 1600, 1200));

        Bitmap photo = shown(activity.findViewById(R.id.imageView1));
        // A 1600x1200 landscape is halved so its long side is 800, giving 800x600.
        assertEquals(800, photo.getWidth());
        assertEquals(600, photo.getHeight());
        assertTrue(isStamped(photo));
        // No file is left in the app's pictures folder once the photo is taken.
        assertEquals(0, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
    }

    @Test
    public void cameraPhotoReachesTheScreenMadeAnewAfterTheProcessDied() throws Exception {
        setLocation(23.3456, 77.4126);
        TestSupport.installCamera();
        HomePageActivity activity = captureAcrossProcessDeath(HomePageActivity.class, picture(DARK, 1600, 1200));
        assertTrue(isStamped(shown(activity.findViewById(R.id.imageView1))));
    }

    @Test
    public void withoutALocationFixTheSettingsAlertShowsAndTheSlotStaysEmpty() throws Exception {
        // With no fix, the photo is not stamped; the settings alert is shown instead.
        setLocation(null, 0);
        HomePageActivity activity = open();
        ImageView slot = activity.findViewById(R.id.imageView1);
        captureWithCamera(activity, slot, picture(DARK, 1600, 1200));

        AlertDialog alert = (AlertDialog) latestDialog();
        assertEquals(activity.getString(R.string.gps_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The slot does not hold an 800-wide resized photo, so it was not filled.
        assertNotEquals(800, shown(slot).getWidth());
        // The alert's positive button opens the system location settings.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());
    }

    @Test
    public void galleryPhotoFillsTheSlotResizedAndStamped() throws Exception {
        setLocation(23.3456, 77.4126);
        HomePageActivity activity = open();
        pickFromGallery(activity, activity.findViewById(R.id.imageView2), picture(DARK, 600, 900));

        Bitmap photo = shown(activity.findViewById(R.id.imageView2));
        // 600x900 scales by 800/900: 900 becomes 800, and 600 becomes 533.3, which is truncated to
        // 533.
        assertEquals(533, photo.getWidth());
        assertEquals(800, photo.getHeight());
        assertTrue(isStamped(photo));
    }

    @Test
    public void longPressOnAFilledSlotAsksThenEmptiesIt() throws Exception {
        setLocation(23.3456, 77.4126);
        HomePageActivity activity = open();
        ImageView slot = activity.findViewById(R.id.imageView1);
        // Keeps the slot's initial image so the cleared slot can be compared with it.
        Bitmap empty = shown(slot);
        pickFromGallery(activity, slot, picture(DARK, 600, 900));

        slot.performLongClick();
        assertEquals(activity.getString(R.string.delete_image), dialogText(android.R.id.message));
        // button2 cancels, so the photo stays and its 800-pixel height is unchanged.
        clickDialogButton(android.R.id.button2);
        assertEquals(800, shown(slot).getHeight());

        slot.performLongClick();
        clickDialogButton(android.R.id.button1);
        // sameAs compares the pixels, so the slot must show exactly its first image again.
        assertTrue(empty.sameAs(shown(slot)));
        slot.performLongClick();
        // A long press on the emptied slot opens no delete prompt, so no dialog message is found.
        assertNull(dialogText(android.R.id.message));
    }
}
