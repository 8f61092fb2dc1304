/*
 * Asserts that the activity returned by the inherited launcher() is a LoginActivity and that five
 * of its form views are visible.
 */
package com.seldetec.fynapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.seldetec.fynapp.Login_and_Register_activity.LoginActivity;

import org.junit.Test;

/** Job 1: the launcher opens the login form. */
public class StartTest extends AppTest {
    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        Activity activity = launcher();
        assertTrue(activity instanceof LoginActivity);
        // A missing id makes findViewById return null, so the test fails with a
        // NullPointerException instead of an assertion message.
        for (int id : new int[]{R.id.mobile, R.id.password, R.id.login, R.id.registernext, R.id.forgotpassword}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
