/*
 * Runs one timed quiz over the questions stored in the local SQLite table, showing one question at
 * a time with four options and a 60-second countdown. currentQuestion is the shared cursor.
 * Submit, the skip-ad callbacks and the timer each record an answer for the question at that index
 * and write it back with updateQuestion. They then either advance and call initAfterServiceCall
 * or, on the last question, cancel both timers and open CompleteQuizActivity. A skip is recorded
 * only when a rewarded video or skip interstitial finishes, and a separate 30-second timer keeps
 * loading and showing interstitials during the quiz.
 */
package com.dranetix.kbc.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.constants.Constants;
import com.dranetix.kbc.controller.SQLiteHelper;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomRadioButton;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.QuestionModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class QuizActivity extends AppCompatActivity {

    CustomTextView txt_totalquestions_quiz, txt_time_quiz, txt_questions_quiz;
    CustomRadioButton rbt_option1_quiz, rbt_option2_quiz, rbt_option3_quiz, rbt_option4_quiz;
    CustomButton btn_skip;
    RadioGroup rbg_answers_quiz;
    CountDownTimer questionCountDownTimer, adCountDownTimer;
    ArrayList<QuestionModel> questionModels;
    /**
     * Index of the question on screen. Every handler reads and writes the entry at this index, so
     * it must stay below questionModels.size().
     */
    int currentQuestion = 0;
    CustomButton btn_submit;
    String quiz_id, quiz_name, option_id, option_name;
    SQLiteHelper sqLiteHelper;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd, mSkipInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * onRewarded sets this flag and onRewardedVideoAdClosed clears it, so a fully watched video
     * advances the quiz once rather than twice.
     */
    boolean rewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        // On KitKat and later the toolbar is made taller by the status bar height and padded down
        // by the same amount, so its content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // status bar height
            toolbar.getLayoutParams().height = toolbar.getLayoutParams().height + (Constants.getStatusBarHeight(this));
            toolbar.setPadding(0, (Constants.getStatusBarHeight(this)), 0, 0);
        }
        setSupportActionBar(toolbar);
        final ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_header_2, null);
        CustomTextView txt_title = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        // quiz_name becomes the header title further down.
        if (getIntent() != null) {
            quiz_id = getIntent().getStringExtra("quiz_id");
            quiz_name = getIntent().getStringExtra("quiz_name");
            option_id = getIntent().getStringExtra("option_id");
            option_name = getIntent().getStringExtra("option_name");
        }

        sqLiteHelper = new SQLiteHelper(this);

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The first rewarded video is requested here, before any question is shown, so it can be
        // ready when skip is tapped or a question times out.
        loadRewardedVideoAd();

        btn_skip = (CustomButton) findViewById(R.id.btn_skip);
        btn_submit = (CustomButton) findViewById(R.id.btn_submit);
        txt_totalquestions_quiz = (CustomTextView) findViewById(R.id.txt_totalquestions_quiz);
        txt_time_quiz = (CustomTextView) findViewById(R.id.txt_time_quiz);
        txt_questions_quiz = (CustomTextView) findViewById(R.id.txt_questions_quiz);
        rbt_option1_quiz = (CustomRadioButton) findViewById(R.id.rbt_option1_quiz);
        rbt_option2_quiz = (CustomRadioButton) findViewById(R.id.rbt_option2_quiz);
        rbt_option3_quiz = (CustomRadioButton) findViewById(R.id.rbt_option3_quiz);
        rbt_option4_quiz = (CustomRadioButton) findViewById(R.id.rbt_option4_quiz);
        rbg_answers_quiz = (RadioGroup) findViewById(R.id.rbg_answers_quiz);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        txt_title.setText(quiz_name);

        // Skipping does not change the quiz directly. It only shows an ad, preferring the rewarded
        // video, and that ad's callbacks record the skip and advance. When neither ad has loaded,
        // the tap does nothing.
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionModels != null) {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else if (mSkipInterstitialAd.isLoaded()) {
                        mSkipInterstitialAd.show();
                    }
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionModels != null) {
                    // getCheckedRadioButtonId returns -1 when no option is chosen. The chosen
                    // button's text, not its position, is stored as the entered answer.
                    if (rbg_answers_quiz.getCheckedRadioButtonId() != -1) {
                        // For example, with 10 questions, indexes 0 to 8 advance. Index 9 is the
                        // last: it saves its answer, cancels both timers so neither fires after
                        // finish, and opens the completion screen.
                        if (currentQuestion < questionModels.size() - 1) {
                            RadioButton radioButton = (RadioButton) findViewById(rbg_answers_quiz.getCheckedRadioButtonId());
                            questionModels.get(currentQuestion).setEnteredanswer(radioButton.getText().toString().trim());
                            sqLiteHelper.updateQuestion(questionModels.get(currentQuestion).getId() + "", questionModels.get(currentQuestion));
                            currentQuestion++;
                            initAfterServiceCall();
                        } else {
                            RadioButton radioButton = (RadioButton) findViewById(rbg_answers_quiz.getCheckedRadioButtonId());
                            questionModels.get(currentQuestion).setEnteredanswer(radioButton.getText().toString().trim());
                            sqLiteHelper.updateQuestion(questionModels.get(currentQuestion).getId() + "", questionModels.get(currentQuestion));
                            if (questionCountDownTimer != null) {
                                questionCountDownTimer.cancel();
                            }
                            if (adCountDownTimer != null) {
                                adCountDownTimer.cancel();
                            }
                            startActivity(new Intent(QuizActivity.this, CompleteQuizActivity.class));
                            finish();
                        }
                    } else {
                        Toast.makeText(QuizActivity.this, "Please select answer to submit", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A video closed before its reward still counts as a skip, so the same
                // record-and-advance runs here. After a reward, onRewarded has already advanced,
                // so only the flag is reset.
                if (!rewarded) {
                    if (currentQuestion < questionModels.size() - 1) {
                        // A rewarded video that has been shown is not shown again, so the next one
                        // is requested before moving on.
                        loadRewardedVideoAd();
                        // The fixed marker SKIPPPPPED is stored in place of an option text for a
                        // question left by skipping.
                        questionModels.get(currentQuestion).setEnteredanswer("SKIPPPPPED");
                        sqLiteHelper.updateQuestion(questionModels.get(currentQuestion).getId() + "", questionModels.get(currentQuestion));
                        currentQuestion++;
                        initAfterServiceCall();
                    } else {
                        questionModels.get(currentQuestion).setEnteredanswer("SKIPPPPPED");
                        sqLiteHelper.updateQuestion(questionModels.get(currentQuestion).getId() + "", questionModels.get(currentQuestion));

                        if (questionCountDownTimer != null) {
                            questionCountDownTimer.cancel();
                        }
                        if (adCountDownTimer != null) {
                            adCountDownTimer.cancel();
                        }
                        startActivity(new Intent(QuizActivity.this, CompleteQuizActivity.class));
                        finish();
                    }
                } else {
                    rewarded = false;
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The flag is set first so the close callback that follows does not record the
                // skip a second time.
                rewarded = true;
                if (currentQuestion < questionModels.size() - 1) {
                    loadRewardedVideoAd();
                    questionModels.get(currentQuestion).setEnteredanswer("SKIPPPPPED");
                    sqLiteHelper.updateQuestion(questionModels.get(currentQuestion).getId() + "", questionModels.get(currentQuestion));
                    currentQuestion++;
                    initAfterServiceCall();
                } else {
                    questionModels.get(currentQuestion).setEnteredanswer("SKIPPPPPED");
                    sqLiteHelper.updateQuestion(questionModels.get(currentQuestion).getId() + "", questionModels.get(currentQuestion));

                    if (questionCountDownTimer != null) {
                        questionCountDownTimer.cancel();
                    }
                    if (adCountDownTimer != null) {
                        adCountDownTimer.cancel();
                    }
                    startActivity(new Intent(QuizActivity.this, CompleteQuizActivity.class));
                    finish();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        // Fallback ad for skips when no rewarded video is ready. The question timer also calls
        // this ad's close handler directly when no ad is available at all.
        mSkipInterstitialAd = new InterstitialAd(this);
        mSkipInterstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITIAL_ID));
        mSkipInterstitialAd.loadAd(new AdRequest.Builder().build());
        mSkipInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // The ad reloads itself for the next skip, since an interstitial is shown once. It
                // then records the skip and advances exactly as the rewarded path does.
                if (currentQuestion < questionModels.size() - 1) {
                    mSkipInterstitialAd.loadAd(new AdRequest.Builder().build());
                    questionModels.get(currentQuestion).setEnteredanswer("SKIPPPPPED");
                    sqLiteHelper.updateQuestion(questionModels.get(currentQuestion).getId() + "", questionModels.get(currentQuestion));
                    currentQuestion++;
                    initAfterServiceCall();
                } else {
                    questionModels.get(currentQuestion).setEnteredanswer("SKIPPPPPED");
                    sqLiteHelper.updateQuestion(questionModels.get(currentQuestion).getId() + "", questionModels.get(currentQuestion));

                    if (questionCountDownTimer != null) {
                        questionCountDownTimer.cancel();
                    }
                    if (adCountDownTimer != null) {
                        adCountDownTimer.cancel();
                    }
                    startActivity(new Intent(QuizActivity.this, CompleteQuizActivity.class));
                    finish();
                }
            }
        });

        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        // Repeating ad timer. Every 30 seconds, onFinish creates a fresh interstitial, shows it as
        // soon as it loads, and restarts this same timer. Ads keep coming until the timer is
        // cancelled on completion or in onDestroy. The restart does not wait for the ad to load or
        // close.
        adCountDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mInterstitialAd = new InterstitialAd(QuizActivity.this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITIAL_ID));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                adCountDownTimer.start();
            }
        }.start();

        // Starts at the first question. initAfterServiceCall loads the list and starts its
        // 60-second timer.
        currentQuestion = 0;
        initAfterServiceCall();
    }

    public void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.ADMOB_REWARD_VIDEO_ID), new AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * The body is empty, so the back key, and the home item that routes here, cannot leave a quiz
     * in progress.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        // The rewarded video instance follows the activity lifecycle through these resume, pause
        // and destroy calls.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both timers are cancelled so their callbacks cannot update views or start ads after the
        // activity is destroyed.
        if (questionCountDownTimer != null) {
            questionCountDownTimer.cancel();
        }
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Reads the whole question list from SQLite again on every call, so questionModels reflects
     * the answers saved by updateQuestion. It clears all four options from both the checked and
     * selected state and clears the group, then fills in the question at currentQuestion. It
     * replaces any running question timer with a new one, so each question gets a full 60 seconds.
     */
    public void initAfterServiceCall() {
        btn_submit.setVisibility(View.VISIBLE);
        questionModels = sqLiteHelper.getAllQuestion();
        rbt_option1_quiz.setChecked(false);
        rbt_option2_quiz.setChecked(false);
        rbt_option3_quiz.setChecked(false);
        rbt_option4_quiz.setChecked(false);
        rbt_option1_quiz.setSelected(false);
        rbt_option2_quiz.setSelected(false);
        rbt_option3_quiz.setSelected(false);
        rbt_option4_quiz.setSelected(false);
        rbg_answers_quiz.clearCheck();

        if (questionModels != null) {
            txt_totalquestions_quiz.setText("Q. " + (currentQuestion + 1) + "/" + questionModels.size());
            // Fixed start text; the timer's first tick overwrites it.
            txt_time_quiz.setText("00.60 " + "sec.");
            txt_questions_quiz.setText(questionModels.get(currentQuestion).getQuestion());

            rbt_option1_quiz.setText(questionModels.get(currentQuestion).getOption1());
            rbt_option2_quiz.setText(questionModels.get(currentQuestion).getOption2());
            rbt_option3_quiz.setText(questionModels.get(currentQuestion).getOption3());
            rbt_option4_quiz.setText(questionModels.get(currentQuestion).getOption4());

            if (questionCountDownTimer != null) {
                questionCountDownTimer.cancel();
            }
            questionCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Shows the minutes and leftover seconds remaining. At 45,300 ms, toMinutes
                    // gives 0 and toSeconds gives 45, so the text reads 00.45 sec.
                    txt_time_quiz.setText(
                            String.format("%02d.%02d " + "sec.",
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // On timeout the submit button is hidden and the question is skipped through an
                // ad. When no ad is loaded, the skip interstitial listener's onAdClosed is called
                // directly, so the skip is still recorded and the quiz still advances.
                public void onFinish() {
                    btn_submit.setVisibility(View.INVISIBLE);
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else if (mSkipInterstitialAd.isLoaded()) {
                        mSkipInterstitialAd.show();
                    } else {
                        mSkipInterstitialAd.getAdListener().onAdClosed();
                    }
                }
            }.start();
        }
    }
}
