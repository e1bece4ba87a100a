/*
 * Answers multicast discovery requests on the local network. startDiscoverServer takes a Wi-Fi
 * multicast lock, joins the group and runs one background receive loop while state is ACTIVE. Each
 * datagram that decodes with type "discover" gets a unicast "found" reply carrying device name,
 * MAC address, version and port, sent back to the sender's address and port. stopDiscoverServer
 * marks the state, shuts the executor, releases the lock, leaves the group and closes the socket;
 * it needs a prior start, because it releases the lock that start takes.
 */
package com.eldalin.calm.miracast.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.eldalin.calm.miracast.MainApplication;
import com.eldalin.calm.miracast.util.OSUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscoverServer {
    private static final String DISCOVER_MULTICAST_HOST = "239.255.255.250";
    private static final int DISCOVER_MULTICAST_PORT = 9000;
    /**
     * Static and reassigned by every constructor, so all instances share one group address.
     */
    private static InetAddress discoverIpv4Address;
    private MulticastSocket clientSocket;
    private WifiManager.MulticastLock multicastLock;
    /**
     * After stopDiscoverServer calls shutdownNow, this executor rejects new tasks, so each
     * instance supports one start/stop cycle.
     */
    private ExecutorService receiveExecutor = Executors.newSingleThreadExecutor();
    /**
     * Volatile so the receive thread sees the STOPPING value written by stopDiscoverServer on
     * another thread.
     */
    private volatile State state;

    public DiscoverServer() {
        try {
            discoverIpv4Address = InetAddress.getByName(DISCOVER_MULTICAST_HOST);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void startDiscoverServer(Context context) {
        // 获取 Wi-Fi 组播锁
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("multicast.test");
        // Without the lock, Wi-Fi on many devices filters out multicast frames and no discover
        // request would arrive.
        multicastLock.acquire();

        try {
            clientSocket = new MulticastSocket(DISCOVER_MULTICAST_PORT);
            clientSocket.joinGroup(discoverIpv4Address);

            state = State.ACTIVE;

            receiveExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (State.ACTIVE.equals(state)) {
                            // A new 8192-byte buffer each pass; longer datagrams are cut to this
                            // size.
                            byte[] receiveBytes = new byte[8192];
                            DatagramPacket datagramPacket = new DatagramPacket(receiveBytes, receiveBytes.length);
                            // Blocks until a datagram arrives. Closing the socket in
                            // stopDiscoverServer makes this throw, which ends the loop through the
                            // catch below.
                            clientSocket.receive(datagramPacket);

                            if (datagramPacket.getLength() >= 4) {

                                // Skips the leading total-length int so decode starts at the
                                // header length. Example: a 28-byte datagram passes bytes 4 to 28,
                                // 24 bytes, to decode.
                                DiscoverPacket packet = DiscoverPacket.decode(Arrays.copyOfRange(receiveBytes, 4, datagramPacket.getLength()));
                                if (packet != null) {
                                    String type = packet.getHeader("type");
                                    // Other types, including "found" replies from other devices,
                                    // are ignored.
                                    if (type != null && type.equals("discover")) {
                                        handleDiscoverPacket(datagramPacket);
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Any IOException ends the loop for good, so a receive error stops
                        // answering until a new instance is started.
                        e.printStackTrace();
                        if (clientSocket.isClosed() && !State.ACTIVE.equals(state)) {

                        }
                    }
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 响应"discover"数据包
     *
     * @param datagramPacket 数据包
     */
    private void handleDiscoverPacket(DatagramPacket datagramPacket) {
        try {
            DiscoverPacket sendPacket = new DiscoverPacket();
            sendPacket.setHeader("type", "found");// 返回类型
            sendPacket.setHeader("device_name", OSUtils.getDeviceName(MainApplication.getInstance()));
            sendPacket.setHeader("mac_address", OSUtils.getMacAddress(MainApplication.getInstance()));
            sendPacket.setHeader("version", OSUtils.getLocalVersionName(MainApplication.getInstance()));// 版本信息
            // The port value is a fixed string, not taken from any socket here.
            sendPacket.setHeader("port", "9966");// 端口号

            byte[] sendData = DiscoverPacket.encode(sendPacket);
            // The reply goes straight to the requester's source address and port, not to the
            // multicast group.
            DatagramPacket dp = new DatagramPacket(sendData, sendData.length, datagramPacket.getAddress(), datagramPacket.getPort());
            clientSocket.send(dp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopDiscoverServer() {
        // Set before the socket closes, so the loop condition is already false when receive fails.
        state = State.STOPPING;

        receiveExecutor.shutdownNow();
        multicastLock.release();
        // A start that could not make its socket has none to leave or close.
        if (clientSocket != null) {
            try {
                clientSocket.leaveGroup(discoverIpv4Address);
            } catch (IOException e) {

            } finally {
                // Closing in finally runs even if leaving the group fails, and it is the close that
                // unblocks the waiting receive.
                clientSocket.close();
            }
        }

        state = State.IDLE;
    }

    private enum State {
        ACTIVE, IDLE, STOPPING
    }
}
