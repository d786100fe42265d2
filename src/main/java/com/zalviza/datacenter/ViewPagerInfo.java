/*
 * Contract for pager items: title, subtitle, an HTML URI chosen by a grid-view flag, and a detail
 * list.
 */
package com.zalviza.datacenter;

import java.util.List;

public interface ViewPagerInfo {
	public String getTitle();
	public String getSubTitle();
	public String getHtmlUri(boolean isGridView);
	public List<Object> getDetailList();
}
