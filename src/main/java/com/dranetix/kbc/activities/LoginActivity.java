/*
 * Lets a user sign in with a ten-character mobile number and a password, or skips this screen when
 * a saved flag says they are already signed in. onCreate binds the views, checks the flag and
 * wires four click handlers. Only the login button reaches the network, and only after its inputs
 * pass validation. On a status of 1, login() posts the credentials through the shared Retrofit
 * service and copies the returned user fields into the same preferences file that onCreate reads,
 * so the next launch goes straight to the dashboard.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomEditText;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.LoginModel;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    CustomEditText edt_mobile,edt_password;
    ImageView img_password;
    CustomButton btn_login;
    CustomTextView txt_sign_up,txt_frg_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        btn_login=(CustomButton)findViewById(R.id.btn_login);
        txt_sign_up=(CustomTextView)findViewById(R.id.txt_sign_up);
        txt_frg_psw=(CustomTextView)findViewById(R.id.txt_frg_psw);
        img_password=(ImageView)findViewById(R.id.img_password);
        edt_password=(CustomEditText)findViewById(R.id.edt_password);
        edt_mobile=(CustomEditText)findViewById(R.id.edt_mobile);


        // login() writes the same preferences file and islogin key, so a user who signed in before
        // is sent straight to the dashboard and this screen finishes. The listeners below are
        // still attached, but the activity is already closing.
        if (getSharedPreferences("prefrence_kbc", MODE_PRIVATE).getBoolean("islogin",false)){
            startActivity(new Intent(LoginActivity.this,DashboardActivity.class));
            finish();
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isvalid=true;
                // The checks form an else-if chain, so only the first failing field gets an error.
                // The order is an empty mobile, then a mobile whose trimmed length is not exactly
                // 10 (for example 12345 has length 5), then an empty password. trim only strips
                // the ends, so inner spaces count toward the 10.
                if(edt_mobile.getText().toString().trim().isEmpty()||edt_mobile.getText().toString().trim().equals("")){
                    edt_mobile.setError("Please enter your Mobile");
                    isvalid=false;
                }else if(edt_mobile.getText().toString().trim().length()!=10){
                    edt_mobile.setError("Please enter your valid mobile number");
                    isvalid=false;
                }
                else if(edt_password.getText().toString().trim().isEmpty()||edt_password.getText().toString().trim().equals("")) {
                    edt_password.setError("Please enter your password");
                    isvalid=false;
                }

                if(isvalid) {
                    login();
                }
            }
        });

        txt_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this,SignUpActivity.class));
            }
        });

        txt_frg_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this,ForgotPasswordActivity.class));
            }
        });

        img_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null transformation means the password is shown as plain text, so this toggles
                // between masked and visible. After each swap the selection is moved to the end of
                // the text, so the cursor stays after the last character.
                if (edt_password.getTransformationMethod()==null){
                    edt_password.setTransformationMethod(new PasswordTransformationMethod());
                    edt_password.setSelection(edt_password.getText().length());
                }else {
                    edt_password.setTransformationMethod(null);
                    edt_password.setSelection(edt_password.getText().length());
                }
            }
        });
    }


    /**
     * Sends the trimmed mobile and password asynchronously and handles the reply in the callback.
     * The dialog cannot be cancelled and the button is disabled, so a second request cannot start
     * while one is pending. Every path that keeps the user on this screen enables the button
     * again.
     */
    public void login(){
        final ProgressDialog progressDialog=new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        btn_login.setEnabled(false);

        ApiInterface apiService = ApiClient.getApiService();
        Call<LoginModel> call = apiService.login(edt_mobile.getText().toString().trim(),
                edt_password.getText().toString().trim());
        call.enqueue(new retrofit2.Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                if (response.isSuccessful()) {
                    LoginModel loginModel=response.body();
                    // The status string is parsed as an integer, so it must be numeric. A value of
                    // 1 means success; any other value shows the server's message and keeps the
                    // user here.
                    if(Integer.parseInt(loginModel.getStatus())==1) {
                        SharedPreferences.Editor spEdit = getSharedPreferences("prefrence_kbc", MODE_PRIVATE).edit();
                        spEdit.putString("id", loginModel.getUserdata().getId());
                        spEdit.putString("username", loginModel.getUserdata().getUsername());
                        spEdit.putString("mobile", loginModel.getUserdata().getMobile());
                        spEdit.putString("email", loginModel.getUserdata().getEmail());
                        // Any password stored earlier is removed, so only the fields returned by
                        // the server are kept in the preferences file.
                        spEdit.remove("password");
                        spEdit.putString("otp", loginModel.getUserdata().getOtp());
                        spEdit.putString("points", loginModel.getUserdata().getPoints());
                        spEdit.putBoolean("islogin", true);
                        spEdit.putInt("isregistered", Integer.parseInt(loginModel.getUserdata().getIsregistered()));
                        // commit writes synchronously, so islogin is saved before the dashboard
                        // starts. isregistered is stored as an int parsed from the returned
                        // string.
                        spEdit.commit();
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                        finish();
                    }else {
                        Toast.makeText(LoginActivity.this, loginModel.getMsg(), Toast.LENGTH_LONG).show();
                        btn_login.setEnabled(true);
                    }
                }else {
                    Toast.makeText(LoginActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                    btn_login.setEnabled(true);
                }
                // This runs after both branches, so the dialog is dismissed whether the login
                // succeeded, was refused or got an unsuccessful HTTP reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // Retrofit reports network errors and responses it could not convert here.
                // Re-enabling the button lets the user try again.
                Toast.makeText(LoginActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                btn_login.setEnabled(true);
            }
        });
    }
}
