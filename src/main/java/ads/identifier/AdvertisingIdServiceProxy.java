/*
 * Client side of the advertising id binder: each call builds a request parcel, sends it through
 * the base class under a fixed transaction code, reads one value from the reply and recycles the
 * reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BinderProxy implements AdvertisingIdService {

    AdvertisingIdServiceProxy(final IBinder remote) {
        // The descriptor string identifies the remote interface this proxy talks to.
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        Parcel reply = transact(1, obtainParcel());
        String id = reply.readString();
        // Recycled only after the value is read, because a recycled parcel must not be read again.
        reply.recycle();
        return id;
    }

    @Override
    public final boolean setAdTrackingLimited(boolean limitAdTracking) throws RemoteException {
        Parcel data = obtainParcel();
        // The service is always asked with true, whatever the argument
        ParcelUtils.writeBoolean(data, true);
        Parcel reply = transact(2, data);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        Parcel reply = transact(6, obtainParcel());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
