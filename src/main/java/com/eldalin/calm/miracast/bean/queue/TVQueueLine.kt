/*
 * Describes one queue line as sendable content: its name, count, party-size bounds and the tickets
 * waiting in it.
 */
package com.eldalin.calm.miracast.bean.queue

import com.eldalin.calm.miracast.bean.TVLContent

class TVQueueLine(
    var queueName: String?,
    var queueCount: Int,
    var minPersonCount: Int?,
    var maxPersonCount: Int?,
    var queuesList: MutableList<TVQueue>?
) : TVLContent
