/*
 * Fills each row of a completed-quiz list with the question number, question and the user's
 * answer, showing a tick for correct answers and a reveal button for wrong ones. Tapping the
 * reveal button records that row in buttonPos and myButton, then offers a video; when a rewarded
 * or interstitial ad finishes, its callback writes the right answer onto that button and clears
 * both fields. The rewarded and interstitial ads are created and loaded in the constructor, so one
 * may be ready before the first tap. A second path, viewanswer then update_points, asks the server
 * to deduct 3 points and reveals the answer only if it succeeds.
 */
package com.dranetix.kbc.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dranetix.kbc.R;
import com.dranetix.kbc.controller.ApiClient;
import com.dranetix.kbc.controller.ApiInterface;
import com.dranetix.kbc.custom.CustomButton;
import com.dranetix.kbc.custom.CustomTextView;
import com.dranetix.kbc.models.CompleteQuizModel;
import com.dranetix.kbc.models.UpdatePointsModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteQuizAdapter_old extends RecyclerView.Adapter<CompleteQuizAdapter_old.MyViewHolder> {

    Context c;
    /**
     * The list is held by reference, and its ansShown flags are changed in place, so a revealed
     * answer stays revealed when the row is rebound.
     */
    ArrayList<CompleteQuizModel> completeQuizModels;

    /**
     * Read for the user id sent to the points API and written with the updated points total after
     * a successful deduction.
     */
    SharedPreferences pref;
    SharedPreferences.Editor spEdit;

    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    /**
     * Pending reveal shared by the click handler, the dialog and the ad callbacks: -1 and null
     * mean nothing is pending. The click handler always sets both together, and every consumer
     * clears both.
     */
    int buttonPos = -1;
    Button myButton = null;

    public CompleteQuizAdapter_old(Context c, ArrayList<CompleteQuizModel> completeQuizModels) {
        this.c = c;
        this.completeQuizModels = completeQuizModels;

        //pref
        pref = c.getSharedPreferences("prefrence_kbc", Context.MODE_PRIVATE);
        spEdit = pref.edit();

        // Loading starts right away so that a rewarded ad may already be available when the user
        // first taps a reveal button.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(c);
        loadRewardedVideoAd();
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

            // Closing the video also reveals the answer. Whichever of this and onRewarded runs
            // first clears the pending row, so the other finds buttonPos at -1 and does nothing.
            @Override
            public void onRewardedVideoAdClosed() {
                // Both checks are needed because either field may already have been cleared by the
                // other callback or by the cancel button.
                if(buttonPos!=-1 && myButton!=null) {
                    myButton.setText(completeQuizModels.get(buttonPos).getAns_right());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_2, null));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_2));
                    } else {
                        myButton.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_2));
                    }
                    // Removing the listener stops the revealed button from starting another ad.
                    myButton.setOnClickListener(null);
                    // Recording the reveal in the model lets onBindViewHolder redraw this state
                    // after the holder is recycled or rebound.
                    completeQuizModels.get(buttonPos).setAnsShown(true);

                    buttonPos = -1;
                    myButton = null;

                    // Prepares an ad for the next reveal; loadRewardedVideoAd does nothing if one
                    // is still loaded.
                    loadRewardedVideoAd();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Same reveal steps as the close callback; clearing the pending fields here turns
                // the later close callback into a no-op.
                if(buttonPos!=-1 && myButton!=null) {
                    myButton.setText(completeQuizModels.get(buttonPos).getAns_right());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_2, null));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_2));
                    } else {
                        myButton.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_2));
                    }
                    myButton.setOnClickListener(null);
                    completeQuizModels.get(buttonPos).setAnsShown(true);

                    buttonPos = -1;
                    myButton = null;

                    loadRewardedVideoAd();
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


        // init InterstitialAd
        mInterstitialAd = new InterstitialAd(c);
        // The interstitial is only a fallback, shown from donotabletoviewanswer when no rewarded
        // video is loaded.
        mInterstitialAd.setAdUnitId(c.getResources().getString(R.string.ADMOB_INTERSTITIAL_ID));

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {

            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            // Reveals the pending answer the same way as the rewarded callbacks, then asks for a
            // fresh interstitial, since a shown one cannot be shown again.
            public void onAdClosed() {
                if(buttonPos!=-1 && myButton!=null) {
                    myButton.setText(completeQuizModels.get(buttonPos).getAns_right());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_2, null));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_2));
                    } else {
                        myButton.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_2));
                    }
                    myButton.setOnClickListener(null);
                    completeQuizModels.get(buttonPos).setAnsShown(true);

                    buttonPos = -1;
                    myButton = null;

                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    @Override
    public CompleteQuizAdapter_old.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_complete_quiz, parent, false);
        MyViewHolder mv = new MyViewHolder(v);
        return mv;
    }

    @Override
    public void onBindViewHolder(final CompleteQuizAdapter_old.MyViewHolder holder, final int position) {

        // The number is wrapped in parentheses, e.g. question 5 shows as "(5)".
        holder.txt_queno.setText("("+completeQuizModels.get(position).getQue_no()+")");
        holder.txt_que.setText(completeQuizModels.get(position).getQue());
        holder.txt_ans.setText(completeQuizModels.get(position).getAns());

        // A correct answer needs no reveal, so the button is hidden, the tick is shown, and the
        // answer is coloured with btn_color_4.
        if (completeQuizModels.get(position).isAnsRight()){
            holder.btn_viewans.setVisibility(View.GONE);
            holder.img_right.setVisibility(View.VISIBLE);

            // The two-argument getColor exists only from API 23 (M); older devices use the
            // deprecated single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                holder.txt_ans.setTextColor(c.getResources().getColor(R.color.btn_color_4, null));
            } else {
                holder.txt_ans.setTextColor(c.getResources().getColor(R.color.btn_color_4));
            }

            // Holders are recycled, so a listener left from an earlier wrong-answer row must be
            // cleared here.
            holder.btn_viewans.setOnClickListener(null);
        }else {
            holder.btn_viewans.setVisibility(View.VISIBLE);
            holder.img_right.setVisibility(View.GONE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                holder.txt_ans.setTextColor(c.getResources().getColor(R.color.btn_color_3, null));
            } else {
                holder.txt_ans.setTextColor(c.getResources().getColor(R.color.btn_color_3));
            }

            // An answer already revealed through an ad or points is redrawn with the right answer
            // and the shown background, and no listener.
            if (completeQuizModels.get(position).isAnsShown()) {
                holder.btn_viewans.setText(completeQuizModels.get(position).getAns_right());
                // setBackground needs API 16 and the two-argument getDrawable needs API 21, hence
                // three branches.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    holder.btn_viewans.setBackground(c.getResources().getDrawable(R.drawable.background_button_2, null));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.btn_viewans.setBackground(c.getResources().getDrawable(R.drawable.background_button_2));
                } else {
                    holder.btn_viewans.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_2));
                }
                holder.btn_viewans.setOnClickListener(null);
            } else {
                holder.btn_viewans.setText(c.getResources().getString(R.string.btn_viewans));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    holder.btn_viewans.setBackground(c.getResources().getDrawable(R.drawable.background_button_3, null));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.btn_viewans.setBackground(c.getResources().getDrawable(R.drawable.background_button_3));
                } else {
                    holder.btn_viewans.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_3));
                }

                // Each bind sets a fresh listener, so the captured position and holder match the
                // row currently shown in this holder.
                holder.btn_viewans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click only records which row to reveal; the reveal itself happens
                        // later in an ad callback.
                        buttonPos = position;
                        myButton = holder.btn_viewans;
                        // Retries loading in case the earlier load failed; a loaded ad is left as
                        // it is.
                        loadRewardedVideoAd();
                        donotabletoviewanswer();
                    }
                });
            }
        }

        // Rows alternate background colours: positions 0, 2, 4 get rcy_color_1, and 1, 3, 5 get
        // rcy_color_2.
        if(position%2 ==0){
            holder.llo_completequiz.setBackgroundColor(c.getResources().getColor(R.color.rcy_color_1));
        }
        else{
            holder.llo_completequiz.setBackgroundColor(c.getResources().getColor(R.color.rcy_color_2));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per model; an empty list shows no rows.
        return completeQuizModels.size();
    }

    /**
     * Looks up the row's child views once when it is inflated, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llo_completequiz;
        CustomTextView txt_queno, txt_que, txt_ans;
        CustomButton btn_viewans;
        ImageView img_right;

        public MyViewHolder(View itemView) {
            super(itemView);
            llo_completequiz = (LinearLayout) itemView.findViewById(R.id.llo_completequiz);
            txt_queno = (CustomTextView) itemView.findViewById(R.id.txt_queno);
            txt_que = (CustomTextView) itemView.findViewById(R.id.txt_que);
            txt_ans = (CustomTextView) itemView.findViewById(R.id.txt_ans);
            btn_viewans = (CustomButton) itemView.findViewById(R.id.btn_viewans);
            img_right = (ImageView) itemView.findViewById(R.id.img_right);
        }
    }

    /**
     * Confirms spending points; button, ans and position are passed unchanged to update_points,
     * which reveals the answer only after the server agrees.
     */
    public void viewanswer(final Button button, final String ans, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getResources().getString(R.string.app_name));
        builder.setMessage(c.getResources().getString(R.string.dialog_message1));
        builder.setCancelable(false);

        builder.setPositiveButton(c.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The action and amount are sent as strings, here a deduction of 3 points.
                update_points("minus", "3", button, ans, position);
            }
        });
        builder.setNegativeButton(c.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling only closes the dialog; the button keeps its listener and can be
                // tapped again.
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Offers a video in exchange for the answer; setCancelable(false) forces a choice between the
     * two buttons.
     */
    public void donotabletoviewanswer(){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getResources().getString(R.string.app_name));
        builder.setMessage(c.getResources().getString(R.string.dialog_message2));
        builder.setCancelable(false);

        builder.setPositiveButton(c.getResources().getString(R.string.btn_playvideo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // A rewarded video is preferred; the interstitial is tried only when none is
                // loaded. If neither is loaded, nothing is shown and the pending row stays set
                // until the next tap overwrites it.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                    }
                }
            }
        });
        builder.setNegativeButton(c.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Clearing the pending row means a later ad callback cannot reveal this answer.
                buttonPos = -1;
                myButton = null;
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Shows a blocking progress dialog, then sends the user id, action and points asynchronously
     * through the API client; the dialog is closed in every callback path.
     */
    public void update_points(String action, String points, final Button button, final String ans, final int position){

        final ProgressDialog progressDialog = new ProgressDialog(c);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        ApiInterface apiService = ApiClient.getApiService();
        // An empty string is sent when no id has been stored.
        String uid = pref.getString("id","");
        Call<UpdatePointsModel> call = apiService.update_points(uid, action, points);
        call.enqueue(new Callback<UpdatePointsModel>() {
            @Override
            public void onResponse(Call<UpdatePointsModel> call, Response<UpdatePointsModel> response) {
                // A non-successful HTTP response skips all changes and only closes the progress
                // dialog.
                if(response.isSuccessful()){
                    UpdatePointsModel updatePointsModel = response.body();
                    // The status arrives as a string; "1" means the points were changed, and any
                    // other value has its message shown to the user.
                    if (Integer.parseInt(updatePointsModel.getStatus()) == 1) {
                        spEdit.putString("points", updatePointsModel.getPoints());
                        // commit writes synchronously, so the new total is saved before the button
                        // changes.
                        spEdit.commit();

                        // change button text to answer
                        button.setText(ans);
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            button.setBackground(c.getResources().getDrawable(R.drawable.background_button_2, null));
                        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            button.setBackground(c.getResources().getDrawable(R.drawable.background_button_2));
                        }else{
                            button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_2));
                        }
                        // Same reveal steps as the ad callbacks, but using the answer text passed
                        // in rather than reading it from the model.
                        button.setOnClickListener(null);

                        // mark the answer as shown in the model
                        completeQuizModels.get(position).setAnsShown(true);

                    }else{
                        Toast.makeText(c, updatePointsModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UpdatePointsModel> call, Throwable t) {
                // On a network failure nothing changes and the button keeps its listener, so the
                // user can try again.
                progressDialog.dismiss();
            }
        });
    }

    // load VIDEO
    public void loadRewardedVideoAd() {
        // Skipping the request while an ad is loaded keeps the repeated calls from the click
        // handler and callbacks from reloading a ready ad.
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(c.getResources().getString(R.string.ADMOB_REWARD_VIDEO_ID),
                    new AdRequest.Builder().build());
        }
    }
}
