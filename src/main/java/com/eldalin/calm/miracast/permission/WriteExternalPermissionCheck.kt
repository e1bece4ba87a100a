/*
 * Guards a NanoHTTPD request handler behind the write-external-storage permission.
 * checkPermissionAndDoNext runs the given handler only when the permission is already held.
 * Otherwise it posts a permission request to the UI thread against the top activity and answers at
 * once with a 403, without waiting for the user. A denial leads to showDialog, whose only button
 * exits the app.
 */
package com.eldalin.calm.miracast.permission

import android.Manifest
import android.app.AlertDialog
import com.eldalin.calm.miracast.MainApplication
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.util.ActivityTaskManager
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.Response.Status
import fi.iki.elonen.NanoHTTPD.newFixedLengthResponse
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object WriteExternalPermissionCheck {

    //申请权限
    @JvmField
    val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Returns the handler's own response when permitted. Because the permission request is
     * asynchronous, the request that triggered it always gets FORBIDDEN, and only a later request
     * can reach nextAction.
     */
    fun checkPermissionAndDoNext(nextAction: Function0<Response>): Response {
        var result: Response
        val hasPermission = PermissionsManager.getInstance()
                .hasPermission(MainApplication.getInstance(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!hasPermission) {

            // The request runs on a NanoHTTPD worker thread, while the permission prompt needs an
            // activity on the UI thread.
            MainApplication.getInstance().runOnUiThread {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ActivityTaskManager
                        .instance().topActivity,
                        PERMISSIONS_STORAGE,
                        object : PermissionsResultAction() {
                            override fun onGranted(permission: String?) {
                            }
                            override fun onComplete() {
                            }
                            override fun onDenied(permission: String?) {
                                showDialog()
                            }
                        })
            }

            // A plain-text 403 asking the user to grant the permission so the app can work.
            result = newFixedLengthResponse(Status.FORBIDDEN, "text/plain", "请开通相关权限，否则无法正常使用本应用！")
        } else {
            result = nextAction.invoke()
        }
        return result
    }

    @JvmStatic
    fun showDialog() {
        //此处提示用户申请权限失败，可直接退出系统
        val dialog = AlertDialog.Builder(ActivityTaskManager.instance().topActivity)
        dialog.setTitle(R.string.enter_sys_fail)
        dialog.setMessage(R.string.not_get_write_permission)
        dialog.setPositiveButton(R.string.exit_app) { _, _ -> ActivityTaskManager.instance().appExit() }
        dialog.create().show()
    }
}
