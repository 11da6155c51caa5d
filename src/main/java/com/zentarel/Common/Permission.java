/*
 * Assigns each warehouse function a permission code. Going by the existing comments, MN008001
 * codes cover receiving and putaway, MN008002 picking and shipping, and MN008003 moving and
 * inventory. Every code is distinct.
 */
package com.zentarel.Common;

public class Permission {
	
	public static final String PERMISSION_RECEIVING_SCAN = "MN008001001";//收货扫描
	public static final String PERMISSION_PALLET_PARTNO = "MN008001002";//打托盘标签
	public static final String PERMISSION_HIGHT_PALLET = "MN008001003";//超高托盘
	public static final String PERMISSION_ABNORMAL = "MN008001004";//收货异常处理
	public static final String PERMISSION_BOX_DATACOLLECT = "MN008001005";//拆箱收货
	public static final String PERMISSION_PUTAWAY = "MN008001006";//上架
	public static final String PERMISSION_MOVING = "MN008003001";//移库
	public static final String PERMISSION_BATCH_LOCATION = "MN008003002";//批量指定货位
	public static final String PERMISSION_INVENTORY_CHECK = "MN008003003";//盘点
	public static final String PERMISSION_PICKING = "MN008002001";//扫描拣货
	public static final String PERMISSION_COMBINE_PALLET = "MN008002003";//组合托盘
	/**
	 * The code order differs from the line order here: LOAD_TRUCK is 002 while COMBINE_PALLET
	 * above it is 003.
	 */
	public static final String PERMISSION_LOAD_TRUCK = "MN008002002";//装车
	public static final String PERMISSION_RELEASE = "MN008002004";//配货
	public static final String PERMISSION_PRINTPARTNO = "MN008002005";//发货打托盘标签
	public static final String PERMISSION_PICKINGBYBOX = "MN008002006";//按箱扫描拣货
	/**
	 * Next in the MN008002 group after PICKINGBYBOX.
	 */
	public static final String PERMISSION_SHPABNORMAL = "MN008002007";
}
