/*
 * Runs a nine-slot call-number board: an observer fed by KDSDataObserverAble delivers each called
 * KdsCallBean, which becomes the large take-meal display while the previously current bean moves
 * into callBeanList. The last nine entries of that list fill the nine called-number views through
 * updateUI, which copies the list and posts the view updates with runOnUiThread. Each new call
 * restarts a one-minute repeating timer that puts the current bean back into the list and switches
 * to the no-calling view. A second executor runs an hourly pass over the list. The back key opens
 * a non-cancelable warning dialog whose confirm action finishes the activity.
 */
package com.eldalin.calm.miracast.kds

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.base.BaseActivity
import com.eldalin.calm.miracast.kds.bean.KdsCallBean
import com.eldalin.calm.miracast.kds.data.KDSDataObserverAble
import com.eldalin.calm.miracast.kds.data.Observer
import com.eldalin.calm.miracast.kds.widget.KDSCalledTextView
import com.eldalin.calm.miracast.kds.widget.KDSTakeMealTextView
import com.eldalin.calm.miracast.kds.widget.WarningDialogFragment
import com.eldalin.calm.miracast.util.OSUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class KDSMainActivity : BaseActivity() {

    private val startNum = "-100.000"

    /**
     * History of called beans in insertion order, so its tail holds the most recently added
     * entries. add merges duplicates in place without moving them, so a repeated call keeps its
     * old position. The observer's thread and both timers' threads use it only while holding its
     * lock.
     */
    var callBeanList: MutableList<KdsCallBean> = mutableListOf()
    /**
     * The bean in the take-meal area; null until the first update. dismissRunnable adds it to the
     * list but never clears it, so every later tick adds it again and add merges it as a
     * duplicate.
     */
    internal var currentBean: KdsCallBean? = null
    /**
     * Created on the first back press. isCancelable is false, so only the quit listener closes it:
     * it dismisses the dialog and then finishes the activity.
     */
    internal val warningDialog: WarningDialogFragment by lazy {
        val warningDF = WarningDialogFragment()
        warningDF.isCancelable = false
        warningDF.setOnSureQuitListener(object : WarningDialogFragment.OnSureQuitListener{
            override fun quit() {
                warningDialog.dismiss()
                finish()
            }
        })
        warningDF
    }

    private lateinit var ipText : TextView
    lateinit var kdsNoCalling : TextView
    lateinit var kdsTakeMeal : KDSTakeMealTextView

    private lateinit var kdsCallTextOne : KDSCalledTextView
    private lateinit var kdsCallTextTwo : KDSCalledTextView
    private lateinit var kdsCallTextThree : KDSCalledTextView
    private lateinit var kdsCallTextFour : KDSCalledTextView
    private lateinit var kdsCallTextFive : KDSCalledTextView
    private lateinit var kdsCallTextSix : KDSCalledTextView
    private lateinit var kdsCallTextSeven : KDSCalledTextView
    private lateinit var kdsCallTextEight : KDSCalledTextView
    private lateinit var kdsCallTextNine : KDSCalledTextView

    private lateinit var kdsLeftDataObserver: Observer
    private lateinit var kdsDataObserverAble: KDSDataObserverAble

    /**
     * Runs on the service thread one minute after the latest call, then every minute until the
     * next call restarts the timer.
     */
    private val dismissRunnable = Runnable {
        synchronized(callBeanList) {
            currentBean?.let { add(it) }
            // Keeps only the newest nine, e.g. with 12 entries subList(3, 12) yields indices 3 to 11;
            // the subList is a live view, which updateUI copies before posting.
            val temp = if (callBeanList.size > 9) {
                callBeanList.subList(callBeanList.size - 9, callBeanList.size)
            } else {
                callBeanList
            }
            updateUI(temp)
        }

        this@KDSMainActivity.runOnUiThread {
            kdsNoCalling.visibility = View.VISIBLE
            kdsTakeMeal.visibility = View.GONE
        }
    }

    /**
     * Drops the calls whose achieveTime, a System.nanoTime reading, is an hour old or more. Matches
     * are gathered into a separate list and removed after the loop, because removing from
     * callBeanList while iterating it would throw ConcurrentModificationException.
     */
    private val rightDismissRunnable = Runnable {
        synchronized(callBeanList) {
            val removeBean = mutableListOf<KdsCallBean>()
            for (bean in callBeanList.iterator()) {
                if (TimeUnit.NANOSECONDS.toHours(System.nanoTime() - bean.achieveTime) >= 1) {
                    removeBean.add(bean)
                }
            }
            callBeanList.removeAll(removeBean)
            val temp = if (callBeanList.size > 9) {
                callBeanList.subList(callBeanList.size - 9, callBeanList.size)
            } else {
                callBeanList
            }
            updateUI(temp)
        }
    }

    /**
     * Replaced on every call by initTimer, hence var; rightService is created once and only
     * scheduled in onCreate.
     */
    private var service: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var rightService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("KDSMainActivity", "进入了onCreate方法")
        setContentView(R.layout.kds_main_activity)
        initViews()
        // Views must be bound before the observer starts, because the first update writes to them.
        initObserver()
        //开启一个定时器，每小时检查一遍现有的数据
        rightService.scheduleAtFixedRate(rightDismissRunnable, 1, 1, TimeUnit.HOURS)
    }

    private fun initViews() {
        ipText = findViewById(R.id.kds_ip)
        ipText.text = String.format(getString(R.string.kds_ip_address), OSUtils.getIPAddress())
        kdsNoCalling = findViewById(R.id.kds_no_calling)
        kdsTakeMeal = findViewById(R.id.kds_take_meal)

        kdsCallTextOne = findViewById(R.id.item_kds_called_num_one)
        kdsCallTextTwo = findViewById(R.id.item_kds_called_num_two)
        kdsCallTextThree = findViewById(R.id.item_kds_called_num_three)
        kdsCallTextFour = findViewById(R.id.item_kds_called_num_four)
        kdsCallTextFive = findViewById(R.id.item_kds_called_num_five)
        kdsCallTextSix = findViewById(R.id.item_kds_called_num_six)
        kdsCallTextSeven = findViewById(R.id.item_kds_called_num_seven)
        kdsCallTextEight = findViewById(R.id.item_kds_called_num_eight)
        kdsCallTextNine = findViewById(R.id.item_kds_called_num_nine)
    }

    private fun initObserver() {
        kdsLeftDataObserver = object : Observer {
            // Example: list [A, B], current C, B arrives: C is added giving [A, B, C], B is
            // removed giving [A, C], and B becomes current, so a number never shows both in a slot
            // and in the take-meal area.
            override fun updateData(kdsCallBean: KdsCallBean) {
                Log.e("KDSMainActivity", "有新的数据过来")
                synchronized(callBeanList) {
                    currentBean?.let {
                        add(it)
                    }
                    remove(kdsCallBean)
                    currentBean = kdsCallBean
                    val temp = if (callBeanList.size > 9) {
                        callBeanList.subList(callBeanList.size - 9, callBeanList.size)
                    } else {
                        callBeanList
                    }

                    this@KDSMainActivity.runOnUiThread {
                        kdsNoCalling.visibility = View.GONE
                        kdsTakeMeal.visibility = View.VISIBLE
                        kdsTakeMeal.setCurrentTakeMealNum(kdsCallBean.callNo)
                        // A null or empty window name becomes "", so the view always gets a non-null
                        // String.
                        kdsTakeMeal.setCurrentWindowName(if (kdsCallBean.windowName.isNullOrEmpty()) "" else kdsCallBean.windowName!!)
                    }

                    updateUI(temp)
                }
                // Restarting the timer here keeps the take-meal display up for at least one minute
                // after each call.
                initTimer()
            }
        }
        kdsDataObserverAble = KDSDataObserverAble()
        // The observer is registered before the loop starts.
        kdsDataObserverAble.registerObserver(kdsLeftDataObserver)
        kdsDataObserverAble.startLoopData()
    }

    /**
     * Matching depends on the stored bean: if it has an orderNo, only orderNo is compared;
     * otherwise callNo is. Every match gets the incoming achieveTime, and the bean is appended
     * only when nothing matched.
     */
    internal fun add(kdsCallBean: KdsCallBean) {
        var isContains = false
        for (bean in callBeanList.iterator()) {
            if (!bean.orderNo.isNullOrEmpty()) {
                if (bean.orderNo == kdsCallBean.orderNo) {
                    isContains = true
                    bean.achieveTime = kdsCallBean.achieveTime
                }
            } else if (bean.callNo == kdsCallBean.callNo) {
                isContains = true
                bean.achieveTime = kdsCallBean.achieveTime
            }
        }
        if (!isContains) {
            callBeanList.add(kdsCallBean)
        }
    }

    /**
     * Uses the same matching as add, but keeps only the last match found, so at most one entry is
     * removed per call.
     */
    internal fun remove(kdsCallBean: KdsCallBean) {
        var removeKdsCallBean: KdsCallBean? = null
        for (bean in callBeanList.iterator()) {
            if (!bean.orderNo.isNullOrEmpty()) {
                if (bean.orderNo == kdsCallBean.orderNo) {
                    removeKdsCallBean = bean
                }
            } else if (bean.callNo == kdsCallBean.callNo) {
                removeKdsCallBean = bean
            }
        }
        removeKdsCallBean?.let {
            callBeanList.remove(it)
        }
    }

    /**
     * Slot n shows element n-1 of the list and unused slots are cleared with "", e.g. with four
     * beans slots one to four are filled and five to nine are blanked.
     */
    internal fun updateUI(temp: List<KdsCallBean>) {
        // Deep copy via Gson so the UI thread does not read the live list
        val beanList = Gson().fromJson<List<KdsCallBean>>(Gson().toJson(temp), object :
                TypeToken<List<KdsCallBean>>() {

        }.type)
        this@KDSMainActivity.runOnUiThread {
            run {
                if (beanList.isNotEmpty()) {
                    kdsCallTextOne.updateCalledNum(beanList[0].callNo, beanList[0].windowName)
                } else {
                    kdsCallTextOne.updateCalledNum("", "")
                }

                if (beanList.size > 1) {
                    kdsCallTextTwo.updateCalledNum(beanList[1].callNo, beanList[1].windowName)
                } else {
                    kdsCallTextTwo.updateCalledNum("", "")
                }

                if (beanList.size > 2) {
                    kdsCallTextThree.updateCalledNum(beanList[2].callNo, beanList[2].windowName)
                } else {
                    kdsCallTextThree.updateCalledNum("", "")
                }

                if (beanList.size > 3) {
                    kdsCallTextFour.updateCalledNum(beanList[3].callNo, beanList[3].windowName)
                } else {
                    kdsCallTextFour.updateCalledNum("", "")
                }

                if (beanList.size > 4) {
                    kdsCallTextFive.updateCalledNum(beanList[4].callNo, beanList[4].windowName)
                } else {
                    kdsCallTextFive.updateCalledNum("", "")
                }

                if (beanList.size > 5) {
                    kdsCallTextSix.updateCalledNum(beanList[5].callNo, beanList[5].windowName)
                } else {
                    kdsCallTextSix.updateCalledNum("", "")
                }

                if (beanList.size > 6) {
                    kdsCallTextSeven.updateCalledNum(beanList[6].callNo, beanList[6].windowName)
                } else {
                    kdsCallTextSeven.updateCalledNum("", "")
                }

                if (beanList.size > 7) {
                    kdsCallTextEight.updateCalledNum(beanList[7].callNo, beanList[7].windowName)
                } else {
                    kdsCallTextEight.updateCalledNum("", "")
                }

                if (beanList.size > 8) {
                    kdsCallTextNine.updateCalledNum(beanList[8].callNo, beanList[8].windowName)
                } else {
                    kdsCallTextNine.updateCalledNum("", "")
                }

            }
        }
    }

    internal fun initTimer() {
        // shutdownNow cancels the pending tick. A shut-down executor rejects new tasks, so a fresh
        // one is created before scheduling the first run one minute out.
        service.shutdownNow()
        service = Executors.newSingleThreadScheduledExecutor()
        service.scheduleAtFixedRate(dismissRunnable, 1, 1, TimeUnit.MINUTES)
    }

    /**
     * Unregistering before stopping the loop keeps further data from reaching this activity's
     * views, and both timers end with it.
     */
    override fun onDestroy() {
        super.onDestroy()
        kdsDataObserverAble.unRegisterObserver(kdsLeftDataObserver)
        kdsDataObserverAble.stopLoopData()
        service.shutdownNow()
        rightService.shutdownNow()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default handling does not close the
        // activity and the dialog decides.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            showIsSureQuit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        showIsSureQuit()
        finish()
    }

    private fun showIsSureQuit(){
        warningDialog.show(supportFragmentManager, "warning")
    }

    companion object {
        /**
         * Launches the activity with an explicit intent carrying no extras.
         */
        fun start(context: Context){
            val intent = Intent(context, KDSMainActivity::class.java)
            context.startActivity(intent)
        }
    }

}
