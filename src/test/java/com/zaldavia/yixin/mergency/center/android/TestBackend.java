/*
 * Test helpers that talk to the backend directly over HTTP, as a second client would. They set up
 * registered and befriended users, drive the login screen under Robolectric, and read back what
 * the app showed. post and postFile build form or multipart bodies and share send, which returns
 * the reply as a JSON object. friendsLoggedIn chains register, session, the friend request and its
 * confirmation, and logInThroughScreen, then waits through AppHost.waitFor until the app has
 * loaded the friend. latestToast, toastIs and hasText let tests assert on toasts and view trees.
 */
package com.zaldavia.yixin.mergency.center.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.login.UserLoginActivity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.Callable;

import host.AppHost;

/** A second client of the replacement backend for the tests, and the app's latest toast. */
public class TestBackend {

    /**
     * keyValues alternate key and value, so ("un", "138", "pw", "x") gives "un=138&pw=x". An odd
     * count throws ArrayIndexOutOfBoundsException. Only values are URL-encoded, so keys must be
     * plain.
     */
    public static JsonObject post(String name, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return send(name, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    /** A multipart post with one file part named "file". */
    public static JsonObject postFile(String name, byte[] file, String fileName, String... keyValues) throws Exception {
        MultipartEntityBuilder body = MultipartEntityBuilder.create();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Text parts are declared UTF-8 so Chinese values arrive intact.
            body.addTextBody(keyValues[i], keyValues[i + 1], ContentType.create("text/plain", "UTF-8"));
        }
        body.addBinaryBody("file", file, ContentType.DEFAULT_BINARY, fileName);
        HttpEntity entity = body.build();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        entity.writeTo(bytes);
        // The content type carries the boundary the builder generated, so it must come from the
        // entity rather than be written by hand.
        return send(name, entity.getContentType().getValue(), bytes.toByteArray());
    }

    private static JsonObject send(String name, String contentType, byte[] body) throws Exception {
        // name is the endpoint name without ".php".
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://api.example/firstaid/1.0/" + name + ".php").openConnection();
        // setDoOutput makes this a POST with the body written below.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        // getInputStream throws IOException on an HTTP error status, which fails the calling test.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            reply.write(buffer, 0, n);
        }
        in.close();
        // The reply is decoded as UTF-8 and must be a JSON object, or getAsJsonObject throws.
        return JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject();
    }

    /** Registers a user as the app's register screens do; returns its uid. */
    public static long register(String mobile, String password, String name) throws Exception {
        // The code requested here is read straight from AppHost's server by lastSmsCode, so no
        // phone is involved.
        post("resend_sms", "un", mobile, "service_type", "1");
        JsonObject reply = post("reg_sms_validate", "un", mobile, "pw", password,
                "pin", AppHost.server().lastSmsCode(mobile), "rn", name);
        // The new uid is read from result.uid of the reply.
        return reply.getAsJsonObject("result").get("uid").getAsLong();
    }

    /** Logs in as another client would; returns the session. */
    public static String session(String mobile, String password) throws Exception {
        // result.ss holds the session.
        return post("login", "un", mobile, "pw", password).getAsJsonObject("result").get("ss").getAsString();
    }

    /**
     * Registers two friends and logs the first in through the login screen, once the app knows
     * the second; returns {my uid, the friend's uid} and the friend's session in session[0].
     */
    public static long[] friendsLoggedIn(AppHost host, String me, String friend, String[] session) throws Exception {
        // Both users get the same password, so session can later log either one in.
        final long myUid = register(me, "secret123", "钱一");
        final long friendUid = register(friend, "secret123", "吴二");
        session[0] = session(friend, "secret123");
        post("wish_add_friend", "ss", session[0], "uid", String.valueOf(myUid), "cc", "hi");
        post("confirm_add_friend", "ss", session(me, "secret123"), "uid", String.valueOf(friendUid), "flag", "1");
        // The app logs in only after the friendship exists on the server.
        logInThroughScreen(host, me, "secret123");
        // Waits up to 5000 ms until PersonalManager holds base info for the friend.
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PersonalManager.getInstance().getPersonBaseInfos(Arrays.asList(friendUid)).get(friendUid) != null;
            }
        }, 5000);
        return new long[] {myUid, friendUid};
    }

    /** Logs in through the login screen and waits until the push client has reached the daemon. */
    public static void logInThroughScreen(AppHost host, String mobile, String password) throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        final UserLoginActivity screen = login;
        screen.findViewById(R.id.login_button).performClick();
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done when the push client's messenger is set and the login screen has closed
                // itself.
                return YiXin.serviceMessenger != null && screen.isFinishing();
            }
        }, 5000);
        shadowOf(screen).clearNextStartedActivities(); // its start of the main screen
    }

    /** The activity that activity started next, waiting for it while the host runs. */
    public static Intent nextStarted(AppHost host, final Activity activity) throws Exception {
        // A one-slot array lets the anonymous Callable hand back the intent it found.
        final Intent[] next = new Intent[1];
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll takes the intent off Robolectric's queue, so it is kept in next[0] as
                // soon as it is seen.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        }, 5000);
        return next[0];
    }

    /**
     * For use with host.waitFor: true once the latest toast shows exactly text.
     */
    public static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(latestToast());
            }
        };
    }

    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toast's own view at tv_content, so it only works for toasts
        // built with that layout. Gives null when no toast has been shown.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString();
    }

    /** Whether view or one of its descendants is a TextView showing text. */
    public static boolean hasText(View view, String text) {
        // Depth-first search that stops at the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
