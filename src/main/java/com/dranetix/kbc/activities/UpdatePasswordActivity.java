/*
 * Lets a user set a new password: two masked fields are checked on the device, then the trimmed
 * password is sent with the stored user id through the API, and the screen closes once the server
 * reports success. The Next button's listener runs the checks in order and calls update_pass only
 * when all of them pass. update_pass disables that button and shows a blocking dialog until the
 * request ends, so a second request cannot be started while one is pending. Two icons switch each
 * field between masked and plain text.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomEditText;
import com.dranetix.kbc.models.UpdatePassModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePasswordActivity extends AppCompatActivity {

    CustomButton btn_next;
    ImageView img_password, img_conformpassword;
    CustomEditText edt_password, edt_conformpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // The toolbar title is blanked and the action bar title hidden, leaving only the back
        // icon; with home-as-up enabled, a tap on it arrives in onOptionsItemSelected as
        // android.R.id.home.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        btn_next = (CustomButton) findViewById(R.id.btn_next);
        img_password = (ImageView) findViewById(R.id.img_password);
        img_conformpassword = (ImageView) findViewById(R.id.img_conformpassword);
        edt_password = (CustomEditText) findViewById(R.id.edt_password);
        edt_conformpassword = (CustomEditText) findViewById(R.id.edt_conformpassword);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one field shows an
                // error per tap; comparisons use trimmed text, so "abc " and "abc" count as a
                // match, and the trimmed value is what gets sent.
                if (edt_password.getText().toString().trim().isEmpty() || edt_password.getText().toString().trim().equals("")) {
                    edt_password.setError("Please enter your password");
                } else if (edt_conformpassword.getText().toString().trim().isEmpty() || edt_conformpassword.getText().toString().trim().equals("")) {
                    edt_conformpassword.setError("Please enter your conform password");
                } else if (!edt_conformpassword.getText().toString().trim().equals(edt_password.getText().toString().trim())) {
                    edt_conformpassword.setError("Password not matched");
                } else {
                    update_pass();
                }
            }
        });
        img_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null transformation means the text is shown in plain form, so the tap masks
                // it; otherwise the mask is removed. Either way the cursor is put at the end of
                // the text so further typing appends.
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
                // Same toggle as the first field, applied to the confirmation field.
                if (edt_conformpassword.getTransformationMethod() == null) {
                    edt_conformpassword.setTransformationMethod(new PasswordTransformationMethod());
                    edt_conformpassword.setSelection(edt_conformpassword.getText().length());
                } else {
                    edt_conformpassword.setTransformationMethod(null);
                    edt_conformpassword.setSelection(edt_conformpassword.getText().length());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves exactly like the system back action.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the password change asynchronously; the progress dialog and the disabled button are
     * undone on every outcome, either in onResponse or in onFailure.
     */
    public void update_pass() {
        ProgressDialog progressDialog = new ProgressDialog(UpdatePasswordActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        btn_next.setEnabled(false);
        ApiInterface apiService = ApiClient.getApiService();
        SharedPreferences pref = getSharedPreferences("prefrence_kbc", MODE_PRIVATE);
        // The user id is read from the private "prefrence_kbc" preferences under key "id"; when
        // none has been saved it is sent as an empty string.
        String uid = pref.getString("id", "");
        Call<UpdatePassModel> call = apiService.update_pass(uid, edt_password.getText().toString().trim());
        call.enqueue(new Callback<UpdatePassModel>() {
            @Override
            public void onResponse(Call<UpdatePassModel> call, Response<UpdatePassModel> response) {
                if (response.isSuccessful()) {
                    UpdatePassModel updatePassModel = response.body();
                    // Status 1 means the server accepted the change and the activity closes; any
                    // other status shows the server's message and re-enables Next so the user can
                    // try again.
                    if (Integer.parseInt(updatePassModel.getStatus()) == 1) {
                        finish();
                    } else {
                        Toast.makeText(UpdatePasswordActivity.this, updatePassModel.getMsg(), Toast.LENGTH_LONG).show();
                        btn_next.setEnabled(true);
                    }
                } else {
                    // An HTTP error response carries no message of its own, so a general one is shown.
                    Toast.makeText(UpdatePasswordActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                    btn_next.setEnabled(true);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UpdatePassModel> call, Throwable t) {
                Toast.makeText(UpdatePasswordActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                btn_next.setEnabled(true);
            }
        });
    }
}
