// Stand-in for the GbPermission library (com.gz.gb.gbpermisson, not public): receives the permissions of an answer.
package com.gz.gb.gbpermisson.callback;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permissions);
}
