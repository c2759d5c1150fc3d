package com.bravoria.coloravatar.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.b.d;
import com.google.firebase.b.i;

public class AvatarStorageRefs {

    /**
     * Builds avatars/…/<id>/avatarUrl/<id>.mp4 under a key read from the FirebaseAuth instance.
     * The id is used both as the folder and as the file name.
     */
    public static i avatarVideoRef(String id) {
        return d.a().b("avatars").a(FirebaseAuth.getInstance().getCurrentUser().a()).a(id).a("avatarUrl").a(id + ".mp4");
    }

}
