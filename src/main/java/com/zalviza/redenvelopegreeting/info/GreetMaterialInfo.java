/*
 * Holds the materials offered when building a greeting bundle: template, letter and audio lists,
 * point and red-envelope balances, text, and limits on envelope count and size. parser reads a
 * JSON string into these fields. It hands each list entry to CategoryInfo.parser or
 * GreetAudioInfo.parser and each balance to MoneyInfo.parser, then tags the results for display.
 * Release walks the same lists to free their children after the superclass state. Each parse
 * replaces a list rather than merging into it.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
   数据结构
* template_list		可选择的模板
* letter_list           可选择的字体
* audio_list			可选择的音频
* point_info			可选中的积分信息
* redenv_info		可选择的红包信息
* desc ：发红包的描述
* hint:发红包的提示，如“推剪指甲刀套装非靖品...”“请输入来自妈妈的问候语...”
* max_amount：每个红包的最大值
* min_count：每个大礼最小的红包个数
* max_count：每个大礼最大的红包个数
*    礼包制作的素材列表信息
 */
public class GreetMaterialInfo extends ImageAble {
	
	/**
	 * Values 1 and 2 name the normal and random envelope kinds; parser does not read them.
	 */
	public  interface RedEnvType {
		public static final int NormalRedEnv =1 ;
		public static final int RandomRedEnv =2 ;
		
	}
	
	List<CategoryInfo> templateList;
	List<CategoryInfo> letterList;
	List<GreetAudioInfo> audioList;
	/**
	 * PointInfo and RedenvInfo are MoneyInfo objects whose type and icon are set by parser.
	 */
	MoneyInfo PointInfo ;
	MoneyInfo RedenvInfo;
	String desc;
	String hint;
	/**
	 * maxAmount, minCount and maxCount stay 0 unless the JSON carries max_amount, min_count and
	 * max_count.
	 */
	float maxAmount ;
	int minCount ;
	int maxCount;


	public List<CategoryInfo> getTemplateList() {
		return templateList;
	}

	public void setTemplateList(List<CategoryInfo> templateList) {
		this.templateList = templateList;
	}

	public List<CategoryInfo> getLetterList() {
		return letterList;
	}

	public void setLetterList(List<CategoryInfo> letterList) {
		this.letterList = letterList;
	}
	
	

	public List<GreetAudioInfo> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<GreetAudioInfo> audioList) {
		this.audioList = audioList;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public MoneyInfo getPointInfo() {
		return PointInfo;
	}

	public void setPointInfo(MoneyInfo pointInfo) {
		PointInfo = pointInfo;
	}

	public MoneyInfo getRedenvInfo() {
		return RedenvInfo;
	}

	public void setRedenvInfo(MoneyInfo redenvInfo) {
		RedenvInfo = redenvInfo;
	}

	public float getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(float maxAmount) {
		this.maxAmount = maxAmount;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * result is set to true before any parsing and is reset to false only when an exception
	 * reaches this catch. The boolean results of the child parsers are ignored, so they never
	 * change it.
	 */
	public static boolean parser(String json,GreetMaterialInfo info){
		boolean result = false ;
		
		if (!Validator.isEffective(json) || info == null) {
			return result;
		}

		try {
			result =true;
			BaseInfo.parser(json, info);

			JSONObject obj = JSONObject.parseObject(json);

			JSONArray array ;
			if (obj.has("template_list")) {
				array = obj.getJSONArray("template_list");
				List<CategoryInfo>  list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					
					CategoryInfo cate = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), cate);
					// Each template gets scale type 1, only index 0 is selected, and only the last
					// index is flagged. For three entries, sel is true,false,false and last is
					// false,false,true. An empty array yields an empty list.
					cate.setScaleType(1);
					cate.setSel(i==0);
					cate.setLastObj(i==array.size()-1);//标记最后一个对象
					list.add(cate);
				}
				info.setTemplateList(list);
			}

			if (obj.has("audio_list")) {
				array = obj.getJSONArray("audio_list");
				List<GreetAudioInfo>  list = new ArrayList<GreetAudioInfo>();
				for (int i = 0; i < array.size(); i++) {
					GreetAudioInfo cate = new GreetAudioInfo();
					// The result of GreetAudioInfo.parser is not checked, so an entry that failed
					// to parse is still added with whatever fields were set.
					GreetAudioInfo.parser(array.getString(i), cate);
					
					list.add(cate);
				}
				info.setAudioList(list);
			}
			
			if (obj.has("letter_list")) {
				array = obj.getJSONArray("letter_list");
				List<CategoryInfo>  list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo cate = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), cate);
					// Letters get the same scale type, first-selected marking and last-object flag
					// as templates.
					cate.setScaleType(1);
					cate.setSel(i==0);
					cate.setLastObj(i==array.size()-1);//标记最后一个对象
					list.add(cate);
				}
				info.setLetterList(list);
			}
			
			
			if (obj.has("point_info")) {
				
				// point_info and redenv_info use the same MoneyInfo parser, which reads either
				// point or redenv into count. Only the type constant and drawable set afterwards
				// tell the two apart.
				MoneyInfo point = new MoneyInfo();
				MoneyInfo.parser(obj.getString("point_info"), point);
				point.setType(MoneyInfo.MoneyType.GcMoney);//是G币
				point.setDrawableResid(R.drawable.icon_kebiyue);
				info.setPointInfo(point);
			}
			
			if (obj.has("redenv_info")) {
				MoneyInfo point = new MoneyInfo();
				MoneyInfo.parser(obj.getString("redenv_info"), point);
				point.setType(MoneyInfo.MoneyType.RedenvMoney);//是红包
				
				point.setDrawableResid(R.drawable.icon_baoyue);
				info.setRedenvInfo(point);
			}
			
			if (obj.has("desc")) {
				info.setDesc(obj.getString("desc"));
			}
			
			if (obj.has("hint")) {
				info.setHint(obj.getString("hint"));
			}
			
			
			if (obj.has("max_amount")) {
				info.setMaxAmount(obj.getFloatValue("max_amount"));
			}
			
			if (obj.has("min_count")) {
				info.setMinCount(obj.optInt("min_count"));
			}
			
			if (obj.has("max_count")) {
				info.setMaxCount(obj.optInt("max_count"));
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result ;
	}
	
	public void Release(){
		super.Release();
		
		// Each list is checked for null separately, because parser creates a list only when its
		// key is present.
		if(templateList != null){
			for(CategoryInfo cate : templateList){
				cate.Release();
			}
		}
		
		if(letterList != null){
			for(CategoryInfo cate : letterList){
				cate.Release();
			}
		}
		
		
		if(audioList != null){
			for(GreetAudioInfo cate : audioList){
				cate.Release();
			}
		}
		
	}
}
