package com.zentarel.newpda;

/**
 * 拣货板实体
 */
public class PickingPlateModel {

	/** 托盘号 */
	private String pid;

	/** 储位号 */
	private String binNo;

	/** 托盘内包括的PackageNo数 */
	private int packageCount=1;

	/** 托盘状态 */
	private int status;

	/**
	 * 获取托盘号
	 * @return 托盘号
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * 设置托盘号
	 * @param pid 托盘号
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * 获取储位号
	 * @return 储位号
	 */
	public String getBinNo() {
		return binNo;
	}

	/**
	 * 设置储位号
	 * @param binNo 储位号
	 */
	public void setBinNo(String binNo) {
		this.binNo = binNo;
	}

	/**
	 * 获取托盘内包括的PackageNo数
	 * @return 托盘内包括的PackageNo数
	 */
	public int getPackageCount() {
		return packageCount;
	}

	/**
	 * 设置托盘内包括的PackageNo数
	 * @param packageCount 托盘内包括的PackageNo数
	 */
	public void setPackageCount(int packageCount) {
		this.packageCount = packageCount;
	}

	/**
	 * Despite the "is" prefix, this returns the integer status code, not a boolean.
	 */
	public int isStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


}
