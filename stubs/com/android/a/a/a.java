// Stand-in for the Play in-app billing service interface (version 3 calls used
// by the app): query owned items and ask for a buy intent.
package com.android.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {
    /** Owned items of the given type for the package. */
    Bundle a(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** A buy intent for the sku. */
    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** Base for a local billing service binder. */
    abstract class a_2 extends Binder implements a {
        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The service behind the binder. Only the local stand-in service can be spoken
         * to; any other binder gives null.
         */
        public static a a(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a ? (a) local : null;
        }
    }
}
