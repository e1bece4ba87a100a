/*
 * Source side: holds registered Observers and pushes data to them on notifyObserver.
 */
package com.eldalin.calm.miracast.kds.data

interface ObserverAble {

    fun registerObserver(observer: Observer)

    fun unRegisterObserver(observer: Observer)

    fun notifyObserver()

}
