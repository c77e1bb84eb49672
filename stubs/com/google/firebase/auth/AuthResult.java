/*
 * Stand-in for Firebase Auth's AuthResult (Firebase is not available here).
 */
package com.google.firebase.auth;

/**
 * Only getUser is declared here; the real interface has more.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
