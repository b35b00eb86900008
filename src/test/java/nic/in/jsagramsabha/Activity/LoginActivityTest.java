/*
 * Checks the login screen against the Python service of the StandIn rule. The two helpers build
 * LoginActivity with a start intent, type the user id and password, and press login. The answer
 * arrives on another thread, so each test waits through TestSupport.waitFor. A known user is
 * expected to leave for HomePageActivity with sarpanchId 101 saved in the session. A wrong
 * password is expected to show the service's message while the screen stays and nothing is saved.
 */
package nic.in.jsagramsabha.Activity;

import static nic.in.jsagramsabha.TestSupport.component;
import static nic.in.jsagramsabha.TestSupport.dialogText;
import static nic.in.jsagramsabha.TestSupport.nextStartedActivity;
import static nic.in.jsagramsabha.TestSupport.session;
import static nic.in.jsagramsabha.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nic.in.jsagramsabha.R;
import nic.in.jsagramsabha.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** Starts the app as the launcher does and submits the login form. */
    static LoginActivity launchAndLogIn(String user, String password) {
        // Uses the launch intent for the app's own package, which is what the launcher would send.
        return logIn(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), user, password);
    }

    /** Opens the login screen with the intent that started it and submits the login form. */
    static LoginActivity logIn(Intent start, String user, String password) {
        // setup runs the screen through create, start and resume, so the fields exist before they
        // are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void knownUserLandsOnHomeWithNameAndPlace() throws Exception {
        LoginActivity login = launchAndLogIn("sarpanch1", "pass123");
        // The login screen finishing is the sign that the service accepted the user.
        waitFor("the home screen", login::isFinishing);

        Intent home = nextStartedActivity();
        assertEquals(new ComponentName(login, HomePageActivity.class), component(home));
        assertEquals("101", session().getString("sarpanchId", null));
        // The home screen is built from the intent that LoginActivity started; its header is
        // expected to join the state, zp, block and village names with " > ".
        HomePageActivity homePage = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        assertEquals("Ramesh Kumar", ((TextView) homePage.findViewById(R.id.textViewSarpanch)).getText().toString());
        assertEquals("Rajasthan > Jaipur > Sanganer > Bagru",
                ((TextView) homePage.findViewById(R.id.textViewHeader)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsRefusalAndStays() throws Exception {
        LoginActivity login = launchAndLogIn("sarpanch1", "wrong");
        waitFor("the refusal", () -> dialogText(android.R.id.message) != null);

        assertEquals("Invalid user id or password", dialogText(android.R.id.message));
        assertFalse(login.isFinishing());
        assertNull(session().getString("sarpanchId", null));
    }
}
