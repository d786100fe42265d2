/*
 * Turns one JSON array into a FunctionListInfo whose list holds one FunctionInfo per element, in
 * array order. Each element is converted to a string and parsed on its own; a failed element is
 * still added, and an empty array gives an empty list. Returns false for null input or an
 * exception.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONArray;
import com.zalviza.datacenter.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class FunctionListInfo extends ImageAble{
	List<FunctionInfo> functionList;

	public List<FunctionInfo> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<FunctionInfo> functionList) {
		this.functionList = functionList;
	}
	
	public static boolean parser(JSONArray array, FunctionListInfo info) {
		if (null == array || null == info) {
			return false;
		}
		try {
			List<FunctionInfo> functionList = new ArrayList<FunctionInfo>();
			for (int i = 0; i < array.size(); ++i) {
				FunctionInfo itemInfo = new FunctionInfo();
				String itemdata = array.getString(i);
				FunctionInfo.parser(itemdata, itemInfo);
				functionList.add(itemInfo);
			}
			info.setFunctionList(functionList);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
