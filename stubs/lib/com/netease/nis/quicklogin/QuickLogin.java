package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

/**
 * Stand-in for the carrier one-click login SDK (a sign-in service, not served): no carrier is
 * asked. The system property {@code stubs.quicklogin.number} names the SIM's phone number and
 * {@code stubs.quicklogin.carrier} its carrier (1 China Telecom, 2 China Mobile, 3 China Unicom;
 * default 2). With a number set, prefetch reports it masked and onePass returns the number as the
 * token (the backend stand-in takes that token as the number); with none set, both fail.
 */
public final class QuickLogin {
    public static final int ERROR_NO_NUMBER = 1011;

    private static final QuickLogin INSTANCE = new QuickLogin();

    private boolean preLoginValid;
    private boolean debug;
    private int prefetchTimeout;
    private String businessId;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void setPrefetchNumberTotalTimeout(int seconds) {
        prefetchTimeout = seconds;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
    }

    /** True between a successful prefetch and the next onePass. */
    public boolean isPreLoginResultValid() {
        return preLoginValid && number() != null;
    }

    /** The carrier of the SIM: 1, 2 or 3, or 5 (unknown) with no number set. */
    public int checkNetWork(Context context) {
        if (number() == null) return 5;
        try {
            int carrier = Integer.parseInt(System.getProperty("stubs.quicklogin.carrier", "2").trim());
            return carrier >= 1 && carrier <= 3 ? carrier : 5;
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String requestId = UUID.randomUUID().toString();
        String number = number();
        if (number == null) {
            preLoginValid = false;
            listener.onGetMobileNumberError(requestId, ERROR_NO_NUMBER, "no phone number is set for one-click login");
            return;
        }
        preLoginValid = true;
        listener.onGetMobileNumberSuccess(requestId, mask(number));
    }

    public void onePass(QuickLoginTokenListener listener) {
        String requestId = UUID.randomUUID().toString();
        String number = number();
        preLoginValid = false;
        if (number == null) {
            listener.onGetTokenError(requestId, ERROR_NO_NUMBER, "no phone number is set for one-click login");
            return;
        }
        listener.onGetTokenSuccess(number, UUID.randomUUID().toString());
    }

    private static String number() {
        String number = System.getProperty("stubs.quicklogin.number");
        return number == null || number.trim().isEmpty() ? null : number.trim();
    }

    private static String mask(String number) {
        if (number.length() < 8) return number;
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
