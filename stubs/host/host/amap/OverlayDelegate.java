// Stand-in for the AMap map engine's objects behind the SDK's overlay and settings classes
// (com.autonavi.amap.mapcore.interfaces.IMarker, IPolyline, IPolygon, IUiSettings). The
// SDK's own Marker, Polyline, Polygon and UiSettings are thin wrappers that hand every call
// to one of these; here that object only remembers values: it starts from the options' getters,
// setX(v) stores X, getX()/isX() reads it back (visible defaults to true), remove() takes the
// overlay off its map's list. Nothing is drawn.
package host.amap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OverlayDelegate implements InvocationHandler {
    interface Wrapper<D, W> {
        W wrap(D delegate);
    }

    private final String id;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private List<?> owner;
    private Object overlay;
    private boolean removed;

    private OverlayDelegate(String id) {
        this.id = id;
    }

    /** A new overlay of the SDK's own class, backed by a delegate of type, added to owner. */
    static <D, W> W add(Class<D> type, Wrapper<D, W> wrapper, String id, Object options, List<W> owner) {
        OverlayDelegate delegate = new OverlayDelegate(id);
        if (options != null) {
            delegate.copyFrom(options);
        }
        W overlay = wrapper.wrap(delegate.as(type));
        delegate.owner = owner;
        delegate.overlay = overlay;
        owner.add(overlay);
        return overlay;
    }

    /** A settings delegate (e.g. IUiSettings) holding the given starting values. */
    static <D> D settings(Class<D> type, Map<String, Object> initial) {
        OverlayDelegate delegate = new OverlayDelegate(type.getSimpleName());
        delegate.values.putAll(initial);
        return delegate.as(type);
    }

    private <D> D as(Class<D> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    private void copyFrom(Object options) {
        for (Method getter : options.getClass().getMethods()) {
            String key = property(getter.getName());
            if (key == null || getter.getParameterTypes().length != 0 || getter.getDeclaringClass() == Object.class
                    || getter.getReturnType() == void.class) {
                continue;
            }
            try {
                Object value = getter.invoke(options);
                values.put(key, value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
            } catch (Exception ignored) {
                // a getter the options cannot answer yet: the value stays unset
            }
        }
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) {
        String name = method.getName();
        int count = args == null ? 0 : args.length;
        Class<?> type = method.getReturnType();
        if ((name.equals("equals") || name.equals("equalsRemote")) && count == 1) {
            return args[0] == self;
        }
        if ((name.equals("hashCode") || name.equals("hashCodeRemote")) && count == 0) {
            return System.identityHashCode(self);
        }
        if (name.equals("toString") && count == 0) {
            return id + values;
        }
        if (name.equals("getId")) {
            return id;
        }
        if (name.equals("remove") || name.equals("destroy")) {
            removed = true;
            if (owner != null) {
                owner.remove(overlay);
            }
            return type == boolean.class ? Boolean.TRUE : null;
        }
        if (name.equals("isRemoved")) {
            return removed;
        }
        if (name.equals("setAnchor") && count == 2) {
            values.put("anchorU", args[0]);
            values.put("anchorV", args[1]);
            return null;
        }
        // Showing only records the flag: no window is drawn and the map's InfoWindowAdapter is
        // never asked for a view, where the SDK asks the adapter for one when a window is shown.
        if (name.equals("showInfoWindow") || name.equals("hideInfoWindow")) {
            values.put("infoWindowShown", name.startsWith("show"));
            return null;
        }
        if (name.equals("setIcon") && count == 1) {
            values.put("icons", new ArrayList<Object>(Collections.singletonList(args[0])));
        }
        String key = property(name);
        if (key != null && name.startsWith("set") && count == 1) {
            values.put(key, args[0] instanceof List ? new ArrayList<Object>((List<?>) args[0]) : args[0]);
            return null;
        }
        if (key != null && !name.startsWith("set") && count == 0 && type != void.class) {
            Object value = values.get(key);
            if (value != null && boxed(type).isInstance(value)) {
                return value;
            }
            if (key.equals("visible")) {
                return Boolean.TRUE;
            }
        }
        // Any other call, such as starting an animation or bringing a marker to the top, does
        // nothing and answers null, zero or false, where the map engine would act on it.
        return zero(type);
    }

    /** "getZIndex" -> "zIndex", "isVisible" -> "visible", "setTitle" -> "title"; null otherwise. */
    private static String property(String method) {
        int prefix = method.startsWith("is") ? 2 : method.startsWith("get") || method.startsWith("set") ? 3 : 0;
        if (prefix == 0 || method.length() == prefix || !Character.isUpperCase(method.charAt(prefix))) {
            return null;
        }
        return method.substring(prefix, prefix + 1).toLowerCase(Locale.ROOT) + method.substring(prefix + 1);
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return type == boolean.class ? Boolean.class : type == int.class ? Integer.class
                : type == long.class ? Long.class : type == float.class ? Float.class
                : type == double.class ? Double.class : type == short.class ? Short.class
                : type == byte.class ? Byte.class : Character.class;
    }

    private static Object zero(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0)
                : type == long.class ? Long.valueOf(0) : type == float.class ? Float.valueOf(0)
                : type == double.class ? Double.valueOf(0) : type == short.class ? Short.valueOf((short) 0)
                : type == byte.class ? Byte.valueOf((byte) 0) : Character.valueOf((char) 0);
    }
}
