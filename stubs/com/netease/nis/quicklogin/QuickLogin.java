/**
 * Stand-in for Netease one-click login (carrier and Netease services, not available here). It answers at once:
 * without an account set by a caller with {@link #setAccount(String)} (the SIM's number) the prefetch fails and
 * the one-pass screen is cancelled; with one, the prefetch gives that number and one-pass an access code made from it.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    private static final String TAG = "QuickLogin";
    private static String account;
    private final String businessId;

    /** The mobile number the user would log in with; null means no number can be had and the user cancels. */
    public static void setAccount(String mobileNumber) {
        account = mobileNumber;
    }

    private QuickLogin(String businessId) {
        this.businessId = businessId;
    }

    public static QuickLogin getInstance(Context context, String businessId) {
        return new QuickLogin(businessId);
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        Log.d(TAG, "prefetchMobileNumber, businessId: " + businessId + ", account: " + account);
        String ydToken = UUID.randomUUID().toString();
        if (account == null) {
            listener.onGetMobileNumberError(ydToken, "no mobile number");
        } else {
            listener.onGetMobileNumberSuccess(ydToken, account);
        }
    }

    public void onePass(QuickLoginTokenListener listener) {
        Log.d(TAG, "onePass, account: " + account);
        if (account == null) {
            listener.onCancelGetToken();
            return;
        }
        String accessCode = Base64.encodeToString((account + ":" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP);
        listener.onGetTokenSuccess(UUID.randomUUID().toString(), accessCode);
    }
}
