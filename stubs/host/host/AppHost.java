// Stand-in for the Android system's part in running the app here (Robolectric is the host):
// Robolectric records the services the app starts and binds but runs none of them, delivers no
// broadcast to the receivers the manifest declares, and fires no alarms. AppHost starts the
// replacement backend once, mounts a memory card, registers the manifest's receivers, lets alarms
// go off, runs each started service, hands the daemon service's binder to whoever binds it, and
// turns the main looper until a condition holds.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import backend.BackendServer;

import com.android.volley.toolbox.Volley;
import com.zaldavia.yixin.mergency.center.android.http.volley.BaseHttpRequest;
import com.zaldavia.yixin.mergency.center.android.http.volley.RequestMethod;
import com.zaldavia.yixin.mergency.center.android.system.YiXinDaemonService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class AppHost {
    public static final int HTTP_PORT = 80;
    public static final int MQTT_PORT = 1883;
    private static BackendServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<String, Service>();

    /** The replacement backend on loopback, started once for the whole run. */
    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start("127.0.0.1", HTTP_PORT, MQTT_PORT);
        }
        return server;
    }

    public AppHost() throws Exception {
        // Each test starts the app anew, but its static Volley queue outlives the last test, and a
        // reply that test left undelivered would hold back every later request to the same address.
        ReflectionHelpers.setStaticField(BaseHttpRequest.class, "mQueue", Volley.newRequestQueue(app));
        ReflectionHelpers.setStaticField(RequestMethod.class, "method", null);
        // The device has a memory card, and alarms the app sets go off when the clock reaches them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAlarmManager.setAutoSchedule(true);
        // The device's player plays any sound file (Robolectric's knows none by itself): a second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Receivers the manifest declares get the broadcasts that match their filters.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
        for (ActivityInfo declared : info.receivers) {
            // One instance per declared receiver serves every broadcast, where Android makes a new
            // receiver object for each broadcast to a manifest receiver, so fields a receiver sets
            // here are still there for the next broadcast.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(declared.name).newInstance();
            for (IntentFilter filter : shadowOf(app.getPackageManager())
                    .getIntentFiltersForReceiver(new ComponentName(app, declared.name))) {
                app.registerReceiver(receiver, filter);
            }
        }
        runStartedServices();
        YiXinDaemonService daemon = (YiXinDaemonService) service(new Intent(app, YiXinDaemonService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YiXinDaemonService.class),
                daemon.onBind(new Intent(app, YiXinDaemonService.class)));
    }

    private Service service(Intent intent) {
        String name = intent.getComponent().getClassName();
        // A service is created once per AppHost and kept here for the whole run: it is never
        // destroyed, even after stopSelf or stopService, so a later start reaches the same
        // instance, where Android destroys a stopped service and creates it anew.
        Service service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, service);
        }
        return service;
    }

    /** Runs the services the app has started since the last call. */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                Service service = service(intent);
                // Every start gets flags 0 and start id 1, where Android counts the start id up
                // with each start of the same service.
                service.onStartCommand(intent, 0, 1);
                if (service instanceof IntentService) {
                    // the work queued on the service's own thread is done before going on
                    shadowOf(serviceLooper((IntentService) service)).idle();
                }
            }
        }
    }

    private static Looper serviceLooper(IntentService service) {
        try {
            Field looper = IntentService.class.getDeclaredField("mServiceLooper");
            looper.setAccessible(true);
            return (Looper) looper.get(service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns the main looper (its clock moving on with the wall clock) and runs started services
     * until done() holds or timeoutMs passes.
     */
    public boolean waitFor(Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runStartedServices();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
