/*
 * Process-wide hub between HTTP handlers and the UI: notifyChanged caches the latest content list
 * per TVType and pushes it to registered listeners, and addContentChanged replays every cached
 * entry to each new listener. KDS calls wait in kdsCallQueue for a consumer to take them, and one
 * type-choose listener receives system type choices.
 */
package com.eldalin.calm.miracast.service

import com.eldalin.calm.miracast.bean.TVLContent
import com.eldalin.calm.miracast.bean.TVType
import com.eldalin.calm.miracast.kds.bean.KdsCallBean

import java.util.concurrent.LinkedBlockingQueue

/**
 * 负责传递内容变化、KDS叫号与系统类型选择的消息
 */
object TVDirect {

    interface OnTypeChooseListener {
        fun systemTypeChoose(type: SystemType)
    }

    private var typeListener: OnTypeChooseListener? = null

    interface OnContentChangedListener {
        fun onContentChanged(tvType: TVType, value: List<TVLContent>)
    }

    /**
     * Narrows the generic callback to one TVType, e.g. a listener built for QUEUE ignores
     * notifications for every other type.
     */
    abstract class OnSimpleContentChangedListener(private val type: TVType) :
        OnContentChangedListener {
        override fun onContentChanged(tvType: TVType, value: List<TVLContent>) {
            if (type == tvType) onContentChanged(value)
        }

        abstract fun onContentChanged(value: List<TVLContent>)
    }

    private var keyValue = hashMapOf<TVType, List<TVLContent>>()
    private val contentChangedList = mutableListOf<OnContentChangedListener>()

    fun getValue(key: TVType) = synchronized(keyValue) { keyValue[key] }

    fun notifyChanged(tvType: TVType, value: List<TVLContent>) {

        // The whole list for the type is replaced, so getValue and listeners added later see only
        // the latest value.
        keyValue[tvType] = value

        synchronized(contentChangedList) {
            // Callbacks run synchronously on the calling thread, in registration order, while the
            // list's lock is held.
            contentChangedList.forEach {
                it.onContentChanged(tvType, value)
            }
        }
    }

    fun addKDSCall(kdsCall: KdsCallBean) {
        synchronized(kdsCallQueue) { kdsCallQueue.add(kdsCall) }
    }

    /**
     * Entries come out in insertion order, and a consumer can block on take until a call arrives.
     */
    val kdsCallQueue = LinkedBlockingQueue<KdsCallBean>()

    fun addContentChanged(listener: OnContentChangedListener) {
        synchronized(contentChangedList) {
            contentChangedList.add(listener)

            // The new listener gets one callback per cached TVType right away, in HashMap order,
            // before any later change.
            if (keyValue.isNotEmpty()) {
                keyValue.forEach { (k, v) ->
                    listener.onContentChanged(k, v)
                }
            }
        }
    }

    fun removeContentChanged(listener: OnContentChangedListener) {
        synchronized(contentChangedList) {
            contentChangedList.remove(listener)
        }
    }

    fun notifyTypeChoose(type: SystemType) {
        typeListener?.systemTypeChoose(type)
    }

    fun setOnTypeChooseListener(listener: OnTypeChooseListener) {
        // Only one listener is kept, so setting a new one replaces the old; with none set,
        // notifyTypeChoose does nothing.
        typeListener = listener
    }

    fun clearOnTypeChooseListener() {
        typeListener = null
    }
}
