/*
 * Checks, without any server, that LoginActivity starts with its six input, link and button views
 * visible and the login button enabled.
 */
package com.dranetix.kbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dranetix.kbc.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launchesAndShowsItsViews() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each view must be visible, not just present, because a hidden view would still be found
        // by findViewById.
        for (int id : new int[]{R.id.edt_mobile, R.id.edt_password, R.id.img_password, R.id.btn_login, R.id.txt_sign_up, R.id.txt_frg_psw}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }
}
