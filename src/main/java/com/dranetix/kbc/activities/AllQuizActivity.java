/*
 * Shows a scrolling list of quizzes fetched from the server, under a toolbar with a back arrow and
 * a banner ad. onCreate builds the screen and then calls allquiz, which sends an asynchronous
 * request. On the callback, each quiz is flattened into a title row followed by an option row. The
 * adapter is created only once that list is filled, so the list stays empty until the response
 * arrives. A progress dialog that cannot be cancelled covers the screen from the request until the
 * callback finishes, whatever its outcome.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.adapters.AllQuizAdapter;
import com.dranetix.kbc.constants.Constants;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.AllquizModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllQuizActivity extends AppCompatActivity {

    RecyclerView rcl_all_quiz;

    /**
     * Flat row list handed to the adapter; each quiz adds a title row and, when it has one or two
     * options, an option row.
     */
    List<AllQuizAdapter.AllQuizItem> items = new ArrayList<>();

    AllQuizAdapter allQuizAdapter;

    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_quiz);

        // Initialises the Mobile Ads SDK with the app ID from string resources before the banner
        // below requests an ad.
        MobileAds.initialize(this,getResources().getString(R.string.ADMOB_APP_ID));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
       // On KitKat and later the toolbar grows by the status bar height and is padded on top by
       // the same amount, so its usable area keeps its size; e.g. 56 px high with a 24 px status
       // bar becomes 80 px with 24 px top padding, leaving 56 px.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            toolbar.getLayoutParams().height = toolbar.getLayoutParams().height + Constants.getStatusBarHeight(AllQuizActivity.this);
            toolbar.setPadding(0, Constants.getStatusBarHeight(AllQuizActivity.this), 0, 0);

        }

        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        // The default icon and title are hidden so that only the inflated custom header below
        // shows the screen title.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_header, null);
        CustomTextView txt_title = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.lbl_quiz));

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        rcl_all_quiz=(RecyclerView)findViewById(R.id.rcl_all_quiz);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(AllQuizActivity.this);
        rcl_all_quiz.setLayoutManager(linearLayoutManager);

        // Loading starts only after the layout manager is set, so the adapter attached in the
        // callback can lay out its rows at once.
        allquiz();

    }

    /**
     * Maps the toolbar's up arrow, enabled by setDisplayHomeAsUpEnabled, to the back action; every
     * other item goes to the default handling.
     */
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
     * Fetches all quizzes and fills the list; results arrive on the callback, so this returns
     * before any row exists.
     */
    public void allquiz(){

        final ProgressDialog progressDialog = new ProgressDialog(AllQuizActivity.this);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot close it before the callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        ApiInterface apiService = ApiClient.getApiService();

        final Call<AllquizModel> call=apiService.allquiz();

        call.enqueue(new Callback<AllquizModel>() {
            @Override
            public void onResponse(Call<AllquizModel> call, Response<AllquizModel> response) {

                if(response.isSuccessful())
                {
                    AllquizModel allquizModel=response.body();

                    // Status is a numeric string where 1 means success; any other value shows the
                    // server's message instead of a list.
                    if(Integer.parseInt(allquizModel.getStatus())==1)
                    {        for (int i = 0; i < allquizModel.getQuizdata().size(); i++)
                    {
                        // Name-only row that serves as the quiz's title entry, added before its
                        // option row.
                        items.add(new AllQuizAdapter.AllQuizItem(allquizModel.getQuizdata().get(i).getQuiz_name()));

                        // A quiz with two options gets one row carrying both names and ids; with
                        // one option, the second name and id are empty strings; with zero or more
                        // than two options, only the title row appears. E.g. quizzes with 2, 1 and
                        // 3 options yield 2 + 2 + 1 = 5 rows.
                        if(allquizModel.getQuizdata().get(i).getOption_name_data().size()==2)
                        {
                            items.add(new AllQuizAdapter.AllQuizItem( allquizModel.getQuizdata().get(i).quiz_id,
                                    allquizModel.getQuizdata().get(i).quiz_name,
                                    allquizModel.getQuizdata().get(i).getOption_name_data().get(0).getOption_name(),
                                    allquizModel.getQuizdata().get(i).getOption_name_data().get(0).getOption_id(),
                                    allquizModel.getQuizdata().get(i).getOption_name_data().get(1).getOption_name(),
                                    allquizModel.getQuizdata().get(i).getOption_name_data().get(1).getOption_id()));
                        }
                        else if(allquizModel.getQuizdata().get(i).getOption_name_data().size()==1)
                        {
                            items.add(new AllQuizAdapter.AllQuizItem( allquizModel.getQuizdata().get(i).quiz_id,
                                    allquizModel.getQuizdata().get(i).quiz_name,
                                    allquizModel.getQuizdata().get(i).getOption_name_data().get(0).getOption_name(),
                                    allquizModel.getQuizdata().get(i).getOption_name_data().get(0).getOption_id(),"",""));
                        }
                    }

                        // Built after the loop so the adapter receives the complete list; mode 1
                        // is set before it is attached.
                        allQuizAdapter=new AllQuizAdapter(AllQuizActivity.this,items);
                        allQuizAdapter.setMode(1);
                        rcl_all_quiz.setAdapter(allQuizAdapter);
                    }
                    else
                    {
                        Toast.makeText(AllQuizActivity.this, allquizModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Any HTTP status outside 200-299 lands here.
                    Toast.makeText(AllQuizActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                }

                // Dismissed on every onResponse path, whether or not data was shown.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<AllquizModel> call, Throwable t) {

                // Network or conversion failures end here; the dialog must still be dismissed or
                // it would keep blocking the screen.
                Toast.makeText(AllQuizActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });

    }

}
