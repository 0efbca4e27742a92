/*
 * Sends real requests through NetWorkHelp to the server started in this JVM and records the order
 * of the UI callbacks, checking that a good answer, a server-side error, an unparsable body, a
 * refused connection and a cut-off answer each reach exactly one outcome callback followed by
 * uiFinish. The last two tests check static MyApplication state: message counts and the one-shot
 * transfer map.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.InitBean;
import com.tordalia.app.bean.LoginBean;
import com.tordalia.app.bean.MessageType;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Records each callback by name in arrival order and keeps the info of the last outcome
     * callback.
     */
    static class Calls implements NetWorkHelpInterf {
        final List<String> order = new ArrayList<String>();
        NetMessageInfo info;

        public void uiSuccess(NetMessageInfo info) { order.add("success"); this.info = info; }
        public void uiError(NetMessageInfo info) { order.add("error"); this.info = info; }
        public void uiFailure(NetMessageInfo info) { order.add("failure"); this.info = info; }
        public void uiFinish(NetMessageInfo info) { order.add("finish"); }
        /**
         * No request is interrupted in these tests, so this callback is left empty.
         */
        public void InterruptNet(String tag) { }

        /**
         * Used as the wait condition because uiFinish arrives after the outcome callback in every
         * case checked here.
         */
        boolean finished() { return order.contains("finish"); }
    }

    private Calls post(String name, String url, String body, Class<?> cls) {
        final Calls calls = new Calls();
        // Each call gets its own NetWorkHelp and Calls, so nothing recorded carries over between
        // tests.
        new NetWorkHelp(RuntimeEnvironment.getApplication(), calls).netPost("test", name, url, body, cls);
        Waits.until(calls::finished);
        return calls;
    }

    @Test
    public void initReachesTheServerAndComesBackAsInitBean() {
        Calls calls = post(NetNameID.INIT, MyApplication.APP_URL,
                PackagePostData.initFromNet("Robolectric", "35", null, null, MyApplication.version), InitBean.class);
        // The exact list proves one outcome callback ran, before finish, and no other.
        assertEquals("[success, finish]", calls.order.toString());
        InitBean bean = (InitBean) calls.info.responsebean;
        assertEquals(0, bean.result);
        // A result of 0 together with a non-empty class list shows the reply was parsed into the
        // bean's nested fields.
        assertTrue(bean.detail.classList.size() > 0);
    }

    @Test
    public void signinWithWrongPasswordComesBackToUiErrorWithServerNote() {
        Calls calls = post(NetNameID.SIGNIN, MyApplication.APP_URL,
                PackagePostData.signinFromNet("manager@harbour", com.tordalia.app.util.Utils.md5("wrong"), "Robolectric", null, null,
                        MyApplication.version, "35"), LoginBean.class);
        assertEquals("[error, finish]", calls.order.toString());
        // The text is the server's own note, read from the parsed bean rather than from a local
        // string.
        assertEquals("Wrong user name or password", calls.info.responsebean.resultNote);
    }

    @Test
    public void bodyThatIsNotJsonGoesToUiFailure() {
        // A path the server does not serve answers with a body that is not JSON, which fails in
        // conversion to the bean.
        Calls calls = post(NetNameID.INIT, MyApplication.base_url + "/nothing-here", "", InitBean.class);
        assertEquals("[failure, finish]", calls.order.toString());
        assertEquals("change json to bean error", calls.info.errors);
    }

    @Test
    public void refusedConnectionGoesToUiFailureWithNetError() {
        // Port 1 on loopback is expected to refuse the connection, which comes back as the
        // library's network error string.
        Calls calls = post(NetNameID.INIT, "http://127.0.0.1:1/saasapi", "", InitBean.class);
        assertEquals("[failure, finish]", calls.order.toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.tordalia.oxygen2.R.string.of_net_error), calls.info.errors);
    }

    @Test
    public void connectionLostWhileReadingTheAnswerGoesToUiFailure() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of one since only one request is
        // made.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads request lines until the blank line that ends the headers, so the reply
                    // goes out only after the full request arrived.
                    while (!request.readLine().isEmpty()) { }
                    // Promises 100 bytes but sends only the 11 of {"result":0, then the socket
                    // closes when the try block ends, so the read fails part way.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"result\":0".getBytes());
                } catch (IOException e) { }
            }).start();
            Calls calls = post(NetNameID.INIT, "http://127.0.0.1:" + server.getLocalPort() + "/saasapi", "", InitBean.class);
            assertEquals("[failure, finish]", calls.order.toString());
            assertEquals(RuntimeEnvironment.getApplication().getString(com.tordalia.oxygen2.R.string.of_net_error), calls.info.errors);
        }
    }

    @Test
    public void messageCountsSumEveryListedTypeAndClearOnRead() {
        // The counts are static and shared by all tests, so start from empty.
        MyApplication.messageCounts.clear();
        MessageType.getStringParams(true);
        List<MessageType> types = MessageType.getMessageType();
        MessageType combined = null;
        for (MessageType type : types) {
            // Picks a type whose msgType lists several message types joined by commas.
            if (type.msgType.contains(",")) combined = type;
        }
        String[] parts = combined.msgType.split(",");
        MyApplication.messageCounts.put(parts[0], 2);
        MyApplication.messageCounts.put(parts[1], 3);
        MyApplication.messageCounts.put("not-a-listed-type", 7);
        // 2 + 3 = 5; the 7 under a type that no listed entry names is not counted.
        assertEquals(5, MyApplication.getMessageAllCount());

        combined.unreadmsg = 5;
        // Reading the combined type clears the counts of both its parts and its unreadmsg.
        MyApplication.setMsgRead(combined.msgType);
        assertEquals(0, MyApplication.getMessageAllCount());
        assertEquals(0, combined.unreadmsg);
    }

    @Test
    public void transferHandsAValueOnOnce() {
        MyApplication.putToTransfer("key", "value");
        assertEquals("value", MyApplication.getFromTransfer("key"));
        // Reading a key removes it, so a second read finds nothing.
        assertNull(MyApplication.getFromTransfer("key"));
    }
}
