/*
 * Lets a logged-in user fill in one meeting report and post it to a web service as JSON. The
 * report holds a meeting date, participant and women counts, a yes/no answer with remarks for five
 * discussion categories, and up to four photos. onCreate reads the user's place and identity from
 * the "jalShaktiAbhiyan" preferences and wires every view. Photos come back through
 * onActivityResult, which resizes each one, stamps location text and the date on it, and fills
 * per-slot fields that validateForm and saveForm later read. Submit runs validateForm and then
 * saveForm. Each dialog shown for a reply the server returns clears the preferences and sends the
 * user back to LoginActivity.
 */
package nic.in.jsagramsabha.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.droidbyme.dialoglib.DroidDialog;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nic.in.jsagramsabha.Model.JSADiscussionModel;
import nic.in.jsagramsabha.Model.JSAImageUpload;
import nic.in.jsagramsabha.Model.JSAMeetingImageUpload;
import nic.in.jsagramsabha.R;
import nic.in.jsagramsabha.Util.CompressImg;
import nic.in.jsagramsabha.Util.GPSTracker;
import nic.in.jsagramsabha.Util.WebServiceCall;

import org.json.JSONObject;

/**
 * The activity is also the navigation drawer's item listener, so menu taps land in
 * onNavigationItemSelected. Its state is spread over many plain fields rather than a model object,
 * and most handlers below read or write those fields directly. A maintainer adding a fifth photo
 * slot or a sixth discussion category must therefore touch the request codes, the per-slot fields,
 * the click and long-click wiring, the result handler, validation and the payload builder
 * together.
 */
public class HomePageActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Starts at the current moment and supplies the year, month and day the meeting date picker
     * opens on. The picker's own listener writes straight to the text field and does not change
     * this calendar, so the picker always reopens on the current date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * txtDate holds the meeting date as text and is the only source of that date. Both
     * validateForm and saveForm parse it, and an empty or unparsable value makes them throw
     * ParseException.
     */
    TextView txtDate, textViewSarpanch, textViewHeader, navTitle, photoLabel2, myDate;
    TableRow tr;
    KProgressHUD kProgressHUD;
    /**
     * Filled from the preferences in onCreate. A missing key gives an empty string. stateCode,
     * lbCode and createdBy are later passed to Integer.parseInt, so they must hold digits by the
     * time saveForm runs.
     */
    String stateName,zpName,bpName,gpName, sarPanchName,stateCode,gpCode,lbCode,createdBy, label;
    ImageView imageView1,imageView2,imageView3,imageView4;
    Button submit, takePhoto;
    EditText noOfParticipant, noOfWomen;
    EditText editWater,editRenovationCons,editRecharge,editWaterShed,editAforst;
    RadioGroup radioGroup1, radioGroup2,radioGroup3,radioGroup4,radioGroup5;
    CalendarView calendarView;
    Dialog dialog;
    /**
     * Each photo slot has one gallery code and one camera code. All eight values differ, so
     * onActivityResult can tell from the code alone both where the picture came from and which of
     * the four slots it fills.
     */
    private static final int PICK_IMAGE_REQUEST1 = 1;
    private static final int PICK_IMAGE_REQUEST2 = 2;
    private static final int PICK_IMAGE_REQUEST3 = 3;
    private static final int PICK_IMAGE_REQUEST4 = 4;
    private static final int CAMERA_REQUEST1 = 1888;
    private static final int CAMERA_REQUEST2 = 1889;
    private static final int CAMERA_REQUEST3 = 1890;
    private static final int CAMERA_REQUEST4 = 1891;
    /**
     * Encoded photo data for the four slots, and "" while a slot is empty. The fields are static
     * and outlive this instance, so onCreate resets them. Long-press delete empties them again,
     * and saveForm only sends the slots that are non-empty.
     */
    private static String image1="";
    private static String image2="";
    private static String image3="";
    private static String image4="";
    /**
     * The date each slot's photo was processed, formatted as yyyy-MM-dd. It is taken from the
     * device clock in onActivityResult, not read from the picture itself.
     */
    private static String image1_captDate, image2_captDate, image3_captDate, image4_captDate;
    /**
     * Stays null until READ_PHONE_STATE is granted, either at once in deviceId or later in
     * onRequestPermissionsResult. saveForm copies whatever value it holds into the payload.
     */
    String imeiNumber;
    Drawable drawable = null;
    GPSTracker gps;
    TelephonyManager telephonyManager;
    /**
     * Coordinates for each slot as text with two decimals, filled when a photo is accepted. A slot
     * that was cleared keeps its old values, but saveForm reads them only for slots whose encoded
     * image is non-empty.
     */
    String image1_latitude = "";
    String image1_longitude = "";
    String image2_latitude = "";
    String image2_longitude = "";
    String image3_latitude = "";
    String image3_longitude = "";
    String image4_latitude = "";
    String image4_longitude = "";
    /**
     * The absolute path of the file the camera writes to. getOutputMediaFile sets it just before
     * the camera starts, and the camera branch of onActivityResult decodes it.
     */
    private static String imageStoragePath;
    /**
     * The file-name prefix for each slot. Only getOutputMediaFile assigns these, which happens
     * when the camera is chosen, and saveForm sends the value as the image's file name.
     */
    private static String imageFileName1,imageFileName2,imageFileName3,imageFileName4;
    /**
     * bitmap holds the most recent stamped picture. image1bmp to image4bmp are what validateForm
     * compares to reject duplicate photos. A camera slot stores the stamped bitmap. A gallery slot
     * stores the resized bitmap before it is stamped.
     */
    Bitmap bitmap,image1bmp,image2bmp,image3bmp,image4bmp;
    /**
     * Records the chosen radio child position of each discussion group: 0 for the first child and
     * 1 for the second. The starting value 11 is never a child position, and validateForm treats
     * it as "not answered".
     */
    Integer index1 = 11, index2 = 11,index3 = 11, index4 = 11,index5 = 11;
    Boolean formValid = true;
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // The static path is restored after the activity is recreated. Without this, a camera
        // result that arrives in a new instance would have no file to decode.
        if (savedInstanceState != null) {
            imageStoragePath = savedInstanceState.getString("imageStoragePath");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Links the drawer to the toolbar's navigation button and draws the hamburger icon in the
        // state the drawer is in now.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // deviceId may request READ_PHONE_STATE with code 101 and return early. The Dexter call
        // that follows asks for the wider set of permissions, including the same one.
        deviceId();

        requestStoragePermission();

        txtDate = findViewById(R.id.meetingText);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);
        takePhoto = findViewById(R.id.takephoto);
        submit = findViewById(R.id.submit);
        radioGroup1 = findViewById(R.id.radioWaterCons);
        radioGroup2 = findViewById(R.id.radioRenovationCons);
        radioGroup3 = findViewById(R.id.radioRecharge);
        radioGroup4 = findViewById(R.id.radioWaterShed);
        radioGroup5 = findViewById(R.id.radioAfforstation);

        // All profile values come from the private "jalShaktiAbhiyan" file. Every logout path and
        // every reply dialog clears that file, so the next login has to fill it again before this
        // screen has data.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("jalShaktiAbhiyan",
                MODE_PRIVATE);
        stateName = pref.getString("stateName", "");
        zpName = pref.getString("zpName", "");
        bpName = pref.getString("blockName", "");
        gpName = pref.getString("villageName", "");
        stateCode = pref.getString("stateCode", "");
        gpCode = pref.getString("villageCode", "");
        lbCode = pref.getString("localBodyCode", "");
        createdBy = pref.getString("sarpanchId", "");
        sarPanchName = pref.getString("sarpanchName", "");
        noOfParticipant = findViewById(R.id.noOfParticipant);
        noOfWomen = findViewById(R.id.noOfWomen);
        editWater = findViewById(R.id.editWaterCons);
        editRenovationCons = findViewById(R.id.editRenovationCons);
        editRecharge = findViewById(R.id.editRecharge);
        editWaterShed = findViewById(R.id.editWaterShed);
        editAforst = findViewById(R.id.editAfforstation);
        // Because these fields are static, they would otherwise carry photos over from an earlier
        // instance, for example the one that setLocale finishes and replaces.
        image1 = "";
        image3 = "";
        image2 = "";
        image4 = "";
        // Builds the breadcrumb shown in the header. With state S, district Z, block B and village
        // G, a full set gives "S > Z > B > G". An empty Z and B give "S > G". An empty B alone
        // gives "S > Z > G". Every other case, such as an empty village or a literal "null" value,
        // falls to the last branch and gives "S > Z > B".
        if (!stateName.equals("null") && !zpName.equals("null") && !bpName.equals("null") && !gpName.equals("null") &&
                !zpName.equals("") && !bpName.equals("") && !gpName.equals("")) {
            label = stateName.trim() + " > " + zpName.trim() + " > " + bpName.trim() + " > " + gpName.trim();
        }else if (zpName.equals("") && bpName.equals("")) {
            label = stateName.trim() + " > " + gpName.trim();
        } else if (bpName.equals("")) {
            label = stateName.trim() + " > " + zpName.trim() + " > " + gpName.trim();
        } else {
            label = stateName.trim() + " > " + zpName.trim() + " > " + bpName.trim();
        }

        textViewSarpanch = findViewById(R.id.textViewSarpanch);
        textViewHeader = findViewById(R.id.textViewHeader);
        navTitle = findViewById(R.id.nav_sarpanchId);
        textViewSarpanch.setText(sarPanchName);
        // The drawer header is a separate view hierarchy, so the name must be set on the header
        // view fetched here rather than through the activity's findViewById.
        View headerview = navigationView.getHeaderView(0);
        TextView titleText = headerview.findViewById(R.id.nav_sarpanchId);
        titleText.setText(sarPanchName);
        textViewHeader.setText(label);
        textViewHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        // A tap shows the second photo row and its label. A long press hides them again. tr is
        // only found on the first tap, so a long press before any tap returns false and leaves the
        // event unconsumed.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tr = findViewById(R.id.tableRow2);
                photoLabel2  = findViewById(R.id.photoLabel2);
                tr.setVisibility(View.VISIBLE);
                photoLabel2.setVisibility(View.VISIBLE);
            }
        });

        takePhoto.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if(tr != null) {
                    tr.setVisibility(View.GONE);
                    photoLabel2.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // The stored value is the checked button's position among the group's children, not its
        // view id. With the first child checked, index1 becomes 0 and the water remarks field
        // appears. With the second, it becomes 1 and the field hides, though any text already
        // typed stays in it.
        radioGroup1.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void	onCheckedChanged 	(RadioGroup group, int checkedId)
            {
                View radiobutton = radioGroup1.findViewById(checkedId);
                int index = radioGroup1.indexOfChild(radiobutton);
                editWater = findViewById(R.id.editWaterCons);
                index1 = index;
                switch (index)
                {
                    case 0: editWater.setVisibility(View.VISIBLE);
                        break; // Yes RadioButton (This is the index in order of appearance in the xml file
                    case 1: editWater.setVisibility(View.GONE);
                        break;  // No RadioButton
                }
            }
        });
        // Same pattern for the second group. index2 feeds category 2 in saveForm, and 0 shows the
        // renovation remarks field.
        radioGroup2.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void	onCheckedChanged 	(RadioGroup group, int checkedId)
            {
                View radiobutton = radioGroup2.findViewById(checkedId);
                int index = radioGroup2.indexOfChild(radiobutton);
                editRenovationCons = findViewById(R.id.editRenovationCons);
                index2 = index;
                switch (index)
                {
                    case 0: editRenovationCons.setVisibility(View.VISIBLE);
                        break; // Yes RadioButton (This is the index in order of appearance in the xml file
                    case 1: editRenovationCons.setVisibility(View.GONE);
                        break;  // No RadioButton
                }
            }
        });
        // Same pattern for the third group. index3 feeds category 3 in saveForm, and 0 shows the
        // recharge remarks field.
        radioGroup3.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void	onCheckedChanged 	(RadioGroup group, int checkedId)
            {
                View radiobutton = radioGroup3.findViewById(checkedId);
                int index = radioGroup3.indexOfChild(radiobutton);
                editRecharge = findViewById(R.id.editRecharge);
                index3 = index;
                switch (index)
                {
                    case 0: editRecharge.setVisibility(View.VISIBLE);
                        break; // Yes RadioButton (This is the index in order of appearance in the xml file
                    case 1: editRecharge.setVisibility(View.GONE);
                        break;  // No RadioButton
                }
            }
        });
        // Same pattern for the fourth group. index4 feeds category 4 in saveForm, and 0 shows the
        // watershed remarks field.
        radioGroup4.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void	onCheckedChanged 	(RadioGroup group, int checkedId)
            {
                View radiobutton = radioGroup4.findViewById(checkedId);
                int index = radioGroup4.indexOfChild(radiobutton);
                editWaterShed = findViewById(R.id.editWaterShed);
                index4 = index;
                switch (index)
                {
                    case 0: editWaterShed.setVisibility(View.VISIBLE);
                        break; // Yes RadioButton (This is the index in order of appearance in the xml file
                    case 1: editWaterShed.setVisibility(View.GONE);
                        break;  // No RadioButton
                }
            }
        });
        // Same pattern for the fifth group. index5 feeds category 5 in saveForm, and 0 shows the
        // afforestation remarks field.
        radioGroup5.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void	onCheckedChanged 	(RadioGroup group, int checkedId)
            {
                View radiobutton = radioGroup5.findViewById(checkedId);
                int index = radioGroup5.indexOfChild(radiobutton);
                editAforst = findViewById(R.id.editAfforstation);
                index5 = index;
                switch (index)
                {
                    case 0: editAforst.setVisibility(View.VISIBLE);
                        break; // Yes RadioButton (This is the index in order of appearance in the xml file
                    case 1: editAforst.setVisibility(View.GONE);
                        break;  // No RadioButton
                }
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker's months are zero-based, hence the +1. The text is written without
                // zero padding: day 5 of the eighth month gives "5-8-" followed by the year. The
                // "dd-MM-yyyy" parsers in validateForm and saveForm still read single digits,
                // because the fields are separated by dashes.
                final DatePickerDialog dialogDatePicker = new DatePickerDialog(HomePageActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                txtDate.setText(dayOfMonth +"-"+(monthOfYear + 1) +"-"+year);
                            }
                        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                // Limits the selectable range to a fixed window parsed from two literal strings.
                // If either parse fails, the exception is printed and the picker opens with no
                // limits.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                try {
                    Date minDate = sdf.parse("24-08-2019");
                    Date maxDate = sdf.parse("31-08-2019");
                    dialogDatePicker.getDatePicker().setMinDate(minDate.getTime());
                    dialogDatePicker.getDatePicker().setMaxDate(maxDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dialogDatePicker.show();
            }
        });

        // The source chooser dialog is sized to four fifths of the screen width. On a
        // 1080-pixel-wide screen that is 1080 - 216 = 864 pixels. The transparent background lets
        // the popup layout draw its own shape.
        imageView1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                final Dialog dialog = new Dialog(HomePageActivity.this);
                dialog.setContentView(R.layout.image_popup_layout);
                dialog.getWindow().setLayout(width-(width/5), LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView gallery = dialog.findViewById(R.id.textViewGallery);
                TextView camera = dialog.findViewById(R.id.textViewCamera);

                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // ACTION_GET_CONTENT with an image type lets the user choose any app that
                        // can supply an image. The answer comes back to onActivityResult under
                        // PICK_IMAGE_REQUEST1.
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                PICK_IMAGE_REQUEST1);
                    }
                });

                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is only launched when some app can handle the capture intent
                        // and a target file could be created. In every other case, the tap does
                        // nothing after the dialog closes.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File imageFile = null;
                            try {
                                imageFile = getOutputMediaFile("imageFileName1");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (imageFile != null) {
                                // The file is exposed through this app's FileProvider, under the
                                // package name plus ".provider", so the camera app can write the
                                // full-size picture into it. onActivityResult then reads that file
                                // from imageStoragePath.
                                Uri photoURI = FileProvider.getUriForFile(HomePageActivity.this,
                                        getPackageName() + ".provider",
                                        imageFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST1);
                            }
                        }
                    }
                });

                dialog.show();
            }
        });

        // Offers deletion only when the slot holds a photo. Confirming empties the encoded string,
        // recycles the bitmap and puts back the placeholder image. The long press is always
        // consumed, so no click follows it.
        imageView1.setOnLongClickListener( new View.OnLongClickListener() {
            public boolean onLongClick(View v){

                if (image1 != ""){
                new DroidDialog.Builder(HomePageActivity.this)
                        .icon(R.drawable.info_icon)
                        .title(getString(R.string.delete))
                        .content(getString(R.string.delete_image))
                        .cancelable(true, true)
                        .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                            @Override
                            public void onPositive(Dialog droidDialog) {
                                droidDialog.dismiss();
                                image1 = "";
                                // A recycled bitmap stays referenced in image1bmp. validateForm
                                // checks isRecycled before calling sameAs, so a deleted slot is
                                // left out of the duplicate checks.
                                if (image1bmp != null) {
                                    image1bmp.recycle();
                                }
                                imageView1.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.capt_img));
                            }
                        })
                        .negativeButton(getString(R.string.cancel), new DroidDialog.onNegativeListener() {
                            @Override
                            public void onNegative(Dialog droidDialog) {
                                droidDialog.dismiss();
                            }
                        })
                        .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                        .animation(7)
                        .show();
            }
                return true;
            }
        });

        // Same flow as slot 1, for slot 2, using PICK_IMAGE_REQUEST2 and CAMERA_REQUEST2. Slot 2
        // and slot 1 are the slots validateForm requires at least one of.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                final Dialog dialog = new Dialog(HomePageActivity.this);
                dialog.setContentView(R.layout.image_popup_layout);
                dialog.getWindow().setLayout(width - (width / 5), LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView gallery = dialog.findViewById(R.id.textViewGallery);
                TextView camera = dialog.findViewById(R.id.textViewCamera);

                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                PICK_IMAGE_REQUEST2);
                    }
                });

                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File imageFile = null;
                            try {
                                imageFile = getOutputMediaFile("imageFileName2");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (imageFile != null) {
                                Uri photoURI = FileProvider.getUriForFile(HomePageActivity.this,
                                        getPackageName() + ".provider",
                                        imageFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST2);
                            }
                        }
                    }
                });

                dialog.show();
            }
        });

        // Deletes slot 2's photo after confirmation. Here the bitmap is recycled before the
        // encoded string is emptied. The order does not matter, because nothing reads either value
        // in between.
        imageView2.setOnLongClickListener( new View.OnLongClickListener() {
            public boolean onLongClick(View v){

                if (image2 != ""){
                    new DroidDialog.Builder(HomePageActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.delete))
                            .content(getString(R.string.delete_image))
                            .cancelable(false, false)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                    if (image2bmp != null) {
                                        image2bmp.recycle();
                                    }
                                    image2 = "";
                                    imageView2.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.capt_img));
                                }
                            })
                            .negativeButton(getString(R.string.cancel), new DroidDialog.onNegativeListener() {
                                @Override
                                public void onNegative(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                }
                            })
                            .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }
                return true;
            }
        });

        // Same flow for slot 3 with its own request codes. saveForm sends this slot with upload
        // type "O" rather than "M".
        imageView3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                final Dialog dialog = new Dialog(HomePageActivity.this);
                dialog.setContentView(R.layout.image_popup_layout);
                dialog.getWindow().setLayout(width-(width/5), LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView gallery = dialog.findViewById(R.id.textViewGallery);
                TextView camera = dialog.findViewById(R.id.textViewCamera);

                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                PICK_IMAGE_REQUEST3);
                    }
                });

                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File imageFile = null;
                            try {
                                imageFile = getOutputMediaFile("imageFileName3");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (imageFile != null) {
                                Uri photoURI = FileProvider.getUriForFile(HomePageActivity.this,
                                        getPackageName() + ".provider",
                                        imageFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST3);
                            }
                        }
                    }
                });

                dialog.show();
            }
        });

        // Deletes slot 3's photo after confirmation, with the same effect as for the other slots.
        imageView3.setOnLongClickListener( new View.OnLongClickListener() {
            public boolean onLongClick(View v){

                if (image3 != ""){
                    new DroidDialog.Builder(HomePageActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.delete))
                            .content(getString(R.string.delete_image))
                            .cancelable(false, false)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                    if (image3bmp != null) {
                                        image3bmp.recycle();
                                    }
                                    image3 = "";
                                    imageView3.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.capt_img));
                                }
                            })
                            .negativeButton(getString(R.string.cancel), new DroidDialog.onNegativeListener() {
                                @Override
                                public void onNegative(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                }
                            })
                            .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }
                return true;
            }
        });

        // Same flow for slot 4 with its own request codes. saveForm also sends this slot with
        // upload type "O".
        imageView4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                final Dialog dialog = new Dialog(HomePageActivity.this);
                dialog.setContentView(R.layout.image_popup_layout);
                dialog.getWindow().setLayout(width-(width/5), LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView gallery = dialog.findViewById(R.id.textViewGallery);
                TextView camera = dialog.findViewById(R.id.textViewCamera);

                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                PICK_IMAGE_REQUEST4);
                    }
                });

                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File imageFile = null;
                            try {
                                imageFile = getOutputMediaFile("imageFileName4");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (imageFile != null) {
                                Uri photoURI = FileProvider.getUriForFile(HomePageActivity.this,
                                        getPackageName() + ".provider",
                                        imageFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST4);
                            }
                        }
                    }
                });

                dialog.show();
            }
        });

        // Deletes slot 4's photo after confirmation, with the same effect as for the other slots.
        imageView4.setOnLongClickListener( new View.OnLongClickListener() {
            public boolean onLongClick(View v){
                if (image4 != ""){
                    new DroidDialog.Builder(HomePageActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.delete))
                            .content(getString(R.string.delete_image))
                            .cancelable(false, false)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                    if (image4bmp != null) {
                                        image4bmp.recycle();
                                    }
                                    image4 = "";
                                    imageView4.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.capt_img));
                                }
                            })
                            .negativeButton(getString(R.string.cancel), new DroidDialog.onNegativeListener() {
                                @Override
                                public void onNegative(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                }
                            })
                            .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }
                return true;
            }
        });

        // Submission runs only when validation passes. A ParseException from either step means the
        // meeting date is missing, and the user is asked to select it.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    formValid = validateForm();
                    if (formValid.equals(true)) {
                        saveForm();
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.meeting_date_hint), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs the checks in a fixed order. The first one that fails shows its own message and returns
     * false, so the user sees one problem per tap. The two date parses can throw ParseException to
     * the caller, and the submit handler turns that into the "select a date" message.
     */
    public Boolean validateForm() throws ParseException {
        String participants = noOfParticipant.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Today is formatted and parsed again to drop the time of day. The meeting date also
        // parses to midnight, so a meeting held today compares equal and passes the "after today"
        // test below.
        Date today = sdf.parse(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        Date meetingDay = sdf.parse(txtDate.getText().toString());

        // The next six branches cover every pair among the four slots: 1-2, 3-4, 1-3, 1-4, 2-3 and
        // 2-4. Bitmap.sameAs returns true only when size, configuration and pixels all match, so
        // re-picking the same gallery file into two slots is caught.
        if (image1bmp != null && image2bmp != null && !image1bmp.isRecycled() && !image2bmp.isRecycled() && image1bmp.sameAs(image2bmp)){
            Toast.makeText(getApplicationContext(), getString(R.string.same_photo_msg), Toast.LENGTH_LONG).show();
            return false;
        }  else  if (image3bmp != null && image4bmp != null && !image3bmp.isRecycled() && !image4bmp.isRecycled() && image3bmp.sameAs(image4bmp)){
            Toast.makeText(getApplicationContext(), getString(R.string.same_photo_msg), Toast.LENGTH_LONG).show();
            return false;
        }  else  if (image1bmp != null && image3bmp != null && !image1bmp.isRecycled() && !image3bmp.isRecycled() && image1bmp.sameAs(image3bmp)){
            Toast.makeText(getApplicationContext(), getString(R.string.same_photo_msg), Toast.LENGTH_LONG).show();
            return false;
        }  else  if (image1bmp != null && image4bmp != null && !image1bmp.isRecycled() && !image4bmp.isRecycled() && image1bmp.sameAs(image4bmp)){
            Toast.makeText(getApplicationContext(), getString(R.string.same_photo_msg), Toast.LENGTH_LONG).show();
            return false;
        }  else  if (image2bmp != null && image3bmp != null && !image2bmp.isRecycled() && !image3bmp.isRecycled() && image2bmp.sameAs(image3bmp)){
            Toast.makeText(getApplicationContext(), getString(R.string.same_photo_msg), Toast.LENGTH_LONG).show();
            return false;
        }  else  if (image2bmp != null && image4bmp != null && !image2bmp.isRecycled() && !image4bmp.isRecycled() && image2bmp.sameAs(image4bmp)){
            Toast.makeText(getApplicationContext(), getString(R.string.same_photo_msg), Toast.LENGTH_LONG).show();
            return false;
        } else if (meetingDay.after(today)){
            Toast.makeText(getApplicationContext(), getString(R.string.meeting_date_validt), Toast.LENGTH_LONG).show();
            return false;
        }
        else if (noOfParticipant.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.lblNo_Participnt), Toast.LENGTH_LONG).show();
            return false;
        } else if (!participants.isEmpty() && (Integer.parseInt(participants)) <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.lblNo_Participnt_notZero), Toast.LENGTH_LONG).show();
            return false;
        }
        else if (noOfWomen.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.lblNo_womenParticipnt), Toast.LENGTH_LONG).show();
            return false;
        } else if (Integer.parseInt(noOfParticipant.getText().toString()) < Integer.parseInt(noOfWomen.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.val_Participnt), Toast.LENGTH_LONG).show();
            return false;
        } else if((index1.equals(11) && index2.equals(11) && index3.equals(11) && index4.equals(11) && index5.equals(11)) ||
                (!index1.equals(0) && !index2.equals(0) && !index3.equals(0) && !index4.equals(0) && !index5.equals(0))) {
            Toast.makeText(getApplicationContext(), getString(R.string.val_discussionpts), Toast.LENGTH_LONG).show();
            return false;
        } else if(TextUtils.isEmpty(editWater.getText().toString()) && TextUtils.isEmpty(editRenovationCons.getText().toString()) &&
                TextUtils.isEmpty(editRecharge.getText().toString()) && TextUtils.isEmpty(editWaterShed.getText().toString()) &&
                TextUtils.isEmpty(editAforst.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.val_editDiscussionPts), Toast.LENGTH_LONG).show();
            return false;
        }
        else if(image1.isEmpty() && image2.isEmpty()) {
            Toast.makeText(getApplicationContext(),getString(R.string.val_meetingPhotos), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Builds the whole payload from the current fields and posts it. It must run after
     * validateForm, which makes sure the counts parse and the date is present. A blocking progress
     * overlay covers the screen until one of the callbacks or the catch block dismisses it.
     */
    public void saveForm() throws ParseException {
        String uploadDate  = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        JSAMeetingImageUpload jsaMeetingImageUpload = new JSAMeetingImageUpload();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // Turns the shown date into the server form. Day 5 of month 8 is read by the first pattern
        // and written by the second as year-08-05.
        String meetingDate = sdf1.format(sdf.parse(txtDate.getText().toString()));
        jsaMeetingImageUpload.setImeiNumber(imeiNumber);
        jsaMeetingImageUpload.setSarpanchName(sarPanchName);
        jsaMeetingImageUpload.setUploadDate(uploadDate);
        jsaMeetingImageUpload.setMeetingDate(meetingDate);
        jsaMeetingImageUpload.setNoOfParticipants(Integer.parseInt(noOfParticipant.getText().toString()));
        jsaMeetingImageUpload.setNoWomon(Integer.parseInt(noOfWomen.getText().toString()));
        List<JSADiscussionModel> jsaDiscussionModelList = new ArrayList<JSADiscussionModel>();
        // For each category in group order, a Yes with non-blank remarks adds an entry marked held
        // with those remarks. A No adds an entry marked not held with no remarks. A Yes with blank
        // remarks, or no answer, adds nothing. Category ids 1 to 5 follow radioGroup1 to
        // radioGroup5.
        if(!TextUtils.isEmpty(editWater.getText().toString().trim()) && index1.equals(0)){
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editWater.getText().toString());
            jsaDiscussionModel.setCategoryId(1);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }else if(index1.equals(1)){
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(1);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }
        if(!TextUtils.isEmpty(editRenovationCons.getText().toString().trim()) && index2.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editRenovationCons.getText().toString());
            jsaDiscussionModel.setCategoryId(2);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }else if(index2.equals(1)){
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(2);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }
        if(!TextUtils.isEmpty(editRecharge.getText().toString().trim()) && index3.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editRecharge.getText().toString());
            jsaDiscussionModel.setCategoryId(3);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }else if(index3.equals(1)){
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(3);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }
        if(!TextUtils.isEmpty(editWaterShed.getText().toString()) && index4.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editWaterShed.getText().toString());
            jsaDiscussionModel.setCategoryId(4);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }else if(index4.equals(1)){
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(4);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }
        if(!TextUtils.isEmpty(editAforst.getText().toString()) && index5.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editAforst.getText().toString());
            jsaDiscussionModel.setCategoryId(5);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }else if(index5.equals(1)){
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(5);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }
        // One entry is added per non-empty slot, with image id equal to the slot number. Slots 1
        // and 2 are tagged "M" and slots 3 and 4 "O". Each carries the file name, coordinates and
        // capture date stored when that slot's photo was accepted.
        List<JSAImageUpload> jsaImageUploadList = new ArrayList<JSAImageUpload>();
        if (!image1.isEmpty()) {
            JSAImageUpload uploadImages = new JSAImageUpload();
            uploadImages.setImageId(1);
            uploadImages.setFile(image1);
            uploadImages.setFileName(imageFileName1);
            uploadImages.setLatitude(image1_latitude);
            uploadImages.setLongitude(image1_longitude);
            uploadImages.setUploadType("M");
            uploadImages.setCaptureDate(image1_captDate);
            jsaImageUploadList.add(uploadImages);
        }
        if (!image2.isEmpty()) {
            JSAImageUpload uploadImages = new JSAImageUpload();
            uploadImages.setImageId(2);
            uploadImages.setFile(image2);
            uploadImages.setFileName(imageFileName2);
            uploadImages.setLatitude(image2_latitude);
            uploadImages.setLongitude(image2_longitude);
            uploadImages.setCaptureDate(image2_captDate);
            uploadImages.setUploadType("M");
            jsaImageUploadList.add(uploadImages);
        }
        if (!image3.isEmpty()) {
            JSAImageUpload uploadImages = new JSAImageUpload();
            uploadImages.setImageId(3);
            uploadImages.setFile(image3);
            uploadImages.setFileName(imageFileName3);
            uploadImages.setLatitude(image3_latitude);
            uploadImages.setLongitude(image3_longitude);
            uploadImages.setCaptureDate(image3_captDate);
            uploadImages.setUploadType("O");
            jsaImageUploadList.add(uploadImages);
        }
        if (!image4.isEmpty()) {
            JSAImageUpload uploadImages = new JSAImageUpload();
            uploadImages.setImageId(4);
            uploadImages.setFile(image4);
            uploadImages.setFileName(imageFileName4);
            uploadImages.setLatitude(image4_latitude);
            uploadImages.setLongitude(image4_longitude);
            uploadImages.setCaptureDate(image4_captDate);
            uploadImages.setUploadType("O");
            jsaImageUploadList.add(uploadImages);
        }
        jsaMeetingImageUpload.setImageId(jsaImageUploadList);
        jsaMeetingImageUpload.setDiscussionPointId(jsaDiscussionModelList);
        // The codes are kept as strings in the preferences and converted here to the integer
        // fields the payload expects.
        jsaMeetingImageUpload.setStateCode(Integer.parseInt(stateCode));
        jsaMeetingImageUpload.setLocalBodyCode(Integer.parseInt(lbCode));
        jsaMeetingImageUpload.setCreatedBy(Integer.parseInt(createdBy));
        // Gson serializes the model, with its nested discussion and image lists, into the request
        // body.
        String jsonPostParams = new Gson().toJson(jsaMeetingImageUpload);
        kProgressHUD = KProgressHUD
                .create(HomePageActivity.this);
        // The progress overlay cannot be cancelled by the user. Each of the three callbacks
        // dismisses it first, and so does a failure to start the call.
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel(getString(R.string.uploading_data))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        try{
            // The post is asynchronous, and its result arrives in one of the three callbacks
            // below. The final argument passes "Inspector Upload" to executeAsync along with the
            // handler.
            WebServiceCall.getWebServiceCallInstance("https://gramsabha-portal.example/service/uploadJSA").postMethodWithArgs(jsonPostParams, getApplicationContext()).executeAsync(new WebServiceCall.WebServiceCallBackHandler() {
                @Override
                public void onServiceCallSucceed(String requestTag, String responseBody) {
                    kProgressHUD.dismiss();
                    if (!responseBody.isEmpty()) {
                        try {
                            JSONObject json = new JSONObject(responseBody);
                            // statusCode is compared as a string. A boolean JSON true is still
                            // read back as the text "true" by getString.
                            if (json.getString("statusCode").equals("true")) {
                                        new DroidDialog.Builder(HomePageActivity.this)
                                                .icon(R.drawable.success_icon)
                                                .title(getString(R.string.success))
                                                .content(getString(R.string.success_msg))
                                                .cancelable(false, false)
                                                .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                                    @Override
                                                    public void onPositive(Dialog droidDialog) {
                                                        // After success the stored session is cleared and
                                                        // LoginActivity starts in a new task with the old
                                                        // task cleared, so Back cannot return to this
                                                        // filled-in form.
                                                        droidDialog.dismiss();
                                                        SharedPreferences.Editor editor = getSharedPreferences("jalShaktiAbhiyan", MODE_PRIVATE).edit();
                                                        editor.clear();
                                                        editor.commit();
                                                        Intent intent1 = new Intent(HomePageActivity.this, LoginActivity.class);
                                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        HomePageActivity.this.startActivity(intent1);
                                                        finish();
                                                    }
                                                })
                                                .color(ContextCompat.getColor(HomePageActivity.this, R.color.app_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                                                .animation(7)
                                                .show();
                            }else if (json.getString("statusCode").equals("false")) {
                                    // A "false" status ends the session in the same way as
                                    // success, only with the server's message and error colours.
                                    new DroidDialog.Builder(HomePageActivity.this)
                                            .icon(R.drawable.info_icon)
                                            .content(json.getString("message"))
                                            .cancelable(false, false)
                                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                                @Override
                                                public void onPositive(Dialog droidDialog) {
                                                    droidDialog.dismiss();
                                                    SharedPreferences.Editor editor = getSharedPreferences("jalShaktiAbhiyan", MODE_PRIVATE).edit();
                                                    editor.clear();
                                                    editor.commit();
                                                    Intent intent1 = new Intent(HomePageActivity.this, LoginActivity.class);
                                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    HomePageActivity.this.startActivity(intent1);
                                                    finish();
                                                }
                                            })
                                            .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                                            .animation(7)
                                            .show();
                                } else{
                                    new DroidDialog.Builder(HomePageActivity.this)
                                            .icon(R.drawable.info_icon)
                                            .content(json.getString("message"))
                                            .cancelable(false, false)
                                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                                @Override
                                                public void onPositive(Dialog droidDialog) {
                                                    droidDialog.dismiss();
                                                    SharedPreferences.Editor editor = getSharedPreferences("jalShaktiAbhiyan", MODE_PRIVATE).edit();
                                                    editor.clear();
                                                    editor.commit();
                                                    Intent intent1 = new Intent(HomePageActivity.this, LoginActivity.class);
                                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    HomePageActivity.this.startActivity(intent1);
                                                    finish();
                                                }
                                            })
                                            .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                                            .animation(7)
                                            .show();
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new DroidDialog.Builder(HomePageActivity.this)
                                .icon(R.drawable.info_icon)
                                .content(HomePageActivity.this.getString(R.string.wrong_msg))
                                .cancelable(false, false)
                                .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                    @Override
                                    public void onPositive(Dialog droidDialog) {
                                        droidDialog.dismiss();
                                        SharedPreferences.Editor editor = getSharedPreferences("jalShaktiAbhiyan", MODE_PRIVATE).edit();
                                        editor.clear();
                                        editor.commit();
                                        Intent intent1 = new Intent(HomePageActivity.this, LoginActivity.class);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        HomePageActivity.this.startActivity(intent1);
                                        finish();
                                    }
                                })
                                .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                                .animation(7)
                                .show();
                    }
                }

                @Override
                public void onServiceStatusFailed(String requestTag, String responseBody) {
                    kProgressHUD.dismiss();
                    String msgResponse = "";
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        msgResponse = json.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new DroidDialog.Builder(HomePageActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.alert))
                            .content(msgResponse)
                            .cancelable(true, true)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                }
                            })
                            .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }

                @Override
                public void onServiceCallFailed(String requestTag, Exception exception) {
                    kProgressHUD.dismiss();
                    new DroidDialog.Builder(HomePageActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.error))
                            .content(getString(R.string.internet_info))
                            .cancelable(true, true)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                }
                            })
                            .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }
            },"Inspector Upload");
        }catch (Exception e){
            e.printStackTrace();
            kProgressHUD.dismiss();
            Toast.makeText(getApplicationContext(), getString(R.string.unable_process), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It always goes through the logout confirmation, which clears
        // the session when confirmed.
        closeApp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.language_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both language items switch the locale and recreate the screen. The home item is consumed
        // without action, because the drawer toggle already handles the toolbar button.
        if (id == R.id.english) {
            setLocale("en");
            return true;
        } else if (id == R.id.hindi) {
            setLocale("hi");
            return true;
        } else if (id == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The video item opens a web address with ACTION_VIEW in whichever app handles it. Logout
        // asks for confirmation first. The drawer is closed after any item is chosen.
        if (id == R.id.nav_video) {
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://youtu.be/Vd2GCbUGtBE"));
            startActivity(viewIntent);
        } else if (id == R.id.nav_logout) {
            closeApp();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Changes the locale on the resources shared by this context and starts a fresh instance, so
     * every string is loaded again in the new language. The new onCreate empties the static photo
     * fields, and this instance's typed values go with it, so language should be chosen before
     * filling the form.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(HomePageActivity.this, HomePageActivity.class);
        startActivity(refresh);
        finish();
    }

    private void updateLabel() {
        // Formats with Locale.US and zero padding, giving two-digit day and month, unlike the
        // picker listener in onCreate.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    private void requestStoragePermission() {
        // Dexter asks for all six runtime permissions in one request. The camera, location and
        // storage grants are needed later by the photo flow and GPSTracker. onSameThread delivers
        // the callbacks on the thread that called check.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing at once shows the system prompt again without any explanation
                        // screen first.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter reports request errors here, such as a second request started
                        // while one is still running.
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A new tracker is built for every result, so the position reflects the moment the photo
        // comes back. The capture date is today's device date in yyyy-MM-dd, not any date stored
        // in the picture.
        gps = new GPSTracker(HomePageActivity.this);
        String captureDate= new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if ((requestCode == CAMERA_REQUEST1 || requestCode == CAMERA_REQUEST2 || requestCode == CAMERA_REQUEST3 || requestCode == CAMERA_REQUEST4) && resultCode == Activity.RESULT_OK ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A camera photo is kept only when a location is available and the latitude is above
            // zero. Otherwise the tracker's settings alert is shown and the slot is left as it
            // was.
            if (gps.canGetLocation() && (gps.getLatitude() > 0)) {
                File imgFile = new File(imageStoragePath);
                    // Decodes the full-size file the camera wrote, then scales it so its longer
                    // side is 800 pixels before stamping. This keeps both the encoded payload and
                    // the on-screen bitmap small.
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                    bitmap = getResizedBitmap(bitmap,800);
                    // The stamp text holds latitude, longitude and accuracy with two decimals,
                    // followed by the date that mark appends. A latitude of 23.456 is written as
                    // 23.46.
                    bitmap = mark(bitmap, "              Lat:Lon-" + String.format("%.2f", gps.getLatitude()) + ":" + String.format("%.2f", gps.getLongitude()) + " **   **Acur:" + String.format("%.2f", gps.getAccuracy()) + "  Date:", captureDate);
                    if (requestCode == CAMERA_REQUEST1) {
                        imageView1.setImageBitmap(bitmap);
                        image1bmp = bitmap;
                        image1 = CompressImg.encode(bitmap);
                        image1_latitude = String.format("%.2f", gps.getLatitude());
                        image1_longitude = String.format("%.2f", gps.getLongitude());
                        image1_captDate = captureDate;
                    } else if (requestCode == CAMERA_REQUEST2) {
                        imageView2.setImageBitmap(bitmap);
                        image2bmp = bitmap;
                        image2 = CompressImg.encode(bitmap);
                        image2_latitude = String.format("%.2f", gps.getLatitude());
                        image2_longitude = String.format("%.2f", gps.getLongitude());
                        image2_captDate = captureDate;
                    } else if (requestCode == CAMERA_REQUEST3) {
                        imageView3.setImageBitmap(bitmap);
                        image3bmp = bitmap;
                        image3 = CompressImg.encode(bitmap);
                        image3_latitude = String.format("%.2f", gps.getLatitude());
                        image3_longitude = String.format("%.2f", gps.getLongitude());
                        image3_captDate = captureDate;
                    } else if (requestCode == CAMERA_REQUEST4) {
                        imageView4.setImageBitmap(bitmap);
                        image4bmp = bitmap;
                        image4 = CompressImg.encode(bitmap);
                        image4_latitude = String.format("%.2f", gps.getLatitude());
                        image4_longitude = String.format("%.2f", gps.getLongitude());
                        image4_captDate = captureDate;
                    }
                    // The temporary camera file is deleted once the slot has its encoded copy.
                    // Only the in-memory bitmap and the encoded string remain.
                    imgFile.delete();
                } else {
                    gps.showSettingsAlert();
                }
        }

        // A gallery result must carry a content URI. A cancelled pick or a null result skips this
        // whole branch and leaves the slot unchanged.
        if ((requestCode == PICK_IMAGE_REQUEST1 || requestCode == PICK_IMAGE_REQUEST2 || requestCode == PICK_IMAGE_REQUEST3 || requestCode == PICK_IMAGE_REQUEST4) && resultCode == Activity.RESULT_OK &&  data != null && data.getData() != null) {
            try {
                gps = new GPSTracker(HomePageActivity.this);
                Uri selectedImage = data.getData();
                // The picture is read through the content resolver, so it works for any app that
                // returned a readable URI, not only local files. It is resized before the location
                // check, so that check only decides whether the slot is filled.
                InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                Bitmap bmp = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                bmp = getResizedBitmap(bmp,800);
                if (gps.canGetLocation() && (gps.getLatitude() > 0)) {
                    bitmap = mark(bmp, "              Lat:Lon-" + String.format("%.2f", gps.getLatitude()) + ":" + String.format("%.2f", gps.getLongitude()) + " **   **Acur:" + String.format("%.2f", gps.getAccuracy()) + "  Date:", captureDate);
                    if(requestCode == PICK_IMAGE_REQUEST1) {
                        imageView1.setImageBitmap(bitmap);
                        // The slot's comparison bitmap is the resized picture before stamping. The
                        // view and the encoded data use the stamped copy.
                        image1bmp = bmp;
                        image1 = CompressImg.encode(bitmap);
                        image1_latitude = String.format("%.2f", gps.getLatitude());
                        image1_longitude = String.format("%.2f", gps.getLongitude());
                        image1_captDate = captureDate;
                    }else if(requestCode == PICK_IMAGE_REQUEST2){
                        imageView2.setImageBitmap(bitmap);
                        image2bmp = bmp;
                        image2 = CompressImg.encode(bitmap);
                        image2_latitude = String.format("%.2f", gps.getLatitude());
                        image2_longitude = String.format("%.2f", gps.getLongitude());
                        image2_captDate = captureDate;
                    }else if(requestCode == PICK_IMAGE_REQUEST3){
                        imageView3.setImageBitmap(bitmap);
                        image3bmp = bmp;
                        image3 = CompressImg.encode(bitmap);
                        image3_latitude = String.format("%.2f", gps.getLatitude());
                        image3_longitude = String.format("%.2f", gps.getLongitude());
                        image3_captDate = captureDate;
                    }else if(requestCode == PICK_IMAGE_REQUEST4){
                        imageView4.setImageBitmap(bitmap);
                        image4bmp = bmp;
                        image4 = CompressImg.encode(bitmap);
                        image4_latitude = String.format("%.2f", gps.getLatitude());
                        image4_longitude = String.format("%.2f", gps.getLongitude());
                        image4_captDate = captureDate;
                    }
                }
                else {
                    gps.showSettingsAlert();
                }
            } catch (IOException e) {
                // An unreadable URI ends here. The error is only printed and the slot stays
                // unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageStoragePath", imageStoragePath);
    }

    //Draw on Image
    public static Bitmap mark(Bitmap src, String locationText, String captureDate) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        Paint mPaintFill = new Paint();
        mPaintFill.setColor(Color.TRANSPARENT);
        Path path = new Path();
        path.addRect(new RectF(-200, -200, w, h), Path.Direction.CCW);
        mPaintFill.setStrokeWidth(25);
        mPaintFill.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaintFill);
        mPaintFill.setColor(Color.WHITE);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setTextAlign(Paint.Align.CENTER);
        mPaintFill.setTextSize(35);
        canvas.drawTextOnPath("   " + locationText + " " + captureDate, path, 0, 0, mPaintFill);
        return result;
    }

    /**
     * Creates the empty file the camera app will write into and records its path. The tag picks
     * which slot's file-name prefix is updated, and the prefix is "IMG_" plus a second-level
     * timestamp and an underscore.
     */
    private File getOutputMediaFile(String tagValue) throws IOException {
        imageStoragePath = "";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = null;
        if(tagValue.equals("imageFileName1")){
            imageFileName1 = "IMG_" + timeStamp + "_";
            imageFileName = imageFileName1;
        }else if(tagValue.equals("imageFileName2")){
            imageFileName2 = "IMG_" + timeStamp + "_";
            imageFileName = imageFileName2;
        }else if(tagValue.equals("imageFileName3")){
            imageFileName3 = "IMG_" + timeStamp + "_";
            imageFileName = imageFileName3;
        }else if(tagValue.equals("imageFileName4")){
            imageFileName4 = "IMG_" + timeStamp + "_";
            imageFileName = imageFileName4;
        }
        // The app-specific external Pictures folder needs no storage permission on newer platform
        // versions. createTempFile adds random digits and ".jpg" to the prefix, so two captures
        // within the same second still get different files.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName ,".jpg",
                storageDir);
        // Remembered statically for onActivityResult, which only receives the request code for a
        // camera result, and in the saved state for a screen made anew after the process died.
        imageStoragePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Scales so the longer side becomes maxLength and keeps the aspect ratio. Smaller images are
     * enlarged too. For example, 4000x3000 gives a ratio of 1.333 and becomes 800x600; 3000x4000
     * gives 0.75 and becomes 600x800; a square (ratio 1) takes the else branch and becomes
     * 800x800; 400x300 becomes 800x600.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxLength ) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = width/(float) height;
        if( ratio > 1) {
            width = maxLength;
            height = (int) (width / ratio);
        } else {
            height = maxLength;
            width = (int) (height * ratio);
        }
        // Filtering is on, so downscaling smooths the pixels instead of dropping them. The input
        // bitmap is not recycled here, and the gallery path keeps it in a local variable only.
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Reads the device identifier only when READ_PHONE_STATE is already granted. Otherwise it
     * requests the permission with code 101 and returns, and onRequestPermissionsResult reads the
     * identifier once the user allows it.
     */
    private void deviceId() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
            return;
        }
        imeiNumber = telephonyManager.getDeviceId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Handles the answer to deviceId's request. On a grant, the permission is checked
                // again before the read, because the read call requires it. On a denial a toast is
                // shown, and imeiNumber stays null for the payload.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                        return;
                    }
                    imeiNumber = telephonyManager.getDeviceId();
                } else {
                    Toast.makeText(this, "Without permission we check", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Any other request code is passed to the base class, which forwards results to
                // fragments that asked for permissions.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void closeApp(){
        // Confirms before logging out. OK clears the stored session and opens LoginActivity.
        // CLEAR_TOP removes activities above an existing LoginActivity in the stack, and finish
        // closes this screen. Cancel only closes the dialog.
        new DroidDialog.Builder(HomePageActivity.this)
                .icon(R.drawable.info_icon)
                .title(getString(R.string.exit))
                .content(getString(R.string.logout_message))
                .cancelable(false, false)
                .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        Intent i = new Intent(HomePageActivity.this, LoginActivity.class);
                        SharedPreferences.Editor editor = getSharedPreferences("jalShaktiAbhiyan", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                })
                .negativeButton(getString(R.string.cancel), new DroidDialog.onNegativeListener() {
                    @Override
                    public void onNegative(Dialog droidDialog) {
                        droidDialog.dismiss();
                    }
                })
                .color(ContextCompat.getColor(HomePageActivity.this, R.color.error_color), ContextCompat.getColor(HomePageActivity.this, R.color.white), ContextCompat.getColor(HomePageActivity.this, R.color.colorPrimary))
                .animation(7)
                .show();
    }
}
