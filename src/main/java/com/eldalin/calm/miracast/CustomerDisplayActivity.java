/*
 * Keeps the screen on, shows the device IP address, and starts the TV server and the discovery
 * service for as long as this activity lives, stopping both in onDestroy. A connectivity receiver
 * refreshes the IP and restarts both services when Wi-Fi or mobile data connects, and stops
 * discovery when the network drops. Only while resumed, the activity is the TVDirect type listener
 * and forwards resume and pause to CDSNavigator, so a chosen SystemType opens the matching queue
 * or KDS screen. Text-to-speech is initialised only once storage permission is held.
 */
package com.eldalin.calm.miracast;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldalin.calm.miracast.base.BaseActivity;
import com.eldalin.calm.miracast.kds.KDSMainActivity;
import com.eldalin.calm.miracast.permission.PermissionsManager;
import com.eldalin.calm.miracast.permission.PermissionsResultAction;
import com.eldalin.calm.miracast.permission.WriteExternalPermissionCheck;
import com.eldalin.calm.miracast.qs.cds.BaiduTTSHelper;
import com.eldalin.calm.miracast.qs.cds.CDSData;
import com.eldalin.calm.miracast.qs.cds.CDSNavigator;
import com.eldalin.calm.miracast.qs.cds.callnumber.CDSQueueActivity;
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderData;
import com.eldalin.calm.miracast.queue.QueueActivity;
import com.eldalin.calm.miracast.queue.QueueV2Activity;
import com.eldalin.calm.miracast.service.DiscoveryService;
import com.eldalin.calm.miracast.service.SystemType;
import com.eldalin.calm.miracast.service.TVDirect;
import com.eldalin.calm.miracast.service.TVServerService;
import com.eldalin.calm.miracast.util.OSUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class CustomerDisplayActivity extends BaseActivity implements TVDirect.OnTypeChooseListener {
    /**
     * Kept as a field so the receiver starts and stops the same DiscoveryService intent every time
     * the network changes.
     */
    private Intent discoverIntent;
    /**
     * Application context, passed to TVServerService.start here and held for the activity's
     * lifetime.
     */
    private Context context;
    private TextView ipAddress;
    private NetworkReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 确保屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.customer_display_activity);

        // DiscoverService
        discoverIntent = new Intent(this, DiscoveryService.class);

        context = getApplicationContext();
        ipAddress = findViewById(R.id.ip_address_tv);

        // 启动 TVServer
        TVServerService.start(context);

        // 启动 DiscoverService
        startService(discoverIntent);

        // 监听网络状态的变化
        receiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onCreate and unregistered in onDestroy; the two must stay paired, because
        // Android throws from unregisterReceiver for a receiver that was never registered.
        registerReceiver(receiver, filter);

        requestPermission();
    }

    /**
     * 请求 Write External 权限
     */
    private void requestPermission() {
        // 请求Write External权限
        if (!PermissionsManager.getInstance().hasPermission(MainApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, WriteExternalPermissionCheck.PERMISSIONS_STORAGE, new PermissionsResultAction() {
                @Override
                public void onGranted(String permission) {
                    BaiduTTSHelper.init(getApplication());
                }

                @Override
                public void onDenied(String permission) {
                    WriteExternalPermissionCheck.showDialog();
                }

                @Override
                protected void onComplete() {

                }
            });
        } else {
            BaiduTTSHelper.init(getApplication());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so a system type choice only launches a screen while
        // this activity is in the foreground.
        TVDirect.INSTANCE.setOnTypeChooseListener(this);

        // Refreshed on every resume because the network may have changed while the activity was
        // paused.
        ipAddress.setText("IP地址:" + OSUtils.getIPAddress());
        // 启动CDS逻辑
        CDSNavigator.onResume();
    }

    /**
     * Only CDSOrderData opens CDSQueueActivity, carrying its drink-panel flag as IS_DRINK_PANEL;
     * any other CDSData is ignored. Returning null satisfies the Kotlin Unit return type.
     */
    private Function1<CDSData, Unit> httpDataListener = new Function1<CDSData, Unit>() {
        @Override
        public Unit invoke(CDSData cdsData) {
            if (cdsData instanceof CDSOrderData) {
                // 外卖屏,新样式打开CDSQueueActivity.class
                Intent intent = new Intent(CustomerDisplayActivity.this, CDSQueueActivity.class);
                intent.putExtra("IS_DRINK_PANEL", ((CDSOrderData) cdsData).isDrinkPanel());
                startActivity(intent);
            }
            return null;
        }
    };

    @Override
    public void systemTypeChoose(@NotNull SystemType systemType) {
        // QUEUE and QUEUE_V2 start their own activities, KDS goes through KDSMainActivity's
        // companion start, and any other type does nothing.
        switch (systemType) {
            case QUEUE:
                Intent intent = new Intent(this, QueueActivity.class);
                startActivity(intent);
                break;
            case QUEUE_V2:
                startActivity(new Intent(this, QueueV2Activity.class));
                break;
            case KDS:
                KDSMainActivity.Companion.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TVDirect.INSTANCE.clearOnTypeChooseListener();
        // 暂停CDS逻辑
        CDSNavigator.onPause();
    }

    @Override
    public void onBackPressed() {
        // 直接关闭程序
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so a late connectivity broadcast cannot restart the services that
        // are stopped just below.
        unregisterReceiver(receiver);
        // 关闭 TVServer
        TVServerService.stop(this);

        // 关闭 DiscoverService
        stopService(new Intent(this, DiscoveryService.class));

        super.onDestroy();
    }

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The extra can be absent; a null NetworkInfo leaves both services and the IP text
                // unchanged.
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    // The services restart only for a connected, available Wi-Fi or mobile
                    // network; other connected types change nothing. Any non-connected state stops
                    // discovery but leaves the TV server running.
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() &&
                            networkInfo.isAvailable()) {
                        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()
                                || ConnectivityManager.TYPE_MOBILE == networkInfo.getType()) {
                            ipAddress.setText("IP地址:" + OSUtils.getIPAddress());
                            // 启动 TVServer
                            TVServerService.start(context);
                            // 启动 DiscoverService
                            startService(discoverIntent);
                        }
                    } else {
                        ipAddress.setText("IP地址:" + OSUtils.getIPAddress());
                        // 关闭 DiscoverService
                        stopService(discoverIntent);
                    }
                }
            }
        }
    }
}
