/*
 * Shows the entry screen for one quiz option: it reads the quiz and option ids and names from the
 * launching intent, loads a banner ad, and asks the server for that option's questions.
 * quiz_question() replaces every question stored in SQLite with the new set, then getwishes()
 * writes a notice with a time-of-day greeting and the stored question count. The play button
 * starts QuizActivity only after the rules checkbox is ticked, forwarding the same four extras,
 * and closes this screen. The rules text shown by rulesandragulation() comes from shared
 * preferences rather than from this request.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.constants.Constants;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.controller.SQLiteHelper;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomCheckBox;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.QuestionModel;
import com.dranetix.kbc.models.QuizQuestionModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartQuizActivity extends AppCompatActivity {

    CustomButton btn_play;
    CustomTextView txt_optionname_start_quiz, txt_rulesandregulations_start_quiz, txt_notice_start_quiz;
    CustomCheckBox chk_start_quiz;
    private AdView mAdView;
    SQLiteHelper sqLiteHelper;
    SharedPreferences pref;
    SharedPreferences.Editor spEdit;
    /**
     * Copied from the intent in onCreate; they are used to build the API request, the header and
     * notice text, and the extras passed on to QuizActivity, and any missing extra stays null.
     */
    String quiz_id, quiz_name, option_id, option_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_quiz);

        // The ads SDK is initialised with the app id before the banner request is loaded further
        // down.
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the toolbar is made taller by the status-bar height and padded at
            // the top by the same amount; for example, a 56-pixel toolbar with a 24-pixel status
            // bar becomes 80 pixels, and its content starts 24 pixels down.
            toolbar.getLayoutParams().height += (Constants.getStatusBarHeight(this));
            toolbar.setPadding(0, Constants.getStatusBarHeight(this), 0, 0);
        }

        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The custom header is inflated without a parent; its title view is kept so the quiz name
        // can be set once the intent extras are read.
        View mCustomView = mInflater.inflate(R.layout.custom_header, null);

        CustomTextView txt_title = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            quiz_id = getIntent().getStringExtra("quiz_id");
            quiz_name = getIntent().getStringExtra("quiz_name");
            option_id = getIntent().getStringExtra("option_id");
            option_name = getIntent().getStringExtra("option_name");

        }

        sqLiteHelper = new SQLiteHelper(StartQuizActivity.this);
        pref = getSharedPreferences("prefrence_kbc", MODE_PRIVATE);
        spEdit = pref.edit();

        btn_play = (CustomButton) findViewById(R.id.btn_play);
        txt_optionname_start_quiz = (CustomTextView) findViewById(R.id.txt_optionname_start_quiz);
        txt_rulesandregulations_start_quiz = (CustomTextView) findViewById(R.id.txt_rulesandregulations_start_quiz);
        chk_start_quiz = (CustomCheckBox) findViewById(R.id.chk_start_quiz);
        txt_notice_start_quiz = (CustomTextView) findViewById(R.id.txt_notice_start_quiz);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // The header shows the quiz name and the body shows the option name.
        txt_title.setText(quiz_name);
        txt_optionname_start_quiz.setText(option_name);

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox acts as a gate: without it, only a toast appears and nothing is
                // started.
                if (!chk_start_quiz.isChecked()) {
                    Toast.makeText(StartQuizActivity.this, "Please accept Rules and Ragulation", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(StartQuizActivity.this, QuizActivity.class);
                    intent.putExtra("quiz_id", quiz_id);
                    intent.putExtra("quiz_name", quiz_name);
                    intent.putExtra("option_id", option_id);
                    intent.putExtra("option_name", option_name);
                    startActivity(intent);
                    // This screen is closed after the quiz starts, so going back from the quiz
                    // does not return here.
                    finish();
                }
            }
        });

        txt_rulesandregulations_start_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rulesandragulation();
            }
        });
        // Called last, after every view is bound, because the response handler writes into
        // txt_notice_start_quiz.
        quiz_question();
    }

//TOOLBAR BACK ICON CLICK EVENT
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Same up-arrow handling as the system back key; the event is reported as consumed.
            case android.R.id.home: {
                onBackPressed();
                result = true;
            }
            break;
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    ///QUIZ QUESTION WS CALL AND PARSE
    public void quiz_question() {
        // The blocking dialog stays up until a response or failure arrives, so the play button
        // cannot be tapped while questions are loading.
        final ProgressDialog progressDialog = new ProgressDialog(StartQuizActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        ApiInterface apiService = ApiClient.getApiService();

        Call<QuizQuestionModel> call = apiService.quiz_question(quiz_id, option_id);

        call.enqueue(new Callback<QuizQuestionModel>() {

            @Override
            public void onResponse(Call<QuizQuestionModel> call, Response<QuizQuestionModel> response) {

                if (response.isSuccessful()) {

                    QuizQuestionModel quizQuestionModel = response.body();

                    // Only a status of 1 replaces stored data; on any other status, an HTTP error
                    // or a failure, the table keeps whatever an earlier load left there, and the
                    // notice is not set.
                    if (Integer.parseInt(quizQuestionModel.getStatus()) == 1) {

                        // The table is cleared first, so after the loop it holds only the
                        // questions of this quiz and option.
                        sqLiteHelper.deleteAllQuestion();
                        for (int i = 0; i < quizQuestionModel.getQuizdata().size(); i++) {
                            QuestionModel questionModel = new QuestionModel();

                            questionModel.setQuestions_id(quizQuestionModel.getQuizdata().get(i).getId());
                            questionModel.setQuiz_id(quizQuestionModel.getQuizdata().get(i).getQuiz_id());
                            questionModel.setQuiz_option_id(quizQuestionModel.getQuizdata().get(i).getQuiz_option_id());
                            questionModel.setQuestion(quizQuestionModel.getQuizdata().get(i).getQuestion());
                            questionModel.setOption1(quizQuestionModel.getQuizdata().get(i).getOption1());
                            questionModel.setOption2(quizQuestionModel.getQuizdata().get(i).getOption2());
                            questionModel.setOption3(quizQuestionModel.getQuizdata().get(i).getOption3());
                            questionModel.setOption4(quizQuestionModel.getQuizdata().get(i).getOption4());
                            questionModel.setAnswer(quizQuestionModel.getQuizdata().get(i).getAnswer());
                            // Each stored question starts with an empty entered answer, whatever
                            // was recorded for it before.
                            questionModel.setEnteredanswer("");

                            sqLiteHelper.insertQuestion(questionModel);
                        }
                        // The count is read back from the database rather than from the response
                        // list and passed as text; with 15 rows the notice reads "15 Question in
                        // This Quiz".
                        getwishes("" + sqLiteHelper.getAllQuestion().size());
                    } else {
                        Toast.makeText(StartQuizActivity.this, quizQuestionModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(StartQuizActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                }

                // The dialog is dismissed on every response.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<QuizQuestionModel> call, Throwable t) {

                Toast.makeText(StartQuizActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

//GET RULES AND RAGULATION
    public void rulesandragulation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(StartQuizActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        // The rules are stored as HTML under "quizrules" and rendered with Html.fromHtml; if the
        // key is absent, the dialog shows an empty message.
        builder.setMessage(Html.fromHtml(pref.getString("quizrules", "")));
        // With cancelling off, the Continue button is the only way to close the dialog; its empty
        // handler still lets AlertDialog dismiss it.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    //SET NOTICE ACCORDING TO TIME
    public void getwishes(String msg) {
        // The current time and all four boundaries use the same time zone from resources; each
        // boundary is today's date with hour, minute and second overwritten, while its
        // milliseconds keep the current value.
        Calendar c = Calendar.getInstance(TimeZone
                .getTimeZone(getResources().getString(R.string.lbl_timestamp)));
        Calendar calendar05 = Calendar.getInstance(TimeZone
                .getTimeZone(getResources().getString(R.string.lbl_timestamp)));
        calendar05.set(Calendar.HOUR_OF_DAY, 05);
        calendar05.set(Calendar.MINUTE, 00);
        calendar05.set(Calendar.SECOND, 00);
        Calendar calendar12 = Calendar.getInstance(TimeZone
                .getTimeZone(getResources().getString(R.string.lbl_timestamp)));
        calendar12.set(Calendar.HOUR_OF_DAY, 12);
        calendar12.set(Calendar.MINUTE, 00);
        calendar12.set(Calendar.SECOND, 00);
        Calendar calendar18 = Calendar.getInstance(TimeZone
                .getTimeZone(getResources().getString(R.string.lbl_timestamp)));
        calendar18.set(Calendar.HOUR_OF_DAY, 18);
        calendar18.set(Calendar.MINUTE, 00);
        calendar18.set(Calendar.SECOND, 00);
        Calendar calendar22 = Calendar.getInstance(TimeZone
                .getTimeZone(getResources().getString(R.string.lbl_timestamp)));
        calendar22.set(Calendar.HOUR_OF_DAY, 22);
        calendar22.set(Calendar.MINUTE, 00);
        calendar22.set(Calendar.SECOND, 00);
        String comment = "";
        // Before 05:00 the notice says Good Night; for example, 03:00 lands here.
        if (c.getTimeInMillis() < calendar05.getTimeInMillis()) {

            comment = "Hey, Good Night" + "\n" + "Lets Play " + option_name + " Quiz" + "\n" + msg + " Question in This Quiz" + "\n" + "Per Question You Have 60 Sec.";
            txt_notice_start_quiz.setText(comment);

        } else if (c.getTimeInMillis() > calendar05.getTimeInMillis()
                && c.getTimeInMillis() < calendar12.getTimeInMillis()) {

            comment = "Hey, Good Morning" + "\n" + "Lets Play " + option_name + " Quiz" + "\n" + msg + " Question in This Quiz" + "\n" + "Per Question You Have 60 Sec.";
            txt_notice_start_quiz.setText(comment);

        } else if (c.getTimeInMillis() > calendar12.getTimeInMillis()
                && c.getTimeInMillis() < calendar18.getTimeInMillis()) {

            comment = "Hey, Good Afternoon" + "\n" + "Lets Play " + option_name + " Quiz" + "\n" + msg + " Question in This Quiz" + "\n" + "Per Question You Have 60 Sec.";
            txt_notice_start_quiz.setText(comment);

        } else if (c.getTimeInMillis() > calendar18.getTimeInMillis()
                && c.getTimeInMillis() < calendar22.getTimeInMillis()) {

            comment = "Hey," + "Good Evening" + "\n" + "Lets Play " + option_name + " Quiz" + "\n" + msg + " Question in This Quiz" + "\n" + "Per Question You Have 60 Sec.";
            txt_notice_start_quiz.setText(comment);

        } else {

            // Covers 22:00 onward, so 23:00 also gets Good Night; a time exactly equal to a
            // boundary also falls through to here, because the middle checks use strict
            // comparisons.
            comment = "Hey, Good Night" + "\n" + "Lets Play " + option_name + " Quiz" + "\n" + msg + " Question in This Quiz" + "\n" + "Per Question You Have 60 Sec.";
            txt_notice_start_quiz.setText(comment);
        }
    }
}
