/*
 * Passes every constructor argument and each setData call straight through to MbListAdapter,
 * adding no behaviour of its own.
 */
package com.zalviza.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import com.zalviza.datacenter.ImagesNotifyer;

import java.util.List;

public class MbTrimListAdapter extends MbListAdapter {
	
	public MbTrimListAdapter(LayoutInflater Inflater, Handler Invoker,
			ImagesNotifyer Notifyer,int Type,boolean isShowImage,Context context) {
		super(Inflater, Invoker, Notifyer , Type, isShowImage,context);
	}
	
	/**
	 * Overridden without change; data handling stays in MbListAdapter.
	 */
	@Override
	public void setData(List<?> Data) {
		super.setData(Data);
	}
}
