/*
 * Registers a new account: onCreate wires the toolbar, two eye icons that show or hide the
 * password fields, and a sign-up button that checks the form before calling register(). register()
 * sends the trimmed name, mobile, email and password to the sign-up endpoint with Retrofit and
 * handles the reply on a callback. While a request is in flight, a blocking progress dialog is
 * shown and the sign-up button is disabled. On a status of 1 the activity closes; on any other
 * outcome, the user gets a toast and can submit again.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomEditText;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.RegisterModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity {

    CustomButton btn_reg;
    CustomTextView txt_login;
    ImageView img_password, img_conformpassword;
    /**
     * All of these are bound once in onCreate; the five text fields are read twice, first by the
     * validation chain and again by register() when it builds the request.
     */
    CustomEditText edt_conformpassword, edt_password, edt_name, edt_mobile, edt_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        txt_login = (CustomTextView) findViewById(R.id.txt_login);
        img_password = (ImageView) findViewById(R.id.img_password);
        img_conformpassword = (ImageView) findViewById(R.id.img_conformpassword);
        edt_password = (CustomEditText) findViewById(R.id.edt_password);
        edt_conformpassword = (CustomEditText) findViewById(R.id.edt_conformpassword);
        btn_reg = (CustomButton) findViewById(R.id.btn_reg);
        edt_name = (CustomEditText) findViewById(R.id.edt_name);
        edt_mobile = (CustomEditText) findViewById(R.id.edt_mobile);
        edt_email = (CustomEditText) findViewById(R.id.edt_email);

        txt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login link does not start a new screen; it goes back, so the screen that
                // opened sign-up reappears.
                onBackPressed();
            }
        });

        img_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null transformation means the text is shown plainly, so a tap masks it, and a
                // second tap shows it again; the selection is set to the text length so the cursor
                // stays at the end after the swap.
                if (edt_password.getTransformationMethod() == null) {
                    edt_password.setTransformationMethod(new PasswordTransformationMethod());
                    edt_password.setSelection(edt_password.getText().length());
                } else {
                    edt_password.setTransformationMethod(null);
                    edt_password.setSelection(edt_password.getText().length());
                }
            }
        });

        img_conformpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same show/hide toggle as the password field, applied to the confirmation field
                // on its own.
                if (edt_conformpassword.getTransformationMethod() == null) {
                    edt_conformpassword.setTransformationMethod(new PasswordTransformationMethod());
                    edt_conformpassword.setSelection(edt_conformpassword.getText().length());
                } else {
                    edt_conformpassword.setTransformationMethod(null);
                    edt_conformpassword.setSelection(edt_conformpassword.getText().length());
                }
            }
        });

        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so only one field
                // gets an error per tap; every comparison uses trimmed text, so input of only
                // spaces counts as empty.
                if (edt_name.getText().toString().trim().isEmpty() || edt_name.getText().toString().trim().equals("")) {
                    edt_name.setError("Please enter your Name");
                } else if (edt_mobile.getText().toString().trim().isEmpty() || edt_mobile.getText().toString().trim().equals("")) {
                    edt_mobile.setError("Please enter your Mobile");
                } else if (edt_mobile.getText().toString().trim().length() != 10) {
                    edt_mobile.setError("Please enter your valid mobile number");
                } else if (edt_email.getText().toString().trim().isEmpty() || edt_email.getText().toString().trim().equals("")) {
                    edt_email.setError("Please enter your Email");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString().trim()).matches()) {
                    edt_email.setError("Please enter valid Email");
                } else if (edt_password.getText().toString().trim().isEmpty() || edt_password.getText().toString().trim().equals("")) {
                    edt_password.setError("Please enter your password");
                } else if (edt_conformpassword.getText().toString().trim().isEmpty() || edt_conformpassword.getText().toString().trim().equals("")) {
                    edt_conformpassword.setError("Please enter your conform password");
                } else if (!edt_conformpassword.getText().toString().trim().equals(edt_password.getText().toString().trim())) {
                    edt_conformpassword.setError("Password not matched");
                } else {
                    // Reached only when every check above has passed.
                    register();
                }
            }
        });

    }

//BACK BUTTON CLICK EVENT
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Handles the toolbar's up arrow like the system back key and returns true to mark the
            // event consumed.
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

 //REGISTER WS CALL AND PARSE DATA
    public void register() {

        // The dialog cannot be cancelled, and the button is disabled until the callback runs, so
        // the user cannot send a second request while one is pending.
        final ProgressDialog progressDialog = new ProgressDialog(SignUpActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        btn_reg.setEnabled(false);
        ApiInterface apiService = ApiClient.getApiService();

        Call<RegisterModel> call = apiService.register(edt_name.getText().toString().trim(),
                edt_mobile.getText().toString().trim(), edt_email.getText().toString().trim(),
                edt_password.getText().toString().trim());

        call.enqueue(new Callback<RegisterModel>() {
            @Override
            public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {

                // isSuccessful covers HTTP 2xx only; the server's own status field is checked
                // separately below.
                if (response.isSuccessful()) {

                    RegisterModel registerModel = response.body();

                    // The status is a string that parseInt turns into a number; 1 means the
                    // account was created, and a non-numeric value would throw here before the
                    // dialog is dismissed.
                    if (Integer.parseInt(registerModel.getStatus()) == 1) {
                        // finish() only schedules the close, so the toast below can still use this
                        // activity as its context.
                        finish();
                        Toast.makeText(SignUpActivity.this, registerModel.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SignUpActivity.this, registerModel.getMsg(), Toast.LENGTH_LONG).show();
                        // The button is re-enabled on each failure path (server status, HTTP
                        // error, network failure) so the form can be resent.
                        btn_reg.setEnabled(true);
                    }
                } else {
                    Toast.makeText(SignUpActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                    btn_reg.setEnabled(true);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<RegisterModel> call, Throwable t) {

                // Network or parsing failure: a generic message is shown, and the dialog and
                // button are reset just as after an HTTP error.
                Toast.makeText(SignUpActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                btn_reg.setEnabled(true);
            }
        });
    }
}
