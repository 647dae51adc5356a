// Stand-in for Google's TapAndPay wallet service, which no registry serves.
package com.google.android.gms.tapandpay;

import android.app.Activity;

public final class TapAndPay {

    private TapAndPay() {
    }

    public static TapAndPayClient getClient(Activity activity) {
        return new TapAndPayClient(activity);
    }
}
