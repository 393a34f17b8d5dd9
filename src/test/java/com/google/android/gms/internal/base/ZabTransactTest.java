package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform's Binder.transact reaches the app's zab through MAMBinder's onMAMTransact hook. */
@RunWith(RobolectricTestRunner.class)
public class ZabTransactTest {
    @Test(expected = SecurityException.class)
    public void callWithAnotherInterfaceTokenIsRefused() throws Exception {
        zab binder = new zab("com.branerix.test.IService");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.branerix.test.IOther");
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        // As across processes, the refusal comes back to the caller in the reply.
        reply.readException();
    }
}
