/*
 * Holds a level's id and order, built by Game99SQLiteHelper.getLevels from the first two columns
 * of each ZLEVEL row.
 */
package com.ixsanix.game99android.db;

public class Level {

	private int level_id, order;

	public Level(int level_id, int order)
	{
		this.level_id = level_id;
		this.order = order;
	}

	public int getLevel_id() {
		return level_id;
	}
	public void setLevel_id(int level_id) {
		this.level_id = level_id;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
}
