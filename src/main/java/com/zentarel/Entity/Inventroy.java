/*
 * Plain holder for one stocktaking row, with a setter and getter per field and no checks on the
 * values.
 */
package com.zentarel.Entity;

/**
 * 库存盘点结果：一行的工作号、储位、料号和数量
 */
public class Inventroy {

	private String JobNo;
	private String BinNo;
	private String PartNo;
	/**
	 * The quantity is kept as text exactly as set, so callers must parse it before doing any
	 * arithmetic.
	 */
	private String Qty;

	public String getJobNo() {
		return JobNo;
	}

	public void setJobNo(String _JobNo) {
		this.JobNo = _JobNo;
	}

	public String getBinNo() {
		return BinNo;
	}

	public void setBinNo(String _BinNo) {
		this.BinNo = _BinNo;
	}

	public String getPartNo() {
		return PartNo;
	}

	public void setPartNo(String _PartNo) {
		this.PartNo = _PartNo;
	}

	public String getQty() {
		return Qty;
	}

	public void setQty(String _Qty) {
		this.Qty = _Qty;
	}
}
