// Stand-in for ReactiveLocation's ReactiveLocationProvider: no location service here, so both streams complete
// without emitting a location.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;

import rx.Observable;

public class ReactiveLocationProvider {
    public ReactiveLocationProvider(Context context) {
    }

    public Observable<Location> getLastKnownLocation() {
        return Observable.empty();
    }

    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.empty();
    }
}
