/*
 * Plain pair of page id and title, both fixed by the constructor and read through getters.
 */
package com.dorlelio.model;

/**
 * One page of the statistics pager: the id is the graph type, the title is shown above it.
 */
public class StatsPageItem {
	public int pageId;
	public String pageTitle;

	public StatsPageItem(int pageId, String pageTitle)
	{
		this.pageId = pageId;
		this.pageTitle = pageTitle;
	}

	public int getPageId() {
		return pageId;
	}

	public String getPageTitle() {
		return pageTitle;
	}
}
