/*
 * Starts the app through the shared host and checks the start screen and the services it runs.
 * These are the IP label, the HTTP server answering /devinfo, the UDP discovery responder on port
 * 9000 and speech start-up. It also covers the storage-permission dialog, reactions to network
 * changes and the back key. Discovery requests go from a local socket to the loopback address and
 * are decoded with the app's own packet format; no reply within a second counts as the responder
 * being off.
 */
package com.eldalin.calm.miracast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.eldalin.calm.miracast.discovery.DiscoverPacket;
import com.eldalin.calm.miracast.util.OSUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class StartScreenTest extends AppTestBase {

    @Test
    public void startScreenShowsIpRunsBothServersAndInitialisesSpeech() throws Exception {
        assertEquals("IP地址:" + OSUtils.getIPAddress(), text(R.id.ip_address_tv));
        assertTrue(get("/devinfo").startsWith("200 "));
        assertNotNull(discover("discover"));
        assertTrue(host.runUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
    }

    @Test
    public void deniedStorageShowsDialogWhoseButtonClosesTheApp() throws Exception {
        restartDenyingStorage();
        host.run(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // These are all texts shown in the dialog's window, joined by " | ".
        assertEquals("进入系统失败 | 未获得存储权限，无法正常使用本应用 | 退出应用",
                DisplayHost.shownTexts(dialog.getWindow().getDecorView()));
        host.click("退出应用");
        host.run(100);
        assertNull(host.front());
    }

    @Test
    public void heldStoragePermissionIsNotAskedAgain() throws Exception {
        host.stop();
        host = new DisplayHost().start();
        // A host started without denying storage holds the permission, so the new front activity
        // records no request for it.
        assertNull(shadowOf(host.front()).getLastRequestedPermission());
        assertTrue(host.runUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
    }

    @Test
    public void networkChangeRefreshesIpAndStopsOrRestartsDiscovery() throws Exception {
        TextView ip = host.front().findViewById(R.id.ip_address_tv);
        // The label is cleared first so the assertion proves it was written again after the
        // change, not left over from start-up.
        ip.setText("");
        host.sendNetworkChange(false);
        host.run(200);
        assertEquals("IP地址:" + OSUtils.getIPAddress(), ip.getText().toString());
        // Losing the network stops discovery, so the request times out, while the HTTP server
        // keeps answering and no multicast lock stays held.
        assertNull(discover("discover"));
        assertTrue(get("/devinfo").startsWith("200 "));
        assertEquals(0, multicastLocks());

        ip.setText("");
        host.sendNetworkChange(true);
        host.run(200);
        assertEquals("IP地址:" + OSUtils.getIPAddress(), ip.getText().toString());
        assertNotNull(discover("discover"));
        // After the network returns, discovery answers again and exactly one multicast lock is
        // held.
        assertEquals(1, multicastLocks());
    }

    @Test
    public void discoveryThatCannotTakeItsPortStopsQuietlyAndStartsAgainLater() throws Exception {
        host.sendNetworkChange(false);
        host.run(200);
        // While this socket holds port 9000 the responder cannot bind on network-up; once the
        // socket is closed, the next network-up must still start discovery.
        try (DatagramSocket other = new DatagramSocket(9000)) {
            host.sendNetworkChange(true);
            host.run(200);
            host.sendNetworkChange(false);
            host.run(200);
        }
        host.sendNetworkChange(true);
        host.run(200);
        assertNotNull(discover("discover"));
    }

    @Test
    public void discoverRequestIsAnsweredWithFoundAndOthersAreNot() throws Exception {
        DiscoverPacket reply = discover("discover");
        assertEquals("found", reply.getHeader("type"));
        assertEquals("9966", reply.getHeader("port"));
        assertEquals("1.0.0", reply.getHeader("version"));
        assertNotNull(reply.getHeader("device_name"));
        assertNotNull(reply.getHeader("mac_address"));
        // Only discover requests are answered; a request of type found times out.
        assertNull(discover("found"));
    }

    @Test
    public void deviceInfoAnswersJson() throws Exception {
        String reply = get("/devinfo");
        assertTrue(reply, reply.startsWith("200 "));
        // The 4 skipped characters are the "200 " status prefix; the rest is the JSON body.
        JsonObject info = new JsonParser().parse(reply.substring(4)).getAsJsonObject();
        assertEquals(9966, info.get("port").getAsInt());
        assertEquals("1.0.0", info.get("version").getAsString());
        assertEquals(OSUtils.getIPAddress(), info.get("ip_address").getAsString());
        assertTrue(info.has("device_name") && info.has("mac_address"));
    }

    @Test
    public void unknownPathAnswers500() throws Exception {
        assertEquals("500 服务器内部错误", get("/nothing"));
    }

    @Test
    public void backKeyOnStartScreenEndsTheApp() {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, which also lets the finally block restore the
        // previous manager. checkExit turns System.exit into an exception carrying the status, so
        // the test outlives the exit and can check that it was 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.back();
            throw new AssertionError("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static int multicastLocks() {
        return shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getActiveLockCount();
    }

    /** Sends a discovery request of the type to port 9000; the decoded reply, or null after 1 s. */
    static DiscoverPacket discover(String type) throws Exception {
        byte[] header = ("type=" + type).getBytes();
        // The layout is an int of 4 plus the header length, an int of the header length, then the
        // header text; for type=discover (13 bytes) that is 17, then 13, 21 bytes in all.
        byte[] request = ByteBuffer.allocate(8 + header.length).putInt(4 + header.length).putInt(header.length).put(header).array();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(1000);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getLoopbackAddress(), 9000));
            DatagramPacket reply = new DatagramPacket(new byte[8192], 8192);
            socket.receive(reply);
            // The reply's leading int, which counts the bytes after it, is skipped because decode
            // expects data that starts at the header length.
            return DiscoverPacket.decode(Arrays.copyOfRange(reply.getData(), 4, reply.getLength()));
        } catch (SocketTimeoutException e) {
            return null;
        }
    }
}
