/*
 * Groups the values for one work-order action as public fields with no getters or setters. Every
 * String field starts as an empty string rather than null, ProjectFrom starts as "PDA", and
 * OpValue, the one int field, starts at 0. A caller can therefore create an instance and set only
 * the fields a given action uses.
 */
package com.zentarel.Model;

public class ProjectActionModel {

    /**-MES客户代码：预留字段*/
    public String EndCustomer="";
    /**-执行系统代码：WMS系统直接写死为“PDA”*/
    public String ProjectFrom="PDA";
    /**-系统MES操作：工单作业类型 工单操作，用来区分该作业是那个工单操作*/
    public String ProjectActionType="";
    /**-工单操作类型：工单操作的阶段 工单操作，用来区分该操作是哪个阶段操作*/
    public String SubProjectActionType="";
    /**-MES工单号：MES工单号*/
    public String OperationNo="";
    /**-订单号：订单号*/
    public String TruckOrder="";
    /**-配送单号：配送单号*/
    public String LoadingNo="";
    /**-标签编号：标签编号*/
    public String ReceivingNo="";
    /**-包装ID：包装ID*/
    public String PackageId="";
    /**-箱号/盒号：箱号/盒号*/
    public String Field1="";
    /**-批次号：批次号*/
    public String Field2="";
    /**-移动箱号：移动箱号*/
    public String Field3="";
    /**-目标储位：目标储位*/
    public String Field4="";
    /**-MES工单序号：MES工单序号*/
    public int OpValue=0;
    /**-扫描人：MES为中文式，需要InWMLIB/PL_MO_PRODUCE_SQL的MO_PRODUCE_GetOperationName根据代码返回，代码传空*/
    public String Opperson="";
    /**-设备代码：PDA代码，用来区分出是哪个PDA执行的*/
    public String EquipmentCode="";
    /**-单据状态：MES流程，放单，接单，出料，完工 Open,Receive,OutMaterial,Done*/
    public String OPStatus="";
    /**-备注：备注*/
    public String Remark="";
}
