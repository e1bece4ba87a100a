/*
 * Shows a reminder list of queue numbers together with a QR code and a rotating promo view, both
 * taken from the first barcode entry. The public setters always store what they receive, but they
 * only update views while the fragment is added. onActivityCreated looks up the views and then
 * replays the stored values, so data that arrives before the view exists is still shown. A null or
 * empty input hides the QR and promo areas and clears the reminder text.
 */
package com.eldalin.calm.miracast.queue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldalin.calm.miracast.R;
import com.eldalin.calm.miracast.bean.queue.TVBarcode;
import com.eldalin.calm.miracast.bean.queue.TVQueue;
import com.eldalin.calm.miracast.queue.adapter.QueuePromoAdapter;
import com.eldalin.calm.miracast.queue.utils.QueueUtils;
import com.eldalin.calm.miracast.queue.view.FlipperView;
import com.eldalin.calm.miracast.queue.view.ScrollTextView;
import com.eldalin.calm.miracast.util.OSUtils;

import java.util.List;

public class QueueRemindListV2Fragment extends Fragment {

    private ImageView mBarcodeIV;
    private RelativeLayout mBarcodeLayout;
    private ScrollTextView mQueueRemindList;
    private FlipperView mPromoView;

    /**
     * The last values passed to the setters, kept so onActivityCreated can apply them once the
     * views are found.
     */
    private List<TVQueue> mTvQueues;
    private List<TVBarcode> mTVBarcodes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remind_queue_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        mBarcodeIV = rootView.findViewById(R.id.iv_queue_bar_code);
        mBarcodeLayout = rootView.findViewById(R.id.barcode_layout);
        mQueueRemindList = rootView.findViewById(R.id.lv_queue_remind_list);
        mPromoView = rootView.findViewById(R.id.promo_view);

        // Both setters check isAdded, so they will reach the views assigned just above.
        setQueueBarcode(mTVBarcodes);
        setLvQueueRemindLine(mTvQueues);
    }

    public void setLvQueueRemindLine(List<TVQueue> tvQueues){
        mTvQueues = tvQueues;
        // The views are only assigned in onActivityCreated, so without this check an early call
        // would touch null fields.
        if(isAdded()){
            StringBuilder stringBuilder = new StringBuilder();
            if(OSUtils.isNotEmpty(tvQueues)){
                for (int i = 0; i < tvQueues.size(); i ++) {
                    stringBuilder.append(tvQueues.get(i).getQueueNumber() + "\n");
                }
            }
            // An empty or null list still sets an empty string, so old numbers are cleared.
            mQueueRemindList.setScrollText(stringBuilder.toString());
        }
    }

    /**
     * Only the first barcode entry is used; its barcode text and promo list both come from that
     * one element.
     */
    public void setQueueBarcode(List<TVBarcode> tvBarcodes){
        mTVBarcodes = tvBarcodes;
        String barcode = null;
        List<String> queuePromos = null;
        if(OSUtils.isNotEmpty(tvBarcodes)){
            TVBarcode tvBarcode = tvBarcodes.get(0);
            barcode = tvBarcode.getBarcode();
            queuePromos = tvBarcode.getQueuePromos();
        }
        if(isAdded()){
            setQueueBarcode(barcode);
            setQueuePromos(queuePromos);
        }
    }

    private void setQueuePromos(List<String> queuePromos){
        if(OSUtils.isNotEmpty(queuePromos)){
            mPromoView.setVisibility(View.VISIBLE);
            // A new adapter is built on every update rather than refreshing the existing one.
            mPromoView.setAdapter(new QueuePromoAdapter(this.getContext(), queuePromos));
        }else{
            // The adapter is cleared before hiding so the view no longer holds the old promo list.
            mPromoView.setAdapter(null);
            mPromoView.setVisibility(View.GONE);
        }
    }

    private void setQueueBarcode(String qrCodeStr){
        Bitmap bitmap = getQueueBarcodeBitmap(qrCodeStr);
        // A null bitmap means there was no barcode text, so both the image and its container are
        // hidden.
        if(bitmap == null){
            mBarcodeLayout.setVisibility(View.GONE);
            mBarcodeIV.setVisibility(View.GONE);
        }else{
            mBarcodeLayout.setVisibility(View.VISIBLE);
            mBarcodeIV.setVisibility(View.VISIBLE);
            mBarcodeIV.setImageBitmap(bitmap);
        }
    }

    private Bitmap getQueueBarcodeBitmap(String contentValue) {
        if(TextUtils.isEmpty(contentValue)) return null;

        // The QR code is encoded at a size of 320 from the raw barcode string.
        return QueueUtils.encodeQRCode(contentValue, 320);
    }


}
