package com.bravoria.coloravatar.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * All but getUsersRef add a child key read from the FirebaseAuth instance, so the path reflects that
 * state when the method is called.
 */
public class FirebaseRefs {

    public static DatabaseReference getUsersRef() {
        return FirebaseDatabase.getInstance().getReference("users");
    }

    public static DatabaseReference getCurrentUserRef() {
        return FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    public static DatabaseReference getContactsReference() {
        return FirebaseDatabase.getInstance().getReference("contacts").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    public static DatabaseReference getAvatarsRef() {
        return FirebaseDatabase.getInstance().getReference("avatars").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

}
