package com.eldalin.calm.miracast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class StartScreenTest extends AppTestBase {

    @Test
    public void startScreenShowsIpAndServesDeviceInfo() throws Exception {
        host.run(200);
        TextView ip = host.front().findViewById(R.id.ip_address_tv);
        assertTrue(ip.getText().toString().startsWith("IP地址:"));
        String reply = get("/devinfo");
        assertTrue(reply, reply.startsWith("200 {"));
        assertEquals("500 服务器内部错误", get("/nothing"));
    }
}
