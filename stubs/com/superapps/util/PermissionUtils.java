/** Stand-in for the helper library's permission utils: 0 is reading storage, 1 is writing storage. */
package com.superapps.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ihs.app.framework.AppContextProvider;

public class PermissionUtils {
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean hasPermission(int permission) {
        return permission >= 0 && permission < PERMISSIONS.length
                && ContextCompat.checkSelfPermission(AppContextProvider.getContext(), PERMISSIONS[permission])
                == PackageManager.PERMISSION_GRANTED;
    }
}
