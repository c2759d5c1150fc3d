package com.bravoria.coloravatar.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.g;

/**
 * All but usersRef add a child key read from the FirebaseAuth instance, so the path reflects that
 * state when the method is called.
 */
public class FirebaseRefs {

    public static DatabaseReference getUsersRef() {
        return g.a().a("users");
    }

    public static DatabaseReference getCurrentUserRef() {
        return g.a().a("users").a(FirebaseAuth.getInstance().getCurrentUser().a());
    }

    public static DatabaseReference getContactsReference() {
        return g.a().a("contacts").a(FirebaseAuth.getInstance().getCurrentUser().a());
    }

    public static DatabaseReference getAvatarsRef() {
        return g.a().a("avatars").a(FirebaseAuth.getInstance().getCurrentUser().a());
    }

    public static DatabaseReference getMyAvatarsReference() {
        return getAvatarsRef();
    }

    /**
     * The signed-in user's avatars, read at sign-in to tell whether the user has a remote avatar.
     */
    public static DatabaseReference getUserRef() {
        return getAvatarsRef();
    }

}
