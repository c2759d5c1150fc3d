// Stand-in for Firebase Storage's progress listener (com.google.firebase.storage.OnProgressListener, called here by
// its short name f): a download hands it its c.a_2 snapshot.
package com.google.firebase.b;

public interface f {

    void a(Object snapshot);
}
