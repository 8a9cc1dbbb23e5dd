/*
 * Keeps a local SQLite copy of quiz questions in one questions table and maps rows to and from
 * QuestionModel. SQLiteOpenHelper calls onCreate to build the table the first time the database is
 * opened. When DATABASE_VERSION rises it calls onUpgrade, which drops the table and rebuilds it,
 * discarding every stored row. Each read or write method opens the database itself.
 * insertQuestion, getQuestion and getAllQuestion close it before returning, while the delete and
 * update methods leave it open. Rows are addressed by the local autoincrement id column, not by
 * questions_id.
 */
package com.dranetix.kbc.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dranetix.kbc.models.QuestionModel;

import java.util.ArrayList;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this number on an installed app makes onUpgrade run, which deletes all saved
     * question rows.
     */
    private static final int DATABASE_VERSION = 1;
    // Database Name
    public static final String DATABASE_NAME = "QuizQuestion.db";
    // Questions table name
    public static final String TABLE_QUESTIONS = "questions";
    // Questions table column names
    public static final String TABLE_QUESTIONS_ID = "id";
    /**
     * This and the following columns are all stored as TEXT, so ids from the model are kept as
     * strings, not numbers.
     */
    public static final String TABLE_QUESTIONS_QUESTIONS_ID = "questions_id";
    public static final String TABLE_QUESTIONS_QUIZ_ID = "quiz_id";
    public static final String TABLE_QUESTIONS_QUIZ_OPTION_ID = "quiz_option_id";
    public static final String TABLE_QUESTIONS_QUESTION = "question";
    public static final String TABLE_QUESTIONS_OPTION1 = "option1";
    public static final String TABLE_QUESTIONS_OPTION2 = "option2";
    public static final String TABLE_QUESTIONS_OPTION3 = "option3";
    public static final String TABLE_QUESTIONS_OPTION4 = "option4";
    public static final String TABLE_QUESTIONS_ANSWER = "answer";
    public static final String TABLE_QUESTIONS_ENTEREDANSWER = "enteredanswer";

    public SQLiteHelper(Context context) {
        // Passing null for the cursor factory gives the platform's default cursors, and the
        // database file is named after DATABASE_NAME.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Questions Table
        String CREATE_TABLE_QUESTIONS =
                "CREATE TABLE " + TABLE_QUESTIONS + "(" +
                        TABLE_QUESTIONS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        TABLE_QUESTIONS_QUESTIONS_ID + " TEXT," +
                        TABLE_QUESTIONS_QUIZ_ID + " TEXT," +
                        TABLE_QUESTIONS_QUIZ_OPTION_ID + " TEXT," +
                        TABLE_QUESTIONS_QUESTION + " TEXT," +
                        TABLE_QUESTIONS_OPTION1 + " TEXT," +
                        TABLE_QUESTIONS_OPTION2 + " TEXT," +
                        TABLE_QUESTIONS_OPTION3 + " TEXT," +
                        TABLE_QUESTIONS_OPTION4 + " TEXT," +
                        TABLE_QUESTIONS_ANSWER + " TEXT," +
                        TABLE_QUESTIONS_ENTEREDANSWER + " TEXT" +
                        ");";
        db.execSQL(CREATE_TABLE_QUESTIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONS);

        // Create tables again
        onCreate(db);
    }

    /**
     * The model's own id is not written, so SQLite picks a new one on every call. The method
     * returns true whatever happens: the new row id, or -1 if SQLite refused the row, appears only
     * in the debug log.
     */
    public boolean insertQuestion(QuestionModel questionModel) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TABLE_QUESTIONS_QUESTIONS_ID, questionModel.getQuestions_id());
        values.put(TABLE_QUESTIONS_QUIZ_ID, questionModel.getQuiz_id());
        values.put(TABLE_QUESTIONS_QUIZ_OPTION_ID, questionModel.getQuiz_option_id());
        values.put(TABLE_QUESTIONS_QUESTION, questionModel.getQuestion());
        values.put(TABLE_QUESTIONS_OPTION1, questionModel.getOption1());
        values.put(TABLE_QUESTIONS_OPTION2, questionModel.getOption2());
        values.put(TABLE_QUESTIONS_OPTION3, questionModel.getOption3());
        values.put(TABLE_QUESTIONS_OPTION4, questionModel.getOption4());
        values.put(TABLE_QUESTIONS_ANSWER, questionModel.getAnswer());
        values.put(TABLE_QUESTIONS_ENTEREDANSWER, questionModel.getEnteredanswer());
        long rowId = myDB.insert(TABLE_QUESTIONS, null, values);
        myDB.close();
        Log.d("SQLiteHelper", "inserted question row " + rowId);
        return true;
    }

    /**
     * Looks up a row by its local autoincrement id and returns null when no row matches. For
     * example, getQuestion(3) runs "SELECT * FROM questions where id = 3".
     */
    public QuestionModel getQuestion(int question_id) {
        SQLiteDatabase myDB = this.getReadableDatabase();
        Cursor cursor = myDB.rawQuery("SELECT * FROM " + TABLE_QUESTIONS +
                " where " + TABLE_QUESTIONS_ID + " = " + question_id, null);
        QuestionModel questionModel = null;
        if (cursor.getCount() > 0) {
            // A cursor starts before its first row, so it must be moved before any value is read.
            cursor.moveToFirst();
            questionModel = new QuestionModel();
            // Columns are found by name with getColumnIndex, so the reads do not depend on the
            // column order given in onCreate.
            questionModel.setId(cursor.getInt(cursor.getColumnIndex(TABLE_QUESTIONS_ID)));
            questionModel.setQuestions_id(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_QUESTIONS_ID)));
            questionModel.setQuiz_id(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_QUIZ_ID)));
            questionModel.setQuiz_option_id(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_QUIZ_OPTION_ID)));
            questionModel.setQuestion(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_QUESTION)));
            questionModel.setOption1(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_OPTION1)));
            questionModel.setOption2(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_OPTION2)));
            questionModel.setOption3(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_OPTION3)));
            questionModel.setOption4(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_OPTION4)));
            questionModel.setAnswer(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_ANSWER)));
            questionModel.setEnteredanswer(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_ENTEREDANSWER)));
        }
        cursor.close();
        myDB.close();
        return questionModel;
    }

    /**
     * Returns an empty list rather than null when the table has no rows. The query has no ORDER
     * BY, so rows come back in whatever order SQLite gives.
     */
    public ArrayList<QuestionModel> getAllQuestion() {
        SQLiteDatabase myDB = this.getReadableDatabase();
        Cursor cursor = myDB.rawQuery("SELECT * FROM " + TABLE_QUESTIONS, null);
        ArrayList<QuestionModel> list = new ArrayList<QuestionModel>();
        if (cursor.getCount() > 0) {
            // Starting from the position before the first row, moveToNext visits each row exactly
            // once and returns false after the last one.
            while (cursor.moveToNext()) {
                QuestionModel questionModel = new QuestionModel();
                questionModel.setId(cursor.getInt(cursor.getColumnIndex(TABLE_QUESTIONS_ID)));
                questionModel.setQuestions_id(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_QUESTIONS_ID)));
                questionModel.setQuiz_id(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_QUIZ_ID)));
                questionModel.setQuiz_option_id(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_QUIZ_OPTION_ID)));
                questionModel.setQuestion(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_QUESTION)));
                questionModel.setOption1(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_OPTION1)));
                questionModel.setOption2(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_OPTION2)));
                questionModel.setOption3(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_OPTION3)));
                questionModel.setOption4(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_OPTION4)));
                questionModel.setAnswer(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_ANSWER)));
                questionModel.setEnteredanswer(cursor.getString(cursor.getColumnIndex(TABLE_QUESTIONS_ENTEREDANSWER)));
                list.add(questionModel);
            }
        }
        cursor.close();
        myDB.close();
        return list;
    }

    /**
     * id is bound through the ? placeholder and matched against the local id column. The result is
     * the number of rows removed, which is 0 if none matched.
     */
    public Integer deleteQuestion(String id) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        return myDB.delete(TABLE_QUESTIONS,
                TABLE_QUESTIONS_ID + " = ?",
                new String[]{id});
    }

    public Integer deleteAllQuestion() {
        SQLiteDatabase myDB = this.getWritableDatabase();
        // A null where clause removes every row and returns how many were removed. AUTOINCREMENT
        // still keeps the highest id used, so later inserts do not start again at 1.
        return myDB.delete(TABLE_QUESTIONS, null, null);
    }

    /**
     * Overwrites every column except id with values from the model. The row is chosen by the id
     * argument and the model's own id is ignored. The method returns true whether or not a row
     * matched.
     */
    public boolean updateQuestion(String id, QuestionModel questionModel) {
        SQLiteDatabase myDB = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TABLE_QUESTIONS_QUESTIONS_ID, questionModel.getQuestions_id());
        values.put(TABLE_QUESTIONS_QUIZ_ID, questionModel.getQuiz_id());
        values.put(TABLE_QUESTIONS_QUIZ_OPTION_ID, questionModel.getQuiz_option_id());
        values.put(TABLE_QUESTIONS_QUESTION, questionModel.getQuestion());
        values.put(TABLE_QUESTIONS_OPTION1, questionModel.getOption1());
        values.put(TABLE_QUESTIONS_OPTION2, questionModel.getOption2());
        values.put(TABLE_QUESTIONS_OPTION3, questionModel.getOption3());
        values.put(TABLE_QUESTIONS_OPTION4, questionModel.getOption4());
        values.put(TABLE_QUESTIONS_ANSWER, questionModel.getAnswer());
        values.put(TABLE_QUESTIONS_ENTEREDANSWER, questionModel.getEnteredanswer());
        myDB.update(TABLE_QUESTIONS, values,
                TABLE_QUESTIONS_ID + " = ?",
                new String[]{id});
        return true;
    }
}
