/*
 * Records one meeting on a single screen and posts it as JSON to a remote service. onCreate reads
 * place names and codes from shared preferences and wires up the form: five two-button radio
 * groups with remark boxes, a date picker bounded to a fixed window, and four photo slots that
 * each send the camera to a temp file. onActivityResult reads that file back, scales it, stamps
 * location and date on it, and keeps it as an encoded string in static fields along with its
 * coordinates. On submit, validateForm checks the entries in a fixed order and saveForm builds the
 * request model, serialises it with Gson and shows a blocking progress display until one of three
 * callbacks answers. onCreate empties the four encoded images each time it runs, so rebuilding the
 * screen drops photos already taken.
 */
package nic.in.jsagramsabha.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import java.text.DateFormat;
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

public class HomeActivity extends AppCompatActivity {
    /**
     * Path of the temp file for the capture in progress. All four photo slots share this one
     * field, so only one capture may be outstanding at a time. onActivityResult reads the photo
     * back from here, not from the result intent. It is kept in the saved state as well, for a
     * result that reaches a screen made anew after the process died.
     */
    private static String imageStoragePath;
    /**
     * Holds the day chosen through the date listener below; updateLabel formats it into the
     * meeting date text.
     */
    final Calendar myCalendar = Calendar.getInstance();
    Button takePhoto, submit;
    TextView myDate, textViewSarpanch, textViewHeader, photoLabel2;
    /**
     * The photo last handled by onActivityResult, replaced on every capture and then shown in one
     * slot.
     */
    Bitmap bitmap;
    CalendarView calendarView;
    /**
     * Filled from shared preferences in onCreate, except imeiNumber, which comes from deviceId or
     * from onRequestPermissionsResult and stays null until phone-state permission is held.
     */
    String imeiNumber, stateName, zpName, bpName, gpName, stateCode, gpCode, createdBy, label, sarPanchName;
    ImageView imageView1, imageView2, imageView3, imageView4;
    EditText editWater, editRenovationCons, editRecharge, editWaterShed, editAforst;
    RadioGroup radioGroup1, radioGroup2, radioGroup3, radioGroup4, radioGroup5;
    /**
     * The logo, loaded in onCreate and shrunk to make the up-button icon.
     */
    Drawable drawable = null;
    TextView txtDate;
    EditText noOfParticipant, noOfWomen;
    /**
     * Writes the picked day into myCalendar and refreshes the label through updateLabel. The
     * picker opened from the date text in onCreate has its own listener, which writes the text
     * directly with no zero padding.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear arrives zero-based, the same base as Calendar.MONTH, so it is stored
            // without adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    /**
     * Per-slot coordinates as two-decimal strings, set in onActivityResult and sent with the
     * photo. They start empty and are not cleared when a slot is emptied by a long press; saveForm
     * skips them then because the image string is empty.
     */
    String image1_latitude = "", image1_longitude = "",
            image2_latitude = "", image2_longitude = "",
            image3_latitude = "", image3_longitude = "",
            image4_latitude = "", image4_longitude = "";

    /**
     * Made anew for every camera result, so each photo is stamped with a fresh reading.
     */
    GPSTracker gps;
    Dialog dialog;
    TableRow tr;
    /**
     * Encoded photo for slot one; an empty string means the slot has no photo. Being static, it
     * outlives this screen object, which is why onCreate resets it.
     */
    private static String image1 = "";
    /**
     * Day of capture as yyyy-MM-dd, set together with image1.
     */
    private static String image1_captDate;
    /**
     * Temp-file prefix made by getOutputMediaFile and sent as the file name. createTempFile adds a
     * random part and the .jpg suffix, so this differs from the name of the file on disk.
     */
    private static String imageFileName1;

    /**
     * The same three fields for slot two, and likewise below for slots three and four.
     */
    private static String image2 = "";
    private static String image2_captDate;
    private static String imageFileName2;

    private static String image3 = "";
    private static String image3_captDate;
    private static String imageFileName3;

    private static String image4 = "";
    private static String image4_captDate;
    private static String imageFileName4;

    private static final int PICK_IMAGE_REQUEST1 = 1;
    private static final int PICK_IMAGE_REQUEST2 = 2;
    private static final int PICK_IMAGE_REQUEST3 = 3;
    /**
     * One code per photo slot, so onActivityResult knows which view and which fields to fill; the
     * photo itself is read from imageStoragePath, not from the result.
     */
    private static final int CAMERA_REQUEST1 = 1888;
    private static final int CAMERA_REQUEST2 = 1889;
    private static final int CAMERA_REQUEST3 = 1890;
    private static final int CAMERA_REQUEST4 = 1891;

    /**
     * Position of the checked button in each of the five radio groups. 11 is the starting value
     * and stays until the group is touched; 0 is the first button, which shows the remark box and
     * is sent as held, and 1 is the second, which hides the box and is sent as not held.
     */
    Integer index1 = 11, index2 = 11, index3 = 11, index4 = 11, index5 = 11;
    KProgressHUD kProgressHUD;
    /**
     * Result of the last validateForm run; saveForm is called only when it is true.
     */
    Boolean formValid = true;
    /**
     * Kept so onRequestPermissionsResult can read the device id once the permission arrives.
     */
    TelephonyManager telephonyManager;

    /**
     * Sets up the screen: restores the pending capture path, makes the up-button icon from the
     * logo, reads the device id and asks for permissions, loads names and codes from preferences,
     * and attaches every listener. Nothing is sent until the submit button is pressed.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState != null) {
            imageStoragePath = savedInstanceState.getString("imageStoragePath");
        }
        // Below API 21 the logo is loaded through ContextCompat. The cast and getBitmap below
        // depend on drawable being set.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = getResources().getDrawable(R.drawable.logo, null);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.logo);
        }

        // Each side is divided by six with integer division, so a 600 x 300 logo becomes 100 x 50
        // and any remainder is dropped.
        Bitmap originalBitmap = ((BitmapDrawable) drawable).getBitmap();
        int newHeight = (originalBitmap.getHeight() / 6);
        int newWidth = (originalBitmap.getWidth() / 6);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
        Drawable resizedDrawable = new BitmapDrawable(getResources(), scaledBitmap);
        // The shrunken logo takes the place of the up arrow; onOptionsItemSelected consumes taps
        // on it without leaving the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(resizedDrawable);
        // deviceId runs before the Dexter request, so on a first launch it may ask for phone state
        // on its own and return without an id; onRequestPermissionsResult reads the id once that
        // request is granted.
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

        // Location names and codes come from here; the codes are parsed as integers on submit.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("jalShaktiAbhiyan", MODE_PRIVATE);
        stateName = prefs.getString("stateName", "");
        zpName = prefs.getString("zpName", "");
        bpName = prefs.getString("blockName", "");
        gpName = prefs.getString("villageName", "");
        stateCode = prefs.getString("stateCode", "");
        gpCode = prefs.getString("villageCode", "");
        // Sent as the creator id, parsed with Integer.parseInt like the codes, so an empty value
        // makes saveForm throw.
        createdBy = prefs.getString("sarpanchId", "");
        sarPanchName = prefs.getString("sarpanchName", "");

        noOfParticipant = findViewById(R.id.noOfParticipant);
        noOfWomen = findViewById(R.id.noOfWomen);
        editWater = findViewById(R.id.editWaterCons);
        editRenovationCons = findViewById(R.id.editRenovationCons);
        editRecharge = findViewById(R.id.editRecharge);
        editWaterShed = findViewById(R.id.editWaterShed);
        editAforst = findViewById(R.id.editAfforstation);
        // The second table row of the photo area, with its label, is shown and hidden by the
        // take-photo button below.
        tr = findViewById(R.id.tableRow2);
        photoLabel2 = findViewById(R.id.photoLabel2);
        // Reset because these fields are static and would otherwise carry photos from an earlier
        // copy of this screen, such as the one setLocale replaces.
        image1 = "";
        image3 = "";
        image2 = "";
        image4 = "";
        // The preferences default to an empty string, so this test only rules out the literal text
        // "null". If any name is "null", label keeps its prior value, which on a first create is
        // null, and the header shows no text.
        if (!stateName.equals("null") && !zpName.equals("null") && !bpName.equals("null") && !gpName.equals("null")) {

            label = stateName.trim() + " > " + zpName.trim() + " > " + bpName.trim() + " > " + gpName.trim();
        }
        textViewSarpanch = findViewById(R.id.textViewSarpanch);
        textViewHeader = findViewById(R.id.textViewHeader);
        textViewSarpanch.setText(sarPanchName);
        textViewHeader.setText(label);
        textViewHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // A tap shows the second photo row and its label; the long press below hides them again.
        // Hiding does not clear any photo already taken.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tr.setVisibility(View.VISIBLE);
                photoLabel2.setVisibility(View.VISIBLE);
            }
        });

        takePhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tr.setVisibility(View.GONE);
                photoLabel2.setVisibility(View.GONE);
                // Returning true consumes the long press, so the tap listener does not also run.
                return true;
            }
        });

        // indexOfChild gives the position among all children of the group, so the two cases rely
        // on the buttons being its first two children. If the check is cleared, i is -1, no view
        // is found, index becomes -1 and the box is left as it was.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This will get the radiobutton that has changed in its check state
                View checkedRadioButton = radioGroup1.findViewById(i);
                // Position of the checked button within the group
                int index = radioGroup1.indexOfChild(checkedRadioButton);
                editWater = findViewById(R.id.editWaterCons);
                // Read by validateForm and saveForm; the view's own checked state is not consulted
                // there.
                index1 = index;
                switch (index) {
                    case 0: // first button
                        editWater.setVisibility(View.VISIBLE);
                        break;
                    case 1: // secondbutton
                        editWater.setVisibility(View.GONE);
                        break;

                }
            }
        });

        // Same pattern as the first group, for index2 and the renovation remark box.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This will get the radiobutton that has changed in its check state
                View checkedRadioButton = radioGroup2.findViewById(i);
                // Position of the checked button within the group
                int index = radioGroup2.indexOfChild(checkedRadioButton);
                editRenovationCons = findViewById(R.id.editRenovationCons);
                index2 = index;
                switch (index) {
                    case 0: // first button
                        editRenovationCons.setVisibility(View.VISIBLE);
                        break;
                    case 1: // secondbutton
                        editRenovationCons.setVisibility(View.GONE);
                        break;

                }
            }
        });

        // Same pattern, for index3 and the recharge remark box.
        radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This will get the radiobutton that has changed in its check state
                View checkedRadioButton = radioGroup3.findViewById(i);
                // Position of the checked button within the group
                int index = radioGroup3.indexOfChild(checkedRadioButton);
                editRecharge = findViewById(R.id.editRecharge);
                index3 = index;
                switch (index) {
                    case 0: // first button
                        editRecharge.setVisibility(View.VISIBLE);
                        break;
                    case 1: // secondbutton
                        editRecharge.setVisibility(View.GONE);
                        break;

                }
            }
        });

        // Same pattern, for index4 and the watershed remark box.
        radioGroup4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This will get the radiobutton that has changed in its check state
                View checkedRadioButton = radioGroup4.findViewById(i);
                // Position of the checked button within the group
                int index = radioGroup4.indexOfChild(checkedRadioButton);
                editWaterShed = findViewById(R.id.editWaterShed);
                index4 = index;
                switch (index) {
                    case 0: // first button
                        editWaterShed.setVisibility(View.VISIBLE);
                        break;
                    case 1: // secondbutton
                        editWaterShed.setVisibility(View.GONE);
                        break;

                }
            }
        });

        // Same pattern, for index5 and the editAforst remark box.
        radioGroup5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // This will get the radiobutton that has changed in its check state
                View checkedRadioButton = radioGroup5.findViewById(i);
                // Position of the checked button within the group
                int index = radioGroup5.indexOfChild(checkedRadioButton);
                editAforst = findViewById(R.id.editAfforstation);
                index5 = index;
                switch (index) {
                    case 0: // first button
                        editAforst.setVisibility(View.VISIBLE);
                        break;
                    case 1: // secondbutton
                        editAforst.setVisibility(View.GONE);
                        break;

                }
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The year, month and day passed here are only the starting position; the min and
                // max set below decide what can be picked.
                DatePickerDialog datePicker = new DatePickerDialog(HomeActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // month is zero-based, hence the +1. The text has no zero padding, which
                        // saveForm still reads, since SimpleDateFormat ignores the count of
                        // pattern letters when parsing numbers separated by dashes.
                        txtDate.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                    }
                }, 1, 2, 5);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    // Both bounds parse in the default time zone, so each is midnight at the start
                    // of its day.
                    Date minDate = sdf.parse("31-07-2019");
                    Date maxDate = sdf.parse("02-08-2019");
                    datePicker.getDatePicker().setMinDate(minDate.getTime());
                    datePicker.getDatePicker().setMaxDate(maxDate.getTime());
                } catch (ParseException e) {
                    // If either bound fails to parse, the picker opens with whatever bounds were
                    // set before the failure.
                    e.printStackTrace();
                }
                datePicker.show();
            }
        });
        //end of date view
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the camera with its output pointed at a new temp file. When no camera app
                // answers the intent, or the file cannot be made, the tap does nothing at all.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // Also replaces imageStoragePath and the slot-one name prefix, which is
                        // why only one capture can be pending at a time.
                        photoFile = getOutputMediaFile("imageFileName1");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority is the package name plus ".provider" and must match the
                        // provider the app declares; the camera writes the full-size photo through
                        // this URI.
                        Uri photoURI = FileProvider.getUriForFile(HomeActivity.this,
                                HomeActivity.this.getPackageName() + ".provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST1);
                    }
                }

            }
        });
        imageView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The prompt is offered only while slot one holds a photo.
                if (image1 != "") {
                    new DroidDialog.Builder(HomeActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.delete))
                            .content(getString(R.string.delete_image))
                            .cancelable(false, false)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                    // Clearing the string is what saveForm and validateForm look
                                    // at; the coordinates, date and file name stay behind but are
                                    // skipped for an empty slot.
                                    image1 = "";
                                    imageView1.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.capt_img));
                                }
                            })
                            .color(ContextCompat.getColor(HomeActivity.this, R.color.error_color),
                                    ContextCompat.getColor(HomeActivity.this, R.color.white),
                                    ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }
                // Returning true consumes the long press, so the click listener does not also
                // start the camera.
                return true;
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same capture flow as slot one, with the slot-two name prefix and
                // CAMERA_REQUEST2.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = getOutputMediaFile("imageFileName2");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(HomeActivity.this,
                                HomeActivity.this.getPackageName() + ".provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST2);
                    }
                }
            }
        });
        imageView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same delete prompt as slot one, for image2.
                if (image2 != "") {
                    new DroidDialog.Builder(HomeActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.delete))
                            .content(getString(R.string.delete_image))
                            .cancelable(false, false)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                    image2 = "";
                                    imageView2.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.capt_img));
                                }
                            })
                            .color(ContextCompat.getColor(HomeActivity.this, R.color.error_color),
                                    ContextCompat.getColor(HomeActivity.this, R.color.white),
                                    ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }
                return true;
            }
        });


        imageView3.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onClick(View v) {
                // Same capture flow as slot one, with the slot-three name prefix and
                // CAMERA_REQUEST3.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = getOutputMediaFile("imageFileName3");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(HomeActivity.this,
                                HomeActivity.this.getPackageName() + ".provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST3);
                    }
                }
            }
        });

        imageView3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same delete prompt as slot one, for image3.
                if (image3 != "") {
                    new DroidDialog.Builder(HomeActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.delete))
                            .content(getString(R.string.delete_image))
                            .cancelable(false, false)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                    image3 = "";
                                    imageView3.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.capt_img));
                                }
                            })
                            .color(ContextCompat.getColor(HomeActivity.this, R.color.error_color),
                                    ContextCompat.getColor(HomeActivity.this, R.color.white),
                                    ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }
                return true;
            }
        });


        imageView4.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onClick(View v) {
                // Same capture flow as slot one, with the slot-four name prefix and
                // CAMERA_REQUEST4.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = getOutputMediaFile("imageFileName4");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(HomeActivity.this,
                                HomeActivity.this.getPackageName() + ".provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST4);
                    }
                }
            }
        });

        imageView4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same delete prompt as slot one, for image4.
                if (image4 != "") {
                    new DroidDialog.Builder(HomeActivity.this)
                            .icon(R.drawable.info_icon)
                            .title(getString(R.string.delete))
                            .content(getString(R.string.delete_image))
                            .cancelable(false, false)
                            .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                @Override
                                public void onPositive(Dialog droidDialog) {
                                    droidDialog.dismiss();
                                    image4 = "";
                                    imageView4.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.capt_img));
                                }
                            })
                            .color(ContextCompat.getColor(HomeActivity.this, R.color.error_color),
                                    ContextCompat.getColor(HomeActivity.this, R.color.white),
                                    ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary))
                            .animation(7)
                            .show();
                }
                return true;
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // validateForm does not look at the meeting date. If the date text does not
                    // parse as dd-MM-yyyy, saveForm throws ParseException, which is caught here:
                    // the user is asked to select the date, and nothing is sent.
                    formValid = validateForm();
                    if (formValid.equals(true)) {
                        saveForm();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.meeting_date_hint), Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    /**
     * Runs the checks in a fixed order and stops at the first that fails, showing one toast for
     * it: participant count present and above zero, women count present and not above it, at least
     * one group on its first button, at least one remark typed, and a photo in slot one or two.
     * Returns true only when all pass.
     */
    public Boolean validateForm() {
        String participants = noOfParticipant.getText().toString();
        // Integer.parseInt throws NumberFormatException for text that is not a whole number, in
        // this check and in the comparison below.
        if (noOfParticipant.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.lblNo_Participnt), Toast.LENGTH_LONG).show();
            return false;
        } else if (!participants.isEmpty()) {
            if (Integer.parseInt(participants) <= 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.lblNo_Participnt_notZero), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (noOfWomen.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.lblNo_womenParticipnt), Toast.LENGTH_LONG).show();
            return false;
        }
        // Example: 40 participants with 45 women fails here; 40 with 40 passes.
        if (Integer.parseInt(noOfParticipant.getText().toString()) < Integer.parseInt(noOfWomen.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.val_Participnt), Toast.LENGTH_LONG).show();
            return false;
        }

        // Nothing answered, or no discussion point answered with "yes"
        if ((index1.equals(11) && index2.equals(11) && index3.equals(11) && index4.equals(11) && index5.equals(11)) || (!index1.equals(0) && !index2.equals(0) && !index3.equals(0) && !index4.equals(0) && !index5.equals(0))) {
            Toast.makeText(getApplicationContext(), getString(R.string.val_discussionpts), Toast.LENGTH_LONG).show();
            return false;
        }
        // Hidden boxes still count here: text typed into a box before its group was moved to the
        // second button satisfies this check.
        if (TextUtils.isEmpty(editWater.getText().toString()) && TextUtils.isEmpty(editRenovationCons.getText().toString()) && TextUtils.isEmpty(editRecharge.getText().toString()) && TextUtils.isEmpty(editWaterShed.getText().toString()) && TextUtils.isEmpty(editAforst.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.val_editDiscussionPts), Toast.LENGTH_LONG).show();
            return false;
        }
        // Only the first two slots count; slots three and four are optional.
        if (image1.isEmpty() && image2.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.val_meetingPhotos), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Builds the upload model from the form and sends it. The upload date is today as yyyy-MM-dd,
     * and the meeting date text is reparsed from dd-MM-yyyy into that same pattern. Discussion
     * entries come from the five groups, image entries from the filled slots, and the state, body
     * and creator codes from preferences.
     */
    public void saveForm() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String uploadDate = sdf.format(new Date());

        JSAMeetingImageUpload jsaMeetingImageUpload = new JSAMeetingImageUpload();
        DateFormat pickerFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Throws ParseException on empty or malformed text, before the progress display is shown
        // or anything is sent; the submit handler reports it.
        Date pickedDate = pickerFormat.parse(txtDate.getText().toString());
        SimpleDateFormat sentFormat = new SimpleDateFormat("yyyy-MM-dd");
        String meetingDate = sentFormat.format(pickedDate);
        jsaMeetingImageUpload.setImeiNumber(imeiNumber);
        jsaMeetingImageUpload.setSarpanchName(sarPanchName);
        jsaMeetingImageUpload.setUploadDate(uploadDate);
        jsaMeetingImageUpload.setMeetingDate(meetingDate);
        // validateForm has already checked that both counts are present, so these parses see the
        // same text it read.
        jsaMeetingImageUpload.setNoOfParticipants(Integer.parseInt(noOfParticipant.getText().toString()));
        jsaMeetingImageUpload.setNoWomon(Integer.parseInt(noOfWomen.getText().toString()));

        List<JSADiscussionModel> jsaDiscussionModelList = new ArrayList<>();
        // At most one entry per group, with category ids 1 to 5 in the order of the five groups.
        // The first button with a non-blank remark gives held true and that remark; the second
        // button gives held false and no remark; the first button with a blank remark, or no
        // answer, gives nothing. Example: index1 0 with a remark, index2 1, the rest 11, yields
        // two entries, ids 1 and 2.
        if (!TextUtils.isEmpty(editWater.getText().toString().trim()) && index1.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editWater.getText().toString());
            jsaDiscussionModel.setCategoryId(1);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        } else if (index1.equals(1)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(1);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }

        if (!TextUtils.isEmpty(editRenovationCons.getText().toString().trim()) && index2.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editRenovationCons.getText().toString());
            jsaDiscussionModel.setCategoryId(2);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        } else if (index2.equals(1)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(2);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }

        if (!TextUtils.isEmpty(editRecharge.getText().toString().trim()) && index3.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editRecharge.getText().toString());
            jsaDiscussionModel.setCategoryId(3);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        } else if (index3.equals(1)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(3);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }

        // The remark here and in the next group is tested without trim, so a remark of spaces
        // alone counts as text.
        if (!TextUtils.isEmpty(editWaterShed.getText().toString()) && index4.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editWaterShed.getText().toString());
            jsaDiscussionModel.setCategoryId(4);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        } else if (index4.equals(1)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(4);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }

        if (!TextUtils.isEmpty(editAforst.getText().toString()) && index5.equals(0)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(true);
            jsaDiscussionModel.setRemarks(editAforst.getText().toString());
            jsaDiscussionModel.setCategoryId(5);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        } else if (index5.equals(1)) {
            JSADiscussionModel jsaDiscussionModel = new JSADiscussionModel();
            jsaDiscussionModel.setDiscussionHeld(false);
            jsaDiscussionModel.setCategoryId(5);
            jsaDiscussionModelList.add(jsaDiscussionModel);
        }


        // Image ids follow the slot number; slots one and two go as upload type "M", three and
        // four as "O". Empty slots are left out, so after validation the list holds from one to
        // four entries.
        List<JSAImageUpload> jsaImageUploadList = new ArrayList<>();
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
        // Each parseInt throws NumberFormatException if the stored value is empty or not a whole
        // number, and that happens before the progress display appears.
        jsaMeetingImageUpload.setStateCode(Integer.parseInt(stateCode));
        jsaMeetingImageUpload.setLocalBodyCode(Integer.parseInt(gpCode));
        jsaMeetingImageUpload.setCreatedBy(Integer.parseInt(createdBy));


        // A null field, such as imeiNumber before permission is granted, is left out of the JSON,
        // as Gson skips nulls by default.
        final String jsonPostParams = new Gson().toJson(jsaMeetingImageUpload);
        // The progress display cannot be cancelled by the user. Each of the three callbacks
        // dismisses it before showing its dialog, and so does a failure to start the call.
        kProgressHUD = KProgressHUD.create(this);
        // The display dims the screen and cannot be cancelled, which blocks a second submit while
        // the call is in flight.
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel(getString(R.string.uploading_data))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();
        try {
            WebServiceCall
                    .getWebServiceCallInstance("https://portal.example/service/uploadJSA")
                    .postMethodWithArgs(jsonPostParams, getApplicationContext())
                    .executeAsync(new WebServiceCall.WebServiceCallBackHandler() {
                        @Override
                        public void onServiceCallSucceed(String svcTag, String response) {
                            // After success the user must confirm, then the login screen starts in
                            // a fresh task and this screen finishes, so the submitted form is not
                            // kept.
                            kProgressHUD.dismiss();
                            new DroidDialog.Builder(HomeActivity.this)
                                    .icon(R.drawable.success_icon)
                                    .title(getString(R.string.success))
                                    .content(getString(R.string.success_msg))
                                    .cancelable(false, false)
                                    .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                        @Override
                                        public void onPositive(Dialog droidDialog) {
                                            droidDialog.dismiss();
                                            Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                                            // NEW_TASK with CLEAR_TASK removes every screen of the
                                            // task, so back from the login screen does not return
                                            // here.
                                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(loginIntent);
                                            finish();
                                        }
                                    })
                                    .color(ContextCompat.getColor(HomeActivity.this, R.color.app_color),
                                            ContextCompat.getColor(HomeActivity.this, R.color.white),
                                            ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary))
                                    .animation(7)
                                    .show();
                        }

                        @Override
                        public void onServiceStatusFailed(String svcTag, String response) {
                            kProgressHUD.dismiss();
                            // Stays empty if the reply is not JSON or has no "message" field, and
                            // the dialog then shows no text.
                            String message = "";
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                message = jsonObject.getString("message");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            new DroidDialog.Builder(HomeActivity.this)
                                    .icon(R.drawable.info_icon)
                                    .title(getString(R.string.alert))
                                    .content(message)
                                    .cancelable(true, true)
                                    .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                        @Override
                                        public void onPositive(Dialog droidDialog) {
                                            droidDialog.dismiss();
                                        }
                                    })
                                    .color(ContextCompat.getColor(HomeActivity.this, R.color.error_color),
                                            ContextCompat.getColor(HomeActivity.this, R.color.white),
                                            ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary))
                                    .animation(7)
                                    .show();


                        }

                        @Override
                        public void onServiceCallFailed(String svcTag, Exception e) {
                            // Shows a generic message and leaves the form filled, so the user can
                            // submit again.
                            kProgressHUD.dismiss();
                            new DroidDialog.Builder(HomeActivity.this)
                                    .icon(R.drawable.info_icon)
                                    .title(getString(R.string.error))
                                    .content(getString(R.string.unable_process))
                                    .cancelable(true, true)
                                    .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                                        @Override
                                        public void onPositive(Dialog droidDialog) {
                                            droidDialog.dismiss();
                                        }
                                    })
                                    .color(ContextCompat.getColor(HomeActivity.this, R.color.error_color),
                                            ContextCompat.getColor(HomeActivity.this, R.color.white),
                                            ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary))
                                    .animation(7)
                                    .show();

                        }
                    }, "Inspector Upload");
        } catch (Exception ex) {
            // Covers exceptions thrown while building or starting the call; the form stays filled
            // here too.
            ex.printStackTrace();
            kProgressHUD.dismiss();
            Toast.makeText(getApplicationContext(), getString(R.string.unable_process), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly; it always goes through the confirmation in
        // closeApp.
        closeApp();
    }

    /**
     * Confirming returns to the login screen and finishes this one; cancelling only closes the
     * dialog and keeps the form.
     */
    public void closeApp() {

        new DroidDialog.Builder(this)
                .icon(R.drawable.info_icon)
                .title(getString(R.string.exit))
                .content(getString(R.string.logout_message))
                .cancelable(false, false)
                .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        Intent logoutIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        // CLEAR_TOP removes the screens above an existing login screen in the
                        // task, if one is there, instead of stacking a new one over this form.
                        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(logoutIntent);
                        finish();
                    }
                })
                .negativeButton(getString(R.string.cancel), new DroidDialog.onNegativeListener() {
                    @Override
                    public void onNegative(Dialog droidDialog) {
                        droidDialog.dismiss();
                    }
                })
                .color(ContextCompat.getColor(this, R.color.error_color),
                        ContextCompat.getColor(this, R.color.white),
                        ContextCompat.getColor(this, R.color.colorPrimary))
                .animation(7)
                .show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the language menu show.
        getMenuInflater().inflate(R.menu.language_menu, menu);
        return true;
    }

    /**
     * The two language items reload the screen in the chosen language; any other item goes to the
     * superclass.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.english:
                setLocale("en");
                return true;
            case R.id.hindi:
                setLocale("hi");
                return true;
            // The home item, shown as the logo, is consumed here so it does not navigate away.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the locale on the app's Resources configuration, then starts a fresh copy of this
     * screen and finishes this one so the new copy loads its strings in that language. The new
     * copy runs onCreate, which empties the four photo slots, and typed values are not passed
     * across.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Example: "hi" selects the Hindi string resources, "en" the English ones.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, HomeActivity.class);
        startActivity(refresh);
        finish();
    }

    /**
     * Formats with zero padding and US digits, giving the dd-MM-yyyy form that saveForm parses.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    //request storage, location, camera, accounts and phone state permissions
    private void requestStoragePermission() {
        // Asks for all six permissions in one request through Dexter, and onSameThread delivers
        // its callbacks on the calling thread. Nothing here waits for the outcome, so onCreate
        // goes on setting up the screen whatever the user answers.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // When the system says a rationale is due, the request goes on without
                        // showing one.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Shown for a Dexter error, such as a request made while another is still running.
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Offers a route to settings: the positive button cancels the dialog and calls openSettings,
     * the negative one only cancels.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's details page in system settings, where permissions can be granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
        // Started right after the first, so the general settings screen opens above the app
        // details page. Neither request code is a camera code, so onActivityResult ignores both
        // results.
        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
    }

    /**
     * Handles an OK result for any of the four camera codes and ignores everything else, so a
     * cancelled capture leaves its slot and its empty temp file as they were. With a usable
     * location it decodes, scales, stamps and stores the photo for that slot and deletes the temp
     * file; without one it shows the tracker's settings alert and the photo is not used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode == CAMERA_REQUEST1 || requestCode == CAMERA_REQUEST2 || requestCode == CAMERA_REQUEST3 || requestCode == CAMERA_REQUEST4) && resultCode == Activity.RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            gps = new GPSTracker(this);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String madeOn = sdf.format(new Date());
            // A latitude of zero or below is treated like no location, and the captured photo is
            // dropped.
            if (gps.canGetLocation() && gps.getLatitude() > 0) {
                // imageStoragePath names the file of the latest capture, restored from the saved
                // state if the screen was rebuilt while the camera ran.
                File file = new File(imageStoragePath);
                // With default options the full-size photo is decoded before being scaled down.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // The longer side becomes 800; a 3000 x 4000 portrait photo becomes 600 x 800.
                bitmap = getResizedBitmap(bitmap, 800);
                if ((requestCode == CAMERA_REQUEST1)) {
                    // The four branches build the same text. String.format uses the default
                    // locale, so the decimal mark follows it. Example: latitude 10.126, longitude
                    // 20.004 and accuracy 5 give "Lat:Lon-10.13:20.00" and "Acur:5.00" in the
                    // stamp, with the date appended by mark.
                    bitmap = mark(bitmap, "              Lat:Lon-" + String.format("%.2f", gps.getLatitude()) + ":" + String.format("%.2f", gps.getLongitude()) + " **   **Acur:" + String.format("%.2f", gps.getAccuracy()) + "  Date:", madeOn);
                } else if ((requestCode == CAMERA_REQUEST2)) {
                    bitmap = mark(bitmap, "              Lat:Lon-" + String.format("%.2f", gps.getLatitude()) + ":" + String.format("%.2f", gps.getLongitude()) + " **   **Acur:" + String.format("%.2f", gps.getAccuracy()) + "  Date:", madeOn);
                } else if ((requestCode == CAMERA_REQUEST3)) {
                    bitmap = mark(bitmap, "              Lat:Lon-" + String.format("%.2f", gps.getLatitude()) + ":" + String.format("%.2f", gps.getLongitude()) + " **   **Acur:" + String.format("%.2f", gps.getAccuracy()) + "  Date:", madeOn);
                } else if ((requestCode == CAMERA_REQUEST4)) {
                    bitmap = mark(bitmap, "              Lat:Lon-" + String.format("%.2f", gps.getLatitude()) + ":" + String.format("%.2f", gps.getLongitude()) + " **   **Acur:" + String.format("%.2f", gps.getAccuracy()) + "  Date:", madeOn);
                }

                if ((requestCode == CAMERA_REQUEST1)) {
                    imageView1.setImageBitmap(bitmap);
                    // CompressImg.encode turns the stamped bitmap into the string that saveForm
                    // sends and validateForm checks.
                    image1 = CompressImg.encode(bitmap);
                    // Coordinates are rounded to two decimals, the same values that were stamped
                    // on the photo.
                    image1_latitude = String.format("%.2f", gps.getLatitude());
                    image1_longitude = String.format("%.2f", gps.getLongitude());
                    image1_captDate = madeOn;
                } else if ((requestCode == CAMERA_REQUEST2)) {
                    imageView2.setImageBitmap(bitmap);
                    image2 = CompressImg.encode(bitmap);
                    image2_latitude = String.format("%.2f", gps.getLatitude());
                    image2_longitude = String.format("%.2f", gps.getLongitude());
                    image2_captDate = madeOn;
                } else if ((requestCode == CAMERA_REQUEST3)) {
                    imageView3.setImageBitmap(bitmap);
                    image3 = CompressImg.encode(bitmap);
                    image3_latitude = String.format("%.2f", gps.getLatitude());
                    image3_longitude = String.format("%.2f", gps.getLongitude());
                    image3_captDate = madeOn;
                } else if ((requestCode == CAMERA_REQUEST4)) {
                    imageView4.setImageBitmap(bitmap);
                    image4 = CompressImg.encode(bitmap);
                    image4_latitude = String.format("%.2f", gps.getLatitude());
                    image4_longitude = String.format("%.2f", gps.getLongitude());
                    image4_captDate = madeOn;
                }
                // Deleted only after the slot is filled; from here on the encoded string is the
                // only copy of the photo.
                file.delete();
            } else {
                // The temp file is kept in this branch, and the slot keeps any earlier photo.
                gps.showSettingsAlert();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the capture path goes into the bundle; the photo strings are static fields and are
        // not saved here.
        super.onSaveInstanceState(outState);
        outState.putString("imageStoragePath", imageStoragePath);
    }

    /**
     * write text on bitmap
     */
    public static Bitmap mark(Bitmap src, String locationText, String captureDate) {
        // Copies src into a new bitmap of the same size and config, so src itself is not changed.
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        // The transparent stroke leaves the copied pixels unchanged; the path is what the text
        // follows.
        Paint p = new Paint();
        p.setColor(Color.TRANSPARENT);
        Path path = new Path();
        // The rectangle runs from (-200, -200) to the bitmap's bottom-right corner, so part of its
        // outline lies outside the image and text drawn on that part is cut off.
        path.addRect(new RectF(-200, -200, w, h), Path.Direction.CCW);
        p.setStrokeWidth(25);
        p.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, p);

        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(35);

        // The text is drawn in white at 35 px, centre-aligned, along the outline with no extra
        // offsets, as location text then date separated by a space.
        canvas.drawTextOnPath("   " + locationText + " " + captureDate, path, 0, 0, p);

        return result;
    }

    /**
     * Create a temp file for saving a captured image
     */
    private File getOutputMediaFile(String tagValue) throws IOException {


        // Emptied first so that, if createTempFile throws, the path no longer points at an earlier
        // capture's file.
        imageStoragePath = "";

        // Timestamp to the second; two captures in the same second get the same prefix, and
        // createTempFile's random part keeps their files apart.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = null;

        // The tag chooses which slot's name field gets the new prefix. An unknown tag leaves the
        // prefix null, which createTempFile rejects with an exception.
        if (tagValue.equals("imageFileName1")) {
            imageFileName1 = "IMG_" + timeStamp + "_";
            imageFileName = imageFileName1;
        } else if (tagValue.equals("imageFileName2")) {
            imageFileName2 = "IMG_" + timeStamp + "_";
            imageFileName = imageFileName2;
        } else if (tagValue.equals("imageFileName3")) {
            imageFileName3 = "IMG_" + timeStamp + "_";
            imageFileName = imageFileName3;
        } else if (tagValue.equals("imageFileName4")) {
            imageFileName4 = "IMG_" + timeStamp + "_";
            imageFileName = imageFileName4;
        }
        // The folder is the app's own external pictures directory; when getExternalFilesDir
        // returns null, createTempFile falls back to the default temp directory.
        File mediaFile = File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Set only after the file exists, and read back by onActivityResult and
        // onSaveInstanceState.
        imageStoragePath = mediaFile.getAbsolutePath();
        return mediaFile;
    }

    /**
     * resize image
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxLength) {
        // Keeps the aspect ratio and makes the longer side equal maxLength, truncating the shorter
        // side; smaller images are scaled up too. Example: 4000 x 3000 gives a ratio of 1.33 and a
        // result of 800 x 600.
        float widthByHeightRatio = (float) bm.getWidth() / bm.getHeight();
        int finalWidth = 0;
        int finalHeight = 0;

        // A square image, ratio exactly 1, takes the else branch and comes out maxLength on both
        // sides.
        if (widthByHeightRatio > 1) {
            finalWidth = maxLength;
            finalHeight = (int) (maxLength / widthByHeightRatio);
        } else {
            finalHeight = maxLength;
            finalWidth = (int) (maxLength * widthByHeightRatio);
        }
        return Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
    }

    //Read IMEI number
    private void deviceId() {
        // Reads the device id only when phone-state permission is already held. Otherwise it
        // requests that permission with code 101 and returns, leaving imeiNumber null until
        // onRequestPermissionsResult reads it.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
            return;
        }
        imeiNumber = telephonyManager.getDeviceId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 101 is the phone-state request made in deviceId; other codes go to the superclass.
        if (requestCode == 101) {
            // A cancelled or interrupted request gives empty arrays and counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Checked again right before getDeviceId, which requires this permission.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                    return;
                }
                imeiNumber = telephonyManager.getDeviceId();

            } else {
                // On denial imeiNumber stays null, and the meeting can still be submitted without
                // it.
                Toast.makeText(this, "Without permission we check", Toast.LENGTH_LONG).show();
            }
        } else {
            // Passing other codes on keeps any handling of them in the superclass intact.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
