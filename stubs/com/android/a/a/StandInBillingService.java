// Stand-in for the Play in-app billing service, answering as an unpaid user:
// nothing is owned and a purchase never goes through (billing unavailable, no
// BUY_INTENT). Only a test may mark a sku as owned, via setOwnedForTest.
package com.android.a.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class StandInBillingService extends a.a_2 {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> OWNED = new LinkedHashSet<>();

    /** For tests only: marks the sku as owned in this process. */
    public static synchronized void setOwnedForTest(String sku) {
        OWNED.add(sku);
    }

    /** For tests only: forgets every owned sku. */
    public static synchronized void clearOwnedForTest() {
        OWNED.clear();
    }

    private static boolean knownType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle out = new Bundle();
        if (apiVersion < 3 || !knownType(type)) {
            out.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return out;
        }
        ArrayList<String> skus = new ArrayList<>();
        if ("inapp".equals(type)) {
            synchronized (StandInBillingService.class) {
                skus.addAll(OWNED);
            }
        }
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        // Everything fits in one page.
        out.putString("INAPP_CONTINUATION_TOKEN", null);
        return out;
    }

    @Override
    public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle out = new Bundle();
        if (apiVersion < 3 || !knownType(type) || sku == null || sku.isEmpty()) {
            out.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return out;
        }
        boolean owned;
        synchronized (StandInBillingService.class) {
            owned = OWNED.contains(sku);
        }
        out.putInt("RESPONSE_CODE", owned ? RESULT_ITEM_ALREADY_OWNED : RESULT_BILLING_UNAVAILABLE);
        return out;
    }
}
