/*
 * Declares the calls of the advertising id binder service: reading the id, and setting or reading
 * whether ad tracking is limited.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the advertising id service.
 */
public interface AdvertisingIdService extends IInterface {

    String getAdvertisingId() throws RemoteException;

    boolean setAdTrackingLimited(boolean optOutFeature) throws RemoteException;

    boolean isAdTrackingLimited() throws RemoteException;
}
