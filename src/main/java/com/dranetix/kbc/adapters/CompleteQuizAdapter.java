/*
 * Shows a completed quiz as a list: each row has the question, the user's answer, and either a
 * tick (right answer) or a button that reveals the right answer. Tapping that button stores the
 * row's position and views in the adapter's pending-reveal fields, then asks whether to watch an
 * ad. When the rewarded video or the fallback interstitial closes or rewards, its callback reads
 * those fields, shows the right answer, marks the model as shown and clears the fields. Because
 * row views are recycled, onBindViewHolder rebuilds every row from the model's isAnsRight and
 * isAnsShown flags rather than from view state. A separate path, viewanswer then update_points,
 * deducts points through the API and reveals the answer if the server reports success.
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

public class CompleteQuizAdapter extends RecyclerView.Adapter<CompleteQuizAdapter.MyViewHolder> {

    /**
     * Looks up each child view of a row once, so binding only sets values on the cached
     * references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llo_completequiz;
        CustomTextView txt_queno;
        CustomTextView txt_que;
        CustomTextView txt_ans;
        CustomButton btn_viewans;
        ImageView img_right;
        LinearLayout llo_rightans;
        CustomTextView txt_rightans;
        CustomTextView txt_anstext;

        public MyViewHolder(View itemView) {
            super(itemView);

            llo_completequiz = (LinearLayout) itemView.findViewById(R.id.llo_completequiz);
            txt_queno = (CustomTextView) itemView.findViewById(R.id.txt_queno);
            txt_que = (CustomTextView) itemView.findViewById(R.id.txt_que);
            txt_ans = (CustomTextView) itemView.findViewById(R.id.txt_ans);
            btn_viewans = (CustomButton) itemView.findViewById(R.id.btn_viewans);
            img_right = (ImageView) itemView.findViewById(R.id.img_right);
            llo_rightans = (LinearLayout) itemView.findViewById(R.id.llo_rightans);
            txt_rightans = (CustomTextView) itemView.findViewById(R.id.txt_rightans);
            txt_anstext = (CustomTextView) itemView.findViewById(R.id.txt_anstext);
        }
    }

    Context c;
    ArrayList<CompleteQuizModel> completeQuizModels;

    /**
     * Position of the row whose answer is waiting to be revealed by an ad, or -1 when none is
     * pending; it is set together with the three view fields below in the row's click listener.
     */
    int buttonPos = -1;

    /**
     * Views of the pending row, held so the ad callbacks can update that row directly; every
     * callback checks that all four pending fields are set before using them.
     */
    Button myButton = null;
    LinearLayout myLinearLayout;
    CustomTextView myCustomTextView;

    /**
     * Preferences file "prefrence_kbc", read for the "id" sent as the user id and written with the
     * "points" returned by update_points.
     */
    SharedPreferences pref;
    SharedPreferences.Editor spEdit;

    /**
     * Rewarded video used first when the user agrees to watch an ad; it is loaded here and loaded
     * again after each reveal.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Fallback ad shown only when the rewarded video is not loaded.
     */
    private InterstitialAd mInterstitialAd;

    public CompleteQuizAdapter(final Context c, ArrayList<CompleteQuizModel> completeQuizModels) {
        this.c = c;
        this.completeQuizModels = completeQuizModels;

        pref = c.getSharedPreferences("prefrence_kbc", Context.MODE_PRIVATE);
        spEdit = pref.edit();

        // A load is started before the listener is attached, so the listener is in place before
        // the user can trigger show().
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

            // Closing the video runs the same guarded reveal as onRewarded, so the answer is
            // revealed even if no reward event arrived; if both run for one video, the first
            // clears buttonPos and the guard makes the second do nothing.
            @Override
            public void onRewardedVideoAdClosed() {

                // All four pending fields must be set; after cancel or an earlier reveal they are
                // -1 or null and the close does nothing.
                if(buttonPos != -1 && myButton != null && myLinearLayout != null && myCustomTextView != null) {

                    myButton.setText(c.getResources().getString(R.string.btn_ansviewed));

                    myLinearLayout.setVisibility(View.VISIBLE);
                    // The right answer comes from the model at the stored position, not from the
                    // view.
                    myCustomTextView.setText(completeQuizModels.get(buttonPos).getAns_right());

                    // getDrawable with a theme exists from API 21 and setBackground from API 16;
                    // older devices fall back to setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_6, null));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_6));
                    } else {
                        myButton.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_6));
                    }

                    // A dialog repeats the question and right answer on top of the inline reveal.
                    showAns("Que : " + completeQuizModels.get(buttonPos).getQue(), "Right Ans : " + completeQuizModels.get(buttonPos).getAns_right());

                    // Removing the listener keeps the revealed button from starting another ad.
                    myButton.setOnClickListener(null);

                    // Recording the reveal in the model lets onBindViewHolder show the answer
                    // again after the row is scrolled away and rebound.
                    completeQuizModels.get(buttonPos).setAnsShown(true);

                    // Clearing the pending state means a later ad event with no tapped row changes
                    // nothing.
                    buttonPos = -1;
                    myButton = null;
                    myLinearLayout = null;
                    myCustomTextView = null;
                    // Prepares the next video; loadRewardedVideoAd does nothing if one is already
                    // loaded.
                    loadRewardedVideoAd();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                // Same reveal as the close callback; whichever runs first consumes the pending
                // row.
                if(buttonPos != -1 && myButton != null && myLinearLayout != null && myCustomTextView != null) {

                    myButton.setText(c.getResources().getString(R.string.btn_ansviewed));

                    myLinearLayout.setVisibility(View.VISIBLE);
                    myCustomTextView.setText(completeQuizModels.get(buttonPos).getAns_right());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_6, null));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_6));
                    } else {
                        myButton.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_6));
                    }

                    showAns("Que : " + completeQuizModels.get(buttonPos).getQue(), "Right Ans : " + completeQuizModels.get(buttonPos).getAns_right());

                    myButton.setOnClickListener(null);

                    completeQuizModels.get(buttonPos).setAnsShown(true);

                    buttonPos = -1;
                    myButton = null;
                    myLinearLayout = null;
                    myCustomTextView = null;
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

        // Loaded once here and loaded again only after a close that revealed an answer.
        mInterstitialAd = new InterstitialAd(c);
        mInterstitialAd.setAdUnitId(c.getResources().getString(R.string.ADMOB_INTERSTITIAL_ID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

                // Same guarded reveal as the rewarded-video callbacks, used when the interstitial
                // was shown as the fallback.
                if(buttonPos != -1 && myButton != null && myLinearLayout != null && myCustomTextView != null) {

                    myButton.setText(c.getResources().getString(R.string.btn_ansviewed));

                    myLinearLayout.setVisibility(View.VISIBLE);
                    myCustomTextView.setText(completeQuizModels.get(buttonPos).getAns_right());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_6, null));
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myButton.setBackground(c.getResources().getDrawable(R.drawable.background_button_6));
                    } else {
                        myButton.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_6));
                    }

                    showAns("Que : " + completeQuizModels.get(buttonPos).getQue(), "Right Ans : " + completeQuizModels.get(buttonPos).getAns_right());

                    myButton.setOnClickListener(null);

                    completeQuizModels.get(buttonPos).setAnsShown(true);

                    buttonPos = -1;
                    myButton = null;
                    myLinearLayout = null;
                    myCustomTextView = null;
                    // The reload sits inside the guard, so closing the interstitial with no
                    // pending row does not request a new ad.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_complete_quiz, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position){

        // The number is wrapped in parentheses, for example question number 5 shows as "(5)".
        holder.txt_queno.setText("(" + completeQuizModels.get(position).getQue_no() + ")");
        holder.txt_que.setText(completeQuizModels.get(position).getQue());
        holder.txt_ans.setText(completeQuizModels.get(position).getAns());

        // Each branch sets every view it touches, because a holder can arrive from a row in the
        // other state.
        if(completeQuizModels.get(position).isAnsRight()){
            holder.btn_viewans.setVisibility(View.GONE);
            holder.img_right.setVisibility(View.VISIBLE);
            // Clears right-answer text left over from a recycled wrong-answer row.
            holder.txt_rightans.setText("");
            holder.llo_rightans.setVisibility(View.GONE);
            holder.txt_anstext.setText(c.getResources().getString(R.string.dialog_message4));

            // getColor with a theme argument exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.txt_ans.setTextColor(c.getResources().getColor(R.color.btn_color_4, null));
                holder.txt_anstext.setTextColor(c.getResources().getColor(R.color.btn_color_4, null));
            } else {
                holder.txt_ans.setTextColor(c.getResources().getColor(R.color.btn_color_4));
                holder.txt_anstext.setTextColor(c.getResources().getColor(R.color.btn_color_4));
            }

            // Drops any click listener carried over from a wrong-answer row that used this holder.
            holder.btn_viewans.setOnClickListener(null);
        } else {
            holder.btn_viewans.setVisibility(View.VISIBLE);
            holder.img_right.setVisibility(View.GONE);
            holder.txt_anstext.setText(c.getResources().getString(R.string.dialog_message3));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.txt_ans.setTextColor(c.getResources().getColor(R.color.btn_color_3, null));
                holder.txt_anstext.setTextColor(c.getResources().getColor(R.color.btn_color_3, null));
            } else {
                holder.txt_ans.setTextColor(c.getResources().getColor(R.color.btn_color_3));
                holder.txt_anstext.setTextColor(c.getResources().getColor(R.color.btn_color_3));
            }

            // The answer was revealed earlier, so the row is drawn in its revealed state with no
            // click action.
            if(completeQuizModels.get(position).isAnsShown()){
                holder.btn_viewans.setText(c.getResources().getString(R.string.btn_ansviewed));

                holder.llo_rightans.setVisibility(View.VISIBLE);
                holder.txt_rightans.setText(completeQuizModels.get(position).getAns_right());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.btn_viewans.setBackground(c.getResources().getDrawable(R.drawable.background_button_6, null));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.btn_viewans.setBackground(c.getResources().getDrawable(R.drawable.background_button_6));
                } else {
                    holder.btn_viewans.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_6));
                }

                holder.btn_viewans.setOnClickListener(null);
            } else {

                // Not yet revealed: default button text and background, and the right-answer area
                // hidden.
                holder.btn_viewans.setText(c.getResources().getString(R.string.btn_viewans));
                holder.txt_rightans.setText("");
                holder.llo_rightans.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.btn_viewans.setBackground(c.getResources().getDrawable(R.drawable.background_button_3, null));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.btn_viewans.setBackground(c.getResources().getDrawable(R.drawable.background_button_3));
                } else {
                    holder.btn_viewans.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_3));
                }

                // The listener captures this position and holder, so the pending state points at
                // the row as it was bound.
                holder.btn_viewans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remember the row so the ad callbacks can reveal its answer
                        buttonPos = position;

                        // Stored so the ad callbacks can update this row when the ad ends.
                        myButton = holder.btn_viewans;
                        myLinearLayout = holder.llo_rightans;
                        myCustomTextView = holder.txt_rightans;

                        // Starts a video load if none is loaded, giving it a chance to be ready by
                        // the time the user confirms.
                        loadRewardedVideoAd();

                        donotabletoviewanswer(completeQuizModels.get(position).getAns_right());
                    }
                });
            }
        }

        // Alternates row backgrounds by position: 0, 2, 4 use rcy_color_1 and 1, 3, 5 use
        // rcy_color_2.
        if(position % 2 == 0){
            holder.llo_completequiz.setBackgroundColor(c.getResources().getColor(R.color.rcy_color_1));
        } else {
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
        // One row per model; the list is read directly, so changes to it need the adapter
        // notified.
        return completeQuizModels.size();
    }

    /**
     * Asks the user to confirm spending points; OK calls update_points with action "minus" and
     * points "3" for the given row, and Cancel only closes the dialog.
     */
    public void viewanswer(final Button button, final LinearLayout linearLayout, final CustomTextView customTextView, final String ans, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getResources().getString(R.string.app_name));
        builder.setMessage(c.getResources().getString(R.string.dialog_message1));
        builder.setCancelable(false);

        builder.setPositiveButton(c.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                update_points("minus", "3", button, linearLayout, customTextView, ans, position);
            }
        });

        builder.setNegativeButton(c.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Offers to play an ad to reveal the pending row's answer; the dialog cannot be dismissed by
     * tapping outside, so the user must pick a button.
     */
    public void donotabletoviewanswer(final String rightAns){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getResources().getString(R.string.app_name));
        builder.setMessage(c.getResources().getString(R.string.dialog_message2));
        builder.setCancelable(false);

        builder.setPositiveButton(c.getResources().getString(R.string.btn_playvideo2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                // The rewarded video is preferred and the interstitial is the fallback; if neither
                // is loaded nothing is shown, and the pending fields stay set until another tap
                // replaces them.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
            }
        });

        builder.setNegativeButton(c.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Cancelling clears the pending state so a later ad close cannot reveal this row.
                buttonPos = -1;
                myButton = null;
                myLinearLayout = null;
                myCustomTextView = null;
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Sends the point change to the server behind a non-cancelable progress dialog, then reveals
     * the row's answer only when the response status is 1; the dialog is dismissed on every
     * response and on failure.
     */
    public void update_points(String action, String points, final Button button, final LinearLayout linearLayout, final CustomTextView customTextView, final String ans, final int position){
        final ProgressDialog progressDialog = new ProgressDialog(c);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        ApiInterface apiService = ApiClient.getApiService();

        // Uses an empty id when no "id" has been stored.
        String uid = pref.getString("id", "");

        Call<UpdatePointsModel> call = apiService.update_points(uid, action, points);
        call.enqueue(new Callback<UpdatePointsModel>() {
            @Override
            public void onResponse(Call<UpdatePointsModel> call, Response<UpdatePointsModel> response) {
                // A response that is not successful shows a general message, with no reveal.
                if(response.isSuccessful()){

                    UpdatePointsModel updatePointsModel = response.body();

                    // The status is parsed as an integer, and 1 means the change was accepted; any
                    // other value shows the server's message.
                    if(Integer.parseInt(updatePointsModel.getStatus()) == 1){

                        // Saves the point total returned by the server; commit writes
                        // synchronously.
                        spEdit.putString("points", updatePointsModel.getPoints());
                        spEdit.commit();

                        button.setText(c.getResources().getString(R.string.btn_ansviewed));

                        linearLayout.setVisibility(View.VISIBLE);
                        customTextView.setText(completeQuizModels.get(position).getAns_right());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            button.setBackground(c.getResources().getDrawable(R.drawable.background_button_6, null));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            button.setBackground(c.getResources().getDrawable(R.drawable.background_button_6));
                        } else {
                            button.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.background_button_6));
                        }

                        button.setOnClickListener(null);

                        // Marks the model so the revealed state survives rebinding.
                        completeQuizModels.get(position).setAnsShown(true);
                    } else {
                        Toast.makeText(c, updatePointsModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(c, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UpdatePointsModel> call, Throwable t) {
                Toast.makeText(c, R.string.msg_request_failed, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The isLoaded check keeps an already loaded video from being requested again.
     */
    public void loadRewardedVideoAd() {
        if(!mRewardedVideoAd.isLoaded()){
            mRewardedVideoAd.loadAd(c.getResources().getString(R.string.ADMOB_REWARD_VIDEO_ID), new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the question and answer in the custom_dialog_2 layout, in a dialog that only its OK
     * button can close.
     */
    public void showAns(String que, String ans){
        LayoutInflater li = LayoutInflater.from(c);
        // The inflated view has no parent because the dialog supplies one when setView attaches
        // it.
        View promptsView = li.inflate(R.layout.custom_dialog_2, null);

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(c);

        alertDialog2.setView(promptsView);

        CustomTextView txt_que = (CustomTextView) promptsView.findViewById(R.id.txt_que);
        CustomTextView txt_ans = (CustomTextView) promptsView.findViewById(R.id.txt_ans);

        txt_que.setText(que);
        txt_ans.setText(ans);

        alertDialog2.setTitle(c.getResources().getString(R.string.app_name));
        alertDialog2.setCancelable(false);
        alertDialog2.setPositiveButton(c.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        alertDialog2.create();
        alertDialog2.show();
    }
}
