// Stand-in for the address text AMap's web services would return for a point: there is no
// address data here, so a point is described by its own coordinates ("lat,lon"), never a place name.
package host.amap;

import java.util.Locale;

final class Coordinates {
    private Coordinates() {}

    static String describe(double latitude, double longitude) {
        return String.format(Locale.ROOT, "%.6f,%.6f", latitude, longitude);
    }
}
