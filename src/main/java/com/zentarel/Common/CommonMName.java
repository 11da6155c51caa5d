/*
 * Gathers string constants whose values spell receiving and package-scan operation names: locking
 * abnormal records, scanning, listing scanned packages, reading quantity, batch, origin, part
 * number and manufacturing date, inserting, checking quantity, clearing and closing. Each value
 * equals its constant name when case is ignored.
 */
package com.zentarel.Common;

/**
 * PurPose:接口方法名Name
 *
 */

public class CommonMName {
	public static final String PDA_LOCK_RECEIVINGPNABNORMAL = "PDA_Lock_ReceivingPNAbnormal";//锁定状态
	public static final String GETRECEIVING_PACKAGEPN_GETQTY_BYCHECK = "getReceiving_PackagePN_GetQty_ByCheck";//检验封装的包裹数量
	public static final String RECEIVING_PACKAGEPN_REMOVEALL = "Receiving_PackagePN_RemoveAll";//清空已封箱的包裹
	/**
	 * RemoveOne and RemoveAll are separate names, so code that names one operation never selects
	 * the other.
	 */
	public static final String RECEIVING_PACKAGEPN_REMOVEONE  ="Receiving_PackagePN_RemoveOne";
	public static final String RECEIVING_PACKAGEPN_SCANEDLIST="Receiving_PackagePN_ScanedList";//已扫描的包裹信息
	public static final String RECEIVING_PACKAGEPN_SCAN = "Receiving_PackagePN_Scan";//获取不同的包裹ID的PartNo的数量
	public static final String RECEIVING_PACKAGEPN_PACKAGEEND="Receiving_PackagePN_PackageEnd";//封箱关闭校验
	public static final String RECEIVING_PACKAGEPN_NOMFGDATE="Receiving_PackagePN_NoMfgDate";
	public static final String RECEIVING_PACKAGEPN_INSERT="Receiving_PackagePN_Insert";
	public static final String RECEIVING_PACKAGEPN_GETBATCHNO="Receiving_PackagePN_GetBatchNo";
	public static final String RECEIVING_PACKAGEPN_GETORIGIN="Receiving_PackagePN_GetOrigin";
	public static final String RECEIVING_PACKAGEPN_GETQTY="Receiving_PackagePN_GetQty";
	/**
	 * Differs from RECEIVING_PACKAGEPN_GETBATCHNO only by the trailing s, and the two values are
	 * also distinct strings.
	 */
	public static final String RECEIVING_PACKAGEPN_GETBATCHNOs="Receiving_PackagePN_GetBatchNos";
	public static final String RECEIVING_PACKAGEPN_GETPARTNO="Receiving_PackagePN_GetPartNo";
	public static final String RECEIVING_PACKAGEPN_PNLIST="Receiving_PackagePN_PNList";
	public static final String RECEIVING_PACKAGEPN_GETPNLIST="Receiving_PackagePN_GetPNList";
	public static final String RECEIVING_PACKAGEPN_GETMFGDATE="Receiving_PackagePN_GetMfgDate";
	/**
	 * CheckQty is a separate name from GetQty and from GETRECEIVING_PACKAGEPN_GETQTY_BYCHECK.
	 */
	public static final String RECEIVING_PACKAGEPN_CHECKQTY="Receiving_PackagePN_CheckQty";
}
