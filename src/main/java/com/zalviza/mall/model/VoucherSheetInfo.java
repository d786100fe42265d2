/*
 * Parses one page of a voucher list response into a paged list holder, turning each list entry
 * into a VoucherInfo through that class's parser.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class VoucherSheetInfo extends ListPageAble<VoucherInfo> {


	public static boolean parser(String strContent, VoucherSheetInfo info){
		boolean tf=true;
		if(strContent != null && info != null){
			try {
				JSONObject object = JSONObject.parseObject(strContent);
				List<VoucherInfo> vouchers = new ArrayList<VoucherInfo>();
				// Installed first so the holder keeps an empty list if list is absent or parsing
				// fails part way.
				info.setObjects(vouchers);
				info.setErrorType(object.optString("mberr"));
				info.setMessage(object.optString("msg"));
				if(object.has("pages")){
					info.setRemoteTotalPageNum(object.optInt("pages"));
				}
				if(object.has("page")){
					info.setCurRemotePage(object.optInt("page"));
				}
				// For example page 3 of 3 marks the end; this only sets the flag and never clears
				// it.
				if(info.getCurRemotePage()>=info.getRemoteTotalPageNum()){
					info.setNoMoreDatas(true);
				}
				if(object.has("list")){
					JSONArray columnArray = object.getJSONArray("list");
					List<VoucherInfo> list = new ArrayList<VoucherInfo>();
					for(int i = 0 ; i < columnArray.size();i++){
						JSONObject json    = columnArray.getJSONObject(i);
						VoucherInfo voucherInfo   = new VoucherInfo();
						// An entry whose parse fails is still added, with whatever fields were set
						// before the failure.
						VoucherInfo.parser(json.toJSONString(), voucherInfo);
						list.add(voucherInfo);
					}
					info.setObjects(list);
				}
			}catch(Exception e){
				e.printStackTrace();
				tf=false;
			}
		}else{
			tf=false;
		}
		return tf;
	}
	
}
