// Stand-in for Firebase Storage's progress listener (com.google.firebase.storage.OnProgressListener): a download
// hands it its FileDownloadTask.TaskSnapshot.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
