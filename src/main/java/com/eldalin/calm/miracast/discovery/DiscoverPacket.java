/*
 * Builds and parses discovery messages made of an ordered map of string headers plus an optional
 * raw body. The encoded form is an int total length, an int header length, the header text as
 * key=value pairs joined by &, then the body bytes. decode expects that leading total-length int
 * to have been removed already and starts reading at the header length; DiscoverServer drops those
 * four bytes before calling it.
 */
package com.eldalin.calm.miracast.discovery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiscoverPacket {
    /**
     * Insertion order fixes the order of pairs in the encoded text; setting an existing key
     * replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private byte[] body;

    protected void setHeader(String headerKey, String headerValue) {
        headers.put(headerKey, headerValue);
    }

    public String getHeader(String headerKey) {
        return headers.get(headerKey);
    }

    public byte[] getBody() {
        return body;
    }

    protected void setBody(byte[] body) {
        this.body = body;
    }

    public boolean containsByHeaderValue(String headerKey, String headerValue) {
        String sourceValue = headers.get(headerKey);
        // A missing header gives false instead of failing on null.
        return sourceValue != null ? sourceValue.contains(headerValue) : false;
    }

    public boolean startsWithByHeaderValue(String headerKey, String headerValue) {
        String sourceValue = headers.get(headerKey);
        return sourceValue != null ? sourceValue.startsWith(headerValue) : false;
    }

    /**
     * Example: headers type=found and port=9966 give the text "type=found&port=9966" (20 bytes).
     * With no body, packageLen is 24, and the output is 28 bytes: 24, 20, then the text.
     */
    byte[] toByteArray() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        int len = sb.length();
        if (len > 0) {
            // Drops the trailing & appended after the last pair.
            sb.setLength(len - 1);
        }
        // Nothing is escaped. decode splits on & and on the first =, so keys must not contain & or
        // =, and values must not contain &.
        byte[] headerData = sb.toString().getBytes();
        int headerLen = headerData.length;
        // The total counts the header-length int, the header and the body, but not the
        // total-length int itself.
        int packageLen = 4 + headerLen;
        if (body != null) {
            packageLen += body.length;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(packageLen);
            dos.writeInt(headerLen);
            dos.write(headerData);
            if (body != null) {
                dos.write(body);
            }
            dos.flush();
        } catch (IOException e) {
        }

        return bos.toByteArray();
    }

    protected void decodeHeader(byte[] data) {
        String s;
        try {
            s = new String(data, "UTF-8");
        } catch (Exception e) {
            s = new String(data);
        }
        Map<String, String> map = decodeUrlParameters(s);
        // Merges into any headers already set; a repeated key keeps the last value.
        headers.putAll(map);
    }

    @Override
    public String toString() {
        return "header: " + headers + ", body: " + body;
    }

    private static Map<String, String> decodeUrlParameters(String paramString) {
        String[] parameters = paramString.split("[&]");
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String parameter : parameters) {
            // Splitting at the first = lets a value contain =. A piece with no = is dropped, so
            // empty input yields an empty map.
            int pos = parameter.indexOf('=');
            if (pos != -1) {
                String key = parameter.substring(0, pos);
                String value = parameter.substring(pos + 1);
                map.put(key, value);
            }
        }
        return map;
    }

    public static byte[] encode(DiscoverPacket packet) {
        return packet.toByteArray();
    }

    public static DiscoverPacket decode(byte[] data) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        DiscoverPacket packet = new DiscoverPacket();
        // Input shorter than four bytes becomes -1 and is rejected just below.
        int headerLen = data.length >= 4 ? dis.readInt() : -1;
        // Bad lengths return null instead of throwing. Example: 10 bytes of data declaring a
        // header length of 7 leave only 6 bytes after the int, so 7 > 6 returns null.
        if (headerLen < 0 || headerLen > 8192 || headerLen > data.length - 4) {
            packet = null;
        } else {
            byte[] headerData = new byte[headerLen];
            dis.readFully(headerData);
            packet.decodeHeader(headerData);

            // Everything after the header is the body, since no body length is read. A zero length
            // leaves body null.
            int bodyLen = data.length - headerLen - 4;
            if (bodyLen > 0) {
                byte[] bodyData = new byte[bodyLen];
                dis.readFully(bodyData);
                packet.setBody(bodyData);
            }
        }
        return packet;
    }
}
