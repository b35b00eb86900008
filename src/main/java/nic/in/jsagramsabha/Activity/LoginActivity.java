/*
 * Logs the user in and sets up the session the home screens rely on. onCreate binds the two fields
 * and the button, and each click runs login(). login builds a JSON body from the fields, locks the
 * screen with a spinner and posts the body through WebServiceCall. Exactly one of the three
 * callbacks then runs on the main thread and dismisses the spinner. A 2xx JSON answer writes the
 * session and moves on to HomePageActivity; any other outcome is shown in a dialog through
 * showMessage.
 */
package nic.in.jsagramsabha.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.droidbyme.dialoglib.DroidDialog;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import nic.in.jsagramsabha.R;
import nic.in.jsagramsabha.Util.WebServiceCall;

/**
 * The app's start. Sends the user id and password to the login service and, when it accepts
 * them, stores the sarpanch's details in the "jalShaktiAbhiyan" preferences that the home screens
 * read, then opens HomePageActivity.
 */
public class LoginActivity extends AppCompatActivity {
    /** The session keys the home screens read; each is stored as text from the login answer. */
    private static final String[] SESSION_KEYS = {"stateName", "zpName", "blockName", "villageName",
            "stateCode", "villageCode", "localBodyCode", "sarpanchId", "sarpanchName"};
    /**
     * Bound once in onCreate; login() reads their text only at the moment of each click.
     */
    EditText userId, password;
    Button login;
    /**
     * A new HUD is created on every login() call, and every callback path dismisses it. This
     * matters because it is built with setCancellable(false), so the user cannot close it.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userId = findViewById(R.id.userId);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        // login() declares JSONException because JSONObject.put does. Both puts run before the
        // spinner is created, so a failure there is only printed and leaves the screen usable.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    login();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The fields are sent as typed, so empty fields go out as empty strings.
     */
    public void login() throws JSONException {
        JSONObject credentials = new JSONObject();
        credentials.put("userId", userId.getText().toString());
        credentials.put("password", password.getText().toString());
        kProgressHUD = KProgressHUD.create(LoginActivity.this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDetailsLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The URL's scheme, host and port may be replaced through
        // WebServiceCall.SERVICE_BASE_PROPERTY. The callbacks arrive on the main thread, which
        // lets them touch views and start activities directly. "Login" serves as both the request
        // tag and the worker thread's name.
        WebServiceCall.getWebServiceCallInstance("https://gramsabha-portal.example/service/login").postMethodWithArgs(credentials.toString(), getApplicationContext()).executeAsync(new WebServiceCall.WebServiceCallBackHandler() {
            @Override
            public void onServiceCallSucceed(String requestTag, String responseBody) {
                kProgressHUD.dismiss();
                try {
                    // If a 2xx body is not JSON, this constructor throws before any key is
                    // written. The catch then shows the generic message, and no session is stored.
                    JSONObject json = new JSONObject(responseBody);
                    SharedPreferences.Editor editor = getSharedPreferences("jalShaktiAbhiyan", MODE_PRIVATE).edit();
                    for (String key : SESSION_KEYS) {
                        // optString cannot throw, and a missing key is stored as "". For example,
                        // an answer without blockName leaves blockName empty. A JSON null comes
                        // back as the text "null", which the home screen treats as missing.
                        editor.putString(key, json.optString(key, ""));
                    }
                    // commit writes the preferences synchronously, so they are on disk before
                    // HomePageActivity starts and reads them.
                    editor.commit();
                    startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
                    // Finishing removes the login screen from the back stack, so pressing back on
                    // the home screen does not return here.
                    finish();
                } catch (JSONException e) {
                    showMessage(getString(R.string.alert), getString(R.string.wrong_msg));
                }
            }

            @Override
            public void onServiceStatusFailed(String requestTag, String responseBody) {
                // Covers non-2xx answers. The service's "message" field is shown; if the body is
                // not JSON or has no message, getString throws and the dialog opens with empty
                // content.
                kProgressHUD.dismiss();
                String msgResponse = "";
                try {
                    msgResponse = new JSONObject(responseBody).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showMessage(getString(R.string.alert), msgResponse);
            }

            @Override
            public void onServiceCallFailed(String requestTag, Exception exception) {
                kProgressHUD.dismiss();
                // Any transport failure, whatever its exception, shows the same
                // internet-connection message.
                showMessage(getString(R.string.error), getString(R.string.internet_info));
            }
        }, "Login");
    }

    /**
     * Shows a single-button dialog that the user can also close by tapping outside it or pressing
     * back.
     */
    private void showMessage(String title, String message) {
        new DroidDialog.Builder(LoginActivity.this)
                .icon(R.drawable.info_icon)
                .title(title)
                .content(message)
                .cancelable(true, true)
                .positiveButton(getString(R.string.ok), new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                    }
                })
                .color(ContextCompat.getColor(LoginActivity.this, R.color.error_color), ContextCompat.getColor(LoginActivity.this, R.color.white), ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary))
                .animation(7)
                .show();
    }
}
