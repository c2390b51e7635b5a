// Stand-in for the Play in-app billing service, answering as an unpaid user:
// nothing is owned, and a buy answers with a BUY_INTENT for Play's purchase screen,
// which is not here, so no purchase goes through. Only a test may mark a sku as
// owned, via setOwnedForTest.
package com.android.a.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class StandInBillingService extends a.a_2 {
    public static final int RESULT_OK = 0;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> OWNED = new LinkedHashSet<>();

    private final Context context;

    public StandInBillingService(Context context) {
        this.context = context;
    }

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
        if (owned) {
            out.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
            return out;
        }
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", developerPayload);
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return out;
    }
}
