package com.bravoria.coloravatar.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.e;
import com.google.firebase.database.g;

/**
 * All but usersRef add a child key read from the FirebaseAuth instance, so the path reflects that
 * state when the method is called.
 */
public class FirebaseRefs {

    public static e usersRef() {
        return g.a().a("users");
    }

    public static e currentUserRef() {
        return g.a().a("users").a(FirebaseAuth.getInstance().a().a());
    }

    public static e contactsRef() {
        return g.a().a("contacts").a(FirebaseAuth.getInstance().a().a());
    }

    public static e avatarsRef() {
        return g.a().a("avatars").a(FirebaseAuth.getInstance().a().a());
    }

}
