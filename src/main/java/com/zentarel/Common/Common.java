/*
 * Holds shared constants: Y/N flags, codes 1000 and 1001, and small integers. Plate, Dock, LCount,
 * listS and address are mutable statics that any code can overwrite.
 */
package com.zentarel.Common;

import java.util.List;

public class Common {
	public static final String VaildY="Y";
	public static final String VaildN="N";
	public static final int  ERROR=1001;
	public static final int SUCCESS=1000;
	public static final String lock_abnormal="lock_abnormal";//异常记录锁定
	public static final int one=1;
	public static final int zero=0;
	public static final int RowN=0;
	public static final int RowY=1;
	public static final int negative_one=-1;
	public static final int negative_two=-2;
	/**
	 * All start empty or zero, and listS starts null, so read it only after it has been assigned.
	 */
	public static String Plate="";
	public static String Dock="";
	public static int LCount=0;
	public static List<String> listS=null;
	public static String address="";
	
}
