/*
 * Robolectric tests that pair each parcelable's writer with its creator and each proxy with its
 * stub, all in one process. Test stubs add what they receive to one list, so assertions check both
 * the values and their order; roundTrip checks that every written byte is read back.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.LocationRequest;

import app.transition.LocationListenerStub;
import app.transition.StatusCallbackStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each parcelable, creator, stub and proxy of app.location against its other half. */
@RunWith(RobolectricTestRunner.class)
public class LocationIpcTest {
    /**
     * Shared by every stub below; JUnit's new instance per test keeps runs apart.
     */
    private final List<Object> received = new ArrayList<>();

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the creator would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // Zero bytes left means the reader consumed exactly what the writer wrote.
        assertEquals("read to its end", 0, parcel.dataAvail());
        parcel.recycle();
        return read;
    }

    private final StatusCallbackStub statusCallback = new StatusCallbackStub() {
        @Override
        public void onResult(Status status) {
            received.add(status.getStatusCode());
        }
    };

    private final LocationListenerStub listener = new LocationListenerStub() {
        @Override
        public void onLocationChanged(Location location) {
            received.add(location.getLatitude());
        }
    };

    @Test
    public void updateDataRoundTrips() {
        LocationRequestUpdateData data = roundTrip(LocationRequestUpdateData.create(null, listener, "tag"),
                LocationRequestUpdateData.CREATOR);
        // create gives operation 2, createForCallback operation 4; the in-process listener comes
        // back as the same object.
        assertEquals(2, data.operation);
        assertSame(listener, data.callbackBinder);
        assertEquals("tag", data.tag);
        assertEquals(4, roundTrip(LocationRequestUpdateData.createForCallback(null), LocationRequestUpdateData.CREATOR).operation);
    }

    @Test
    public void internalRequestKeepsTheBuiltRequest() {
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(25000L);
        // The constructor's flags and last argument show up on the wrapped request: granularity 2,
        // lowPower true, maxUpdateAgeMillis 5.
        LocationRequestInternal internal = new LocationRequestInternal(request, null, false, true, false, true, null, 5L);
        assertEquals(2, internal.locationRequest.granularity);
        assertTrue(internal.locationRequest.lowPower);
        assertEquals(5L, internal.locationRequest.maxUpdateAgeMillis);
        assertEquals(internal, roundTrip(internal, LocationRequestInternal.CREATOR));
        // Equality covers those settings: the same request wrapped by create with defaults is not
        // equal.
        assertFalse(internal.equals(LocationRequestInternal.create(null, request)));
    }

    @Test
    public void fusedRequestRoundTrips() throws RemoteException {
        LocationRequestInternal internal = LocationRequestInternal.create(null, LocationRequest.create());
        FusedLocationRequest request = roundTrip(new FusedLocationRequest(1, internal, statusCallback, listener, null, null, "t"),
                FusedLocationRequest.CREATOR);
        assertEquals(internal, request.locationRequest);
        assertEquals("t", request.tag);
        // The callback comes back callable after the trip through the parcel.
        request.statusCallback.onResult(new Status(0));
        assertSame(listener, request.locationListener);
        // A null fused callback stays null after the round trip.
        assertEquals(null, request.fusedCallback);
    }

    @Test
    public void fusedCallbackAdapterReachesTheStub() throws RemoteException {
        FusedLocationCallbackStub stub = new FusedLocationCallbackStub() {
            @Override
            public void onLocationResult(FusedLocationResult result) {
                received.add(result.status.getStatusCode());
            }

            @Override
            public void onLocationAvailability() {
                received.add("available");
            }
        };
        FusedLocationCallbackAdapter adapter = new FusedLocationCallbackAdapter(stub);
        // The adapter forwards in call order: status code 8, then "available".
        adapter.onLocationResult(new FusedLocationResult(new Status(8)));
        adapter.onLocationAvailability();
        assertEquals(java.util.Arrays.asList(8, "available"), received);
    }

    @Test
    public void listenerAndStatusProxiesReachTheirStubs() throws RemoteException {
        Location fix = new Location("gps");
        fix.setLatitude(41.5);
        // Each Proxy uses the stub itself as its binder, so transaction 1 reaches that stub:
        // received gets 41.5 from the fix, then status code 0.
        new LocationListenerStub.Proxy(listener).onLocationChanged(fix);
        new StatusCallbackStub.Proxy(statusCallback).onResult(new Status(0));
        assertEquals(java.util.Arrays.asList(41.5, 0), received);
    }

    @Test
    public void statusCallbackStubReadsStatusThenLocation() throws RemoteException {
        LocationStatusCallbackStub stub = new LocationStatusCallbackStub() {
            @Override
            public void onLocationStatus(Status status, Location location) {
                received.add(status.getStatusCode() + " " + location);
            }
        };
        Parcel data = Parcel.obtain();
        ParcelUtils.writeParcelable(data, new Status(0));
        // A null location is written after the Status and read back as null, giving "0 null".
        ParcelUtils.writeParcelable(data, null);
        assertTrue(stub.transact(1, data, null, 0));
        // Code 2 is reported unhandled and adds nothing to received.
        assertFalse(stub.transact(2, data, null, 0));
        assertEquals(java.util.Collections.singletonList("0 null"), received);
    }

    @Test(expected = BadParcelableException.class)
    public void unreadDataIsRefused() throws RemoteException {
        Parcel data = Parcel.obtain();
        ParcelUtils.writeParcelable(data, new Status(0));
        // One stray int after the Status must make the stub refuse the call.
        data.writeInt(7);
        data.setDataPosition(0);
        statusCallback.onTransact(1, data, null, 0);
    }

    @Test
    public void unknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        int object = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 5 means nothing to this reader and is skipped; field 1 still yields operation 2.
        SafeParcelWriter.writeString(parcel, 5, "field 5 is never written", false);
        SafeParcelWriter.writeInt(parcel, 1, 2);
        SafeParcelWriter.finishObjectHeader(parcel, object);
        parcel.setDataPosition(0);
        assertEquals(2, LocationRequestUpdateData.CREATOR.createFromParcel(parcel).operation);
    }
}
