/*
 * Drives the login, sign-up and password-recovery screens end to end through JobTestBase. Each
 * test seeds users on the ApiServer by direct calls, starts an activity, types into its fields and
 * clicks. It then checks the field errors, toasts, saved preferences and the next activity
 * started. Helpers fill and submit a whole form in one step, and every click waits until pending
 * API calls finish, so the assertions read settled state.
 */
package com.dranetix.kbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.dranetix.kbc.activities.DashboardActivity;
import com.dranetix.kbc.activities.ForgotPasswordActivity;
import com.dranetix.kbc.activities.LoginActivity;
import com.dranetix.kbc.activities.SignUpActivity;
import com.dranetix.kbc.activities.UpdatePasswordActivity;
import com.dranetix.kbc.controller.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ServerAccess;

/** Log in, sign up and recover a password, from LoginActivity against the API server stand-in. */
public class AccountJobsTest extends JobTestBase {

    /**
     * Both fields are filled before the click, because the click runs validation and sends the
     * login request in one go.
     */
    private static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void logInStoresTheUserAndOpensTheDashboard() {
        // The id the server gave is kept so it can be compared with the id LoginActivity saves in
        // prefs.
        String id = signUp("Asha", "9876543210", "asha@example.com", "secret");
        LoginActivity login = start(LoginActivity.class, null);
        logIn(login, "9876543210", "secret");

        assertEquals(id, prefs.getString("id", null));
        assertEquals("Asha", prefs.getString("username", null));
        assertEquals("0", prefs.getString("points", null));
        assertTrue(prefs.getBoolean("islogin", false));
        assertEquals(1, prefs.getInt("isregistered", -1));
        // Checks that no password key is written to prefs, next to the identity, name, points and
        // flags that are.
        assertFalse(prefs.contains("password"));
        assertTrue(login.isFinishing());
        follow(login, DashboardActivity.class);

        // A second LoginActivity finishes at once and forwards to the dashboard, since prefs now
        // hold islogin true.
        LoginActivity later = start(LoginActivity.class, null);
        assertTrue(later.isFinishing());
        follow(later, DashboardActivity.class);
    }

    @Test
    public void loginChecksStopBeforeTheServerIsAsked() {
        LoginActivity login = start(LoginActivity.class, null);
        // Each click repairs only the field reported before it. The order of the errors (empty
        // mobile, five-digit mobile, empty password) shows that the checks run in that order and
        // stop at the first failure.
        click(login, R.id.btn_login);
        assertEquals("Please enter your Mobile", error(login, R.id.edt_mobile));
        type(login, R.id.edt_mobile, "98765");
        click(login, R.id.btn_login);
        assertEquals("Please enter your valid mobile number", error(login, R.id.edt_mobile));
        type(login, R.id.edt_mobile, "9876543210");
        click(login, R.id.btn_login);
        assertEquals("Please enter your password", error(login, R.id.edt_password));
        // With no toast and no started activity, the failed checks are shown to stop before any
        // request is made.
        assertNull(toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        signUp("Asha", "9876543210", "asha@example.com", "secret");
        LoginActivity login = start(LoginActivity.class, null);
        // The server's refusal text appears as a toast, and the login button is still enabled so
        // the user can try again.
        logIn(login, "9876543210", "wrong");
        assertEquals("Wrong password", toast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(prefs.getBoolean("islogin", false));
    }

    @Test
    public void eyeIconMasksAndUnmasksThePassword() {
        LoginActivity login = start(LoginActivity.class, null);
        EditText password = login.findViewById(R.id.edt_password);
        // The password starts masked, and each tap on the eye icon switches between no
        // transformation and password masking.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.img_password);
        assertNull(password.getTransformationMethod());
        click(login, R.id.img_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Types all five fields and then submits. An empty string clears a field, so values from an
     * earlier step don't carry into the next one.
     */
    private static void fillSignUp(SignUpActivity signUp, String name, String mobile, String email, String password, String confirm) {
        type(signUp, R.id.edt_name, name);
        type(signUp, R.id.edt_mobile, mobile);
        type(signUp, R.id.edt_email, email);
        type(signUp, R.id.edt_password, password);
        type(signUp, R.id.edt_conformpassword, confirm);
        click(signUp, R.id.btn_reg);
    }

    @Test
    public void signedUpUserLogsInAndReachesTheDashboard() {
        LoginActivity login = start(LoginActivity.class, null);
        // Sign-up is reached from the login link, so the same login activity stays underneath and
        // is used again once sign-up finishes.
        click(login, R.id.txt_sign_up);
        SignUpActivity signUp = follow(login, SignUpActivity.class);
        fillSignUp(signUp, "Asha", "9876543210", "asha@example.com", "secret", "secret");
        assertTrue(signUp.isFinishing());
        assertEquals("Registered successfully, please log in", toast());

        // Logs in on the first login activity, as a user would after SignUpActivity finishes and
        // returns to it.
        logIn(login, "9876543210", "secret");
        DashboardActivity dashboard = follow(login, DashboardActivity.class);
        assertEquals("Asha", text(dashboard, R.id.txt_name));
        assertEquals("0", text(dashboard, R.id.txt_points));
    }

    @Test
    public void signUpChecksRunInFormOrder() {
        SignUpActivity signUp = start(SignUpActivity.class, null);
        // Each row holds the five field values, the field expected to carry the error, and its
        // text. Each row adds one more valid field, so it fails only at the next check in form
        // order.
        Object[][] steps = {
                {new String[]{"", "", "", "", ""}, R.id.edt_name, "Please enter your Name"},
                {new String[]{"Asha", "", "", "", ""}, R.id.edt_mobile, "Please enter your Mobile"},
                {new String[]{"Asha", "987", "", "", ""}, R.id.edt_mobile, "Please enter your valid mobile number"},
                {new String[]{"Asha", "9876543210", "", "", ""}, R.id.edt_email, "Please enter your Email"},
                {new String[]{"Asha", "9876543210", "asha@", "", ""}, R.id.edt_email, "Please enter valid Email"},
                {new String[]{"Asha", "9876543210", "asha@example.com", "", ""}, R.id.edt_password, "Please enter your password"},
                {new String[]{"Asha", "9876543210", "asha@example.com", "secret", ""}, R.id.edt_conformpassword, "Please enter your conform password"},
                {new String[]{"Asha", "9876543210", "asha@example.com", "secret", "other"}, R.id.edt_conformpassword, "Password not matched"},
        };
        for (Object[] step : steps) {
            String[] f = (String[]) step[0];
            fillSignUp(signUp, f[0], f[1], f[2], f[3], f[4]);
            // The cast back to Integer is needed because the table mixes string arrays and
            // resource ids in Object cells.
            assertEquals(step[2], error(signUp, (Integer) step[1]));
        }
        assertFalse(signUp.isFinishing());
        // A login status of 0 confirms that none of the rejected submissions created an account.
        assertEquals("0", call("login", "mobile", "9876543210", "password", "secret").get("status"));
    }

    @Test
    public void takenMobileOrEmailIsRefused() {
        signUp("Asha", "9876543210", "asha@example.com", "secret");
        SignUpActivity signUp = start(SignUpActivity.class, null);
        // A taken mobile with a new email gets the mobile refusal. Then a new mobile with the
        // taken email gets the email refusal, so each uniqueness rule is checked on its own.
        fillSignUp(signUp, "Ravi", "9876543210", "ravi@example.com", "secret", "secret");
        assertEquals("This mobile number is already registered", toast());
        fillSignUp(signUp, "Ravi", "9123456780", "asha@example.com", "secret", "secret");
        assertEquals("This email is already registered", toast());
        assertFalse(signUp.isFinishing());
        assertTrue(signUp.findViewById(R.id.btn_reg).isEnabled());
    }

    @Test
    public void signUpTellsWhenTheServerFailsOrCannotBeReached() {
        // Both kinds of failure, a bad path and a stopped server, are expected to show this one
        // request-failed string from resources.
        String failed = RuntimeEnvironment.getApplication().getString(R.string.msg_request_failed);
        SignUpActivity signUp = start(SignUpActivity.class, null);
        String url = System.getProperty(ApiClient.BASE_URL_PROPERTY);
        // Appending a path segment sends requests to paths under missing/, which this test expects
        // the server to answer with a failure.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url + "missing/");
        fillSignUp(signUp, "Asha", "9876543210", "asha@example.com", "secret", "secret");
        assertEquals(failed, toast());
        // Clears the recorded toasts, so the next check can't pass on the first failure's toast.
        ShadowToast.reset();
        // The base URL is restored before the server stops, so the second failure comes only from
        // the port no longer listening.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url);
        server.stop();
        fillSignUp(signUp, "Asha", "9876543210", "asha@example.com", "secret", "secret");
        assertEquals(failed, toast());
        assertFalse(signUp.isFinishing());
        assertTrue(signUp.findViewById(R.id.btn_reg).isEnabled());
    }

    @Test
    public void recoveredPasswordLogsIn() {
        String id = signUp("Asha", "9876543210", "asha@example.com", "old");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.txt_frg_psw);
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        type(forgot, R.id.edt_email, "asha@example.com");
        click(forgot, R.id.btn_next);
        // The OTP field becomes visible only after the server has accepted the email.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.edt_otp).getVisibility());

        // Reads the OTP from the server's user record instead of from any mail.
        String otp = ServerAccess.otp(server, "asha@example.com");
        // Picks a code sure to differ from the real one: 1111 if the OTP is 0000, otherwise 0000.
        type(forgot, R.id.edt_otp, otp.equals("0000") ? "1111" : "0000");
        click(forgot, R.id.btn_next);
        assertEquals("Wrong OTP", toast());
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.edt_otp, otp);
        click(forgot, R.id.btn_next);
        // The test expects the matching OTP to save the user's id in prefs before
        // UpdatePasswordActivity opens.
        assertEquals(id, prefs.getString("id", null));
        assertTrue(forgot.isFinishing());
        UpdatePasswordActivity update = follow(forgot, UpdatePasswordActivity.class);
        type(update, R.id.edt_password, "new");
        type(update, R.id.edt_conformpassword, "new");
        click(update, R.id.btn_next);
        assertTrue(update.isFinishing());

        // Logging in with the new password on the first login activity shows the change reached
        // the server.
        logIn(login, "9876543210", "new");
        follow(login, DashboardActivity.class);
    }

    @Test
    public void recoveryChecksAndRefusals() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, null);
        // The email checks run empty, then format, and only then does the server refuse an unknown
        // address.
        click(forgot, R.id.btn_next);
        assertEquals("Please enter your Email", error(forgot, R.id.edt_email));
        type(forgot, R.id.edt_email, "nobody");
        click(forgot, R.id.btn_next);
        assertEquals("Please enter valid Email", error(forgot, R.id.edt_email));
        type(forgot, R.id.edt_email, "nobody@example.com");
        click(forgot, R.id.btn_next);
        assertEquals("This email is not registered", toast());
        // After a refused email the OTP field stays hidden.
        assertEquals(View.GONE, forgot.findViewById(R.id.edt_otp).getVisibility());

        // Started on its own with no id in prefs, since its field checks run before any request.
        UpdatePasswordActivity update = start(UpdatePasswordActivity.class, null);
        click(update, R.id.btn_next);
        assertEquals("Please enter your password", error(update, R.id.edt_password));
        type(update, R.id.edt_password, "new");
        click(update, R.id.btn_next);
        assertEquals("Please enter your conform password", error(update, R.id.edt_conformpassword));
        type(update, R.id.edt_conformpassword, "other");
        click(update, R.id.btn_next);
        assertEquals("Password not matched", error(update, R.id.edt_conformpassword));
        assertFalse(update.isFinishing());
    }
}
