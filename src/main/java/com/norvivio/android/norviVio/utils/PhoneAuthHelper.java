/*
 * Drives Firebase phone-number sign-in and reports each outcome through one PhoneAuthCallback.
 * sendVerificationCode or resendVerificationCode starts verification with the callback set built
 * at construction. Firebase then either delivers a code, which stores verificationId and
 * resendToken for later, or completes verification by itself, which signs in directly. verifyCode
 * turns a typed code plus the stored verificationId into a credential and feeds it into the same
 * sign-in step. The Context passed in is cast to Activity on the sign-in and send paths, so it has
 * to be one.
 */
package com.norvivio.android.norviVio.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.FirebaseTooManyRequestsException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthHelper {


    /**
     * Obtained in initCallbacks, so it is set from construction onward.
     */
    private FirebaseAuth auth;
    private String logTag="FireBasePhoneAuth";
    private Context context;
    private final PhoneAuthCallback callback;
    /**
     * Filled only by onCodeSent, and verifyCode depends on it, so a typed code can be checked only
     * after a send has reached that callback.
     */
    private String verificationId;
    /**
     * Passed to the next sendVerificationCode call, and null until the first onCodeSent.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Remembered from the last send or resend and echoed back in the code-sent and success
     * results; failure results pass empty strings instead.
     */
    String phone="";
    String countryCode="";




    public PhoneAuthHelper(PhoneAuthCallback callback, Context context) {
        this.callback = callback;
        this.context=context;
        initCallbacks();
    }


    private void initCallbacks() {

        auth = FirebaseAuth.getInstance();
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.e(logTag, "onVerificationCompleted:" + credential);
                signInWithCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e(logTag, "onVerificationFailed", e);
                // The receiver tells stages apart by msg: "onVerificationFailed", "onCodeSent",
                // "failure" or "connection" come with success false, and a user id comes with
                // success true.
                callback.onPhoneAuthResult(false,"onVerificationFailed","","");
                if(e instanceof FirebaseAuthInvalidCredentialsException){
                }
                else if(e instanceof FirebaseTooManyRequestsException){
                }
            }
            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken token) {
                Log.e(logTag, "onCodeSent:" + s);
                // Reported with success false because only a code went out and the user is not
                // signed in yet.
                callback.onPhoneAuthResult(false,"onCodeSent",countryCode,phone);
                verificationId = s;
                resendToken = token;
            }
        };
    }

    private void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        try{
            // The listener is bound to the Activity, so its result is not delivered once that
            // Activity stops. A Context that is not an Activity throws here, and that exception is
            // only logged, with no callback.
            auth.signInWithCredential(phoneAuthCredential).addOnCompleteListener((Activity) context,new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        Log.e(logTag, "signInWithCredential:success");
                        FirebaseUser user = task.getResult().getUser();
                        // On success msg carries the Firebase user id rather than a stage name.
                        callback.onPhoneAuthResult(true,user.getUid(),countryCode,phone);
                    } else {
                        Log.e(logTag, "signInWithCredential:failure", task.getException());
                        callback.onPhoneAuthResult(false,"failure","","");
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        }
                    }
                }
            });
        }
        catch (Exception e){
            AppUtils.log(
                    AppUtils.LogType.e,
                    "signInWithPhoneAuthCredential ",
                    "Exception " + e.toString()
            );
        }

    }


    public void verifyCode(String code){
        try{
            // Any exception while building the credential or starting sign-in is reported to the
            // callback as "connection".
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithCredential(credential);
        }
        catch (Exception e){
            callback.onPhoneAuthResult(false,"connection","","");
            AppUtils.log(
                    AppUtils.LogType.e,
                    "verifyPhoneNumberWithCode ",
                    "exception " + e.toString()
            );
        }

    }


    public  void sendVerificationCode(String countryCode, String phone) {
        this.countryCode=countryCode;
        this.phone=phone;
        AppUtils.log(
                AppUtils.LogType.e,
                "mobile ",
                "sendVerificationCode " + countryCode + phone
        );
        // Waits up to 120 seconds for automatic code retrieval and passes the stored resend token,
        // which is null on the first send.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                countryCode+phone,
                120,
                TimeUnit.SECONDS,
                (Activity) context,
                mCallbacks,
                resendToken);
    }

    public  void resendVerificationCode(String countryCode, String phone) {
        this.countryCode=countryCode;
        this.phone=phone;
        PhoneAuthOptions.Builder builder =  PhoneAuthOptions.newBuilder(auth);
        builder.setPhoneNumber(countryCode+phone);
        // Unlike sendVerificationCode, this path uses a 60-second timeout and sets no resending
        // token.
        builder.setTimeout(  60L, TimeUnit.SECONDS);
        builder.setActivity((Activity) context);
        builder.setCallbacks(mCallbacks);
        PhoneAuthProvider.verifyPhoneNumber(builder.build());
    }

    /**
     * Single result channel for all stages, where success is true only after a completed sign-in.
     */
    public interface PhoneAuthCallback{
        public void onPhoneAuthResult(
                Boolean success,
                String msg,
                String countryCode,
                String phone
        );
    }
}
