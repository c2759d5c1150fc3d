/*
 * Builds the Storage reference avatars/<uid>/<id>/avatarUrl/<id>.mp4 for the signed-in user; a
 * current user is required since its uid is read directly.
 */
package com.bravoria.coloravatar.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class AvatarStorageRefs {

    public static StorageReference avatarVideoRef(String id) {
        return FirebaseStorage.getInstance().getReference("avatars").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(id).child("avatarUrl").child(id + ".mp4");
    }

}
