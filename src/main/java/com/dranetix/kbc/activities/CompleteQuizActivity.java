/*
 * Shows the result of a finished quiz: it reads every stored question through the SQLite helper,
 * builds one result row per question and shows a right-over-total score. On a fresh start it posts
 * the number of right answers to the server as points. When that succeeds, it stores the returned
 * total and opens a full-screen share dialog. Every share choice in the dialog except one posts
 * two more points and, on success, launches the matching share intent with a score message. The
 * score counters are fields, so the share texts reuse the values computed in onCreate.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.adapters.CompleteQuizAdapter;
import com.dranetix.kbc.constants.Constants;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.controller.SQLiteHelper;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.CompleteQuizModel;
import com.dranetix.kbc.models.QuestionModel;
import com.dranetix.kbc.models.UpdatePointsModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteQuizActivity extends AppCompatActivity {

    RecyclerView rcy_completequiz;
    CustomTextView txt_finalscore;

    private AdView mAdView;

    /**
     * Private preferences file that supplies the user id under "id" and receives the updated total
     * under "points".
     */
    SharedPreferences pref;
    SharedPreferences.Editor spEdit;

    ArrayList<CompleteQuizModel> completeQuizModels=new ArrayList<CompleteQuizModel>();

    ArrayList<QuestionModel> questionModels;
    SQLiteHelper sqLiteHelper;

    /**
     * Filled once by the loop in onCreate and read later by the share messages; totalquestion ends
     * equal to the number of stored questions.
     */
    int totalquestion=0,rightanswer=0;

    /**
     * Kept as a field so the dialog's click listeners, created before create() runs, can dismiss
     * it; it is assigned before the dialog is shown, so it is set before any click.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_quiz);

        MobileAds.initialize(this,getResources().getString(R.string.ADMOB_APP_ID));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            toolbar.getLayoutParams().height = toolbar.getLayoutParams().height + Constants.getStatusBarHeight(CompleteQuizActivity.this);
            toolbar.setPadding(0, Constants.getStatusBarHeight(CompleteQuizActivity.this), 0, 0);

        }

        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_header, null);
        CustomTextView txt_title = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.lbl_completequiz));

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        rcy_completequiz=(RecyclerView)findViewById(R.id.rcy_completequiz);
        txt_finalscore=(CustomTextView)findViewById(R.id.txt_finalscore);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        sqLiteHelper=new SQLiteHelper(this);
        // All answered questions come from local storage; their order sets the question numbers
        // shown.
        questionModels=sqLiteHelper.getAllQuestion();

        pref=getSharedPreferences("prefrence_kbc", Context.MODE_PRIVATE);
        spEdit=pref.edit();

        // Builds one row per question with a 1-based number, the shown answer, the correct answer
        // and a right flag.
        for(int i=0;i<questionModels.size();i++)
        {
            totalquestion++;

            CompleteQuizModel completeQuizModel=new CompleteQuizModel();

            completeQuizModel.setQue_no(""+(i+1));
            completeQuizModel.setQue(questionModels.get(i).getQuestion());

            // The stored marker for a skipped question is displayed as "Skip"; the stored value
            // itself is still used in the comparison below.
            if(questionModels.get(i).getEnteredanswer().equals("SKIPPPPPED"))
            {
                completeQuizModel.setAns("Skip");
            }
            else {
                completeQuizModel.setAns(questionModels.get(i).getEnteredanswer());
            }

            completeQuizModel.setAns_right(questionModels.get(i).getAnswer());

            boolean flag;

            // Exact, case-sensitive string match between the correct and the entered answer; e.g.
            // 10 questions with 7 matches give rightanswer 7 and the text "7/10".
            if(questionModels.get(i).getAnswer().equals(questionModels.get(i).getEnteredanswer()))
            {
                flag=true;
                rightanswer=rightanswer+1;
            }
            else {
                flag=false;
            }
            completeQuizModel.setAnsRight(flag);

            completeQuizModels.add(completeQuizModel);
        }

        txt_finalscore.setText(rightanswer+"/"+totalquestion);

        // Tells the list that its own size does not depend on changes to the adapter's content.
        rcy_completequiz.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(CompleteQuizActivity.this);
        rcy_completequiz.setLayoutManager(linearLayoutManager);
        CompleteQuizAdapter completeQuizAdapter=new CompleteQuizAdapter(CompleteQuizActivity.this,completeQuizModels);
        rcy_completequiz.setAdapter(completeQuizAdapter);

        // Points are posted only on a fresh start, not when the activity is recreated with saved
        // state, so a restore does not post the score again; the true flag makes success open the
        // share dialog instead of sharing directly.
        if (savedInstanceState == null) {
            update_points("plus",""+rightanswer,true, "");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Posts a points change for the stored user, then either opens the share dialog
     * (flag_sharefrompopup true) or sends a share intent chosen by type: "all", "whatsapp",
     * "instagram" or "google"; any other type shares nothing. Everything after the request happens
     * in the asynchronous callback.
     */
    public void update_points(String action, String points, final boolean flag_sharefrompopup, final String type){

        final ProgressDialog progressDialog = new ProgressDialog(CompleteQuizActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        ApiInterface apiService = ApiClient.getApiService();

        String uid=pref.getString("id","");

        final Call<UpdatePointsModel> call=apiService.update_points(uid,action,points);

        call.enqueue(new Callback<UpdatePointsModel>() {
            @Override
            public void onResponse(Call<UpdatePointsModel> call, Response<UpdatePointsModel> response) {

                if(response.isSuccessful())
                {
                    UpdatePointsModel updatePointsModel=response.body();

                    if(Integer.parseInt(updatePointsModel.getStatus())==1)
                    {
                        // The server returns the new total, which replaces the cached value;
                        // commit writes synchronously before the share step runs.
                        spEdit.putString("points",updatePointsModel.getPoints());
                        spEdit.commit();

                        // When true, the type argument is ignored and only the dialog opens.
                        if(flag_sharefrompopup)
                        {
                            shareresult();
                        }
                        else
                        {
                            // The message combines the score fields with a store link built from
                            // this app's package name.
                            String msg="Hey Friends, Play "+"KBC Daily Quiz"+" & Win Money Today i have Scored "+rightanswer+" Out Of "+totalquestion+" "+"https://play.google.com/store/apps/details?id="+getPackageName();

                            // The type checks are separate ifs, but a single string can match only
                            // one of them, so at most one share runs.
                            if(type.equals("all"))
                            {
                                try{

                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    // System chooser for any app that handles plain-text sends; if
                                    // it fails to start, the exception text is shown.
                                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                    sharingIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sharingIntent, "Share with"));

                                }
                                catch(Exception e)
                                {
                                    Toast.makeText(CompleteQuizActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }


                            if(type.equals("whatsapp"))
                            {
                                try {
                                    // Explicit component inside a named messaging app; if that app
                                    // is missing, startActivity throws and the toast below
                                    // appears.
                                    ComponentName name = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                                    Intent oShareIntent = new Intent();
                                    oShareIntent.setComponent(name);
                                    oShareIntent.setType("text/plain");
                                    oShareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                    CompleteQuizActivity.this.startActivity(oShareIntent);

                                }
                                catch(Exception e){
                                    Toast.makeText(CompleteQuizActivity.this, "whats app require!!", Toast.LENGTH_SHORT).show();
                                }
                            }

                            if(type.equals("instagram"))
                            {
                                try {

                                    // Sends the message to a single named package; if the package
                                    // is missing, startActivity throws and the catch below handles
                                    // it.
                                    Intent share = new Intent();
                                    share.setAction(Intent.ACTION_SEND);
                                    share.setType("image/*");
                                    share.putExtra(android.content.Intent.EXTRA_TEXT,  msg);
                                    share.setPackage("com.instagram.android");
                                    startActivity(share);

                                }
                                catch(Exception e){
                                    Toast.makeText(CompleteQuizActivity.this, "Instagram app require!!", Toast.LENGTH_SHORT).show();
                                }
                            }


                            if(type.equals("google"))
                            {
                                try {

                                    // Same pattern as the previous branch, aimed at another named
                                    // package.
                                    Intent share = new Intent();
                                    share.setAction(Intent.ACTION_SEND);
                                    share.setType("image/*");
                                    share.putExtra(android.content.Intent.EXTRA_TEXT,  msg);
                                    share.setPackage("com.google.android.apps.plus");
                                    startActivity(share);

                                }
                                catch(Exception e){
                                    Toast.makeText(CompleteQuizActivity.this, "Goole Plus app require!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    else
                    {
                        // Non-1 status: the server's message is shown, and nothing is stored or
                        // shared.
                        Toast.makeText(CompleteQuizActivity.this, updatePointsModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(CompleteQuizActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                }

                // Dismissed on every response path; onFailure does the same.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<UpdatePointsModel> call, Throwable t) {

                // Network or conversion failure: nothing is stored or shared.
                Toast.makeText(CompleteQuizActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Builds and shows a non-cancelable full-screen dialog with share icons and cancel and share
     * buttons; update_points calls it when its flag is true.
     */
    public void shareresult(){
        LayoutInflater li = LayoutInflater.from(CompleteQuizActivity.this);
        View promptsView = li.inflate(R.layout.custom_dialog, null);
        AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(CompleteQuizActivity.this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        alertDialogBuilder.setView(promptsView);
        CustomButton btn_cancel=(CustomButton)promptsView.findViewById(R.id.btn_cancel);
        CustomButton btn_share=(CustomButton)promptsView.findViewById(R.id.btn_share);

        ImageView img_fb=(ImageView)promptsView.findViewById(R.id.img_fb);
        ImageView img_whatsapp=(ImageView)promptsView.findViewById(R.id.img_whatsapp);
        ImageView img_instagram=(ImageView)promptsView.findViewById(R.id.img_instagram);
        ImageView img_googleplus=(ImageView)promptsView.findViewById(R.id.img_googleplus);

        // This icon shares straight away through an explicit component of a named app, posts no
        // points and leaves the dialog open.
        img_fb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try{

                    ComponentName name = new ComponentName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
                    Intent shareIntent=new Intent();
                    shareIntent.setComponent(name);
                    shareIntent.setType("text/plain");
                    // This text differs from the message in update_points and takes the app name
                    // from resources.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Got Total Points "+rightanswer+" Out Of "+totalquestion+"\nDownload "+getResources().getString(R.string.app_name)+" at https://play.google.com/store/apps/details?id="+getPackageName());
                    startActivity(shareIntent);

                }
                catch(Exception e)
                {
                    Toast.makeText(CompleteQuizActivity.this, "Facebook app require!!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Each of these three icons posts 2 bonus points with its own type and closes the dialog
        // at once; the share itself starts only when that request succeeds.
        img_whatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                update_points("plus","2",false, "whatsapp");
                alertDialog.dismiss();
            }
        });
        img_instagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                update_points("plus","2",false, "instagram");
                alertDialog.dismiss();
            }
        });
        img_googleplus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                update_points("plus","2",false, "google");
                alertDialog.dismiss();
            }
        });


        // Back presses and outside taps do not close it; only the buttons and the three
        // point-posting icons do.
        alertDialogBuilder.setCancelable(false);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Generic share: posts 2 points with type "all", which opens a system chooser on success.
        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                update_points("plus","2",false, "all");
                alertDialog.dismiss();
            }
        });

        // create() runs only after all listeners are set; they read alertDialog when clicked, by
        // which time this assignment has happened.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
