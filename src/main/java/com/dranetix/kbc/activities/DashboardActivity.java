/*
 * Loads the signed-in user's summary and fills the home screen from it. onCreate opens the shared
 * preferences file, binds the views, wires the two buttons to their screens and then calls
 * dashboard. dashboard sends the stored "id" to the server behind a progress dialog that blocks
 * the screen until the reply. A good reply sets name and points, writes two setting strings back
 * into the same preferences and may open registerpopup, whose OK button starts KbcRegistration.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.DashboardModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's home: name and points from the server, the way to the quizzes and the
 * leaderboard, and the registration popup when the server asks for it.
 */
public class DashboardActivity extends AppCompatActivity {

    CustomTextView txt_name, txt_points;
    CustomButton btn_quiz, btn_leaderboard;
    SharedPreferences pref;
    SharedPreferences.Editor spEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The file name must match exactly on every screen, since ForgotPasswordActivity writes
        // "id" into this same file.
        pref = getSharedPreferences("prefrence_kbc", MODE_PRIVATE);
        // One editor serves every write made in dashboard for the life of the activity.
        spEdit = pref.edit();

        txt_name = (CustomTextView) findViewById(R.id.txt_name);
        txt_points = (CustomTextView) findViewById(R.id.txt_points);
        btn_quiz = (CustomButton) findViewById(R.id.btn_quiz);
        btn_leaderboard = (CustomButton) findViewById(R.id.btn_leaderboard);

        btn_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, AllQuizActivity.class));
            }
        });

        btn_leaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, LeaderBoardActivity.class));
            }
        });

        // Called from every onCreate, so a recreated activity, as after a rotation, fetches again.
        dashboard();
    }

    public void dashboard() {
        final ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so only a callback can close it; onResponse and onFailure both end with
        // dismiss.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        ApiInterface apiService = ApiClient.getApiService();
        // With no "id" stored, the request carries an empty string.
        Call<DashboardModel> call = apiService.dashboard(pref.getString("id", ""));
        // enqueue sends off the main thread; ApiClient posts the callbacks back to the main
        // thread, so the views can be set here.
        call.enqueue(new Callback<DashboardModel>() {
            @Override
            public void onResponse(Call<DashboardModel> call, Response<DashboardModel> response) {
                if (response.isSuccessful()) {
                    DashboardModel dashboardModel = response.body();
                    // status arrives as a string and is compared as a number, so "1" and "01" both
                    // count as success.
                    if (Integer.parseInt(dashboardModel.getStatus()) == 1) {
                        txt_name.setText(dashboardModel.getUserdata().getName());
                        txt_points.setText(dashboardModel.getUserdata().getPoint());

                        DashboardModel.Setting setting = dashboardModel.getSetting();
                        spEdit.putString("quizrules", setting.getQuizrules());
                        spEdit.putString("registerpopupmsg", setting.getRegisterpopupmsg());
                        // commit writes synchronously and returns only once the values are saved.
                        spEdit.commit();

                        // With the constant on the left, a null registerpopup simply means no
                        // popup; both conditions must hold for it to show.
                        if ("1".equals(setting.getRegisterpopup()) && pref.getInt("isregistered", 0) == 1) {
                            registerpopup(setting.getRegisterpopupmsg());
                        }
                    } else {
                        Toast.makeText(DashboardActivity.this, dashboardModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DashboardActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                }
                // Reached after every branch above, so the dialog closes whatever the reply was.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<DashboardModel> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Cancel has no listener and only closes the dialog; OK starts KbcRegistration and leaves this
     * screen on the back stack.
     */
    public void registerpopup(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(DashboardActivity.this, KbcRegistration.class));
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
        builder.show();
    }
}
