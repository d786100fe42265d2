/*
 * Contract for a grouped entry with a title, a subtitle, a size and its child objects.
 */
package com.zalviza.datacenter;

import java.util.List;

public interface ExpandableInfo 
{
	public String getTitle();
	public String getSubTitle();
	public int getSize();
	public List<Object> getChildInfos();
}
