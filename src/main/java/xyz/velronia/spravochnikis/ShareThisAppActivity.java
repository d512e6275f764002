/*
 * Referral screen: it signs the user in through Google and then Firebase, builds a personal short
 * invite link that carries their uid, lets them share or copy it, and shows how many people they
 * have referred, revealing an ad-disable button once that count reaches five. onCreate applies the
 * saved theme, shows a welcome dialog when the launch came from a link, and reads the inviter's
 * uid from any pending dynamic link. onStart, and a successful sign-in in firebaseAuthWithGoogle,
 * both run the same sequence: record the referral in the Realtime Database, read the referral
 * count no more than once an hour, build the invite link and refresh the UI. Asynchronous
 * callbacks share state through the fields referrer_Uid, uid, mInvitationUrl and newcomer, and
 * through default SharedPreferences keys for theme, tour, referral count, last request time and ad
 * status.
 */
package xyz.velronia.spravochnikis;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.text.DateFormat;
import java.util.Date;

public class ShareThisAppActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Holds the activity itself, so anonymous listeners can build dialogs and toasts, where `this`
     * would refer to the listener.
     */
    Context mContext;
    private LinearLayout notLoggedLL, loggedLL;
    private TextView linkEdTxt, notLoggedText, loggedAccName;
    private Button changeAccBtn, disableAdsBtn, sendMailBtn, sendSMSBtn, copyLinkBtn;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code matched in onActivityResult to pick out the result of the Google sign-in
     * screen.
     */
    private final int RC_SIGN_IN = 999;
    private final String TAG = "ShareThisAppActivity";
    /**
     * Threshold checked in disableAdsButtonUnlock: a stored count of 5 or more makes the
     * ad-disable button visible.
     */
    private final int REFERRALS_TO_DISABLE_ADS = 5;
    /**
     * Inviter's uid from the invitedby query parameter; it stays empty unless a signed-out user
     * opened an invite link, and while empty checkRTDB writes nothing.
     */
    private String referrer_Uid = "";
    private FirebaseAuth mAuth;
    /**
     * Short invite link; null until buildShortDynamicLink succeeds, and the share and copy methods
     * return early while it is null.
     */
    private Uri mInvitationUrl;
    /**
     * Current Firebase user's id, set in onStart or after sign-in; requestReferralsNumber and
     * createRTDBReferredBy use it as a database path key.
     */
    private String uid = "";
    /**
     * Set by either welcome-dialog button and cleared by tourDialog, so each welcome leads to at
     * most one tour offer.
     */
    private boolean newcomer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //select theme color and set it
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Theme ids 0 to 3 are stored in preferences; 0 and any unknown value fall through the
        // switch and keep the default theme.
        int themeId = sp.getInt("themeId", 0);
        switch (themeId) {
            case 0:
                //default theme, do nothing
                break;
            case 1:
                setTheme(R.style.Background_steel);
                break;
            case 2:
                setTheme(R.style.Background_concrete);
                break;
            case 3:
                setTheme(R.style.Background_wood);
                break;
        }

        // setTheme has to run before super.onCreate and setContentView, so that views are inflated
        // with the chosen theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_this_app);
        mContext = this;
        checkInvite();

        //referrer is the person who sent you the referral link
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // When no link is pending the data is null, and deepLink then stays null.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }

                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                        //work only with referred unregistered user
                        if (user == null && deepLink != null && deepLink.getBooleanQueryParameter("invitedby", false)) {
                            referrer_Uid = deepLink.getQueryParameter("invitedby");
                            Log.d(TAG, "invitedby gathered: " + referrer_Uid);
                        }
                    }
                });


        // The view fields must be bound here, because onStart runs after onCreate and its updateUI
        // call uses them.
        initViews();
        mAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // The sign-in button is not kept in a field; onClick recognises it by its id.
        findViewById(R.id.sign_in_button).setOnClickListener(this);

    }

    private void checkInvite() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Log.d(TAG, "intent action = " + action);

        //intent action is VIEW when the user clicks on the invite link
        if (action != null && action.equals("android.intent.action.VIEW")) {
            Log.d(TAG, "Someone came from the invite link, welcome him accordingly");
            welcomeDialog();
        }
    }

    /**
     * Shows the welcome dialog. Both buttons end in a tour offer: the positive one after the
     * sign-in result, whose success and failure paths check newcomer, and the negative one right
     * away.
     */
    private void welcomeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.share_activity_welcome_msg)
                .setTitle(R.string.share_activity_welcome_title);

        // Add the buttons
        builder.setPositiveButton("Войти", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The flag makes the tour show after sign-in, whether sign-in succeeds, fails or
                // is cancelled.
                newcomer = true;
                signIn();
                //firebase auth with google will run tourDialog if newcomer is true
            }
        });
        builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                //Show quick tour thing to the newcomer
                newcomer = true;
                // The cancel path skips sign-in and offers the tour directly.
                dialog.cancel();
                tourDialog();
            }
        });

// Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void tourDialog() {
        // Cleared first, so a later sign-in result does not offer the tour a second time.
        newcomer = false;

        AlertDialog.Builder tourBuilder = new AlertDialog.Builder(mContext);
        tourBuilder.setMessage(R.string.share_activity_tour_msg);
        tourBuilder.setTitle(R.string.share_activity_tour_title);
        tourBuilder.setPositiveButton("Ознакомиться", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepting opens the tour but does not write tourShowed; only the negative button
                // stores it.
                runTour();
            }
        });
        tourBuilder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //if dismissed, set tourShowed to true
                SharedPreferences sp = PreferenceManager.
                        getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sp.edit();
                // The flag is stored only when the user declines; apply writes it asynchronously.
                editor.putBoolean("tourShowed", true);
                editor.apply();
                dialog.cancel();
            }
        });

// Create the AlertDialog
        AlertDialog dialog = tourBuilder.create();
        dialog.show();
    }


    private void runTour() {
        Log.d(TAG, "runTour!");
        // Opens TourActivity with no extras.
        Intent intent = new Intent(this, TourActivity.class);
        startActivity(intent);
    }

    /**
     * Binds the views and sends every button click to the single onClick handler.
     */
    private void initViews() {
        notLoggedLL = findViewById(R.id.share_activity_not_logged_in_linearl);
        loggedLL = findViewById(R.id.share_activity_logged_linearl);
        changeAccBtn = findViewById(R.id.share_activity_change_account_button);
        disableAdsBtn = findViewById(R.id.share_activity_disable_ads_button);
        sendMailBtn = findViewById(R.id.share_activity_button_mail);
        sendSMSBtn = findViewById(R.id.share_activity_button_sms);
        copyLinkBtn = findViewById(R.id.share_activity_button_copy_link);
        linkEdTxt = findViewById(R.id.share_activity_link);
        notLoggedText = findViewById(R.id.share_activity_login_to_activate_text);
        loggedAccName = findViewById(R.id.share_activity_account_name);

        sendMailBtn.setOnClickListener(this);
        sendSMSBtn.setOnClickListener(this);
        copyLinkBtn.setOnClickListener(this);
        changeAccBtn.setOnClickListener(this);
        disableAdsBtn.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the activity becomes visible, so the referral check and link building
        // repeat; the hourly throttle in requestReferralsNumber limits the count reads.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            uid = currentUser.getUid();
            Log.d(TAG, "firebase uid = " + uid);
            //self referral link click check
            if (!uid.equals(referrer_Uid)) {
                checkRTDB(uid);
            } else {
                Log.d(TAG, "It's your own referral link, dummy!");
            }
            requestReferralsNumber();
            createDynamicLink(currentUser);

        }
        // Runs at once, before the asynchronous link build finishes; the link text is filled in
        // later by updateLink.
        updateUI(currentUser);
    }

    /**
     * Switches between the signed-out layout (placeholder text, link not underlined, share buttons
     * disabled) and the signed-in one (underline, buttons enabled, display name). A null argument
     * means signed out. The signed-in branch leaves the link text to updateLink.
     */
    private void updateUI(FirebaseUser fbAccount) {
        if (fbAccount == null) {
            //user not logged in
            //UI should disabled until user log in

            notLoggedLL.setVisibility(View.VISIBLE);
            loggedLL.setVisibility(View.GONE);

            linkEdTxt.setText("Для получения ссылки войдите в учетную запись");
            // Clearing the bit with & ~ removes only the underline and keeps the other paint
            // flags.
            linkEdTxt.setPaintFlags(linkEdTxt.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

            notLoggedText.setText("Для активации кнопок войдите в учетную запись"); //Will be replaced with referrals count

            //link can't be copied or shared, so buttons disabled
            copyLinkBtn.setEnabled(false);
            sendSMSBtn.setEnabled(false);
            sendMailBtn.setEnabled(false);

            loggedAccName.setText("");

        } else {
            notLoggedLL.setVisibility(View.GONE);
            loggedLL.setVisibility(View.VISIBLE);

            linkEdTxt.setPaintFlags(linkEdTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            copyLinkBtn.setEnabled(true);
            sendSMSBtn.setEnabled(true);
            sendMailBtn.setEnabled(true);

            String s = fbAccount.getDisplayName();
            loggedAccName.setText(s);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in the switch are ignored.
        switch (v.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;
            case R.id.share_activity_change_account_button:
                signOut();
                break;
            case R.id.share_activity_disable_ads_button:
                disableAds();
                break;
            case R.id.share_activity_button_mail:
                sendEmail();
                break;
            case R.id.share_activity_button_sms:
                sendSMS();
                break;
            case R.id.share_activity_button_copy_link:
                copyLinkToClipboard();
                break;
        }
    }

    /**
     * Stores the ad-disabled flag and locks the button; disableAdsButtonUnlock reads the same key
     * to restore this state on later visits.
     */
    private void disableAds() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("AdsDisabledFromReferrals", true);
        editor.apply();

        disableAdsBtn.setText("Реклама отключена");
        disableAdsBtn.setEnabled(false);

    }


    /**
     * Uses ACTION_SEND with a chooser, so any app that accepts plain text can be picked, not only
     * SMS apps.
     */
    private void sendSMS() {
        //short link may not be created yet
        if (mInvitationUrl == null) {
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        String invitationLink = mInvitationUrl.toString();
        String msg = "Нашел интересное приложение для строителей! Вот моя реферальная ссылка: " + invitationLink;
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);

        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Поделиться ссылкой"));

    }


    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. A plain body and an
     * HTML body are both attached. The resolveActivity check skips the launch when no app can
     * handle it, which would otherwise throw ActivityNotFoundException.
     */
    private void sendEmail() {
        //short link may not be created yet
        if (mInvitationUrl == null) {
            return;
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String referrerName = user.getDisplayName();

        // The sender's display name fills the %s in the subject.
        String subject = String.format("%s приглашает Вас начать пользоваться приложением " +
                "Справочник Инженера Строителя!", referrerName);
        String invitationLink = mInvitationUrl.toString();
        String msg = "Нашел интересное приложение для строителей! Вот моя реферальная ссылка: " + invitationLink;
        String msgHtml = String.format("<p>Нашел интересное приложение для строителей! " +
                "Вот моя <a href=\"%s\">реферальная ссылка</a>!</p>", invitationLink);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.putExtra(Intent.EXTRA_HTML_TEXT, msgHtml);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    /**
     * Puts the link on the clipboard as labelled plain text and confirms with a toast that shows
     * the link.
     */
    private void copyLinkToClipboard() {
        //short link may not be created yet
        if (mInvitationUrl == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
        String label = "Ссылка на приложение";
        String text = mInvitationUrl.toString();
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);

        String toastText = "Ссылка " + mInvitationUrl.toString() + " скопирована в память устройства";
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
    }


    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out of both Firebase and the Google client, so the next signIn goes through the
     * account chooser again; the UI switches at once without waiting for the sign-out.
     */
    private void signOut() {
        FirebaseAuth.getInstance().signOut();

        mGoogleSignInClient.signOut();
        //notify UI it's 'log out' time
        updateUI(null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when the user cancels or sign-in fails; a log entry is
            // written, the UI is left unchanged and a newcomer is still offered the tour.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed

                Log.w(TAG, "Google sign in failed", e);
                if (newcomer) {
                    tourDialog();
                }
            }
        }
    }
    //Firebase stuff
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // The ID token alone is enough for the Firebase credential; the access token is passed as
        // null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success this repeats onStart's sequence (referral record, count,
                        // link) and then updates the UI; on either outcome a newcomer is offered
                        // the tour.
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();

                            uid = user.getUid();
                            Log.d(TAG, "firebase uid = " + uid);
                            //self referral link click check
                            if (!uid.equals(referrer_Uid)) {
                                checkRTDB(uid);
                            } else {
                                Log.d(TAG, "It's your own referral link, dummy!");
                            }
                            requestReferralsNumber();
                            createDynamicLink(user);
                            updateUI(user);

                            if (newcomer) {
                                tourDialog();
                            }

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(mContext, "Не удалось войти в учетную запись", Toast.LENGTH_SHORT).show();
                            updateUI(null);

                            if (newcomer) {
                                tourDialog();
                            }
                        }
                    }
                });
    }



    private void requestReferralsNumber() {
        //check last time request was made
        SharedPreferences sp = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext());
        // A default of 0 means the first check after install always passes the hourly test.
        long lastReferralReqestTime = sp.getLong("lastReferralReqestTime", 0);
        long currentTime = System.currentTimeMillis();
        // 60 * 60 * 1000 = 3,600,000 ms.
        final long hour = 60 * 60 * 1000; //1h*60m*60s*1000ms

        //request if it was more than hour ago
        if (lastReferralReqestTime + hour < currentTime) {
            //update time in preference
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("lastReferralReqestTime", currentTime);
            editor.apply();

            // Reads users/<uid>/referralCount/count once; this listener is not kept on for
            // updates.
            FirebaseDatabase.getInstance().getReference()
                    .child("users").child(uid)
                    .child("referralCount").child("count")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Object count = dataSnapshot.getValue();
                            updateReferralCount(count);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.d(TAG, "RTDB listener for referred_by procced onCanceled");
                        }
                    });
        } else {
            // A short time format shows only the time of day of the last request, not the date.
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            String lastRequestDate = df.format(new Date(lastReferralReqestTime));

            Log.d(TAG, "request referrals number was too Soon, ignore it, update with last used number");
            String lastReferralsCount = sp.getString("referralsCount", "0");
            disableAdsButtonUnlock(lastReferralsCount);
            String s = "Вы пригласили: " + lastReferralsCount +
                    ".\nДанные обновляются 1 раз в час, последнее обновление было " + lastRequestDate;
            notLoggedText.setText(s);
        }
    }

    private void disableAdsButtonUnlock(String referralsCount) {
        // The count is stored as text via count.toString(), so "5" gives 5 >= 5 and shows the
        // button, while "4" leaves its visibility unchanged. Text that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        if (referralsCount != null && Integer.valueOf(referralsCount) >= REFERRALS_TO_DISABLE_ADS) {
            Log.d(TAG, "Needed referrals number achieved, set visibility to the button");
            disableAdsBtn.setVisibility(View.VISIBLE);

            SharedPreferences sp = PreferenceManager.
                    getDefaultSharedPreferences(getApplicationContext());

            // Restores the locked state if disableAds ran before.
            boolean adsDisabled = sp.getBoolean("AdsDisabledFromReferrals", false);
            if (adsDisabled) {
                disableAdsBtn.setText("Реклама отключена");
                disableAdsBtn.setEnabled(false);
            }

        }

    }


    /**
     * Saves a fetched count, updates the button and shows the count with the last request time. A
     * null count, meaning the node does not exist, shows 0 and stores nothing.
     */
    private void updateReferralCount(Object count) {
        if (count != null) {
            //update referral count in disc storage
            SharedPreferences sp = PreferenceManager.
                    getDefaultSharedPreferences(getApplicationContext());

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("referralsCount", count.toString());
            editor.apply();

            //now active the button if necessary
            String lastReferralsCount = sp.getString("referralsCount", "0") ;
            disableAdsButtonUnlock(lastReferralsCount);

            //update the textplate
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            // This is the time that requestReferralsNumber saved just before it started the read.
            String lastRequestDate = df.format(new Date(sp.getLong("lastReferralReqestTime", 0)));
            String s = "Вы пригласили: " + count.toString() +
                    ".\nДанные обновляются 1 раз в час, последнее обновление было " + lastRequestDate;
            notLoggedText.setText(s);
        } else {
            SharedPreferences sp = PreferenceManager.
                    getDefaultSharedPreferences(getApplicationContext());
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            String lastRequestDate = df.format(new Date(sp.getLong("lastReferralReqestTime", 0)));

            String s = "Вы пригласили: " + 0 +
                    ".\nДанные обновляются 1 раз в час, последнее обновление было " + lastRequestDate;
            notLoggedText.setText(s);
        }

    }


    // Firebase Realtime Database actions related to Referral System here
    private void checkRTDB(final String uid) {
        if (!referrer_Uid.equals("")) {
            //if you are referred by someone
            FirebaseDatabase.getInstance().getReference()
                    .child("users").child(uid)
                    .child("referred_by").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            //Do you already have any referrer? If no, record who invited you to the RTDB
                            if (dataSnapshot.getValue() == null) {
                                createRTDBReferredBy();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError error) {
                            Log.d(TAG, "RTDB listener for referred_by procced onCanceled");
                        }
                    });
        }

    }


    /**
     * Makes two separate, non-atomic writes: marks users/<referrer>/referrals/<uid> as true and
     * sets users/<uid>/referred_by to the inviter's uid.
     */
    private void createRTDBReferredBy() {
        //Add your UID to the list of your referrals
        DatabaseReference referrerRecord = FirebaseDatabase.getInstance().getReference()
                .child("users").child(referrer_Uid).child("referrals");
        referrerRecord.child(uid).setValue(true);

        // Write info about referrer to RTDB
        FirebaseDatabase.getInstance().getReference()
                .child("users").child(uid).child("referred_by").setValue(referrer_Uid);

    }



    /**
     * Builds a long link that carries invitedby=<uid>, which the onCreate of a new install reads
     * back, and turns it into a short link. The Android parameters open the link in this package
     * and require app version 60 or later. No failure listener is attached, so on failure
     * mInvitationUrl stays null and the share buttons do nothing.
     */
    private void createDynamicLink(FirebaseUser user) {
        String uid = user.getUid();
        String link = "https://invite.example?invitedby=" + uid;

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDynamicLinkDomain("your-prefix.app.goo.gl")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters
                                .Builder("xyz.velronia.spravochnikis")
                                .setMinimumVersion(60)
                                .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        // Stored in the field first, so the share and copy buttons can use the
                        // link once it is shown.
                        mInvitationUrl = shortDynamicLink.getShortLink();
                        updateLink(mInvitationUrl);
                    }
                });
    }

    /**
     * Shows the link text; a null link leaves the current text as it is.
     */
    private void updateLink(Uri invitationUrl) {
        if (invitationUrl != null) {
            linkEdTxt.setText(invitationUrl.toString());
        }
    }
}
