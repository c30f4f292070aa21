/*
 * Robolectric tests of PhoneAuthHelper with the Firebase Auth classes on the test classpath, which
 * log each sent code under the tag FirebaseAuthSms. Each helper callback is recorded as the list
 * [success, msg, countryCode, phone]. The tests check that a sent or a resent code signs in, and
 * that each failure reports its message with an empty country code and phone.
 */
package com.norvivio.android.norviVio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PhoneAuthHelperTest {

    private final List<List<Object>> results = new ArrayList<>();
    private PhoneAuthHelper helper;

    @Before
    public void createHelper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new PhoneAuthHelper((success, msg, countryCode, phone) ->
                results.add(Arrays.asList(success, msg, countryCode, phone)), activity);
    }

    private List<Object> lastResult() {
        // Auth callbacks are posted to the main looper, so they are run here first; without this
        // the newest record could be missing or stale.
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    /** The stand-in's SMS: the code ends the last line it logged. */
    private String lastSentCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("FirebaseAuthSms");
        String msg = sms.get(sms.size() - 1).msg;
        // The code is the last six characters, so a line ending "your verification code is 042517"
        // gives "042517".
        return msg.substring(msg.length() - 6);
    }

    private void assertSignedIn(List<Object> result) {
        assertEquals(true, result.get(0));
        assertFalse(((String) result.get(1)).isEmpty());
        assertEquals(Arrays.asList("+91", "9876543210"), result.subList(2, 4));
    }

    @Test
    public void sentAndResentCodesSignIn() {
        helper.sendVerificationCode("+91", "9876543210");
        assertEquals(Arrays.asList(false, "onCodeSent", "+91", "9876543210"), lastResult());
        helper.verifyCode(lastSentCode());
        assertSignedIn(lastResult());

        helper.resendVerificationCode("+91", "9876543210");
        assertEquals(Arrays.asList(false, "onCodeSent", "+91", "9876543210"), lastResult());
        helper.verifyCode(lastSentCode());
        assertSignedIn(lastResult());
    }

    @Test
    public void failuresReportTheirMessageWithEmptyCountryCodeAndPhone() {
        // The helper is fresh from @Before, so no code has been sent yet when this runs.
        helper.verifyCode("123456");
        assertEquals(Arrays.asList(false, "connection", "", ""), lastResult());

        // Letters in the phone make the number fail the digits-only format check, which comes back
        // as onVerificationFailed.
        helper.sendVerificationCode("+91", "98ab");
        assertEquals(Arrays.asList(false, "onVerificationFailed", "", ""), lastResult());

        helper.sendVerificationCode("+91", "9876543210");
        // Only runs the posted onCodeSent callback before verifying; its result is not checked.
        lastResult();
        // Picks a six-digit code that differs from the one sent, so sign-in fails on a wrong code
        // rather than on a missing id.
        helper.verifyCode(lastSentCode().equals("000000") ? "111111" : "000000");
        assertEquals(Arrays.asList(false, "failure", "", ""), lastResult());
    }
}
