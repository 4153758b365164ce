package com.zaldavia.yixin.mergency.center.android.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StrawFragmentSmokeTmpTest {
    @Test
    public void loads() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.friendsLoggedIn(host, "13900000691", "13900000692", new String[1]);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StrawFragment f = new StrawFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).hide(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().show(f).commitNow();
        f.onHiddenChanged(false);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return f.myListView.getChildCount() == 2;
            }
        }, 5000));
        System.out.println("SMOKE " + ((TextView) f.myListView.getChildAt(1).findViewById(R.id.contact)).getText());
    }
}
