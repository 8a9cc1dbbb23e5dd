/*
 * Declares the Retrofit calls to the quiz backend, one method per PHP script. Each method returns
 * an unexecuted Call, and the caller runs it with execute or enqueue. The reply body is turned
 * into the named model class by the converter configured on the Retrofit instance. Methods with
 * parameters send them as form fields, so each one pairs @FormUrlEncoded with @POST, while
 * allquiz, kbcregistrationquestion, get_latest_quiz and leaderboard post an empty body. Every
 * field is a String, so numbers and flags must be formatted by the caller before sending.
 */
package com.dranetix.kbc.controller;

import com.dranetix.kbc.models.AllquizModel;
import com.dranetix.kbc.models.DashboardModel;
import com.dranetix.kbc.models.ForgotOtpverifyModel;
import com.dranetix.kbc.models.ForgotpasswordModel;
import com.dranetix.kbc.models.GetlatestquizModel;
import com.dranetix.kbc.models.KbcregistrationquestionModel;
import com.dranetix.kbc.models.LeaderBoardModel;
import com.dranetix.kbc.models.LoginModel;
import com.dranetix.kbc.models.QuizQuestionModel;
import com.dranetix.kbc.models.RegisterModel;
import com.dranetix.kbc.models.Registerkbc2018Model;
import com.dranetix.kbc.models.UpdatePassModel;
import com.dranetix.kbc.models.UpdatePointsModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("register.php")
    Call<RegisterModel> register(
            @Field("username") String username,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("password") String password
    );
    @FormUrlEncoded
    @POST("login.php")
    Call<LoginModel> login(
            @Field("mobile") String mobile,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("forgotpassword.php")
    Call<ForgotpasswordModel> forgotpassword(
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("forgot_otpverify.php")
    Call<ForgotOtpverifyModel> forgot_otpverify(
            @Field("otp") String otp,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("update_pass.php")
    Call<UpdatePassModel> update_pass(
            @Field("uid") String uid,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("dashboard.php")
    Call<DashboardModel> dashboard(
            @Field("uid") String uid
    );

    @POST("allquiz.php")
    Call<AllquizModel> allquiz();

    @FormUrlEncoded
    @POST("quiz_question.php")
    Call<QuizQuestionModel> quiz_question(
            @Field("quizid") String quizid,
            @Field("optionid") String optionid
    );

    /**
     * The feedback reply reuses RegisterModel as its response type, so the server's feedback JSON
     * must fit that model's fields.
     */
    @FormUrlEncoded
    @POST("send_feedback.php")
    Call<RegisterModel> send_feedback(
            @Field("uid") String uid,
            @Field("subject") String subject,
            @Field("message") String message
    );

    /**
     * points is sent as a String, so a numeric score has to be converted by the caller first, for
     * example 10 becomes "10".
     */
    @FormUrlEncoded
    @POST("update_points.php")
    Call<UpdatePointsModel> update_points(
            @Field("uid") String uid,
            @Field("action") String action,
            @Field("points") String points
    );

    /**
     * Nine form fields go in one request, including isright as a String flag, so the caller must
     * supply every value at once.
     */
    @FormUrlEncoded
    @POST("registerkbc2018.php")
    Call<Registerkbc2018Model> registerkbc2018(
            @Field("uid") String uid,
            @Field("question") String question,
            @Field("answer") String answer,
            @Field("isright") String isright,
            @Field("name") String name,
            @Field("email") String email,
            @Field("mobile") String mobile,
            @Field("city") String city,
            @Field("dateofbirth") String dateofbirth
    );

    @POST("kbcregistrationquestion.php")
    Call<KbcregistrationquestionModel> kbcregistrationquestion();

    @POST("get_latest_quiz.php")
    Call<GetlatestquizModel> get_latest_quiz();

    @POST("get_leaderboard.php")
    Call<LeaderBoardModel> leaderboard();
}
