package com.zalviza.datacenter;

import com.zalviza.banner.BannerSheetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One remote list reply: the items fetched so far, the remote paging state (page / pages), the
 * local page size used to show them page by page, and the banners some lists carry. Filled by
 * the sheet parsers and merged page by page by MbPageableAgent.
 */
public class ListPageAble<T> extends BaseInfo {

	/**
	 * Starts empty, not null. setObjects may still store null, and every accessor below treats
	 * null as empty.
	 */
	private List<T> Datas = new ArrayList<T>();
	/** The page last received and the total the server reported; 0 until a reply says more. */
	private int CurRemotePage = 0;
	private int RemoteTotalPageNum = 0;
	private boolean NoMoreDatas = false;
	/** Items per local page, taken from the count of remote page 1; 0 shows all as one page. */
	private int PageSize = 0;
	private int LastVisiblePos = 0;
	/** When the list was loaded, as shown in the "last updated" line. */
	private String TimeStamp;
	public BannerSheetInfo banners;

	public String getErrcode() {
		return getErrno();
	}

	/**
	 * Aliases used by the sheet parsers. They write the same fields as setErrno/setMsg, so
	 * BaseInfo.parser and these overwrite each other.
	 */
	public void setErrorType(String errorType) {
		setErrno(errorType);
	}

	public void setMessage(String message) {
		setMsg(message);
	}

	public List<T> getDatas() {
		return Datas;
	}

	public void setObjects(List<T> datas) {
		Datas = datas;
	}

	public int size() {
		return Datas != null ? Datas.size() : 0;
	}

	public int getSize() {
		return size();
	}

	/** null when the index is out of range. */
	public T getItem(int index) {
		if (Datas != null && index >= 0 && index < Datas.size()) {
			return Datas.get(index);
		}
		return null;
	}

	public void addTail(T item) {
		if (Datas == null) {
			Datas = new ArrayList<T>();
		}
		Datas.add(item);
	}

	/** Appends the items of list from index start on. */
	public void addTail(List<T> list, int start) {
		// start must be 0 or more. A start at or past the end of list adds nothing.
		if (list == null) {
			return;
		}
		if (Datas == null) {
			Datas = new ArrayList<T>();
		}
		for (int i = start; i < list.size(); i++) {
			Datas.add(list.get(i));
		}
	}

	public void addItemahead(T item) {
		if (Datas == null) {
			Datas = new ArrayList<T>();
		}
		// Inserts at index 0, moving every item one place up.
		Datas.add(0, item);
	}

	public void remove(int index) {
		if (Datas != null && index >= 0 && index < Datas.size()) {
			Datas.remove(index);
		}
	}

	public void clear() {
		if (Datas != null) {
			Datas.clear();
		}
	}

	/**
	 * The items of local page pageNum (from 1) at pageSize items a page, as a new list; a
	 * pageSize below 1 makes the whole list page 1.
	 */
	public List<T> getThePage(int pageNum, int pageSize) {
		List<T> page = new ArrayList<T>();
		int total = size();
		if (pageSize < 1) {
			pageSize = total;
		}
		// Example: 25 items, pageSize 10, page 3 gives from 20 and to 25, so 5 items. Page 4 is
		// empty. pageNum 0 gives from -10 and to 0, so it is empty too. A null list has total 0,
		// so Datas is never touched.
		int from = (pageNum - 1) * pageSize;
		int to = Math.min(from + pageSize, total);
		for (int i = Math.max(from, 0); i < to; i++) {
			page.add(Datas.get(i));
		}
		return page;
	}

	public int getCurRemotePage() {
		return CurRemotePage;
	}

	public void setCurRemotePage(int curRemotePage) {
		CurRemotePage = curRemotePage;
	}

	/** Same as getCurRemotePage. */
	public int getCurPage() {
		return CurRemotePage;
	}

	/** Same as getCurRemotePage. */
	public int getCurPageNums() {
		return CurRemotePage;
	}

	public int getNextRemotePageNum() {
		// The page to request next: 1 before any reply, since CurRemotePage starts at 0.
		return CurRemotePage + 1;
	}

	public int getRemoteTotalPageNum() {
		return RemoteTotalPageNum;
	}

	public void setRemoteTotalPageNum(int remoteTotalPageNum) {
		RemoteTotalPageNum = remoteTotalPageNum;
	}

	/** Same as getRemoteTotalPageNum. */
	public int getTotalPageNum() {
		return RemoteTotalPageNum;
	}

	public boolean isNoMoreDatas() {
		return NoMoreDatas;
	}

	public void setNoMoreDatas(boolean noMoreDatas) {
		NoMoreDatas = noMoreDatas;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getLastVisiblePos() {
		return LastVisiblePos;
	}

	public void setLastVisiblePos(int lastVisiblePos) {
		LastVisiblePos = lastVisiblePos;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	public BannerSheetInfo getBanners() {
		return banners;
	}

	public void setBanners(BannerSheetInfo banners) {
		this.banners = banners;
	}

	/** Releases every item that holds resources, then empties the list. */
	@Override
	public void Release() {
		// Each item is released before clear(), because after clear() the list no longer reaches
		// it. The list object itself is kept for reuse.
		super.Release();
		if (Datas != null) {
			for (int i = 0; i < Datas.size(); i++) {
				T item = Datas.get(i);
				if (item instanceof ReleaseAble) {
					((ReleaseAble) item).Release();
				}
			}
			Datas.clear();
		}
	}
}
