/*
 * Fetches the ranked user list from the server and spreads it over the screen. The first three
 * entries fill fixed podium views, and the rest are copied into leaderBoardModels and shown in a
 * RecyclerView through LeaderBoardAdapter. While walking the list it also compares each entry's id
 * with the id stored in shared preferences and copies the matching entry into the "my rank" views.
 * onCreate binds every view and sets up the list before calling user_leaderboard, since the
 * callback writes into those fields.
 */
package com.dranetix.kbc.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import com.dranetix.kbc.adapters.LeaderBoardAdapter;
import com.dranetix.kbc.constants.Constants;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.LeaderBoardModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class LeaderBoardActivity extends AppCompatActivity {
    RecyclerView rcy_leaderboard;
    SharedPreferences pref;
    SharedPreferences.Editor spEdit;
    CustomTextView l_secondname, l_secondnamepoints, l_firstname, l_firstnamepoints, l_thirdname, l_thirdnamepoints, txt_myrank, txt_myname, txt_mytotalpoints;
    private AdView mAdView;
    /**
     * Holds only the entries from the fourth onward; it is created once with the activity and
     * appended to by each successful response.
     */
    ArrayList<LeaderBoardModel.Userdata> leaderBoardModels = new ArrayList<LeaderBoardModel.Userdata>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        // Initialised with the app id before the banner ad below is requested.
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        //set height of toolbar to status bar

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.getLayoutParams().height = toolbar.getLayoutParams().height + Constants.getStatusBarHeight(LeaderBoardActivity.this);
            toolbar.setPadding(0, Constants.getStatusBarHeight(LeaderBoardActivity.this), 0, 0);
        }
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.custom_header, null);
        CustomTextView txt_title = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.lbl_leaderboard));
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // User Shared Pref
        pref = getSharedPreferences("prefrence_kbc", MODE_PRIVATE);
        spEdit = pref.edit();

        rcy_leaderboard = (RecyclerView) findViewById(R.id.rcy_leaderboard);

        l_secondname = (CustomTextView) findViewById(R.id.l_secondname);
        l_secondnamepoints = (CustomTextView) findViewById(R.id.l_secondnamepoints);
        l_firstname = (CustomTextView) findViewById(R.id.l_firstname);
        l_firstnamepoints = (CustomTextView) findViewById(R.id.l_firstnamepoints);
        l_thirdname = (CustomTextView) findViewById(R.id.l_thirdname);
        l_thirdnamepoints = (CustomTextView) findViewById(R.id.l_thirdnamepoints);
        txt_myrank = (CustomTextView) findViewById(R.id.txt_myrank);
        txt_myname = (CustomTextView) findViewById(R.id.txt_myname);
        txt_mytotalpoints = (CustomTextView) findViewById(R.id.txt_mytotalpoints);


        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        //// INICIALIZA EL ANUNCIO
        mAdView.loadAd(adRequest);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's content
        // changes.
        rcy_leaderboard.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LeaderBoardActivity.this);
        rcy_leaderboard.setLayoutManager(linearLayoutManager);
        // Called last so every view field is bound before the callback uses it.
        user_leaderboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A status of 1 means the user data is present; any other status shows the server's msg, and
     * an HTTP or network failure shows the generic request-failed message.
     */
    public void user_leaderboard() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        ApiInterface apiService =
                ApiClient.getApiService();
        Call<LeaderBoardModel> call = apiService.leaderboard();
        call.enqueue(new Callback<LeaderBoardModel>() {
                         @Override
                         public void onResponse(Call<LeaderBoardModel> call, retrofit2.Response<LeaderBoardModel> response) {
                             if (response.isSuccessful()) {
                                 if (Integer.parseInt(response.body().getStatus()) == 1) {
                                     // Position alone decides podium placement (index 0 first, 1
                                     // second, 2 third), so the display relies on the server's
                                     // ordering rather than on the rank field.
                                     for (int i = 0; i < response.body().getUserdata().size(); i++) {

                                         // A fresh object is made on every iteration but only
                                         // added to the list for index 3 and above.
                                         LeaderBoardModel.Userdata leaderBoardModel = new LeaderBoardModel.Userdata();

                                         // top three go to the podium views, the rest to the list
                                         if (i == 0) {
                                             l_firstname.setText(response.body().getUserdata().get(i).getUsername());
                                             l_firstnamepoints.setText(response.body().getUserdata().get(i).getPoints());
                                         } else if (i == 1) {
                                             l_secondname.setText(response.body().getUserdata().get(i).getUsername());
                                             l_secondnamepoints.setText(response.body().getUserdata().get(i).getPoints());
                                         } else if (i == 2) {
                                             l_thirdname.setText(response.body().getUserdata().get(i).getUsername());
                                             l_thirdnamepoints.setText(response.body().getUserdata().get(i).getPoints());
                                         } else {
                                             leaderBoardModel.setRank(response.body().getUserdata().get(i).getRank());
                                             leaderBoardModel.setUsername(response.body().getUserdata().get(i).getUsername());
                                             leaderBoardModel.setPoints(response.body().getUserdata().get(i).getPoints());
                                             leaderBoardModel.setId(response.body().getUserdata().get(i).getId());
                                             leaderBoardModels.add(leaderBoardModel);
                                         }
                                         // Compared as integers, so "007" and "7" match; the check
                                         // also runs for podium entries, so a user in the top
                                         // three still gets their own row filled.
                                         if (Integer.parseInt(pref.getString("id", "")) == Integer.parseInt(response.body().getUserdata().get(i).getId())) {
                                             // The empty-string prefix makes setText receive text,
                                             // whatever type getRank returns.
                                             txt_myrank.setText("" + response.body().getUserdata().get(i).getRank());
                                             txt_myname.setText(response.body().getUserdata().get(i).getUsername());
                                             txt_mytotalpoints.setText(response.body().getUserdata().get(i).getPoints());
                                         }
                                     }
                                     // Built after the loop so it gets the full list of remaining
                                     // entries; with three or fewer users it gets an empty list.
                                     LeaderBoardAdapter leaderBoardAdapter = new LeaderBoardAdapter(LeaderBoardActivity.this, leaderBoardModels);
                                     rcy_leaderboard.setAdapter(leaderBoardAdapter);

                                 } else {
                                     Toast.makeText(LeaderBoardActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                                 }
                             } else {
                                 Toast.makeText(LeaderBoardActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                             }
                             // Dismissed after every onResponse branch and also in onFailure, so
                             // the non-cancelable dialog always closes.
                             progressDialog.dismiss();
                         }

                         @Override
                         public void onFailure(Call<LeaderBoardModel> call, Throwable t) {
                             Toast.makeText(LeaderBoardActivity.this, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                             progressDialog.dismiss();
                         }
                     }
        );
    }
}
