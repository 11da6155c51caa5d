/*
 * Defines service endpoint addresses as string constants. Most are baseUrl plus a handler file
 * name, so editing baseUrl moves them together. Because every field is a final String built from
 * literals, each is a compile-time constant inlined into code that uses it. Code using them needs
 * recompiling after a change.
 */
package com.zentarel.Common;

public class CommonUrl {

	public final static String baseUrl="http://wms.example:81/PDAManage/";
	public final static String nameSpace = "http://WebXml.com.cn/";// 命名空间
	public final static String soapAction = "http://tempuri.org/";// SoapAction服务在线地址
	/**
	 * Root points at a .asmx file, while most of the others point at .ashx handlers.
	 */
	public final static String Root = baseUrl+"PDAScan.asmx";
	public final static String RootTests = baseUrl+"PDAScannew.ashx";
	public final static String NewRoots =  baseUrl+"PDAScanNew2.ashx";
	public final static String RootAmazonMoveUrl = baseUrl+"AmazonMove.ashx";
	public final static String RootsScanD = baseUrl+"PDAScanD.ashx";
	public final static String DNewRoots =  baseUrl+"PDAScanDNew2.ashx";
	public final static String PDAChilisin =  baseUrl+"PDAChilisin.ashx";
	public final static String PDAFerroxcube = baseUrl+"PDAFerroxcube.ashx";
	public final static String PDASpecial = baseUrl+"PDAMaglayers.ashx";
	public final static String PDAAos = baseUrl+"PDAAOS.ashx";
	public final static String PDAPrePicking = baseUrl+"PDAPrePicking.ashx";
	public final static String PDAAutomatedIntegral = baseUrl+"PDAAutomatedIntegral.ashx";
	/**
	 * Roots and SHPAbnormal resolve to exactly the same address.
	 */
	public final static String Roots = baseUrl+"PDAScan.ashx";
	public final static String HIGHPALLETPHOTO = baseUrl+"HighPalletPhoto.aspx";
	public final static String HKHIGHPALLETSCAN = baseUrl+"HKHighPalletScan.ashx";
	public final static String SHPAbnormal = baseUrl+"PDAScan.ashx";
	public final static String PDA_SplitCarton = baseUrl+"PDA_SplitCarton.ashx";
	public final static String PDAShippingByInv = baseUrl+"PDAShippingByInv.ashx";
	/**
	 * Uses a different host and does not follow baseUrl.
	 */
	public final static String PAD_SpecialTask = "http://tms.example/tms/AndroidService/PAD_SpecialTask.ashx";
	public final static String PDAAbnormalFeedback = baseUrl+"PDAAbnormalFeedback.ashx";
	public final static String ProjectActionTrace = baseUrl+"ProjectActionTrace.ashx";
	public final static String HKRECABNORMAL =  baseUrl+"HKRecAbnormal.ashx";
	/**
	 * Has no trailing slash, unlike baseUrl, so any appended path must begin with one.
	 */
	public final static String baseUserUrl = "http://203.0.113.10:9091";
	/**
	 * Written out in full rather than built from baseUrl, so it and the following literal
	 * addresses keep their host when baseUrl changes.
	 */
	public final static String PDA_Shipping_PickingByBox ="http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx";
	//根据物料，箱子号，拣货
	public final static String PDA_Receiving_Putaway ="http://wms.example:81/PDAManage/PDA_Receiving_Putaway.ashx";
	//根据bin号,job号,箱子号码，上架
	
	public final static String PDA_Receiving_BoxInfo ="http://wms.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
	//根据job号和箱子号查询数据
	public final static String PDA_InventoryCheck ="http://wms.example:81/PDAManage/PDA_InventoryCheck.ashx";
	//库存盘点接口	
}
