/*
 * Receives uploaded voice-resource archives, stores each one under the queue resource directory
 * and unpacks it into the call resource directory that the call handler checks before playback.
 * All of this runs inside the write-permission check. An upload whose length matches a stored file
 * is not copied again, and it is unpacked only if the call directory is missing or empty. Any
 * other upload is copied and then unpacked. Each unpack first deletes the whole call directory, so
 * its contents replace whatever an earlier unpack left.
 */
package com.eldalin.calm.miracast.service.handler

import android.util.Log
import com.eldalin.calm.miracast.permission.WriteExternalPermissionCheck
import com.eldalin.calm.miracast.queue.utils.QueueFileUtil
import com.eldalin.calm.miracast.service.DefaultHttpServerHandler
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.util.zip.ZipFile

/**
 * 排队-语音合成资源api
 */
class QueueCallResHttpServerHandler : DefaultHttpServerHandler() {

    override fun handleServe(session: NanoHTTPD.IHTTPSession?): NanoHTTPD.Response {
        //检查文件读写权限，无权限时返回FORBIDDEN
        return WriteExternalPermissionCheck.checkPermissionAndDoNext {
            //更新语音资源
            val parms = session?.parms
            // Each entry of files maps a form key to the path of the received upload; the same key
            // in parms gives the name to store it under.
            files?.forEach { (key, value) ->
                val filename = parms?.get(key)
                val cacheFile = File(value)
                val baseDir = File(QueueFileUtil.getPath())
                // For example, baseDir /res with filename "../x.zip" resolves to /x.zip, which
                // lacks the "/res/" prefix and is skipped; the added separator also rejects a
                // sibling such as /res2/x.zip.
                val file = File(baseDir, filename)
                //跳过路径超出资源目录的文件名
                if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                    return@forEach
                }
                // Equal length is the only content test, so a changed archive of the same size is
                // treated as already stored.
                if (cacheFile.exists() && cacheFile.isFile
                    && file.exists() && file.isFile
                    && cacheFile.length() == file.length()
                ) {
                    Log.e("QueueCallRes", "本地已有文件")
                    //资源目录已存在且非空时不再解压
                    val callPath = File(QueueFileUtil.getCallResourcePath())
                    if (!(callPath.exists() && callPath.list() != null && callPath.list().isNotEmpty())) {
                        unzip(file)
                    }
                } else {
                    QueueFileUtil.copy(filename, cacheFile)
                    // unzip reads the file at the resolved path, so the copy must finish first.
                    unzip(file)
                }
            }
            NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", "OK")
        }
    }

    /**
     * 解压zip文件
     */
    private fun unzip(file : File) {
        //解压资源路径
        val callResourcePath = QueueFileUtil.getCallResourcePath()
        val targetDir = File(callResourcePath)
        // Deleting first drops files from an earlier resource set that the new archive does not
        // contain.
        if (targetDir.exists()) {
            targetDir.deleteRecursively()
        }
        ZipFile(file).use { zipFile ->
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val target = File(targetDir, entry.name)
                //跳过解压路径超出目标目录的条目
                if (!target.canonicalPath.startsWith(targetDir.canonicalPath + File.separator)) {
                    // An entry named "../a.mp3" resolves beside targetDir rather than inside it,
                    // so it is dropped.
                    continue
                }
                // A directory entry is made as a folder, for the files under it.
                if (entry.isDirectory) {
                    target.mkdirs()
                    continue
                }
                // Parent folders are made for each file because an archive need not list directory
                // entries before the files inside them.
                zipFile.getInputStream(entry).buffered().use { input ->
                    target.also { e ->
                        e.parentFile?.mkdirs()
                    }.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            }
        }
    }
}
