/*
 * Checks that WebServiceCall's async POST sends each kind of outcome to the matching callback,
 * using the service of the StandIn rule. post builds a fresh Outcome, starts the call and runs the
 * main looper until a callback sets its field. The test then sends an accepted login, a refused
 * one, and a call made after the service is stopped.
 */
package nic.in.jsagramsabha.Util;

import static nic.in.jsagramsabha.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;

import nic.in.jsagramsabha.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCallTest {
    @Rule
    public TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** Records which callback ran, and with what. */
    static class Outcome implements WebServiceCall.WebServiceCallBackHandler {
        /**
         * Holds the callback's kind plus the request tag, for example "succeed:tag"; value holds
         * the response body or the exception.
         */
        String callback;
        Object value;

        @Override
        public void onServiceCallSucceed(String requestTag, String responseBody) {
            callback = "succeed:" + requestTag;
            value = responseBody;
        }

        @Override
        public void onServiceStatusFailed(String requestTag, String responseBody) {
            callback = "status:" + requestTag;
            value = responseBody;
        }

        @Override
        public void onServiceCallFailed(String requestTag, Exception exception) {
            callback = "failed:" + requestTag;
            value = exception;
        }
    }

    private static Outcome post(String json) throws InterruptedException {
        Outcome outcome = new Outcome();
        // The answers expected below come from the service that StandIn started, not from the host
        // written in this URL.
        WebServiceCall.getWebServiceCallInstance("https://gramsabha-portal.example/service/login")
                .postMethodWithArgs(json, RuntimeEnvironment.getApplication()).executeAsync(outcome, "tag");
        waitFor("a callback", () -> outcome.callback != null);
        return outcome;
    }

    @Test
    public void eachOutcomeReachesItsCallback() throws Exception {
        Outcome accepted = post("{\"userId\":\"sarpanch2\",\"password\":\"pass456\"}");
        assertEquals("succeed:tag", accepted.callback);
        assertEquals("Sunita Devi", new JSONObject((String) accepted.value).getString("sarpanchName"));

        // For a wrong password, the service answers with a refusal whose body carries a message,
        // reported through onServiceStatusFailed.
        Outcome refused = post("{\"userId\":\"sarpanch2\",\"password\":\"nope\"}");
        assertEquals("status:tag", refused.callback);
        assertEquals("Invalid user id or password", new JSONObject((String) refused.value).getString("message"));

        // With the process stopped nothing is listening, so the failure arrives as a
        // ConnectException.
        standIn.stop();
        Outcome unreachable = post("{}");
        assertEquals("failed:tag", unreachable.callback);
        assertTrue(unreachable.value instanceof ConnectException);
    }
}
