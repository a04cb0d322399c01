/*
 * Holds paging details: page number, page size, group range and total item count.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class Page implements Serializable {
	private static final long serialVersionUID = -1973505735859172913L;
	public int groupRange;
	public int no;
	public int size;
	public int totalItemCount;
}
