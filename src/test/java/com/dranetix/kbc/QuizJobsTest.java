/*
 * Tests the quiz flow: the expandable quiz list, the start screen that loads questions into the
 * local SQLite store, the timed play screen and the result screen. store writes questions straight
 * into SQLiteHelper, so play and result can start without the server, and entered reads back what
 * the app saved. quizIntent carries the quiz and option extras that the start and play screens
 * expect. The countdown timers are driven by advancing main-looper time with idleFor.
 */
package com.dranetix.kbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranetix.kbc.activities.AllQuizActivity;
import com.dranetix.kbc.activities.CompleteQuizActivity;
import com.dranetix.kbc.activities.QuizActivity;
import com.dranetix.kbc.activities.StartQuizActivity;
import com.dranetix.kbc.controller.SQLiteHelper;
import com.dranetix.kbc.models.QuestionModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The quiz list, the start screen, the play and the result, against the stand-ins of stubs/. */
public class QuizJobsTest extends JobTestBase {

    /**
     * Lays the list out first, because findViewHolderForAdapterPosition returns null for rows that
     * haven't been laid out.
     */
    private static View row(RecyclerView list, int position) {
        HomeJobsTest.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads text from a row view, which the inherited helper can't do because it takes an
     * Activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent quizIntent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("quiz_id", "1")
                .putExtra("quiz_name", "General Knowledge").putExtra("option_id", "2").putExtra("option_name", "Evening");
    }

    /** Stores questions as StartQuizActivity does, each as {question, answer, entered answer}. */
    private static SQLiteHelper store(String[]... questions) {
        SQLiteHelper db = new SQLiteHelper(RuntimeEnvironment.getApplication());
        // Clears earlier rows, so each test sees only its own questions.
        db.deleteAllQuestion();
        for (String[] q : questions) {
            QuestionModel model = new QuestionModel();
            model.setQuestion(q[0]);
            model.setOption1(q[1]);
            // Option 1 is always the answer, and option 2 is a wrong choice prefixed with Other,
            // which the tests pick as the wrong answer.
            model.setOption2("Other " + q[1]);
            model.setOption3("Third");
            model.setOption4("Fourth");
            model.setAnswer(q[1]);
            // An empty entered answer marks a question not yet answered; a value stands for an
            // answer given, for the result screen.
            model.setEnteredanswer(q[2]);
            db.insertQuestion(model);
        }
        return db;
    }

    private static List<String> entered(SQLiteHelper db) {
        List<String> answers = new ArrayList<>();
        // Keeps the order of getAllQuestion, which the tests compare with the order of the
        // questions.
        for (QuestionModel model : db.getAllQuestion()) {
            answers.add(model.getEnteredanswer());
        }
        return answers;
    }

    @Test
    public void quizListOpensOneHeaderAtATimeAndPlaysAnOption() {
        AllQuizActivity quizzes = start(AllQuizActivity.class, null);
        RecyclerView list = quizzes.findViewById(R.id.rcl_all_quiz);
        // At first only the two headers are shown.
        assertEquals("General Knowledge", text(row(list, 0), R.id.txt_header_name));
        assertEquals("Science", text(row(list, 1), R.id.txt_header_name));
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping a header inserts its option row below it, growing the count from 2 to 3; tapping
        // it again removes the row.
        row(list, 0).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Morning", text(row(list, 1), R.id.txt_time1));
        assertEquals("Evening", text(row(list, 1), R.id.txt_time2));
        row(list, 0).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        // Opening the second header closes the first. The count stays 3, and Science moves to
        // position 1 with its option row at 2.
        row(list, 0).performClick();
        row(list, 2).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Science", text(row(list, 1), R.id.txt_header_name));
        // Science's second play button opens the start screen with quiz 2 and option 4.
        row(list, 2).findViewById(R.id.btn_play2).performClick();
        Intent play = shadowOf(quizzes).getNextStartedActivity();
        assertEquals(StartQuizActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2", play.getStringExtra("quiz_id"));
        assertEquals("Science", play.getStringExtra("quiz_name"));
        assertEquals("4", play.getStringExtra("option_id"));
        assertEquals("Evening", play.getStringExtra("option_name"));
    }

    private static String greeting() {
        // Works out the expected greeting from the hour in Asia/Kolkata with the same cut-offs.
        // The evening text is kept exactly as the screen shows it, with no space after the comma.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata")).get(Calendar.HOUR_OF_DAY);
        return hour < 5 ? "Hey, Good Night" : hour < 12 ? "Hey, Good Morning" : hour < 18 ? "Hey, Good Afternoon"
                : hour < 22 ? "Hey,Good Evening" : "Hey, Good Night";
    }

    @Test
    public void startQuizLoadsTheQuestionsAndPlaysOnceTheRulesAreAccepted() {
        // One leftover question is stored first. After loading, only the two server questions
        // remain, which shows the store was cleared.
        SQLiteHelper db = store(new String[]{"Left from an earlier quiz?", "Yes", ""});
        prefs.edit().putString("quizrules", "<b>Rules</b> of the quiz").commit();
        StartQuizActivity startQuiz = start(StartQuizActivity.class, quizIntent(StartQuizActivity.class));

        List<QuestionModel> questions = db.getAllQuestion();
        assertEquals(2, questions.size());
        assertEquals("What is the largest ocean?", questions.get(0).getQuestion());
        assertEquals("Pacific", questions.get(0).getAnswer());
        // Freshly loaded questions start with an empty entered answer.
        assertEquals("", questions.get(1).getEnteredanswer());
        // The notice joins the greeting, the option name, the question count and the 60-second
        // limit.
        assertEquals(greeting() + "\nLets Play Evening Quiz\n2 Question in This Quiz\nPer Question You Have 60 Sec.",
                text(startQuiz, R.id.txt_notice_start_quiz));

        click(startQuiz, R.id.txt_rulesandregulations_start_quiz);
        AlertDialog rules = latestAlert();
        // The HTML bold tags in the saved rules are rendered, so the plain message text no longer
        // contains them.
        assertEquals("Rules of the quiz", message(rules));
        press(rules, AlertDialog.BUTTON_POSITIVE);

        // Play is refused with a toast until the rules checkbox is ticked.
        click(startQuiz, R.id.btn_play);
        assertEquals("Please accept Rules and Ragulation", toast());
        assertNull(shadowOf(startQuiz).getNextStartedActivity());
        ((CheckBox) startQuiz.findViewById(R.id.chk_start_quiz)).setChecked(true);
        click(startQuiz, R.id.btn_play);
        // The option extras are passed on to QuizActivity.
        assertEquals("2", follow(startQuiz, QuizActivity.class).getIntent().getStringExtra("option_id"));
        assertTrue(startQuiz.isFinishing());
    }

    @Test
    public void startQuizTellsWhenTheQuestionsCannotBeLoaded() {
        // With the server stopped, loading questions fails and the request-failed string is shown.
        server.stop();
        start(StartQuizActivity.class, quizIntent(StartQuizActivity.class));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_request_failed), toast());
    }

    @Test
    public void playStoresAnswersAndSkipsThroughEitherAd() {
        SQLiteHelper db = store(new String[]{"Q one", "A", ""}, new String[]{"Q two", "B", ""},
                new String[]{"Q three", "C", ""}, new String[]{"Q four", "D", ""});
        QuizActivity quiz = start(QuizActivity.class, quizIntent(QuizActivity.class));
        // The counter shows the current question over the total.
        assertEquals("Q. 1/4", text(quiz, R.id.txt_totalquestions_quiz));
        assertEquals("Q one", text(quiz, R.id.txt_questions_quiz));
        assertEquals("Other A", text(quiz, R.id.rbt_option2_quiz));

        // Submitting with no option chosen keeps the same question and shows a toast.
        click(quiz, R.id.btn_submit);
        assertEquals("Please select answer to submit", toast());
        assertEquals("Q. 1/4", text(quiz, R.id.txt_totalquestions_quiz));
        ((RadioButton) quiz.findViewById(R.id.rbt_option2_quiz)).setChecked(true);
        // The text of the chosen option, here Other A, is saved as the entered answer.
        click(quiz, R.id.btn_submit);
        assertEquals("Q. 2/4", text(quiz, R.id.txt_totalquestions_quiz));
        assertEquals("Q two", text(quiz, R.id.txt_questions_quiz));
        // The selection is cleared for the next question.
        assertFalse(((RadioButton) quiz.findViewById(R.id.rbt_option2_quiz)).isChecked());

        // The rewarded video skips; its next one is still loading, so the interstitial skips next.
        quiz.findViewById(R.id.btn_skip).performClick();
        assertEquals("Q. 3/4", text(quiz, R.id.txt_totalquestions_quiz));
        quiz.findViewById(R.id.btn_skip).performClick();
        assertEquals("Q. 4/4", text(quiz, R.id.txt_totalquestions_quiz));
        // Skipped questions store SKIPPPPPED, and the fourth question, never answered, stays
        // empty.
        assertEquals(List.of("Other A", "SKIPPPPPED", "SKIPPPPPED", ""), entered(db));
    }

    @Test
    public void timeRunningOutSkipsAndTheLastQuestionOpensTheResult() {
        SQLiteHelper db = store(new String[]{"Q one", "A", ""}, new String[]{"Q two", "B", ""});
        QuizActivity quiz = start(QuizActivity.class, quizIntent(QuizActivity.class));
        // After 30 seconds the timer reads 29 or 30 seconds left, since the tick may land on
        // either side of the boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Q. 1/2", text(quiz, R.id.txt_totalquestions_quiz));
        assertTrue(text(quiz, R.id.txt_time_quiz).matches("00\\.(29|30) sec\\."));
        // Another 31 seconds pass the 60-second limit, so the first question is skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Q. 2/2", text(quiz, R.id.txt_totalquestions_quiz));

        ((RadioButton) quiz.findViewById(R.id.rbt_option1_quiz)).setChecked(true);
        click(quiz, R.id.btn_submit);
        // Submitting on the last question saves the answer, finishes, and opens the result screen.
        assertEquals(List.of("SKIPPPPPED", "B"), entered(db));
        assertTrue(quiz.isFinishing());
        follow(quiz, CompleteQuizActivity.class);
    }

    /** Ads that have not loaded (no fill): the stand-in's ads are marked unloaded. */
    private static void noAdLoaded(QuizActivity quiz) throws ReflectiveOperationException {
        // Reaches the activity's two private ad fields and sets the loaded field of each to false.
        for (String name : new String[]{"mRewardedVideoAd", "mSkipInterstitialAd"}) {
            Field ad = QuizActivity.class.getDeclaredField(name);
            ad.setAccessible(true);
            Field loaded = ad.getType().getDeclaredField("loaded");
            loaded.setAccessible(true);
            loaded.set(ad.get(quiz), false);
        }
    }

    @Test
    public void timeRunningOutWithNoAdLoadedStillSkips() throws ReflectiveOperationException {
        SQLiteHelper db = store(new String[]{"Q one", "A", ""}, new String[]{"Q two", "B", ""});
        QuizActivity quiz = start(QuizActivity.class, quizIntent(QuizActivity.class));
        noAdLoaded(quiz);
        // After 61 seconds the first timer has run out; with no ad loaded, the skip must still
        // move on to the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Q. 2/2", text(quiz, R.id.txt_totalquestions_quiz));
        // The submit button stays visible for the next question.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(List.of("SKIPPPPPED", ""), entered(db));
    }

    @Test
    public void leftQuizStopsItsTimers() {
        SQLiteHelper db = store(new String[]{"Q one", "A", ""}, new String[]{"Q two", "B", ""});
        // Built through the controller, so pause, stop and destroy can be driven directly.
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class, quizIntent(QuizActivity.class)).setup();
        awaitCalls();
        quiz.pause().stop().destroy();
        // After destroy, 121 seconds cover two full question limits. Since nothing is skipped and
        // no result screen opens, the timers were cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(List.of("", ""), entered(db));
        assertNull(shadowOf(quiz.get()).getNextStartedActivity());
    }

    private void quizDone(String id) {
        loggedIn(id, 0);
        // Three answered rows, one right, one wrong and one skipped, give a score of 1/3.
        store(new String[]{"Capital of France?", "Paris", "Paris"}, new String[]{"How many continents?", "Seven", "Six"},
                new String[]{"What is H2O?", "Water", "SKIPPPPPED"});
    }

    private CompleteQuizActivity result(String id) {
        quizDone(id);
        return start(CompleteQuizActivity.class, null);
    }

    @Test
    public void resultScoresAddsThePointsAndSharesForTwoMore() {
        String id = signUp("Asha", "9876543210", "asha@example.com", "secret");
        CompleteQuizActivity done = result(id);
        // One right answer out of three adds 1 point, both in prefs and on the server.
        assertEquals("1/3", text(done, R.id.txt_finalscore));
        assertEquals("1", prefs.getString("points", null));
        assertEquals("1", ((Map<?, ?>) call("dashboard", "uid", id).get("userdata")).get("point"));

        RecyclerView rows = done.findViewById(R.id.rcy_completequiz);
        // Rows are numbered from (1).
        assertEquals("(1)", text(row(rows, 0), R.id.txt_queno));
        assertEquals("Paris", text(row(rows, 0), R.id.txt_ans));
        // A right answer shows the tick and hides the view-answer button; a wrong answer does the
        // opposite.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.img_right).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btn_viewans).getVisibility());
        assertEquals("Six", text(row(rows, 1), R.id.txt_ans));
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.img_right).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.btn_viewans).getVisibility());
        // A stored SKIPPPPPED is shown as Skip.
        assertEquals("Skip", text(row(rows, 2), R.id.txt_ans));

        // The result screen opens a share popup. Sharing raises the points from 1 to 3 and starts
        // a chooser holding the share text.
        AlertDialog popup = latestAlert();
        popup.findViewById(R.id.btn_share).performClick();
        awaitCalls();
        assertFalse(popup.isShowing());
        assertEquals("3", prefs.getString("points", null));
        Intent chooser = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Scored 1 Out Of 3"));
    }

    @Test
    public void recreatedResultAddsNoPointsAgain() {
        String id = signUp("Asha", "9876543210", "asha@example.com", "secret");
        quizDone(id);
        // Built through the controller so the activity can be recreated, as happens on rotation.
        ActivityController<CompleteQuizActivity> done = Robolectric.buildActivity(CompleteQuizActivity.class).setup();
        awaitCalls();
        done.recreate();
        awaitCalls();
        // Points are still 1 after recreate, so rebuilding the activity doesn't award them a
        // second time.
        assertEquals("1", ((Map<?, ?>) call("dashboard", "uid", id).get("userdata")).get("point"));
        assertEquals("1/3", text(done.get(), R.id.txt_finalscore));
    }

    @Test
    public void wrongRowShowsTheRightAnswerAfterTheVideoAndKeepsIt() {
        CompleteQuizActivity done = result(signUp("Asha", "9876543210", "asha@example.com", "secret"));
        // Cancelling the share popup first makes the next alert found the answer offer.
        latestAlert().findViewById(R.id.btn_cancel).performClick();
        RecyclerView rows = done.findViewById(R.id.rcy_completequiz);

        row(rows, 1).findViewById(R.id.btn_viewans).performClick();
        AlertDialog offer = latestAlert();
        assertEquals(done.getString(R.string.dialog_message2), message(offer));
        // Accepting the offer shows the right answer in a new dialog and writes it into the row.
        press(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Right Ans : Seven", text(latestAlert().getWindow().getDecorView(), R.id.txt_ans));
        assertEquals("Seven", text(row(rows, 1), R.id.txt_rightans));
        assertEquals(done.getString(R.string.btn_ansviewed), text(row(rows, 1), R.id.btn_viewans));

        // Rebinding every row checks that the revealed answer is kept in the row data, not only in
        // the view, and that the button no longer responds to taps.
        rows.getAdapter().notifyDataSetChanged();
        View again = row(rows, 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llo_rightans).getVisibility());
        assertEquals("Seven", text(again, R.id.txt_rightans));
        assertFalse(again.findViewById(R.id.btn_viewans).hasOnClickListeners());
    }
}
