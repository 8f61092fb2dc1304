/*
 * Robolectric tests that drive the account screens through their real views. Each test registers a
 * user with registerOnServer, types into and clicks views, and waits with waitFor until the
 * asynchronous replies have had their effect. It then checks started activities, toasts, view
 * state, the values in Grannybasket_Pref and the users the server holds. They cover login,
 * registration, the forgotten password flow with its three-attempt security question, the My
 * Account list with profile edit and password change, and the contact screen. pref reads the same
 * preferences file the app writes.
 */
package com.seldetec.fynapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldetec.fynapp.Activities.HomeActivity;
import com.seldetec.fynapp.Fragments.ChangePasswordFramgment;
import com.seldetec.fynapp.Fragments.UserProfileFragment;
import com.seldetec.fynapp.Login_and_Register_activity.LoginActivity;
import com.seldetec.fynapp.Login_and_Register_activity.RegisterActivity;
import com.seldetec.fynapp.Login_and_Register_activity.SecurityQuestionActivity;
import com.seldetec.fynapp.Login_and_Register_activity.SubmitForgotPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 2, 3, 4 and 14 to 17: the user's account, from the launcher against the stand-in server. */
public class AccountTest extends AppTest {

    private static SharedPreferences pref() {
        // Mode 0 is MODE_PRIVATE, the mode the activities use, so the test reads exactly what they
        // committed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Grannybasket_Pref", 0);
    }

    @Test
    public void logInKeepsTheUserAndOpensHome() throws Exception {
        registerOnServer("9876543210", "secret1");
        HomeActivity home = logIn("9876543210", "secret1");
        assertNotNull(home);
        assertEquals("9876543210", pref().getString("mobileNo", null));
        assertEquals("Asha", pref().getString("name", null));
        assertEquals("asha@example.com", pref().getString("emailId", null));
        // LoginActivity writes only uId, name, mobileNo and emailId, so the password key must stay
        // absent.
        assertNull(pref().getString("password", null));
        assertEquals("1", pref().getString("uId", null));
    }

    @Test
    public void logInRefusesAWrongPasswordAnUnknownNumberAndAnEmptyNumber() throws Exception {
        registerOnServer("9876543210", "secret1");
        Activity login = launcher();
        // With both fields empty, validateMobile fails first and sets err_msg_mobleno on the
        // mobile field, and no request is sent.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.err_msg_mobleno), ((TextView) login.findViewById(R.id.mobile)).getError().toString());

        type(login, R.id.mobile, "9876543210");
        type(login, R.id.password, "secret2");
        // The number is registered, so the request reaches the server, and the wrong password
        // fails the comparison in loginApi, giving the wrong_password toast.
        click(login, R.id.login);
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        // An unknown number makes the server answer with an error; errorMessage takes the toast
        // text from its message field. The password field still holds secret2.
        type(login, R.id.mobile, "9000000000");
        click(login, R.id.login);
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("No user is registered"));
        // Neither failure may start an activity or store a user id.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(pref().getString("uId", null));
    }

    /**
     * Fills every register field except the security question spinner, which each caller either
     * sets or leaves on its first entry.
     */
    private static RegisterActivity registerForm(String mobile) throws Exception {
        Activity login = launcher();
        click(login, R.id.registernext);
        RegisterActivity register = next(login);
        type(register, R.id.name, "Ravi Kumar");
        type(register, R.id.email, "ravi@example.com");
        type(register, R.id.mobile, mobile);
        type(register, R.id.password, "secret1");
        type(register, R.id.cpassword, "secret1");
        type(register, R.id.securityanswer, "Tom");
        return register;
    }

    @Test
    public void registerCreatesTheUserAndTheOpenOrder() throws Exception {
        RegisterActivity register = registerForm("9812345678");
        ((Spinner) register.findViewById(R.id.inputtextrecustsecurityques)).setSelection(1);
        click(register, R.id.register);
        // Registration counts as finished once osId has been stored.
        waitFor(() -> pref().getString("osId", null) != null);
        assertTrue(shadowOf(register).getNextStartedActivity().getComponent().getClassName().endsWith("HomeActivity"));
        assertEquals("9812345678", pref().getString("mobileNo", null));
        // Registration also leaves an order with invoiceStatus Open in preferences.
        assertEquals("Open", pref().getString("invoiceStatus", null));
        assertNull(pref().getString("password", null));
        // The server stores the question as its text, not as a spinner index.
        assertTrue(serverGet("/users/getByMobileNo/9812345678").contains("\"securityQuestion\":\"What is your pet's name?\""));
    }

    @Test
    public void registerRefusesNoSecurityQuestionAndARegisteredNumber() throws Exception {
        registerOnServer("9876543210", "secret1");
        RegisterActivity register = registerForm("9876543210");
        // With no question chosen, the spinner's selected view gets an empty error and no toast
        // appears.
        click(register, R.id.register);
        waitFor(() -> true);
        Spinner question = register.findViewById(R.id.inputtextrecustsecurityques);
        assertEquals("", ((TextView) question.getSelectedView()).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With a question chosen, the request goes out and the server refuses the number already
        // registered; the toast shows its message word for word.
        question.setSelection(2);
        click(register, R.id.register);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile number 9876543210 is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** From the launcher, the forgotten password of 9876543210 up to its security question. */
    private static SecurityQuestionActivity securityQuestion() throws Exception {
        Activity login = launcher();
        click(login, R.id.forgotpassword);
        Activity forgot = next(login);
        type(forgot, R.id.mobile, "9876543210");
        click(forgot, R.id.forgotPassNext);
        // ForgotPasswordActivity opens the question screen only from the lookup's reply callback,
        // so this waits for that start.
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        return next(forgot);
    }

    /**
     * Picks the first real question, types the answer and submits; the user registered by
     * registerOnServer answers Tom.
     */
    private static void answer(SecurityQuestionActivity question, String answer) {
        ((Spinner) question.findViewById(R.id.forPassSpinner)).setSelection(1);
        type(question, R.id.custForPassAnswer, answer);
        click(question, R.id.forgotPassSubmit);
    }

    @Test
    public void forgotPasswordCountsWrongAnswersThenSetsTheNewPassword() throws Exception {
        registerOnServer("9876543210", "secret1");
        SecurityQuestionActivity question = securityQuestion();
        // One wrong answer leaves two of the three attempts, reported in a snackbar, and opens no
        // screen.
        answer(question, "Jerry");
        waitFor(() -> true);
        TextView snackbar = question.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().endsWith("No of attempts remaining: 2"));
        assertNull(shadowOf(question).getNextStartedActivity());

        // The right answer opens SubmitForgotPasswordActivity directly.
        answer(question, "Tom");
        SubmitForgotPasswordActivity submit = next(question);
        type(submit, R.id.textInputEditTextNewPassword, "newpass1");
        type(submit, R.id.textInputEditTextConfirmNewPassword, "newpass1");
        click(submit, R.id.submitChangedPassword);
        waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        // Submitting the new password ends on a fresh LoginActivity.
        LoginActivity again = next(submit);

        // The old password must now fail and the new one succeed, which shows the server stored
        // the change.
        type(again, R.id.mobile, "9876543210");
        type(again, R.id.password, "secret1");
        click(again, R.id.login);
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.password, "newpass1");
        click(again, R.id.login);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(shadowOf(again).getNextStartedActivity().getComponent().getClassName().endsWith("HomeActivity"));
    }

    @Test
    public void securityQuestionLocksAfterThreeWrongAnswersEvenWhenStartedAgainAndRevealsNothing() throws Exception {
        registerOnServer("9876543210", "secret1");
        // One wrong answer is given on a first question screen and two on a second, so the count
        // must survive a restart. The third failure disables submit.
        answer(securityQuestion(), "Jerry");
        SecurityQuestionActivity again = securityQuestion();
        answer(again, "Jerry");
        answer(again, "Jerry");
        assertFalse(again.findViewById(R.id.forgotPassSubmit).isEnabled());
        ArrayList<View> action = new ArrayList<>();
        // Polls the window until the snackbar's Click Here action appears, collecting matching
        // views into action.
        waitFor(() -> {
            again.getWindow().getDecorView().findViewsWithText(action, "Click Here", View.FIND_VIEWS_WITH_TEXT);
            return !action.isEmpty();
        });
        // The action returns to login with no toast, so the correct answer is never shown.
        action.get(0).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(again).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        // A question screen started again afterwards is locked as well.
        assertFalse(securityQuestion().findViewById(R.id.forgotPassSubmit).isEnabled());
    }

    /**
     * Selects the account tab, waits until the fragment's back button exists, and returns the
     * settings list inside screenarea1.
     */
    private static RecyclerView openMyAccount(HomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_account);
        waitFor(() -> home.findViewById(R.id.backbtncustsettn) != null);
        return home.findViewById(R.id.screenarea1).findViewById(R.id.homeryclerview);
    }

    @Test
    public void myAccountListsProfileAndPasswordAndGoesBackHome() throws Exception {
        registerOnServer("9876543210", "secret1");
        HomeActivity home = logIn("9876543210", "secret1");
        RecyclerView list = openMyAccount(home);
        // The list must hold exactly two rows, in this order.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("User Profile", ((TextView) list.getChildAt(0).findViewById(R.id.custsettdash)).getText());
        assertEquals("Change Password", ((TextView) list.getChildAt(1).findViewById(R.id.custsettdash)).getText());

        // Row 1 opens ChangePasswordFramgment and row 0 opens UserProfileFragment, each swapped
        // into screenarea1. The list is reopened between taps because the first tap replaced it.
        tap(list, 1);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.screenarea1) instanceof ChangePasswordFramgment);
        RecyclerView again = openMyAccount(home);
        tap(again, 0);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.screenarea1) instanceof UserProfileFragment);

        openMyAccount(home);
        // The back button starts HomeActivity again and finishes the current one instead of
        // popping a fragment.
        click(home, R.id.backbtncustsettn);
        assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("HomeActivity"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileShowsTheUserAndSavesAValidEdit() throws Exception {
        registerOnServer("9876543210", "secret1");
        HomeActivity home = logIn("9876543210", "secret1");
        tap(openMyAccount(home), 0);
        waitFor(() -> home.findViewById(R.id.custprofilecustname) != null
                && "Asha".equals(((TextView) home.findViewById(R.id.custprofilecustname)).getText().toString()));
        TextView name = home.findViewById(R.id.custprofilecustname);
        TextView email = home.findViewById(R.id.custprofilecustemailid);
        assertEquals("asha@example.com", email.getText().toString());
        assertEquals("9876543210", ((TextView) home.findViewById(R.id.custprofilecustmobileno)).getText().toString());
        // Fields start disabled; the edit button switches between editing and saving.
        assertFalse(name.isEnabled());

        click(home, R.id.custprofileedit);
        assertTrue(name.isEnabled());
        name.setText("Asha Rao");
        email.setText("not-an-email");
        click(home, R.id.custprofileedit);
        // An invalid email blocks the save with err_emailval on the email field.
        assertEquals(home.getString(R.string.err_emailval), email.getError().toString());

        email.setText("asha.rao@example.com");
        ((TextView) home.findViewById(R.id.custprofilecustmobileno)).setText("9123456789");
        click(home, R.id.custprofileedit);
        waitFor(() -> "User Updated  Successfully".equals(ShadowToast.getTextOfLatestToast()));
        String user = serverGet("/users/getByMobileNo/9123456789");
        assertTrue(user, user.contains("\"name\":\"Asha Rao\"") && user.contains("asha.rao@example.com")
                && user.contains("\"password\":\"secret1\"") && user.contains("\"answer\":\"Tom\""));
        assertFalse(name.isEnabled());
        assertEquals("9123456789", pref().getString("mobileNo", null));
        // No update request carries the password, so the password the server keeps comes from the
        // stored user.
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("POST /users/update") && r.contains("secret1")));

        // The profile opens under the new number; a save whose replies come after the user left still goes through.
        tap(openMyAccount(home), 0);
        waitFor(() -> home.findViewById(R.id.custprofilecustname) != null
                && "Asha Rao".equals(((TextView) home.findViewById(R.id.custprofilecustname)).getText().toString()));
        click(home, R.id.custprofileedit);
        ((TextView) home.findViewById(R.id.custprofilecustname)).setText("Asha R");
        click(home, R.id.custprofileedit);
        // Cancel leaves the profile while the save is still in flight. executePendingTransactions
        // applies that change at once, and the toast reset makes the wait below see only the late
        // save's toast.
        click(home, R.id.custprofilecancel);
        home.getSupportFragmentManager().executePendingTransactions();
        ShadowToast.reset();
        waitFor(() -> "User Updated  Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverGet("/users/getByMobileNo/9123456789").contains("\"name\":\"Asha R\""));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheConfirmation() throws Exception {
        registerOnServer("9876543210", "secret1");
        HomeActivity home = logIn("9876543210", "secret1");
        tap(openMyAccount(home), 1);
        waitFor(() -> home.findViewById(R.id.custsubmitforchangepass) != null);
        type(home, R.id.textInputEditTextcustoldpass, "secret9");
        type(home, R.id.textInputEditTextcustnewpass, "newpass1");
        type(home, R.id.textInputEditTextcustconfirmnewpass, "newpass2");
        click(home, R.id.custsubmitforchangepass);
        // Mismatched new and confirm passwords are caught on the form, before any request, with
        // err_msg_confirmpass on the confirm layout.
        assertEquals(home.getString(R.string.err_msg_confirmpass),
                ((TextInputLayout) home.findViewById(R.id.textInputLayoutcustconfirmnewpass)).getError().toString());

        type(home, R.id.textInputEditTextcustconfirmnewpass, "newpass1");
        click(home, R.id.custsubmitforchangepass);
        // A wrong old password reaches the server and is refused with a toast.
        waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));

        type(home, R.id.textInputEditTextcustoldpass, "secret1");
        click(home, R.id.custsubmitforchangepass);
        waitFor(() -> "password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the right old password, the server holds the new one.
        assertTrue(serverGet("/users/getByMobileNo/9876543210").contains("\"password\":\"newpass1\""));
    }

    @Test
    public void contactUsShowsTheMerchant() throws Exception {
        registerOnServer("9876543210", "secret1");
        HomeActivity home = logIn("9876543210", "secret1");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_contact);
        // The merchant details come from the server and show once its reply is displayed. The last
        // assertion checks that the fragment also sets the action bar title.
        waitFor(() -> home.findViewById(R.id.merchantName) != null
                && "Corner Fresh Store".equals(((TextView) home.findViewById(R.id.merchantName)).getText().toString()));
        assertEquals("care@cornerfresh.example", ((TextView) home.findViewById(R.id.merchantEmail)).getText().toString());
        assertEquals("9876500000", ((TextView) home.findViewById(R.id.merchantContactNo)).getText().toString());
        assertEquals("www.cornerfresh.example", ((TextView) home.findViewById(R.id.merchantWebsiteName)).getText().toString());
        assertEquals("12 Market Road, Panaji, Goa 403001", ((TextView) home.findViewById(R.id.merchantAddress)).getText().toString());
        assertEquals("Contact Us", home.getSupportActionBar().getTitle());
    }
}
