/*
 * Drives the app's call endpoints over HTTP and checks what is heard. With no clips, a call's
 * content text is spoken. After a zip of mp3 clips is uploaded, the call number is played as a
 * head clip, one clip per character and a tail clip instead. Each test starts from an emptied
 * queue folder and waits for the speech engine to exist, and storage permission gates the upload.
 */
package com.eldalin.calm.miracast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.eldalin.calm.miracast.queue.utils.QueueFileUtil;

import kotlin.io.FilesKt;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SpeechTest extends AppTestBase {

    /**
     * Only callNum changes between tests, while content stays fixed, which shows that the clips
     * follow callNum and not the content text.
     */
    private static final String CALL = "{\"callNum\":\"%s\",\"content\":\"请A012号就餐\",\"speech\":1,\"voice\":\"FEMALE\"}";

    @Before
    public void speechEngineReadyWithoutClips() throws Exception {
        FilesKt.deleteRecursively(new File(QueueFileUtil.getPath()));
        assertTrue(host.runUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
    }

    @Test
    public void callWithoutClipsIsSpoken() throws Exception {
        assertEquals("200 OK", post("/tts", String.format(CALL, "A012")));
        assertEquals(List.of("请A012号就餐"), spoken());
    }

    @Test
    public void uploadedClipsArePlayedHeadCharactersTail() throws Exception {
        assertEquals("200 OK", uploadClips());
        // The upload is kept as voice.zip and is also unpacked, nested folders included, into the
        // call resource folder.
        assertTrue(new File(QueueFileUtil.getPath(), "voice.zip").isFile());
        assertTrue(new File(QueueFileUtil.getCallResourcePath(), "head.mp3").isFile());
        assertTrue(new File(QueueFileUtil.getCallResourcePath(), "extra/readme.txt").isFile());
        assertEquals("200 OK", post("/v2/tts", String.format(CALL, "A012")));
        assertEquals(List.of("head", "A", "0", "1", "2", "tail"), playedClips(6));
        // The empty spoken list shows that the clips replace speech rather than being added to it.
        assertEquals(List.of(), spoken());
    }

    @Test
    public void characterWithoutClipIsSkipped() throws Exception {
        uploadClips();
        post("/tts", String.format(CALL, "AZ9"));
        // Of AZ9 only A has an uploaded clip, so Z and 9 are passed over.
        assertEquals(List.of("head", "A", "tail"), playedClips(3));
    }

    @Test
    public void uploadWithoutStoragePermissionIsForbiddenAndAsksForIt() throws Exception {
        restartDenyingStorage();
        host.run(100);
        // The start-up permission dialog is dismissed so that the showing dialog checked below can
        // only have been raised by the refused upload.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(uploadClips().startsWith("403 "));
        host.run(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!new File(QueueFileUtil.getCallResourcePath()).exists());
    }

    @Test
    public void kdsCallSpeaksDefaultSentenceOrTheGivenPrefix() throws Exception {
        assertEquals("200 OK", post("/kds/call", "callNo=A001&callTime=1&voiceType=F"));
        post("/kds/call", "callNo=A002&callTime=2&windowName=一号窗口&voicePrefix=请X号到窗口取餐&voiceType=M&voiceSpeed=5");
        // With voicePrefix 请X号到窗口取餐, callNo A002 and windowName 一号窗口, the spoken text is
        // 请A002号到一号窗口取餐; without a prefix, a default sentence is built around callNo.
        assertEquals(List.of("请A001号取餐", "请A002号到一号窗口取餐"), spoken());
    }

    /** The names of the first count clips played, waiting for them to play. */
    private List<String> playedClips(int count) throws InterruptedException {
        assertTrue(host.runUntil(() -> host.playedClips.size() >= count));
        // Runs one more clip length past the expected count, so an extra clip, if any, would also
        // be listed and fail the comparison.
        host.run(DisplayHost.CLIP_MILLIS);
        List<String> names = new ArrayList<>();
        for (String path : host.playedClips) {
            names.add(new File(path).getName().replace(".mp3", ""));
        }
        return names;
    }

    /**
     * Zips an empty extra/ folder entry, an empty extra/readme.txt and six mp3 entries that each
     * hold just their own name. It posts the zip as the multipart file part voice.zip and returns
     * the status line.
     */
    private static String uploadClips() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("extra/"));
            out.putNextEntry(new ZipEntry("extra/readme.txt"));
            for (String name : new String[] {"head", "A", "0", "1", "2", "tail"}) {
                out.putNextEntry(new ZipEntry(name + ".mp3"));
                out.write(name.getBytes());
            }
        }
        String boundary = "clips";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"voice.zip\"\r\n"
                + "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(zip.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send("/queue/call/resource", "POST", "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }
}
