/*
 * Shows one quiz question fetched from the server alongside a personal-details form, validates the
 * form and submits the answer with the details as a registration. onCreate builds the toolbar and
 * views, wires the submit button and the date field, and calls kbcregistrationquestion. That call
 * fills the question views and stores the question text and correct answer in fields that
 * registerkbc2018 later reads, so submission depends on the fetch having succeeded first. A
 * self-restarting countdown loads and shows an interstitial ad every ten seconds until the screen
 * is destroyed or a registration succeeds. Shared preferences supply the header text and user id,
 * and a successful registration writes a flag back before opening a web page.
 */
package com.dranetix.kbc.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.constants.Constants;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomEditText;
import com.dranetix.kbc.custom.CustomRadioButton;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.KbcregistrationquestionModel;
import com.dranetix.kbc.models.Registerkbc2018Model;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;

public class KbcRegistration extends AppCompatActivity {

    /**
     * Opened under the "prefrence_kbc" name in onCreate; read for the header message and the user
     * id, and written through spEdit after a successful registration.
     */
    SharedPreferences pref;
    SharedPreferences.Editor spEdit;
    private AdView mAdView;
    /**
     * Restarted from its own onFinish, so it keeps cycling; it is cancelled in onDestroy and after
     * a successful registration.
     */
    CountDownTimer adCountDownTimer;
    CustomTextView txt_questions_quiz;
    CustomRadioButton rbt_option1_quiz;
    CustomRadioButton rbt_option2_quiz;
    CustomRadioButton rbt_option3_quiz;
    CustomRadioButton rbt_option4_quiz;
    RadioGroup rbg_answers_quiz;
    /**
     * Both stay empty strings until the question request succeeds, so a submit made before then
     * compares the chosen option against an empty answer.
     */
    String question = "", rightanswer = "";
    CustomEditText edt_namekbc, edt_emailkbc, edt_mobilekbc, edt_citykbc, edt_dateofbirthkbc;
    CustomButton btn_reg;
    /**
     * Replaced with a new instance at every timer finish, so the listener's isLoaded check reads
     * whichever ad was created last.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kbc_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        //set height of toolbar to status bar

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Grows the toolbar by the status-bar height and pads its top by the same amount, so
            // the toolbar's own content keeps its original height below the status bar.
            toolbar.getLayoutParams().height = toolbar.getLayoutParams().height + Constants.getStatusBarHeight(KbcRegistration.this);
            toolbar.setPadding(0, Constants.getStatusBarHeight(KbcRegistration.this), 0, 0);
        }
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        // Loaded before the header is built because the title text comes from the registerpopupmsg
        // preference; if that key is absent the title is empty.
        pref = getSharedPreferences("prefrence_kbc", MODE_PRIVATE);
        spEdit = pref.edit();
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent and installed as the action bar's custom view, replacing the
        // default title, which is hidden just above.
        View mCustomView = mInflater.inflate(R.layout.custom_header, null);
        CustomTextView txt_title = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
        txt_title.setText(pref.getString("registerpopupmsg",""));
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Must run before the listeners below and before the question request, since all of them
        // use the view fields it assigns.
        initcontrol();
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        //// INICIALIZA EL ANUNCIO
        mAdView.loadAd(adRequest);

        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks form a nested chain, so only the first failing field gets an error
                // and later fields are not examined; registration is sent only when every check
                // passes. For example, an empty name sets an error on the name field and leaves
                // email, mobile, city and date unchecked.
                boolean isvalid = true;
                // -1 is the RadioGroup value for no selection, which stops submission with a toast
                // before any field is checked.
                if (rbg_answers_quiz.getCheckedRadioButtonId() == -1) {
                    isvalid = false;
                    Toast.makeText(KbcRegistration.this, "Please give answer of above question", Toast.LENGTH_LONG).show();
                } else {
                    if (edt_namekbc.getText().toString().trim().isEmpty() || edt_namekbc.getText().toString().trim().equals("")) {
                        isvalid = false;
                        edt_namekbc.setError("Please enter your Name");
                    } else {
                        edt_namekbc.setError(null);
                        if (edt_emailkbc.getText().toString().trim().isEmpty() || edt_emailkbc.getText().toString().trim().equals("")) {
                            isvalid = false;
                            edt_emailkbc.setError("Please enter your Email");
                        } else {
                            edt_emailkbc.setError(null);
                            // Matches the trimmed text against the platform's email pattern.
                            if (!Patterns.EMAIL_ADDRESS.matcher(edt_emailkbc.getText().toString().trim()).matches()) {
                                isvalid = false;
                                edt_emailkbc.setError("Please enter your valid Email");
                            } else {
                                edt_emailkbc.setError(null);
                                if (edt_mobilekbc.getText().toString().trim().isEmpty() || edt_mobilekbc.getText().toString().trim().equals("")) {
                                    isvalid = false;
                                    edt_mobilekbc.setError("Please enter your Mobile");
                                } else {
                                    edt_mobilekbc.setError(null);
                                    // Only the trimmed length is tested: "98765 43210" is eleven
                                    // characters and is rejected, while any ten-character text
                                    // passes this check.
                                    if (edt_mobilekbc.getText().toString().trim().length() != 10) {
                                        isvalid = false;
                                        edt_mobilekbc.setError("Please enter your valid Mobile");
                                    } else {
                                        edt_mobilekbc.setError(null);
                                        if (edt_citykbc.getText().toString().trim().isEmpty() || edt_citykbc.getText().toString().trim().equals("")) {
                                            isvalid = false;
                                            edt_citykbc.setError("Please enter your City");
                                        } else {
                                            edt_citykbc.setError(null);
                                            // The date field only gets text from the picker, so an
                                            // empty value means no date was chosen.
                                            if (edt_dateofbirthkbc.getText().toString().trim().isEmpty() || edt_dateofbirthkbc.getText().toString().trim().equals("")) {
                                                isvalid = false;
                                                edt_dateofbirthkbc.setError("Please select your Date Of Birth");
                                            } else {
                                                edt_dateofbirthkbc.setError(null);
                                                if (isvalid) {
                                                    registerkbc2018();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


            }
        });
        edt_dateofbirthkbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // Fetched once per creation; its progress dialog is not cancelable, which blocks the form
        // until a response or failure arrives.
        kbcregistrationquestion();
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        // Shows an interstitial ad every 10 seconds while the screen is open
        adCountDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // A new ad object is built and loaded each cycle, and the listener shows it as
                // soon as it loads, even if the user is still filling the form.
                mInterstitialAd = new InterstitialAd(KbcRegistration.this);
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
                        // Code to be executed when an ad request fails.
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the interstitial ad is closed.
                    }
                });
                // Cancelling and then starting the same timer from inside its own onFinish begins
                // the next ten-second cycle, which is what makes the ad repeat.
                if (adCountDownTimer != null) {
                    adCountDownTimer.cancel();
                }
                adCountDownTimer.start();
            }
        };
        adCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the cycle so no further ads are created for a destroyed activity.
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back icon arrives as the home item and is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Binds the view fields from activity_kbc_registration; it has to run after setContentView,
     * otherwise every lookup returns null.
     */
    public void initcontrol() {

        txt_questions_quiz = (CustomTextView) findViewById(R.id.txt_questions_quiz);
        rbt_option1_quiz = (CustomRadioButton) findViewById(R.id.rbt_option1_quiz);
        rbt_option2_quiz = (CustomRadioButton) findViewById(R.id.rbt_option2_quiz);
        rbt_option3_quiz = (CustomRadioButton) findViewById(R.id.rbt_option3_quiz);
        rbt_option4_quiz = (CustomRadioButton) findViewById(R.id.rbt_option4_quiz);
        rbg_answers_quiz = (RadioGroup) findViewById(R.id.rbg_answers_quiz);

        //////// DETAILS /////////

        edt_namekbc = (CustomEditText) findViewById(R.id.edt_namekbc);
        edt_emailkbc = (CustomEditText) findViewById(R.id.edt_emailkbc);
        edt_mobilekbc = (CustomEditText) findViewById(R.id.edt_mobilekbc);
        edt_citykbc = (CustomEditText) findViewById(R.id.edt_citykbc);
        edt_dateofbirthkbc = (CustomEditText) findViewById(R.id.edt_dateofbirthkbc);
        // Removing the key listener stops typing into the date field, so its text comes only from
        // showDatePicker.
        edt_dateofbirthkbc.setKeyListener(null);

        btn_reg = (CustomButton) findViewById(R.id.btn_reg);

    }


    /**
     * Loads the question and its four options into the quiz views. A status of 1 means success,
     * any other status shows the server's msg as a toast, and an unsuccessful HTTP response or a
     * failure shows the generic request-failed message.
     */
    public void kbcregistrationquestion() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        ApiInterface apiService =
                ApiClient.getApiService();
        Call<KbcregistrationquestionModel> call = apiService.kbcregistrationquestion();
        call.enqueue(new Callback<KbcregistrationquestionModel>() {
            @Override
            public void onResponse(Call<KbcregistrationquestionModel> call, retrofit2.Response<KbcregistrationquestionModel> response) {
                if (response.isSuccessful()) {
                    KbcregistrationquestionModel kbcregistrationquestionModel = response.body();
                    // The status arrives as a string and is parsed before being compared with 1.
                    if (Integer.parseInt(kbcregistrationquestionModel.getStatus()) == 1) {
                        txt_questions_quiz.setText(kbcregistrationquestionModel.getQuestion().getQuestion());
                        rbt_option1_quiz.setText(kbcregistrationquestionModel.getQuestion().getOption1());
                        rbt_option2_quiz.setText(kbcregistrationquestionModel.getQuestion().getOption2());
                        rbt_option3_quiz.setText(kbcregistrationquestionModel.getQuestion().getOption3());
                        rbt_option4_quiz.setText(kbcregistrationquestionModel.getQuestion().getOption4());
                        //question
                        question = kbcregistrationquestionModel.getQuestion().getQuestion();

                        // Kept only for comparison in registerkbc2018; the answer itself is never
                        // shown.
                        rightanswer = kbcregistrationquestionModel.getQuestion().getAnswer();
                    } else {
                        Toast.makeText(KbcRegistration.this, kbcregistrationquestionModel.getMsg(), Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(KbcRegistration.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                }
                // Runs after both status branches and after the unsuccessful-HTTP branch, so the
                // dialog closes in every onResponse case.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<KbcregistrationquestionModel> call, Throwable t) {
                Toast.makeText(KbcRegistration.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Opens the picker on today's date each time, not on a previously chosen date.
     */
    public void showDatePicker() {
        // 1st Launching time , initiailze the values with Current Date
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(KbcRegistration.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence the +1; 5 March 2001 is written as
                // 5-3-2001, with no zero padding.
                edt_dateofbirthkbc.setText(datePicker.getDayOfMonth() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getYear());
                edt_dateofbirthkbc.setError(null);
            }
        }, currentYear, currentMonth, currentDay);
        datePickerDialog.show();
    }

    /**
     * Sends the chosen answer, whether it matches rightanswer, and the trimmed form fields. The
     * button stays disabled while the request is running and is re-enabled on every failure path,
     * while success closes the screen instead.
     */
    public void registerkbc2018() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        btn_reg.setEnabled(false);
        ApiInterface apiService =
                ApiClient.getApiService();
        // If no id is stored, an empty string is sent.
        String uid = pref.getString("id", "");
        int selectedId = rbg_answers_quiz.getCheckedRadioButtonId();
        // Finds the checked button by its id; the click handler has already made sure one is
        // selected.
        RadioButton radioButton = (RadioButton) findViewById(selectedId);
        // Check Correct Answer
        String answer = radioButton.getText().toString().trim();
        String isright = "";
        // An exact, case-sensitive comparison of the option label with the server's answer, so
        // "Delhi" against "delhi" gives "no".
        if (answer.equals(rightanswer)) {
            isright = "yes";
        } else {
            isright = "no";
        }
        Call<Registerkbc2018Model> call = apiService.registerkbc2018(uid, question, answer, isright, edt_namekbc.getText().toString().trim(), edt_emailkbc.getText().toString().trim(), edt_mobilekbc.getText().toString().trim(), edt_citykbc.getText().toString().trim(), edt_dateofbirthkbc.getText().toString().trim());
        call.enqueue(new Callback<Registerkbc2018Model>() {
            @Override
            public void onResponse(Call<Registerkbc2018Model> call, retrofit2.Response<Registerkbc2018Model> response) {
                if (response.isSuccessful()) {
                    Registerkbc2018Model registerkbc2018Model = response.body();
                    // on success, close this screen and open the website
                    if (Integer.parseInt(registerkbc2018Model.getStatus()) == 1) {
                        Toast.makeText(KbcRegistration.this, registerkbc2018Model.getMsg(), Toast.LENGTH_LONG).show();
                        // Stores 0 under isregistered and commits synchronously before the screen
                        // closes.
                        spEdit.putInt("isregistered", 0);
                        spEdit.commit();
                        // finish() only schedules the close, so the code below still runs; the
                        // timer is cancelled here as well so no ad appears after this screen is
                        // gone.
                        finish();
                        if (adCountDownTimer != null) {
                            adCountDownTimer.cancel();
                        }
                        String url = "https://kbc-sonyliv.in";
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The intent first targets one browser package; if that package is
                        // missing, the ActivityNotFoundException path clears the package and lets
                        // the system pick any handler for the URL.
                        i.setPackage("com.android.chrome");
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException ex) {
                            i.setPackage(null);
                            startActivity(i);
                        }

                    } else {
                        Toast.makeText(KbcRegistration.this, registerkbc2018Model.getMsg(), Toast.LENGTH_LONG).show();
                        // Re-enabled so the user can correct the problem and submit again.
                        btn_reg.setEnabled(true);
                    }


                } else {
                    Toast.makeText(KbcRegistration.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                    btn_reg.setEnabled(true);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Registerkbc2018Model> call, Throwable t) {
                Toast.makeText(KbcRegistration.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                btn_reg.setEnabled(true);
            }
        });
    }
}
