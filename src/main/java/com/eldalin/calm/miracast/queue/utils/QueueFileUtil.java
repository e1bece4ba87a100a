/*
 * Builds paths under the app's external files directory for voice resources, and moves a file into
 * the voice root by copying it and then deleting the source. Both path methods derive from
 * getPath, so the voice root and the call subdirectory stay in step, and copy creates the root on
 * demand before writing.
 */
package com.eldalin.calm.miracast.queue.utils;

import android.util.Log;

import com.eldalin.calm.miracast.MainApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class QueueFileUtil {

	private static final String TAG = QueueFileUtil.class.getSimpleName();

	/**
	 * 声音资源的本地存放根目录（以 / 结尾）
	 */
	public static String getPath() {
        String rootpath = MainApplication.getInstance().getExternalFilesDir("")
                .getPath();
        // A File path normally has no trailing separator, so one is added; for example
        // "/data/files" becomes "/data/files/voice/".
        if (!rootpath.endsWith("/")) {
            rootpath = rootpath + '/';
        }
	    return rootpath + "voice/" ;
	}

	/**
	 * 叫号语音资源目录
	 */
	public static String getCallResourcePath() {
	    // Unlike getPath, the result has no trailing slash, for example ".../voice/call".
	    File file = new File(getPath(),"call");
        return file.getPath();
	}

    /**
     * 从指定路径文件拷贝文件，完成后删除源文件
     * A failed copy keeps the source and is thrown to the caller.
     */
    public static void copy(String filename, File file) throws IOException {
        // A missing source is silently ignored: nothing is created, copied or thrown.
        if (file.exists()) {
            FileOutputStream fos = null;
            FileInputStream inputStream = null;
            BufferedInputStream bis = null;
            BufferedOutputStream out = null;
            File pathExists = new File(getPath());
            if (!pathExists.exists()) {
                pathExists.mkdirs();
            }
            // The copy lands in the voice root itself, not in the call subdirectory, and an
            // existing file with this name is truncated and overwritten.
            File newfile = new File(getPath(), filename);
            boolean copied = false;
            try {
                inputStream = new FileInputStream(file);
                fos = new FileOutputStream(newfile);
                // One 8 KB array sizes both buffered streams and each read chunk.
                byte[] buf = new byte[1024 * 8];
                int len = 0;
                bis = new BufferedInputStream(inputStream, buf.length);
                out = new BufferedOutputStream(fos, buf.length);
                while ((len = bis.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
                copied = true;
            } catch (Exception e) {
                e.printStackTrace();
                // The rethrow leaves copied false, so the finally block keeps the source in place.
                throw e;
            } finally {
                // Only the streams that were opened are closed. The first close that throws skips
                // the later ones, and so also skips deleting the source.
                try {
                    if (fos != null) fos.close();
                    if (inputStream != null) inputStream.close();
                    if (out != null) out.close();
                    if (bis != null) bis.close();
                    // The source is deleted only after a complete copy.
                    if (copied && file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "", e);
                }
            }
        }
    }

	
}
