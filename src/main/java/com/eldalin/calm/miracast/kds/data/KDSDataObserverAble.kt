package com.eldalin.calm.miracast.kds.data

import android.util.Log
import com.eldalin.calm.miracast.kds.bean.KdsCallBean
import com.eldalin.calm.miracast.service.TVDirect
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class KDSDataObserverAble : ObserverAble {

    private val executorService = Executors.newSingleThreadExecutor()

    private lateinit var data: KdsCallBean

    private val observerList = CopyOnWriteArrayList<Observer>()

    private var starting = false

    fun startLoopData() {
        starting = true
        executorService.submit {
            while (starting) {
                // take() blocks this single worker thread until an item arrives or stopLoopData
                // interrupts it.
                val take: KdsCallBean? = TVDirect.kdsCallQueue.take()
                Log.e("KDSMainActivity", "从队列中取值,当前注册的观察者数量${observerList.size}")
                // With no observers the item goes back on the queue and is taken again at once, so
                // this loop spins until an observer registers.
                if (observerList.size == 0) {
                    // No observer yet: put the item back for later
                    TVDirect.kdsCallQueue.add(take)
                } else {
                    take?.let {
                        // data is lateinit, so notifyObserver must only run after a value has been
                        // stored here.
                        data = it
                        notifyObserver()
                    }
                }
            }
        }
    }

    fun stopLoopData() {
        starting = false
        // shutdownNow interrupts a take() already blocked on the queue, which ends the worker.
        executorService.shutdownNow()
    }

    /**
     * observerList is copied on each change, so register and unregister from other threads never
     * disturb notifyObserver iterating it on the worker thread.
     */
    override fun registerObserver(observer: Observer) {
        observerList.add(observer)
    }

    override fun unRegisterObserver(observer: Observer) {
        observerList.remove(observer)
    }

    override fun notifyObserver() {
        observerList.forEach {
            it.updateData(data)
        }
    }
}
