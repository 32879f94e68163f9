/*
 * Checks the advertising-id proxy against an in-process Binder that stands in for the remote
 * service. Each proxy call writes the interface token, the service checks it with enforceInterface
 * and answers by transaction code, and an exception the service writes into the reply is thrown
 * again on the caller's side. The limited flag written by one call is read back by another, so the
 * first test depends on the order of its calls.
 */
package ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdServiceProxyTest {

    /**
     * The proxy has to write this same token, because enforceInterface in onTransact compares the
     * two.
     */
    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** A local service that answers codes 1, 2 and 6 for the descriptor, and fails any other code. */
    static class Service extends Binder {
        boolean limited;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            if (code == 1) {
                reply.writeNoException();
                reply.writeString("ad-id-42");
            } else if (code == 2) {
                // Stores the int the proxy sent as a flag, with any nonzero value meaning true;
                // code 6 later reports it, and the reply of 1 reads as true through ParcelUtils.
                limited = data.readInt() != 0;
                reply.writeNoException();
                reply.writeInt(1);
            } else if (code == 6) {
                reply.writeNoException();
                reply.writeInt(limited ? 1 : 0);
            } else {
                // writeException puts the failure into the reply, so readException inside
                // BinderProxy.transact throws it on the client side.
                reply.writeException(new IllegalStateException("code " + code));
            }
            return true;
        }
    }

    @Test
    public void proxyAsksTheServiceWithItsToken() throws Exception {
        Service service = new Service();
        AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(service);
        assertEquals(service, proxy.asBinder());
        assertEquals("ad-id-42", proxy.getAdvertisingId());
        assertFalse(proxy.isAdTrackingLimited());
        // The test expects the call with false to leave service.limited true, and the next read
        // through code 6 to report that same value.
        assertTrue(proxy.setAdTrackingLimited(false));
        assertTrue(service.limited);
        assertTrue(proxy.isAdTrackingLimited());
    }

    @Test
    public void aRemoteFailureReachesTheCaller() throws Exception {
        AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(new Service());
        try {
            // The service does not answer code 3, so it writes IllegalStateException("code 3");
            // transact recycles both parcels and rethrows it here.
            proxy.transact(3, proxy.obtainParcel());
            fail();
        } catch (IllegalStateException e) {
            assertEquals("code 3", e.getMessage());
        }
    }
}
