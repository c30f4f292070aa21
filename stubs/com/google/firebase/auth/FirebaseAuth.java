/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is a sign-in service whose client the
 * registry does not serve). It keeps the codes it has "sent" and one uid per phone number in
 * memory, and signs in with a credential whose code matches the one sent under its id.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /** verification id to {phone number, code sent} */
    private final Map<String, String[]> sentCodes = new HashMap<>();
    /** phone number to uid */
    private final Map<String, String> uids = new HashMap<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    synchronized void codeSent(String verificationId, String phoneNumber, String code) {
        sentCodes.put(verificationId, new String[]{phoneNumber, code});
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = sentCodes.get(credential.getVerificationId());
        if (sent == null || !sent[1].equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        // Uids live only in memory in this stub and change per run, unlike Firebase, which keeps
        // them.
        String uid = uids.computeIfAbsent(sent[0], phoneNumber -> UUID.randomUUID().toString());
        return Tasks.forResult(new AuthResult(new FirebaseUser(uid)));
    }
}
