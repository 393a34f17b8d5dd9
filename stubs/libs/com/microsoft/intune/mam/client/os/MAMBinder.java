// Stand-in for the Intune App SDK (not served by any registry): on a device with no Intune policy each transaction
// goes to onMAMTransact, whose default is the plain Binder's.
package com.microsoft.intune.mam.client.os;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class MAMBinder extends Binder {
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return onMAMTransact(code, data, reply, flags);
    }

    public boolean onMAMTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return super.onTransact(code, data, reply, flags);
    }
}
