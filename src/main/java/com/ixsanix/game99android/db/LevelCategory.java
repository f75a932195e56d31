package com.ixsanix.game99android.db;

/**
 * One row of ZLEVELCATEGORY, in the argument order of getLevelCategories. isSuccess is 1 for a
 * completed category. setSuccess changes only this object.
 */
public class LevelCategory {

	private int categoryID;
	private String imagePath;
	private int isSuccess;
	private int levelID;
	private String name;
	private int order;

	public LevelCategory(int categoryID, String imagePath, int isSuccess, int levelID, String name,
						 int order)
	{
		this.categoryID = categoryID;
		this.imagePath = imagePath;
		this.isSuccess = isSuccess;
		this.levelID = levelID;
		this.name = name;
		this.order = order;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public int getLevelID() {
		return levelID;
	}

	public String getName() {
		return name;
	}

	public int isSuccess() {
		return isSuccess;
	}

	public void setSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}
}
