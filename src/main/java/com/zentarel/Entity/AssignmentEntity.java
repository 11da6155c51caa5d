/*
 * Holds one box row for a cart task: a box number, a bin number and four flags that all start as
 * false. Each field sits behind a plain getter and setter, and getBinNo is the only accessor that
 * changes a value on the way out.
 */
package com.zentarel.Entity;

//创建小车任务实体类
public class AssignmentEntity {

    private String BoxNo;

    private String BinNo;

    //备份当前条码所在行数是否被勾选
    //备份是否被勾选
    private boolean Check = false;

    //当前条码所在行数是否被勾选
    //当前是否被勾选
    private boolean ReallyCheck = false;

    //箱号是否异常
    private boolean IsAbnormal = false;

    //是否为新增条
    private boolean IsAdd = false;

    public String getBoxNo() {
        return this.BoxNo;
    }

    /**
     * Returns an empty string when no bin number has been set, so callers can compare or show it
     * without a null check. getBoxNo has no such fallback and returns null until setBoxNo runs.
     */
    public String getBinNo() {
        return this.BinNo == null ? "" : this.BinNo;
    }

    public boolean getCheck() {
        return this.Check;
    }

    public boolean getReallyCheck() {
        return this.ReallyCheck;
    }

    public boolean getIsAbnormal() {
        return this.IsAbnormal;
    }

    public boolean getIsAdd() {
        return this.IsAdd;
    }

    public void setIsAdd(boolean _isAdd) {
        this.IsAdd = _isAdd;
    }

    public void setIsAbnormal(boolean _isAbnormal) {
        this.IsAbnormal = _isAbnormal;
    }

    public void setReallyCheck(boolean _reallyCheck) {
        this.ReallyCheck = _reallyCheck;
    }

    public void setCheck(boolean _check) {
        this.Check = _check;
    }

    public void setBoxNo(String _BoxNo) {
        this.BoxNo = _BoxNo;
    }

    public void setBinNo(String _binNo) {
        this.BinNo = _binNo;
    }
}
