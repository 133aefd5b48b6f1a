/*
 * An ArrayList that also carries the PageResult of the page its rows came from, so a paged query
 * can still return a plain List.
 */
package com.lc.ibps.base.framework.page;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 带分页信息的列表。
 */
public class PageList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final PageResult pageResult;

	/**
	 * Copies the rows into this list and keeps pageResult as given, without checking it.
	 */
	public PageList(Collection<? extends E> rows, PageResult pageResult) {
		super(rows);
		this.pageResult = pageResult;
	}

	public PageResult getPageResult() {
		return pageResult;
	}
}
