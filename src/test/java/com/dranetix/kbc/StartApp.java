/*
 * Drives the app's first screen under Robolectric and dumps what it shows. start builds the
 * launcher activity and passes it to show, which prints the texts via printTexts and writes a PNG.
 * When the mobile property is set, start fills the two fields, clicks login and polls the main
 * looper until the activity records a started intent. It then builds that next activity itself and
 * dumps it the same way. printTexts walks the view tree depth-first, so texts print in layout
 * order.
 */
package com.dranetix.kbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranetix.kbc.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, under Robolectric: its launcher activity, LoginActivity, from
 * the launcher's intent. Prints the texts the screen shows and saves a PNG of it under target/.
 * With -Dmobile=... -Dpassword=... it logs in against the API server (ApiClient's base URL) and
 * shows the screen that follows too. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, postCreate, resume and visible. Because of that, the decor
        // view is laid out and has a size by the time show draws it.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        show(activity, "login");
        String mobile = System.getProperty("mobile");
        if (mobile != null) {
            ((TextView) activity.findViewById(R.id.edt_mobile)).setText(mobile);
            ((TextView) activity.findViewById(R.id.edt_password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            // Polls at most 200 times, 25 ms apart, which is about 5 seconds. The sleep lets other
            // threads finish, and idle runs whatever they posted to the main looper.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // No started activity within the wait counts as a refused login. A reply slower than 5
            // seconds also ends here.
            if (next == null) {
                System.out.println("Login refused: the screen stays on the login");
                return;
            }
            // Robolectric records started activities but does not launch them. The intent's
            // component class is loaded and built with that same intent, so its extras reach it.
            Activity following = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A fixed wait of about 1 second with no exit condition, giving the next screen time
            // to load before it is captured.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(following, "after-login");
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // A zero width or height here would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist, or
        // FileOutputStream throws.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text is used if there is any, else the hint in parentheses, else nothing. For
            // example, an empty field with hint "Password" prints "(Password)". Buttons are
            // TextViews too, so their labels print.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
