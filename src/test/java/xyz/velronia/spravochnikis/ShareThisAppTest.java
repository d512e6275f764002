/*
 * Robolectric tests of the invite screen ShareThisAppActivity, driving Google sign-in, Firebase
 * Auth and the Firebase Realtime Database under "users". Sign-in is simulated by clicking the
 * sign-in button and answering the started request with an account intent. An invite is the link
 * text read from a signed-in screen and reopened as an ACTION_VIEW intent. The per-test setup
 * signs out and clears the whole database, so referral counts, referred_by and referrals nodes
 * exist only where a test writes them. Shared preferences hold the referral-ads choice and, under
 * lastReferralReqestTime, the time of the last count read, which tests set to steer caching.
 */
package xyz.velronia.spravochnikis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareThisAppTest {

    /**
     * The tests read each account's data under users by the constructor's first argument, e.g.
     * users/ivan and users/petr.
     */
    private static final GoogleSignInAccount IVAN = new GoogleSignInAccount("ivan", "Иван Петров");
    private static final GoogleSignInAccount PETR = new GoogleSignInAccount("petr", "Петр Смирнов");
    /**
     * Tests seed referral counts here before a screen opens, and read referral links back through
     * valueAt afterwards.
     */
    private final DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("users");

    @Before
    public void signedOutWithAnEmptyDatabase() {
        // Signing out and writing null at the root gives each test a signed-out start and an empty
        // tree.
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object valueAt(DatabaseReference ref) {
        // The listener stores the value in a one-element array because the anonymous class can
        // only capture an effectively final local. idle() runs the queued callback before the
        // return. A missing node, or a cancelled read, leaves null.
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** Answers the sign-in request the screen started, as the Google sign-in screen would. */
    private static void answerSignIn(Activity a, GoogleSignInAccount account) {
        // The request is taken from the started-activity queue, so it must be the next unread
        // intent; any earlier unread intent would be answered instead.
        Intent request = shadowOf(a).getNextStartedActivity();
        // A null account stands for a cancelled sign-in: no data and RESULT_CANCELED, which
        // aFailedSignInLeavesTheScreenSignedOut relies on.
        Intent result = account == null ? null : new Intent().putExtra(GoogleSignInAccount.EXTRA, account);
        shadowOf(a).receiveResult(request, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        // Idling lets the screen finish its auth and database callbacks before callers assert.
        idle();
    }

    private static ShareThisAppActivity signIn(GoogleSignInAccount account) {
        ShareThisAppActivity a = Robolectric.setupActivity(ShareThisAppActivity.class);
        // The screen's start-up work runs before the click, so the click's request is the next
        // started intent that answerSignIn finds.
        idle();
        a.findViewById(R.id.sign_in_button).performClick();
        answerSignIn(a, account);
        return a;
    }

    /**
     * Checks every signed-out sign: no Firebase user, the logged-out layout shown and the
     * logged-in one gone, all three share buttons disabled, and both texts asking to sign in.
     */
    private static void assertSignedOut(Activity a) {
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_activity_not_logged_in_linearl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.share_activity_logged_linearl).getVisibility());
        assertFalse(a.findViewById(R.id.share_activity_button_copy_link).isEnabled());
        assertFalse(a.findViewById(R.id.share_activity_button_sms).isEnabled());
        assertFalse(a.findViewById(R.id.share_activity_button_mail).isEnabled());
        assertEquals("Для активации кнопок войдите в учетную запись", text(a, R.id.share_activity_login_to_activate_text));
        assertEquals("Для получения ссылки войдите в учетную запись", text(a, R.id.share_activity_link));
    }

    /** Ivan's invite link, made on his own screen; he signs out afterwards. */
    private static Intent ivansInvite() {
        ShareThisAppActivity ivan = signIn(IVAN);
        // The link is read before signing out, because once signed out the same view shows the
        // sign-in prompt, as assertSignedOut checks.
        Uri link = Uri.parse(text(ivan, R.id.share_activity_link));
        // This button signs the account out, as signingOutShowsTheSignedOutScreen shows, so the
        // invitee starts from a signed-out screen.
        ivan.findViewById(R.id.share_activity_change_account_button).performClick();
        return new Intent(Intent.ACTION_VIEW, link);
    }

    /** Opens the invite, answers the welcome dialog with "Войти" and signs in; the tour is offered then. */
    private static ShareThisAppActivity acceptInvite(Intent invite, GoogleSignInAccount account) {
        // The invite is passed to buildActivity, so the screen starts with the link as its intent,
        // as a tap on the link would.
        ShareThisAppActivity a = Robolectric.buildActivity(ShareThisAppActivity.class, invite).setup().get();
        idle();
        // The latest dialog can only be the welcome, since nothing else was shown on this screen;
        // its message is compared with the resource string.
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.share_activity_welcome_msg), ((TextView) welcome.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts the sign-in request, which answerSignIn then takes from the
        // queue.
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        answerSignIn(a, account);
        // After sign-in the latest dialog must be the tour offer. Callers press the button they
        // need on it.
        AlertDialog tour = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.share_activity_tour_msg), ((TextView) tour.findViewById(android.R.id.message)).getText().toString());
        return a;
    }

    @Test
    public void signedOutTheShareButtonsAreOffAndTheTextAsksToSignIn() {
        ShareThisAppActivity a = Robolectric.setupActivity(ShareThisAppActivity.class);
        idle();
        assertSignedOut(a);
        // Signed out, the disable-ads button stays hidden, and with no invite link no welcome
        // dialog appears.
        assertEquals(View.GONE, a.findViewById(R.id.share_activity_disable_ads_button).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signedInTheLinkIsShownCopiedMailedAndSentBySms() throws Exception {
        // A count of 4 is seeded before sign-in, one below the five that show the disable-ads
        // button.
        users.child("ivan").child("referralCount").child("count").setValue(4);
        ShareThisAppActivity a = signIn(IVAN);
        assertEquals("Иван Петров", text(a, R.id.share_activity_account_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_activity_logged_linearl).getVisibility());
        // The count leads the prompt text, which now replaces the sign-in request.
        assertTrue(text(a, R.id.share_activity_login_to_activate_text).startsWith("Вы пригласили: 4."));
        assertEquals(View.GONE, a.findViewById(R.id.share_activity_disable_ads_button).getVisibility());
        String link = text(a, R.id.share_activity_link);
        assertTrue(link, link.startsWith("https://your-prefix.app.goo.gl/"));

        // Copy must put the exact link in the clipboard's primary clip and confirm with a toast
        // quoting it.
        a.findViewById(R.id.share_activity_button_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Ссылка " + link + " скопирована в память устройства", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.share_activity_button_sms).performClick();
        // The SMS button starts a wrapper intent whose EXTRA_INTENT holds the ACTION_SEND intent,
        // so the inner one is unwrapped; its text must end with the link.
        Intent sms = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + link));

        a.findViewById(R.id.share_activity_button_mail).performClick();
        assertNull(shadowOf(a).getNextStartedActivity()); // no mail app: the tap is ignored
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        // A mail component is registered with an ACTION_SENDTO mailto filter in the DEFAULT
        // category, which the second tap needs in order to resolve to something.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        a.findViewById(R.id.share_activity_button_mail).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        // A bare "mailto:" leaves the recipient to the user; the subject and body carry the
        // invite.
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Иван Петров приглашает Вас"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + link));
    }

    @Test
    public void fiveReferralsShowTheDisableAdsButtonWhichStoresTheChoice() {
        users.child("ivan").child("referralCount").child("count").setValue(5);
        // Signing in through Firebase before the screen exists checks that an already signed-in
        // user is shown at creation, without the sign-in flow.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(IVAN.getIdToken(), null));
        ShareThisAppActivity a = Robolectric.setupActivity(ShareThisAppActivity.class);
        idle();
        assertEquals("Иван Петров", text(a, R.id.share_activity_account_name));
        Button disableAds = a.findViewById(R.id.share_activity_disable_ads_button);
        assertEquals(View.VISIBLE, disableAds.getVisibility());
        disableAds.performClick();
        // The choice is stored under AdsDisabledFromReferrals, the same flag ReferenceTest shows
        // removing the page banner.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext());
        assertTrue(sp.getBoolean("AdsDisabledFromReferrals", false));

        // within the hour the count is not read again: the cached one shows, the button says ads are off
        users.child("ivan").child("referralCount").child("count").setValue(7);
        // The database now says 7, so a display of 5 shows that the cached count was used.
        ShareThisAppActivity again = Robolectric.setupActivity(ShareThisAppActivity.class);
        idle();
        assertTrue(text(again, R.id.share_activity_login_to_activate_text).startsWith("Вы пригласили: 5."));
        disableAds = again.findViewById(R.id.share_activity_disable_ads_button);
        assertEquals(View.VISIBLE, disableAds.getVisibility());
        // The button stays visible but disabled, with its text reporting that ads are already off.
        assertFalse(disableAds.isEnabled());
        assertEquals("Реклама отключена", disableAds.getText().toString());
    }

    @Test
    public void anInviteLinkWelcomesAndRecordsTheInviterForANewUser() {
        Intent invite = ivansInvite();
        // The link must resolve to this screen through the app's intent filters, so tapping it
        // opens the invite flow.
        ComponentName opens = invite.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        assertEquals(ShareThisAppActivity.class.getName(), opens.getClassName());

        ShareThisAppActivity a = acceptInvite(invite, PETR);
        // The invitee is new, so accepting must write both directions: referred_by on the invitee
        // and a true flag under the inviter's referrals.
        assertEquals("ivan", valueAt(users.child("petr").child("referred_by")));
        assertEquals(true, valueAt(users.child("ivan").child("referrals").child("petr")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the tour starts TourActivity from this screen.
        assertEquals(TourActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invitationsMadeThroughTheScreenRaiseTheCountAndFiveBringTheDisableAdsButton() {
        Intent invite = ivansInvite();
        // Five guests accept the same link one after another, each signed out afterwards, so each
        // arrives as a new user.
        for (int i = 1; i <= 5; i++) {
            acceptInvite(invite, new GoogleSignInAccount("guest" + i, "Гость " + i));
            FirebaseAuth.getInstance().signOut();
            if (i == 3 || i == 5) {
                // Moving the last read two hours back forces a fresh count read. Without this, the
                // check at i = 5 would show the count cached at i = 3.
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putLong("lastReferralReqestTime", System.currentTimeMillis() - 2 * 60 * 60 * 1000).commit(); // an hour on
                ShareThisAppActivity ivan = signIn(IVAN);
                assertTrue(text(ivan, R.id.share_activity_login_to_activate_text).startsWith("Вы пригласили: " + i + "."));
                // Three referrals keep the button hidden; five show it.
                assertEquals(i == 5 ? View.VISIBLE : View.GONE,
                        ivan.findViewById(R.id.share_activity_disable_ads_button).getVisibility());
                FirebaseAuth.getInstance().signOut();
            }
        }
    }

    @Test
    public void noInviterIsRecordedForOnesOwnLinkNorOverAnEarlierOne() {
        Intent invite = ivansInvite();
        // Accepting one's own link must record no inviter.
        ShareThisAppActivity a = acceptInvite(invite, IVAN);
        assertNull(valueAt(users.child("ivan").child("referred_by")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining the tour still stores tourShowed as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("tourShowed", false));
        FirebaseAuth.getInstance().signOut();

        // An earlier inviter is seeded. The invite must neither overwrite it nor add the invitee
        // under the link owner's referrals.
        users.child("petr").child("referred_by").setValue("anna");
        acceptInvite(invite, PETR);
        assertEquals("anna", valueAt(users.child("petr").child("referred_by")));
        // The referrals node is absent altogether, so the own-link attempt above added nothing
        // either.
        assertNull(valueAt(users.child("ivan").child("referrals")));
    }

    @Test
    public void aFailedSignInLeavesTheScreenSignedOut() {
        // A cancelled sign-in must leave every signed-out sign in place.
        assertSignedOut(signIn(null));
    }

    @Test
    public void signingOutShowsTheSignedOutScreen() {
        ShareThisAppActivity a = signIn(IVAN);
        a.findViewById(R.id.share_activity_change_account_button).performClick();
        assertSignedOut(a);
        // Signing out also clears the shown account name to an empty string.
        assertEquals("", text(a, R.id.share_activity_account_name));
    }
}
