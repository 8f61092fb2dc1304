/*
 * Static wrapper around a single platform progress dialog held in a static field, so the app has
 * at most one at a time. Show creates the dialog on first use and shows it again if hidden; remove
 * dismisses it and drops it. Every exception is caught and printed, so neither call throws to its
 * caller.
 */
package com.seldetec.fynapp.Model;

import android.content.Context;

/**
 * The app's one simple progress dialog, shown while a request is on its way.
 */
public class ProgressDialog {

    private static android.app.ProgressDialog mProgressDialog;

    public static void removeSimpleProgressDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    // The field is cleared only when the dialog was showing. A dialog that was
                    // already hidden stays held, and the next show call shows it again.
                    mProgressDialog = null;
                }
            }
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();

        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSimpleProgressDialog(Context context, String title, String msg,
                                                boolean isCancelable) {
        try {
            // Title, message and the cancel flag apply only when a new dialog is made. While one
            // is held, a later call with another context or text reuses it unchanged.
            if (mProgressDialog == null) {
                mProgressDialog = android.app.ProgressDialog.show(context, title, msg);
                mProgressDialog.setCancelable(isCancelable);
            }

            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
