/*
 * Builds a one-time permission prompt. showDialogFirstStart checks a stored flag, then lets
 * addGroup collect the ungranted permissions and a reason line for each chosen group. It then
 * shows a dialog whose OK button requests exactly the collected permissions. The list and the
 * message are filled together, so every reason shown matches at least one permission that will be
 * asked for.
 */
package com.daltedex.business.func.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.daltedex.business.R;
import com.daltedex.business.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-start permission dialog.
 */
public class PermissionManager {
    /**
     * Together with KEY_FIRST_START_SHOWN this forms the stored entry
     * "bbase_permission/first_start_shown" through SharePreUtils.
     */
    private static final String CATEGORY = "bbase_permission";
    private static final String KEY_FIRST_START_SHOWN = "first_start_shown";
    /**
     * Passed to requestPermissions so the activity can tell the result of this request apart from
     * its own requests.
     */
    public static final int REQUEST_CODE_FIRST_START = 0x6b1;

    /**
     * Once per install: explains the chosen groups whose permissions are not granted yet and, on
     * OK, asks for them. Nothing shows when they are all granted.
     */
    public void showDialogFirstStart(final Activity activity, boolean storage, boolean phone, boolean camera) {
        if (SharePreUtils.getInstance().getBooleanValue(CATEGORY, KEY_FIRST_START_SHOWN, false)) {
            return;
        }
        final List<String> missing = new ArrayList<>();
        StringBuilder message = new StringBuilder();
        if (storage) {
            addGroup(activity, missing, message, R.string.bbase_permission_storage,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (phone) {
            addGroup(activity, missing, message, R.string.bbase_permission_phone, Manifest.permission.READ_PHONE_STATE);
        }
        if (camera) {
            addGroup(activity, missing, message, R.string.bbase_permission_camera, Manifest.permission.CAMERA);
        }
        // The flag is written before the empty check, so a start where everything is already
        // granted still uses up the one showing. Pressing Cancel later does not bring the dialog
        // back either.
        SharePreUtils.getInstance().setBooleanValue(CATEGORY, KEY_FIRST_START_SHOWN, true);
        if (missing.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bbase_permission_title)
                .setMessage(message.toString().trim())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_FIRST_START);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Adds the group's reason line and its permissions if any of them is not granted.
     */
    private static void addGroup(Activity activity, List<String> missing, StringBuilder message, int reasonRes, String... permissions) {
        boolean added = false;
        for (String permission : permissions) {
            // Each permission is checked on its own. If storage read is granted but write is not,
            // only WRITE_EXTERNAL_STORAGE is added, yet the storage reason still appears once.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                added = true;
            }
        }
        if (added) {
            message.append(activity.getString(reasonRes)).append('\n');
        }
    }
}
