/*
 * Tests the dashboard, leaderboard and season-registration screens. Users and points are seeded on
 * the ApiServer by direct calls, and loggedIn writes the prefs a login would. Each screen is then
 * started and its views, dialogs, saved prefs and posted data are checked. The isregistered value
 * passed to loggedIn decides the dashboard popup: with 0 no alert shows, with 1 the registration
 * popup appears.
 */
package com.dranetix.kbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranetix.kbc.activities.AllQuizActivity;
import com.dranetix.kbc.activities.DashboardActivity;
import com.dranetix.kbc.activities.KbcRegistration;
import com.dranetix.kbc.activities.LeaderBoardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apiserver.ServerAccess;

/** The dashboard, the leaderboard and the registration, against the API server stand-in. */
public class HomeJobsTest extends JobTestBase {

    /**
     * The popup text the server is expected to send; it is compared with both the saved pref and
     * the dialog message.
     */
    static final String POPUP_MSG = "Registrations for the season are open";

    @Test
    public void dashboardShowsTheUserAndSavesTheSettings() {
        String id = signUp("Asha", "9876543210", "asha@example.com", "secret");
        // Adds 7 points directly, so the dashboard must fetch the total rather than show a fresh
        // account's zero.
        call("update_points", "uid", id, "action", "plus", "points", "7");
        loggedIn(id, 0);
        DashboardActivity dashboard = start(DashboardActivity.class, null);

        assertEquals("Asha", text(dashboard, R.id.txt_name));
        assertEquals("7", text(dashboard, R.id.txt_points));
        // The dashboard saves the quiz rules and the popup text from its reply into prefs, where
        // other screens read them.
        assertTrue(prefs.getString("quizrules", "").contains("60 seconds"));
        assertEquals(POPUP_MSG, prefs.getString("registerpopupmsg", null));
        // With isregistered 0 no AlertDialog may be showing; other dialog kinds, such as the
        // finished progress dialog, are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!(dialog instanceof AlertDialog) || !dialog.isShowing());
        }

        // Both buttons are tried on one dashboard, because follow takes each started intent off
        // the queue in turn.
        click(dashboard, R.id.btn_quiz);
        follow(dashboard, AllQuizActivity.class);
        click(dashboard, R.id.btn_leaderboard);
        follow(dashboard, LeaderBoardActivity.class);
    }

    @Test
    public void registrationPopupOpensTheRegistration() {
        loggedIn(signUp("Asha", "9876543210", "asha@example.com", "secret"), 1);
        DashboardActivity dashboard = start(DashboardActivity.class, null);
        AlertDialog popup = latestAlert();
        assertEquals(POPUP_MSG, message(popup));
        // The positive button of the popup leads to KbcRegistration.
        press(popup, AlertDialog.BUTTON_POSITIVE);
        follow(dashboard, KbcRegistration.class);
    }

    @Test
    public void leaderboardFillsThePodiumTheListAndTheOwnRank() {
        // Five users get 10, 20, 30, 40 and 50 points in name order. The last three fill the
        // podium in reverse, and the second user, at 20, ranks fourth.
        String[] names = {"Asha", "Ravi", "Meena", "Kiran", "Dev"};
        String me = null;
        for (int i = 0; i < names.length; i++) {
            String id = signUp(names[i], "900000000" + i, names[i] + "@example.com", "pw");
            call("update_points", "uid", id, "action", "plus", "points", "" + (10 * (i + 1)));
            // Keeps the id of the user at index 1, whose own rank is checked below.
            me = i == 1 ? id : me;
        }
        loggedIn(me, 0);
        LeaderBoardActivity board = start(LeaderBoardActivity.class, null);

        assertEquals("Dev", text(board, R.id.l_firstname));
        assertEquals("50", text(board, R.id.l_firstnamepoints));
        assertEquals("Kiran", text(board, R.id.l_secondname));
        assertEquals("40", text(board, R.id.l_secondnamepoints));
        assertEquals("Meena", text(board, R.id.l_thirdname));
        assertEquals("30", text(board, R.id.l_thirdnamepoints));
        RecyclerView list = board.findViewById(R.id.rcy_leaderboard);
        // A RecyclerView makes no rows until it is measured and laid out, so getChildAt would
        // return null without this.
        layOut(list);
        // Only places below the podium go into the list, so ranks 4 and 5 give two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("4", ((TextView) row.findViewById(R.id.txt_rank)).getText().toString());
        assertEquals("Ravi", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("20", ((TextView) row.findViewById(R.id.txt_points)).getText().toString());
        // The own-rank bar repeats the logged-in user's place, name and points.
        assertEquals("4", text(board, R.id.txt_myrank));
        assertEquals("Ravi", text(board, R.id.txt_myname));
        assertEquals("20", text(board, R.id.txt_mytotalpoints));
    }

    /**
     * Gives the view a fixed size of 480 by 1600 pixels, enough for the few rows these tests read.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private KbcRegistration openRegistration(String id) {
        loggedIn(id, 1);
        // Puts the popup text into prefs, as the dashboard would have done before this screen
        // opens.
        prefs.edit().putString("registerpopupmsg", POPUP_MSG).commit();
        return start(KbcRegistration.class, null);
    }

    /**
     * Fills the four text fields and submits. The date of birth is set only through the picker, so
     * it isn't typed here.
     */
    private static void fill(KbcRegistration form, String name, String email, String mobile, String city) {
        type(form, R.id.edt_namekbc, name);
        type(form, R.id.edt_emailkbc, email);
        type(form, R.id.edt_mobilekbc, mobile);
        type(form, R.id.edt_citykbc, city);
        click(form, R.id.btn_reg);
    }

    @Test
    public void registrationSubmitsTheAnswerAndOpensTheSite() {
        String id = signUp("Asha", "9876543210", "asha@example.com", "secret");
        KbcRegistration form = openRegistration(id);
        // The form shows a quiz question from the server, and option 2 holds its right answer.
        assertEquals("Which planet is known as the Red Planet?", text(form, R.id.txt_questions_quiz));
        assertEquals("Mars", text(form, R.id.rbt_option2_quiz));

        ((RadioButton) form.findViewById(R.id.rbt_option2_quiz)).setChecked(true);
        // Tapping the date field opens a DatePickerDialog.
        click(form, R.id.edt_dateofbirthkbc);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May. The field shows day-month-year without zero
        // padding, giving 12-5-1990.
        picker.updateDate(1990, 4, 12);
        press(picker, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals("12-5-1990", text(form, R.id.edt_dateofbirthkbc));
        fill(form, "Asha", "asha@example.com", "9876543210", "Pune");

        // Reads what the server received, to confirm the chosen answer was sent with isright set
        // to yes.
        Map<String, String> sent = ServerAccess.lastRegistration(server);
        assertEquals("Mars", sent.get("answer"));
        assertEquals("yes", sent.get("isright"));
        assertEquals("12-5-1990", sent.get("dateofbirth"));
        assertEquals("Thank you, Asha, your registration is received", toast());
        // A successful registration sets isregistered to 0, the value for which the dashboard
        // shows no popup.
        assertEquals(0, prefs.getInt("isregistered", -1));
        assertTrue(form.isFinishing());
        // After submitting, the form finishes and opens an https page with ACTION_VIEW.
        Intent site = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https", site.getData().getScheme());
    }

    @Test
    public void registrationChecksStopTheSubmit() {
        KbcRegistration form = openRegistration(signUp("Asha", "9876543210", "asha@example.com", "secret"));
        // Submitting before choosing an answer is refused by a toast, before any field is checked.
        fill(form, "Asha", "asha@example.com", "9876543210", "Pune");
        assertEquals("Please give answer of above question", toast());

        ((RadioButton) form.findViewById(R.id.rbt_option1_quiz)).setChecked(true);
        // Same stepwise table as for sign-up: each row adds one more valid field, and the date
        // stays unset until the last row.
        Object[][] steps = {
                {new String[]{"", "", "", ""}, R.id.edt_namekbc, "Please enter your Name"},
                {new String[]{"Asha", "", "", ""}, R.id.edt_emailkbc, "Please enter your Email"},
                {new String[]{"Asha", "asha", "", ""}, R.id.edt_emailkbc, "Please enter your valid Email"},
                {new String[]{"Asha", "asha@example.com", "", ""}, R.id.edt_mobilekbc, "Please enter your Mobile"},
                {new String[]{"Asha", "asha@example.com", "98765", ""}, R.id.edt_mobilekbc, "Please enter your valid Mobile"},
                {new String[]{"Asha", "asha@example.com", "9876543210", ""}, R.id.edt_citykbc, "Please enter your City"},
                {new String[]{"Asha", "asha@example.com", "9876543210", "Pune"}, R.id.edt_dateofbirthkbc, "Please select your Date Of Birth"},
        };
        for (Object[] step : steps) {
            String[] f = (String[]) step[0];
            fill(form, f[0], f[1], f[2], f[3]);
            assertEquals(step[2], error(form, (Integer) step[1]));
        }
        // Nothing reached the server, and isregistered is still 1 after all the refused submits.
        assertNull(ServerAccess.lastRegistration(server));
        assertEquals(1, prefs.getInt("isregistered", -1));
    }
}
