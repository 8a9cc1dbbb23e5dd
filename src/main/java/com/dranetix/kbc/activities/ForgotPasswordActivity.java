/*
 * Runs a two-step password reset on one screen with one button. Whether uid is still null decides
 * the step: first the email is checked and sent to forgotpassword, then the OTP is checked and
 * sent with uid to forgot_otpverify. showProgress opens a blocking dialog and disables the button,
 * and every callback path turns the button back on and closes the dialog, so only one request runs
 * at a time. A good OTP reply saves uid under "id" in the shared preferences file, starts
 * UpdatePasswordActivity and closes this screen.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomEditText;
import com.dranetix.kbc.models.ForgotOtpverifyModel;
import com.dranetix.kbc.models.ForgotpasswordModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First the email, to which the server sends an OTP; then that OTP. Once the server accepts it,
 * the user's id is stored under "id" for UpdatePasswordActivity, which takes over.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * edt_otp stays hidden until forgotpassword succeeds.
     */
    CustomEditText edt_email, edt_otp;
    CustomButton btn_next;
    /** The user id that the server's reply to forgotpassword gave; null until then. */
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        edt_email = (CustomEditText) findViewById(R.id.edt_email);
        edt_otp = (CustomEditText) findViewById(R.id.edt_otp);
        btn_next = (CustomButton) findViewById(R.id.btn_next);

        // Each tap validates only the field of the current step and reports the first problem on
        // that field instead of sending anything.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uid == null) {
                    if (edt_email.getText().toString().trim().isEmpty()) {
                        edt_email.setError("Please enter your Email");
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString().trim()).matches()) {
                        edt_email.setError("Please enter valid Email");
                    } else {
                        forgotpassword();
                    }
                } else if (edt_otp.getText().toString().trim().isEmpty()) {
                    edt_otp.setError("Please enter the OTP");
                } else {
                    forgot_otpverify();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, turned on by setDisplayHomeAsUpEnabled
        // above, and it behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the dialog so that the callback that ends the request can close it.
     */
    private ProgressDialog showProgress() {
        ProgressDialog progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // Keeps a second tap from sending a duplicate request while one is in flight.
        btn_next.setEnabled(false);
        return progressDialog;
    }

    public void forgotpassword() {
        final ProgressDialog progressDialog = showProgress();
        ApiInterface apiService = ApiClient.getApiService();
        // Sends the trimmed email, the same text that was validated.
        Call<ForgotpasswordModel> call = apiService.forgotpassword(edt_email.getText().toString().trim());
        call.enqueue(new Callback<ForgotpasswordModel>() {
            @Override
            public void onResponse(Call<ForgotpasswordModel> call, Response<ForgotpasswordModel> response) {
                if (response.isSuccessful()) {
                    ForgotpasswordModel forgotpasswordModel = response.body();
                    // The server's message is shown whatever the status, so a failed lookup still
                    // explains itself.
                    Toast.makeText(ForgotPasswordActivity.this, forgotpasswordModel.getMsg(), Toast.LENGTH_LONG).show();
                    // If a success reply carries no uid, uid stays null and the next tap starts
                    // step one again.
                    if (Integer.parseInt(forgotpasswordModel.getStatus()) == 1) {
                        uid = forgotpasswordModel.getUid();
                        // Locks the email in place, since the uid now belongs to it, and shows the
                        // OTP field for step two.
                        edt_email.setEnabled(false);
                        edt_otp.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                }
                btn_next.setEnabled(true);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ForgotpasswordModel> call, Throwable t) {
                Toast.makeText(ForgotPasswordActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                btn_next.setEnabled(true);
                progressDialog.dismiss();
            }
        });
    }

    public void forgot_otpverify() {
        final ProgressDialog progressDialog = showProgress();
        ApiInterface apiService = ApiClient.getApiService();
        // Sends the OTP together with the uid from step one.
        Call<ForgotOtpverifyModel> call = apiService.forgot_otpverify(edt_otp.getText().toString().trim(), uid);
        call.enqueue(new Callback<ForgotOtpverifyModel>() {
            @Override
            public void onResponse(Call<ForgotOtpverifyModel> call, Response<ForgotOtpverifyModel> response) {
                if (response.isSuccessful()) {
                    ForgotOtpverifyModel forgotOtpverifyModel = response.body();
                    if (Integer.parseInt(forgotOtpverifyModel.getStatus()) == 1) {
                        // commit writes synchronously, so "id" is saved before the next screen
                        // starts.
                        getSharedPreferences("prefrence_kbc", MODE_PRIVATE).edit().putString("id", uid).commit();
                        startActivity(new Intent(ForgotPasswordActivity.this, UpdatePasswordActivity.class));
                        // Removes this screen from the back stack, so Back from the next screen
                        // does not return to the OTP step.
                        finish();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, forgotOtpverifyModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                }
                // Re-enabled on every path, so the user can retry after a rejected OTP.
                btn_next.setEnabled(true);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ForgotOtpverifyModel> call, Throwable t) {
                Toast.makeText(ForgotPasswordActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                btn_next.setEnabled(true);
                progressDialog.dismiss();
            }
        });
    }
}
