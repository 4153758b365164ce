/*
 * Feeds raw server replies to a request built by HttpRequest.request and checks what reaches the
 * UIresultListener. A normal reply arrives as a decoded bean; session loss, bad JSON and empty
 * text arrive as error codes. The listener stores what it receives in data and errorCode, and the
 * test clears data before each step where it matters.
 */
package com.zaldavia.yixin.mergency.center.android.http.volley;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.ui.login.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private BaseBean data;
    private int errorCode;

    /**
     * Records the last bean and the last error code so they can be checked after each delivery.
     */
    private final UIresultListener listener = new UIresultListener() {
        public void onDataChanged(int what, BaseBean bean) {
            data = bean;
        }

        public void onDataChanged(int what, Object object) {
        }

        public void onErrorHappened(int what, String message) {
            errorCode = what;
        }
    };

    private void deliver(String reply) throws Exception {
        deliver(reply, new HashMap<String, String>());
    }

    private void deliver(String reply, HashMap<String, String> params) throws Exception {
        Request<String> request = HttpRequest.request("http://api.example/firstaid/1.0/login.php",
                params, LoginBean.class, 0, listener);
        // deliverResponse is protected in Volley's Request, so it is called through reflection,
        // running the response path without any network traffic.
        Method deliver = Request.class.getDeclaredMethod("deliverResponse", Object.class);
        deliver.setAccessible(true);
        deliver.invoke(request, reply);
    }

    @Test
    public void envelopeDecodesResultOrReportsTheError() throws Exception {
        // With code 1, the result is decoded into LoginBean. The ports keep their JSON types:
        // "1883" is text and 80 is a number.
        deliver("{\"code\":1,\"msg\":\"ok\",\"result\":{\"uid\":5,\"ss\":\"abc\",\"lps_server_port\":\"1883\","
                + "\"firstaid_api_server\":\"127.0.0.1\",\"firstaid_api_server_port\":80}}");
        assertEquals(1, data.getCode());
        LoginBean login = (LoginBean) data.getResult();
        assertEquals(5, login.getUid());
        assertEquals("1883", login.getLps_server_port());
        assertEquals("127.0.0.1", login.getFristaid_api_server());
        assertEquals(80, login.getFristaid_api_server_port());

        data = null;
        // Any other code is still delivered as data, with its msg and a null result.
        deliver("{\"code\":1004,\"msg\":\"密码错误\",\"result\":null}");
        assertEquals(1004, data.getCode());
        assertEquals("密码错误", data.getMsg());

        data = null;
        // Code 1011 goes to onErrorHappened as NOT_USE_SESSION, and onDataChanged is not called.
        deliver("{\"code\":1011,\"msg\":\"\",\"result\":null}");
        assertEquals(null, data);
        assertEquals(ResultState.NOT_USE_SESSION, errorCode);

        // Text that is not JSON reports FAILED, while an empty reply reports ERR.
        deliver("not json");
        assertEquals(ResultState.FAILED, errorCode);
        deliver("");
        assertEquals(ResultState.ERR, errorCode);

        // a sent value with a percent sign is logged with the reply, not read as a format
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pw", "50%off");
        data = null;
        deliver("{\"code\":1004,\"msg\":\"密码错误\",\"result\":null}", params);
        // The reply is decoded as usual even though a sent value contains "%".
        assertEquals(1004, data.getCode());
    }
}
