/*
 * Stand-in for Firebase Auth's FirebaseAuth (Firebase is not available here). Anonymous sign-in
 * succeeds only with the account a test or the start example set (setAnonymousAccount), else it
 * fails; the listeners hear each change.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth sInstance;
    private static String sAnonymousUid;

    private final List<AuthStateListener> listeners = new ArrayList<AuthStateListener>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    /* The account anonymous sign-in returns (stand-in only); null makes sign-in fail. */
    public static void setAnonymousAccount(String uid) {
        sAnonymousUid = uid;
    }

    public Task<AuthResult> signInAnonymously() {
        if (sAnonymousUid == null) {
            return Tasks.forException(new Exception("No account for anonymous sign-in"));
        }
        final FirebaseUser user = new FirebaseUser(sAnonymousUid);
        currentUser = user;
        // Listeners run synchronously, before the task is returned; the real SDK calls them later
        // on the main thread.
        for (AuthStateListener l : new ArrayList<AuthStateListener>(listeners)) {
            l.onAuthStateChanged(this);
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The listener is not called when it is added, unlike in the real SDK, which reports the
     * current state right away.
     */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }
}
