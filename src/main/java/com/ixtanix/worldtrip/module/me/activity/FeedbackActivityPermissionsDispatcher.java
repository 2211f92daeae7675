/*
 * Gates FeedbackActivity.compressAndSubmit behind the read and write external storage permissions.
 * When both are held, compressAndSubmitWithCheck calls it at once. Otherwise it stores the
 * arguments in a static pending request and asks the system. The activity must forward its
 * onRequestPermissionsResult here. On request code 0 the stored call runs only if every permission
 * was granted; otherwise onCameraDenied is called, and the stored request is cleared in both
 * cases.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FeedbackActivityPermissionsDispatcher {
    private static final int REQUEST_COMPRESSANDSUBMIT = 0;

    /**
     * Holds at most one waiting submit; a second request before the answer arrives replaces the
     * first.
     */
    private static GrantableRequest PENDING_COMPRESSANDSUBMIT;

    private static final String[] PERMISSION_COMPRESSANDSUBMIT = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private FeedbackActivityPermissionsDispatcher() {
    }

    static void compressAndSubmitWithCheck(FeedbackActivity target, String suggestion,
            String type, List<File> files) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_COMPRESSANDSUBMIT)) {
            target.compressAndSubmit(suggestion, type, files);
        } else {
            PENDING_COMPRESSANDSUBMIT = new CompressAndSubmitPermissionRequest(target, suggestion, type, files);
            ActivityCompat.requestPermissions(target, PERMISSION_COMPRESSANDSUBMIT, REQUEST_COMPRESSANDSUBMIT);
        }
    }

    static void onRequestPermissionsResult(FeedbackActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_COMPRESSANDSUBMIT:
                // For a target SDK below M, the actual permission state decides, not grantResults;
                // if a permission is missing, the denial is reported and the stored request stays
                // set.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_COMPRESSANDSUBMIT)) {
                    target.onCameraDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // A granted answer with no stored request does nothing.
                    if (PENDING_COMPRESSANDSUBMIT != null) {
                        PENDING_COMPRESSANDSUBMIT.grant();
                    }
                } else {
                    target.onCameraDenied();
                }
                // Cleared after each answer, so one grant runs the stored submit at most once.
                PENDING_COMPRESSANDSUBMIT = null;
                break;
            default:
                break;
        }
    }

    private static final class CompressAndSubmitPermissionRequest implements GrantableRequest {
        /**
         * A weak reference keeps the stored request from holding the activity alive, and each
         * callback returns quietly once the activity is gone.
         */
        private final WeakReference<FeedbackActivity> weakTarget;

        private final String suggestion;

        private final String type;

        private final List<File> files;

        private CompressAndSubmitPermissionRequest(FeedbackActivity target, String suggestion,
                String type, List<File> files) {
            this.weakTarget = new WeakReference<>(target);
            this.suggestion = suggestion;
            this.type = type;
            this.files = files;
        }

        @Override
        public void proceed() {
            FeedbackActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_COMPRESSANDSUBMIT, REQUEST_COMPRESSANDSUBMIT);
        }

        @Override
        public void cancel() {
            FeedbackActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onCameraDenied();
        }

        @Override
        public void grant() {
            FeedbackActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.compressAndSubmit(suggestion, type, files);
        }
    }
}
