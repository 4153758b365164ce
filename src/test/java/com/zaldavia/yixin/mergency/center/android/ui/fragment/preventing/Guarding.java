/*
 * Sets up one person guarding another for the preventing screen tests. The constructor logs two
 * friends in, has me name the friend as a linkman with type 1, and has the friend accept with flag
 * 1. It keeps both ids and the friend's session. Calls made with mySession act as me, and friendAt
 * uploads as the friend. Construct it before using the other methods.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MonitoringBean;

import host.AppHost;

/** Two friends logged in as the first; the first guards the second, who agreed. */
class Guarding {
    /**
     * Taken from friendsLoggedIn: index 0 is me and index 1 the friend.
     */
    final long me, friend;
    final String friendSession;

    Guarding(AppHost host, String myMobile, String friendMobile) throws Exception {
        // A one-element out parameter; friendsLoggedIn writes the friend's session into slot 0.
        String[] session = new String[1];
        long[] ids = TestBackend.friendsLoggedIn(host, myMobile, friendMobile, session);
        me = ids[0];
        friend = ids[1];
        friendSession = session[0];
        // The request must come first, because the friend's acceptance answers it by my uid.
        TestBackend.post("set_linkman", "ss", mySession(), "linkman", "" + friend, "type", "1");
        TestBackend.post("set_linkman_request", "ss", friendSession, "uid", "" + me, "flag", "1");
    }

    static String mySession() {
        // Returns null when no session is stored.
        return YiXin.config.getString("key.account.session", null);
    }

    /** The friend's position as the app would upload it. */
    JsonObject friendAt(double lat, double lng) throws Exception {
        return TestBackend.post("update_my_location", "ss", friendSession, "latitude", "" + lat,
                "longitude", "" + lng, "address", "西湖", "state", "0");
    }

    /** The person I guard, as the list of people I guard gives him. */
    MonitoringBean guarded() throws Exception {
        // Takes element 0, so exactly one guarded person is expected; an empty result throws from
        // get(0).
        return new Gson().fromJson(TestBackend.post("get_damoclean_info", "ss", mySession(), "type", "1")
                .getAsJsonArray("result").get(0), MonitoringBean.class);
    }
}
