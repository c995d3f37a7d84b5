package com.gun0912.tedpermission;

import java.util.ArrayList;

// Stand-in for the TedPermission 2.x library (no registry here serves it): the listener interface
// alone. pru.util.AppHeart asks Android for the permissions and answers it.
public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
