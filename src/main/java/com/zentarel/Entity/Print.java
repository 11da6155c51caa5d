/*
 * Plain holder that pairs a printer's displayed code with the name used when printing, storing
 * both as given.
 */
package com.zentarel.Entity;

/**
 * 打印机：显示的代码和打印时使用的名称
 */
public class Print {

	private String Code;
	private String Value;

	public String getCode() {
		return Code;
	}

	public void setCode(String _Code) {
		this.Code = _Code;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String _Value) {
		this.Value = _Value;
	}
}
