// Stand-in for AMap's coordinate converter (com.amap.api.location.CoordinateConverter): the SDK
// turns GPS (WGS-84) points into AMap (GCJ-02) ones with a native library, libwgs2gcj.so, which is
// not here. GPS points are returned unchanged, because every coordinate on this host is already in
// one frame: the location stand-in passes the device's GPS fixes on unshifted and the map stand-in
// draws nothing, so shifting only GPS input would move it off the app's other points. The other
// source types go to the SDK's own converter (its plain Java math, no native code).
package host.amap;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.CoordinateConverter.CoordType;
import com.amap.api.location.DPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = CoordinateConverter.class, isInAndroidSdk = false)
public class ShadowCoordinateConverter {
    @RealObject
    private CoordinateConverter real;
    private CoordType type;
    private DPoint source;

    @Implementation
    protected CoordinateConverter from(CoordType type) {
        this.type = type;
        return reflector(ConverterReflector.class, real).from(type);
    }

    @Implementation
    protected CoordinateConverter coord(DPoint source) throws Exception {
        this.source = source;
        return reflector(ConverterReflector.class, real).coord(source);
    }

    @Implementation
    protected DPoint convert() throws Exception {
        if (type != CoordType.GPS) {
            return reflector(ConverterReflector.class, real).convert();
        }
        if (source == null) {
            throw new IllegalArgumentException("转换坐标源不能为空");
        }
        if (source.getLongitude() > 180 || source.getLongitude() < -180) {
            throw new IllegalArgumentException("请传入合理经度");
        }
        if (source.getLatitude() > 90 || source.getLatitude() < -90) {
            throw new IllegalArgumentException("请传入合理纬度");
        }
        return new DPoint(source.getLatitude(), source.getLongitude());
    }

    @ForType(CoordinateConverter.class)
    interface ConverterReflector {
        @Direct
        CoordinateConverter from(CoordType type);

        @Direct
        CoordinateConverter coord(DPoint source) throws Exception;

        @Direct
        DPoint convert() throws Exception;
    }
}
