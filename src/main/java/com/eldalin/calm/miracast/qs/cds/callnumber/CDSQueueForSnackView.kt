/*
 * Displays a queue screen with the current call number and two two-column grids of orders, fed by
 * listener callbacks from CDSServer. The init block binds the views and gives each grid its own
 * adapter before any data arrives. While the view is attached, each CDSOrderData delivery is
 * posted back to the view. It updates the call number first and then both grids, each capped at 16
 * entries.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldalin.calm.miracast.R
import com.eldalin.calm.miracast.qs.cds.CDSData
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderData
import com.eldalin.calm.miracast.qs.cds.model.CDSOrderModel
import com.eldalin.calm.miracast.qs.cds.server.CDSServer

class CDSQueueForSnackView(ctx: Context,attrs: AttributeSet):LinearLayout(ctx,attrs){

    private val tvCurCallNumber:TextView
    private val rvDataList: RecyclerView
    private  val rvWaitDataList: RecyclerView
    private lateinit var adapter: CDSQueueForSnackAdapter
    private lateinit var waitAdapter: CDSQueueForSnackAdapter
    /**
     * Holds the last shown call number across deliveries; DEF_NUMBER means none is shown.
     */
    private var curCallNumber = DEF_NUMBER

    init {
        View.inflate(context, R.layout.cds_queue_for_snack_layout,this)
        tvCurCallNumber = findViewById(R.id.tv_current_num)
        rvDataList=findViewById(R.id.rv_wait_retrive_list)
        rvWaitDataList=findViewById(R.id.rv_call_wait_list)
        initAdapter()
    }
    private fun initAdapter() {
        rvDataList.layoutManager= GridLayoutManager(context,2)
        rvWaitDataList.layoutManager= GridLayoutManager(context,2)
        adapter = CDSQueueForSnackAdapter()
        waitAdapter= CDSQueueForSnackAdapter()
        rvDataList.adapter = adapter
        rvWaitDataList.adapter=waitAdapter
    }

    /**
     * Non-order CDSData is ignored. The flag is set after the first delivery is scheduled, so the
     * first one runs after 10 ms and every later one after 2000 ms.
     */
    private val httpDataListener:(CDSData) -> Unit = { s->
        if(s is CDSOrderData) {
            postDelayed({
                updateCurCallNumber(s.data,s.curCallNumber)
                parseData(s.data,s.waitOrder)
            },if(isFirstReceiveData) 2000 else 10)
            isFirstReceiveData=true
        }
    }

    internal var isFirstReceiveData:Boolean=false

    /**
     * A blank or null callNumber keeps the previous number, e.g. "12" stays while an order with
     * numStr "12" is still listed.
     */
    internal fun updateCurCallNumber(orderData: List<CDSOrderModel>, callNumber: String?) {
        if (!callNumber.isNullOrBlank()) {
            curCallNumber = callNumber
        } else if (curCallNumber != DEF_NUMBER) {
            // Reset the shown number once it is no longer among the orders
            val existIt = orderData.any { it.numStr == curCallNumber }
            if (!existIt) curCallNumber = DEF_NUMBER
        }
        tvCurCallNumber.setText(curCallNumber)
    }

    /**
     * The first list fills the retrieve grid and waitData the call-wait grid; a list of 20 shows
     * only its first 16.
     */
    internal fun parseData(data: List<CDSOrderModel>,waitData:List<CDSOrderModel>) {
        if(data.size <= 16) {
            adapter.setData(data)
        }else {
            adapter.setData(data.subList(0,minOf(16,data.size)))
        }
        if(waitData.size<=16){
            waitAdapter.setData(waitData)
        }else{
            waitAdapter.setData(waitData.subList(0,minOf(16,waitData.size)))
        }
    }
    override fun onAttachedToWindow() {
        // Registering here and unregistering on detach limits listener callbacks to the time the
        // view is attached.
        CDSServer.getInstance().registerListener(httpDataListener)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        CDSServer.getInstance().unregisterListener(httpDataListener)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DEF_NUMBER="-"
    }

}
