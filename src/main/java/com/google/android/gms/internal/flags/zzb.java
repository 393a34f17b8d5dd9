/*
 * Base binder for a remote interface. Transaction codes up to LAST_CALL_TRANSACTION must carry
 * this interface's descriptor, or enforceInterface throws, and then go to dispatchTransaction,
 * which returns false here unless a subclass overrides it. Higher system codes go first to
 * MAMBinder's onMAMTransact and reach dispatchTransaction only if the base binder does not handle
 * them.
 */
package com.google.android.gms.internal.flags;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.microsoft.intune.mam.client.os.MAMBinder;

public class zzb extends MAMBinder implements IInterface {

    private static zzd zzc_2;

    /**
     * Registers this object for the descriptor, so same-process lookups get this instance
     * directly.
     */
    protected zzb(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public boolean onMAMTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are handled by the base binder first
        if (code > LAST_CALL_TRANSACTION) {
            boolean mamTransact = super.onMAMTransact(code, data, reply, flags);
            if (mamTransact) {
                return mamTransact;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }
}
