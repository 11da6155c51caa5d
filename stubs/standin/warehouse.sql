-- Sample data of the warehouse server stand-in (see WarehouseServer.java): only what the jobs read.

-- Users and their menu codes (the older menus check these); devices (PDA codes).
CREATE TABLE Users (UserName VARCHAR(50) PRIMARY KEY, PassWord VARCHAR(50), Tel VARCHAR(30), Email VARCHAR(80),
  HubCode VARCHAR(20), MenuCodeList VARCHAR(2000));
INSERT INTO Users VALUES
 ('alice', 'pw1', '0755-1001', 'alice@wms.example', 'HKG', 'MN008001001,MN008001002,MN008001003,MN008001004,MN008002001,MN008002002,MN008002003,MN008002004,MN008003001,MN008003002,MN008003003'),
 ('bob', 'pw2', '0755-1002', 'bob@wms.example', 'SZX', 'MN008001001');
CREATE TABLE Devices (Device VARCHAR(30) PRIMARY KEY, Active CHAR(1), LastUser VARCHAR(50), AppVersion VARCHAR(20),
  LastSeen TIMESTAMP);
INSERT INTO Devices (Device, Active) VALUES ('PDA01', 'Y'), ('PDA02', 'Y'), ('PDA09', 'N');

-- The PDA version the server offers, and whether installing it is required.
CREATE TABLE AppVersion (Version VARCHAR(20), MustUpdate CHAR(1));
INSERT INTO AppVersion VALUES ('7.692', '0');

-- Abnormal feedback reports (PDA abnormal list): State 0 in progress, 1 awaiting the reporter's
-- confirmation, 2 resolved; the main menu's badge counts the user's unresolved ones. The report
-- types: processes (Table), types (Table1) and each type's items (Table2).
CREATE TABLE AbnormalFeedback (RowsID INT AUTO_INCREMENT PRIMARY KEY, AddUser VARCHAR(50), Process VARCHAR(30), Type VARCHAR(30),
  Project VARCHAR(50), PackageID VARCHAR(30), OrderNo VARCHAR(30), AbbrName VARCHAR(50), EndCustomer VARCHAR(80),
  Remarks VARCHAR(500), Reply VARCHAR(500) DEFAULT '', State INT DEFAULT 0, AddTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO AbnormalFeedback (AddUser, Process, Type, Project, PackageID, OrderNo, AbbrName, EndCustomer, Remarks, Reply, State) VALUES
 ('alice', '出貨', '破損', '外箱破損', 'PKG10001', 'T241205001', 'bob', 'Acme Electronics HK', 'carton crushed', '', 0),
 ('alice', '收貨', '短少', '少一箱', 'PKG10011', 'T241205002', 'bob', 'Kowloon Parts Ltd', 'one carton short', '已補發', 1),
 ('bob', '出貨', '破損', '標籤潮濕', 'PKG10021', 'TXT2412050003', 'alice', 'Shatin Trading', 'wet label', '', 0);
CREATE TABLE AbnormalTypes (Tbl VARCHAR(10), SelectValue VARCHAR(30), SelectText VARCHAR(50));
INSERT INTO AbnormalTypes VALUES ('Table', '收貨', ''), ('Table', '出貨', ''), ('Table1', '破損', ''), ('Table1', '短少', ''),
 ('Table2', '破損', '外箱破損'), ('Table2', '破損', '標籤潮濕'), ('Table2', '短少', '少一箱');

-- Scheduling service: orders assigned to users (their order nos are the picking, put-away and
-- collecting orders below); State 0 = not yet handled (the to-do badge), 4 = accepted, else the
-- processMode recorded for it. ActionId: 65538 collecting, 65539 racking, 131073 picking, 135168
-- producting. SplitFlag Y: picked as split cartons; Exception Y: an abnormality to confirm.
CREATE TABLE SchedulingOrders (OrderId INT AUTO_INCREMENT PRIMARY KEY, OrderNo VARCHAR(30), UserCode VARCHAR(50),
  ActionId INT, ActionName VARCHAR(20), EndCustomer VARCHAR(50), Ctns INT, LCtns INT, Total INT, Completed INT,
  AssignBegin TIMESTAMP, AssignEnd TIMESTAMP, State INT DEFAULT 0, Important CHAR(1) DEFAULT 'N',
  SplitFlag CHAR(1) DEFAULT 'N', Exception CHAR(1) DEFAULT 'N');
INSERT INTO SchedulingOrders (OrderNo, UserCode, ActionId, ActionName, EndCustomer, Ctns, LCtns, Total, Completed, AssignBegin, AssignEnd, State, SplitFlag, Exception) VALUES
 ('SXT2612001', 'alice', 131073, '揀貨', 'ACME Ltd', 12, 0, 12, 4, TIMESTAMP '2026-12-12 08:00:00', TIMESTAMP '2026-12-12 10:00:00', 0, 'N', 'N'),
 ('BXT2612120001', 'alice', 65539, '上架', 'Globex', 0, 30, 30, 0, TIMESTAMP '2026-12-12 09:00:00', TIMESTAMP '2026-12-12 11:30:00', 0, 'N', 'N'),
 ('SXT2612003', 'alice', 65538, '採集', 'Initech', 5, 0, 5, 5, TIMESTAMP '2026-12-12 13:00:00', TIMESTAMP '2026-12-12 14:00:00', 0, 'N', 'N'),
 ('SXT2612002', 'bob', 131073, '揀貨', 'ACME Ltd', 8, 0, 8, 0, TIMESTAMP '2026-12-12 08:30:00', TIMESTAMP '2026-12-12 09:30:00', 0, 'N', 'N'),
 ('PO2612004', 'alice', 131073, '揀貨', 'Umbrella', 0, 6, 6, 0, TIMESTAMP '2026-12-12 14:00:00', TIMESTAMP '2026-12-12 15:00:00', 4, 'Y', 'N'),
 ('PXT2612101', 'alice', 131073, '揀貨', 'Hooli', 2, 0, 2, 1, TIMESTAMP '2026-12-12 15:00:00', TIMESTAMP '2026-12-12 16:00:00', 4, 'N', 'Y');

-- Shipping: truck orders (T… truck orders, TXT… and D… bills) and the packages (loose cartons, pallets)
-- loaded on them; plate checks, locks and unlocks, releases, combined pallets, pallet labels,
-- abnormal reports with their uploaded photos, pre-stocking demands.
ALTER TABLE Users ADD COLUMN IF NOT EXISTS CanUnlock CHAR(1) DEFAULT 'N';
UPDATE Users SET CanUnlock = 'Y' WHERE UserName = 'alice';
UPDATE Users SET MenuCodeList = MenuCodeList || ',MN008002005,MN008002007' WHERE UserName = 'alice';
CREATE TABLE TruckOrders (TruckOrder VARCHAR(30) PRIMARY KEY, Type VARCHAR(20) DEFAULT 'Truck', ReqDeliveryDate VARCHAR(20),
  LocalTruckID VARCHAR(20), EndCustomer VARCHAR(80), PlateNo VARCHAR(20), TruckSixNo VARCHAR(20), IsCrossBorder INT DEFAULT 0,
  LPN VARCHAR(30), Status VARCHAR(12) DEFAULT 'Open', Locked CHAR(1) DEFAULT 'N', UnlockType VARCHAR(40),
  DockName VARCHAR(20), LoadedBy VARCHAR(50), EndShipBy VARCHAR(50), ReleasedBy VARCHAR(50), ReleasedAt TIMESTAMP);
INSERT INTO TruckOrders (TruckOrder, ReqDeliveryDate, LocalTruckID, EndCustomer, PlateNo, TruckSixNo, IsCrossBorder, LPN) VALUES
 ('T241205001', '2024-12-05', 'LT-08', 'Acme Electronics HK', 'YA1234', '', 0, 'LPN-5001'),
 ('T241205002', '2024-12-05', 'LT-11', 'Kowloon Parts Ltd', 'ZB5678', 'L24120502', 1, 'LPN-5002'),
 ('TXT2412050003', '2024-12-05', 'LT-12', 'Shatin Trading', 'YC9012', '', 0, 'LPN-5003'),
 ('D24120500001', '2024-12-05', 'LT-14', 'Tsuen Wan Depot', 'YD3456', '', 0, 'LPN-5004');
INSERT INTO TruckOrders (TruckOrder, ReqDeliveryDate, LocalTruckID, EndCustomer, PlateNo, LPN, Status, LoadedBy) VALUES
 ('T241204009', '2024-12-04', 'LT-03', 'Acme Electronics HK', 'YE7788', 'LPN-4009', 'Loaded', 'alice');
CREATE TABLE TruckPackages (PackageID VARCHAR(30) PRIMARY KEY, TruckOrder VARCHAR(30), ReceivingNo VARCHAR(30),
  InvoiceNo VARCHAR(30), PalletType VARCHAR(10), Ctns INT, Qty INT, Loaded CHAR(1) DEFAULT 'N', ScanBy VARCHAR(50),
  ScanDate TIMESTAMP, CombinedInto VARCHAR(30));
INSERT INTO TruckPackages (PackageID, TruckOrder, ReceivingNo, InvoiceNo, PalletType, Ctns, Qty) VALUES
 ('PKG10001', 'T241205001', 'RXT24120001', 'INV-7001', 'LOOSZ', 1, 50),
 ('PKG10002', 'T241205001', 'RXT24120001', 'INV-7001', 'LOOSZ', 1, 50),
 ('PLT20001', 'T241205001', 'RXT24120002', 'INV-7002', 'PALLET', 12, 600),
 ('PKG10011', 'T241205002', 'RXT24120003', 'INV-7003', 'LOOSZ', 1, 20),
 ('PKG10021', 'TXT2412050003', 'RXT24120004', 'INV-7004', 'LOOSZ', 1, 30),
 ('PKG10031', 'D24120500001', 'RXT24120005', 'INV-7005', 'LOOSZ', 1, 40);
CREATE TABLE TruckAlarms (RowsID INT AUTO_INCREMENT PRIMARY KEY, TruckOrder VARCHAR(30), Input VARCHAR(50), ScanBy VARCHAR(50),
  Remark VARCHAR(100), AddTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE DockQrPrints (RowsID INT AUTO_INCREMENT PRIMARY KEY, TruckOrder VARCHAR(30), PlateNo VARCHAR(20), DockName VARCHAR(20));
CREATE TABLE EquipmentLoans (RowsID INT AUTO_INCREMENT PRIMARY KEY, Device VARCHAR(30), ScanBy VARCHAR(50), OrderNo VARCHAR(30),
  Returned CHAR(1) DEFAULT 'N');
CREATE TABLE ActionTraces (RowsID INT AUTO_INCREMENT PRIMARY KEY, TruckOrder VARCHAR(30), PackageId VARCHAR(30), Opperson VARCHAR(50),
  Remark VARCHAR(100));
CREATE TABLE LabelPrinters (Code VARCHAR(20) PRIMARY KEY, PrinterPath VARCHAR(100));
INSERT INTO LabelPrinters VALUES ('HKG-P1', '\\print-hkg\zebra1'), ('HKG-P2', '\\print-hkg\zebra2');
CREATE TABLE LabelPrintJobs (RowsID INT AUTO_INCREMENT PRIMARY KEY, ReceivingNo VARCHAR(30), PrinterPath VARCHAR(100), Labels INT);
CREATE TABLE ShipAbnormalTypes (SelectValue VARCHAR(30) PRIMARY KEY);
INSERT INTO ShipAbnormalTypes VALUES ('外箱破損'), ('標籤錯誤'), ('少貨');
CREATE TABLE ShipPhotos (RowsID INT AUTO_INCREMENT PRIMARY KEY, Source VARCHAR(30), OrderNo VARCHAR(30), PackageID VARCHAR(30),
  AbnormalType VARCHAR(50), Remark VARCHAR(200), FileName VARCHAR(200), StoredAs VARCHAR(300), Bytes INT, ScanBy VARCHAR(50));
CREATE TABLE PreStockingDemands (DemandNo VARCHAR(30) PRIMARY KEY, TotalPlts INT, TotalCtns INT, TotalLCtns INT);
INSERT INTO PreStockingDemands (DemandNo, TotalPlts, TotalCtns, TotalLCtns) VALUES ('DM24120501', 3, 40, 2), ('DM24120502', 1, 12, 0);
-- Picking (part 2): picking orders (SXT/TXT/PXT; PO… work orders come through the scheduling service) with
-- their loading no and cartons (15+ char IDs) in bins; picked cartons end on pallets (CP…) that can be
-- moved; bins; abnormal types and reports; equipment lent per order (EquipmentLoans above); stocktake
-- inventory by bin; OP KPI operations and task types; batch picking lists (PXT cartons per SXT).
CREATE TABLE PickBins (BinNo VARCHAR(20) PRIMARY KEY);
INSERT INTO PickBins VALUES ('A0101'), ('A0102'), ('A0201'), ('B0101'), ('P0001'), ('P0002');
CREATE TABLE PickOrders (OperationNo VARCHAR(30) PRIMARY KEY, SwmsWorkOrder VARCHAR(30), LoadingNo VARCHAR(30),
  TruckOrder VARCHAR(30) DEFAULT '', EndCustomer VARCHAR(20), NeedDevice CHAR(1) DEFAULT 'N', IsClose CHAR(1) DEFAULT '0',
  CreateDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO PickOrders (OperationNo, SwmsWorkOrder, LoadingNo, EndCustomer, NeedDevice) VALUES
 ('SXT2612001', NULL, 'LD2612001', 'C00101', 'N'), ('SXT2612002', NULL, 'LD2612002', 'C00101', 'Y'),
 ('PXT2612004', 'PO2612004', 'LD2612004', 'C00101', 'N'), ('PXT2612101', NULL, 'LD2612101', 'C00200', 'N');
CREATE TABLE PickPackages (PackageID VARCHAR(30) PRIMARY KEY, OperationNo VARCHAR(30), BinNo VARCHAR(20), Picked CHAR(1) DEFAULT 'N',
  PickedBy VARCHAR(50), PalletID VARCHAR(30), TruckOrder VARCHAR(30), Sort INT);
INSERT INTO PickPackages (PackageID, OperationNo, BinNo, Picked, PalletID, TruckOrder, Sort) VALUES
 ('PKG261200100001', 'SXT2612001', 'A0101', 'N', NULL, NULL, 1), ('PKG261200100002', 'SXT2612001', 'A0102', 'N', NULL, NULL, 2),
 ('PKG261200200001', 'SXT2612002', 'A0201', 'N', NULL, NULL, 1),
 ('PKG261200300001', 'SXT2612003', 'A0101', 'Y', 'CP000001', NULL, 1), ('PKG261200300002', 'SXT2612003', 'A0101', 'Y', 'CP000001', NULL, 2),
 ('PKG261200400001', 'PXT2612004', 'B0101', 'N', NULL, NULL, 1),
 ('BP2612101001', 'PXT2612101', 'A0101', 'N', NULL, 'SXT2612201', 1), ('BP2612101002', 'PXT2612101', 'A0102', 'N', NULL, 'SXT2612202', 2);
CREATE TABLE PickPallets (CPkgID VARCHAR(30) PRIMARY KEY, LoadingNo VARCHAR(30), BinNo VARCHAR(20), Creator VARCHAR(50), MovedBy VARCHAR(50));
INSERT INTO PickPallets (CPkgID, LoadingNo, BinNo, Creator) VALUES ('CP000001', 'LD2612003', 'P0001', 'bob');
CREATE TABLE PickBinConfirms (RowsID INT AUTO_INCREMENT PRIMARY KEY, LoadingNo VARCHAR(30), BinNo VARCHAR(20), ScanBy VARCHAR(50));
CREATE TABLE PickAbnormalTypes (SelectValue VARCHAR(30) PRIMARY KEY);
INSERT INTO PickAbnormalTypes VALUES ('外箱破損'), ('標籤錯誤'), ('少貨');
CREATE TABLE PickAbnormals (RowsID INT AUTO_INCREMENT PRIMARY KEY, OperationNo VARCHAR(30), PalletId VARCHAR(30), BinNo VARCHAR(20),
  AbnormalType VARCHAR(30), ScanBy VARCHAR(50), DataSource VARCHAR(30));
CREATE TABLE PickEquipment (EquipmentCode VARCHAR(20) PRIMARY KEY, EquipmentName VARCHAR(50));
INSERT INTO PickEquipment VALUES ('FL01', '叉車1號'), ('FL02', '叉車2號');
CREATE TABLE BinInventory (PackageID VARCHAR(30) PRIMARY KEY, BinNo VARCHAR(20), CheckedBy VARCHAR(50));
INSERT INTO BinInventory (PackageID, BinNo) VALUES ('X26120001', 'A0201'), ('X26120002', 'A0201'), ('X26120003', 'B0101');
CREATE TABLE OpKpiOperations (OperationNo VARCHAR(30) PRIMARY KEY);
INSERT INTO OpKpiOperations VALUES ('OP2612001'), ('OP2612002');
CREATE TABLE OpKpiTypes (OperationType VARCHAR(20) PRIMARY KEY);
INSERT INTO OpKpiTypes VALUES ('PICK'), ('PACK'), ('LOAD');
CREATE TABLE OpKpiRecords (RowsID INT AUTO_INCREMENT PRIMARY KEY, OperationNo VARCHAR(30), OperationType VARCHAR(20), ScanBy VARCHAR(50));

-- Special customers: bins; the goods of AOS, Ferroxcube, Maglayers and Chilisin (receiving lines to put
-- away and move, truck picking lists), Chilisin pre-picking (AXT) and batch picking (PXT), Amazon cartons,
-- Nidec pick-up lists.
CREATE TABLE IF NOT EXISTS Bins (BinNo VARCHAR(30) PRIMARY KEY);
MERGE INTO Bins (BinNo) KEY (BinNo) VALUES ('RCV01'), ('A0101'), ('A0102'), ('A0201'), ('A0301'), ('B0201'), ('STG01');
CREATE TABLE CustomerPackages (PackageID VARCHAR(30), Customer VARCHAR(20), ReceivingNo VARCHAR(30), CustomerPId VARCHAR(40),
  PalletId VARCHAR(30), ReceivingCPO VARCHAR(30), BinNo VARCHAR(30), IsShp CHAR(1) DEFAULT 'N', PutBy VARCHAR(50),
  PutTime TIMESTAMP, PRIMARY KEY (PackageID, ReceivingNo));
INSERT INTO CustomerPackages (PackageID, Customer, ReceivingNo, CustomerPId, PalletId, ReceivingCPO, BinNo, IsShp, PutBy) VALUES
 ('AOS00000001', 'AOS', 'RXT2612AOS01', 'AOS-PN-100', 'PLT-AOS-01', 'PO-AOS-778', 'RCV01', 'N', NULL),
 ('AOS00000002', 'AOS', 'RXT2612AOS01', 'AOS-PN-100', 'PLT-AOS-01', 'PO-AOS-778', 'RCV01', 'N', NULL),
 ('AOS00000003', 'AOS', 'RXT2612AOS01', 'AOS-PN-200', 'PLT-AOS-02', 'PO-AOS-778', 'RCV01', 'N', NULL),
 ('AOS00000005', 'AOS', 'RXT2612AOS00', 'AOS-PN-100', 'PLT-AOS-00', 'PO-AOS-700', 'A0101', 'N', 'bob'),
 ('AOS00000009', 'AOS', 'RXT2612AOS00', 'AOS-PN-300', 'PLT-AOS-00', 'PO-AOS-700', 'A0102', 'N', 'bob'),
 ('AOS00000009', 'AOS', 'RXT2612AOS02', 'AOS-PN-300', 'PLT-AOS-03', 'PO-AOS-790', 'B0201', 'N', 'bob'),
 ('FXC00000001', 'FERROXCUBE', 'RXT2612FXC01', 'FXC-PN-10', 'PLT-FXC-01', 'PO-FXC-310', 'RCV01', 'N', NULL),
 ('FXC00000002', 'FERROXCUBE', 'RXT2612FXC01', 'FXC-PN-10', 'PLT-FXC-01', 'PO-FXC-310', 'RCV01', 'N', NULL),
 ('FXC00000005', 'FERROXCUBE', 'RXT2612FXC00', 'FXC-PN-20', 'PLT-FXC-00', 'PO-FXC-300', 'A0101', 'N', 'bob'),
 ('MAG00000001', 'MAGLAYERS', 'RXT2612MAG01', 'MAG-PN-7', 'PLT-MAG-01', 'PO-MAG-55', 'RCV01', 'N', NULL),
 ('MAG00000002', 'MAGLAYERS', 'RXT2612MAG01', 'MAG-PN-7', 'PLT-MAG-01', 'PO-MAG-55', 'RCV01', 'N', NULL),
 ('MAG00000005', 'MAGLAYERS', 'RXT2612MAG00', 'MAG-PN-8', 'PLT-MAG-00', 'PO-MAG-50', 'A0201', 'N', 'bob'),
 ('CHL00000001', 'CHILISIN', 'RXT2612CHL01', 'CHL-PN-0402', 'PLT-CHL-01', 'PO-CHL-901', 'RCV01', 'N', NULL),
 ('CHL00000002', 'CHILISIN', 'RXT2612CHL01', 'CHL-PN-0402', 'PLT-CHL-01', 'PO-CHL-901', 'RCV01', 'N', NULL),
 ('CHL00000003', 'CHILISIN', 'RXT2612CHL01', 'CHL-PN-0603', 'PLT-CHL-02', 'PO-CHL-901', 'RCV01', 'Y', NULL),
 ('CHL00000005', 'CHILISIN', 'RXT2612CHL00', 'CHL-PN-0805', 'PLT-CHL-00', 'PO-CHL-900', 'A0101', 'N', 'bob'),
 ('CHL00000009', 'CHILISIN', 'RXT2612CHL00', 'CHL-PN-1206', 'PLT-CHL-00', 'PO-CHL-900', 'A0102', 'N', 'bob'),
 ('CHL00000009', 'CHILISIN', 'RXT2612CHL02', 'CHL-PN-1206', 'PLT-CHL-03', 'PO-CHL-905', 'B0201', 'N', 'bob');
CREATE TABLE CustomerMoves (RowsID INT AUTO_INCREMENT PRIMARY KEY, Customer VARCHAR(20), PackageID VARCHAR(30),
  ReceivingNo VARCHAR(30), FromBin VARCHAR(30), ToBin VARCHAR(30), MovedBy VARCHAR(50), MoveTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE CustomerTruckItems (CPKID VARCHAR(30) PRIMARY KEY, Customer VARCHAR(20), TruckOrder VARCHAR(30), CPO VARCHAR(30),
  ProjectNos VARCHAR(30), BinNo VARCHAR(30), TPSNo CHAR(1) DEFAULT 'N', PickedBy VARCHAR(50), Device VARCHAR(30), PickTime TIMESTAMP);
INSERT INTO CustomerTruckItems (CPKID, Customer, TruckOrder, CPO, ProjectNos, BinNo, TPSNo) VALUES
 ('CPK-AOS-001', 'AOS', 'TXT2612AOS001', 'PO-AOS-700', 'PJ-AOS-1', 'A0101', 'N'),
 ('CPK-AOS-002', 'AOS', 'TXT2612AOS001', 'PO-AOS-700', 'PJ-AOS-1', 'A0102', 'Y'),
 ('CPK-FXC-001', 'FERROXCUBE', 'TXT2612FXC001', 'PO-FXC-300', 'PJ-FXC-1', 'A0101', 'N'),
 ('CPK-FXC-002', 'FERROXCUBE', 'TXT2612FXC001', 'PO-FXC-300', 'PJ-FXC-1', 'A0201', 'N'),
 ('CPK-MAG-001', 'MAGLAYERS', 'TXT2612MAG001', 'PO-MAG-50', 'PJ-MAG-1', 'A0201', 'N'),
 ('CPK-MAG-002', 'MAGLAYERS', 'TXT2612MAG001', 'PO-MAG-50', 'PJ-MAG-2', 'A0201', 'N'),
 ('CPK-CHL-001', 'CHILISIN', 'TXT2612CHL001', 'PO-CHL-900', 'PJ-CHL-1', 'A0101', 'N'),
 ('CPK-CHL-002', 'CHILISIN', 'TXT2612CHL001', 'PO-CHL-900', 'PJ-CHL-2', 'A0102', 'N');
CREATE TABLE PrePickingOrders (AdvancesaleNo VARCHAR(30) PRIMARY KEY, TruckOrder VARCHAR(30), AxtBinNo VARCHAR(30) DEFAULT '');
INSERT INTO PrePickingOrders (AdvancesaleNo, TruckOrder) VALUES ('AXT2612CHL01', 'TXT2612CHL001');
CREATE TABLE PrePickingLines (AdvancesaleNo VARCHAR(30), CustomerPId VARCHAR(40), MARK VARCHAR(30), CNoItemNo VARCHAR(30),
  BinNo VARCHAR(30), ShippingDate VARCHAR(20), Flag CHAR(1) DEFAULT 'N', PickedBy VARCHAR(50), Device VARCHAR(30),
  PRIMARY KEY (AdvancesaleNo, CustomerPId));
INSERT INTO PrePickingLines (AdvancesaleNo, CustomerPId, MARK, CNoItemNo, BinNo, ShippingDate) VALUES
 ('AXT2612CHL01', 'CHLP-1001', 'MK-A', 'C1-0010', 'A0101', '2026-12-14'),
 ('AXT2612CHL01', 'CHLP-1002', 'MK-A', 'C1-0020', 'A0102', '2026-12-14');
ALTER TABLE PickPackages ADD COLUMN IF NOT EXISTS ProjectNos VARCHAR(30);
ALTER TABLE PickPackages ADD COLUMN IF NOT EXISTS POLine VARCHAR(20);
ALTER TABLE PickPackages ADD COLUMN IF NOT EXISTS Device VARCHAR(30);
INSERT INTO PickOrders (OperationNo, LoadingNo, EndCustomer) VALUES ('PXT2612CHL01', 'LD2612CHL01', 'CHILISIN'),
 ('PXT2612NID01', 'LD2612NID01', 'NIDEC');
INSERT INTO PickPackages (PackageID, OperationNo, BinNo, TruckOrder, Sort, ProjectNos, POLine) VALUES
 ('CHLC-0001', 'PXT2612CHL01', 'A0101', 'TXT2612CHL002', 1, 'PJ-CHL-3', '10'),
 ('CHLC-0002', 'PXT2612CHL01', 'A0102', 'TXT2612CHL002', 1, 'PJ-CHL-3', '20'),
 ('CHLC-0003', 'PXT2612CHL01', 'A0201', 'TXT2612CHL003', 2, 'PJ-CHL-4', '10'),
 ('NID0000000001', 'PXT2612NID01', 'A0301', NULL, 1, NULL, NULL),
 ('NID0000000002', 'PXT2612NID01', 'A0301', NULL, 2, NULL, NULL),
 ('NID0000000003', 'PXT2612NID01', 'A0201', NULL, 3, NULL, NULL);
CREATE TABLE AmazonCartons (CartonID VARCHAR(30) PRIMARY KEY, OrderNo VARCHAR(30), FromNo VARCHAR(30), PalletID VARCHAR(30),
  RcvBinNo VARCHAR(30), BinNo VARCHAR(30), MovedBy VARCHAR(50) DEFAULT '');
INSERT INTO AmazonCartons (CartonID, OrderNo, FromNo, PalletID, RcvBinNo, BinNo) VALUES
 ('AMZC000000001', 'AMZ2612001', 'FBA-HKG1', 'PLT-AMZ-01', 'RCV01', 'RCV01'),
 ('AMZC000000002', 'AMZ2612001', 'FBA-HKG1', 'PLT-AMZ-01', 'RCV01', 'RCV01'),
 ('AMZC000000003', 'AMZ2612001', 'FBA-HKG1', 'PLT-AMZ-02', 'RCV01', 'RCV01');

-- Shipping (operation screens, driver signature, TMS, by invoice): truck orders (TruckOrders, TruckPackages above) by
-- loading no and truck company, with what each loads; operation start/end records; equipment the screens lend
-- (PickEquipment, EquipmentLoans above); parking-lot bindings; TMS local orders; invoices released by quantity; CXT
-- cartons; driver signatures (their pictures go to ShipPhotos).
ALTER TABLE TruckOrders ADD COLUMN IF NOT EXISTS LoadingNo VARCHAR(30);
ALTER TABLE TruckOrders ADD COLUMN IF NOT EXISTS LoadingSeq INT;
ALTER TABLE TruckOrders ADD COLUMN IF NOT EXISTS TruckCompany VARCHAR(50);
ALTER TABLE TruckOrders ADD COLUMN IF NOT EXISTS CustomerName VARCHAR(50);
ALTER TABLE TruckOrders ADD COLUMN IF NOT EXISTS SignatureNo VARCHAR(30);
INSERT INTO TruckOrders (TruckOrder, LoadingNo, LoadingSeq, TruckCompany, CustomerName, LocalTruckID) VALUES
 ('TXT2612120001', 'LD26121200001', 1, '順達運輸', 'ACME', 'HK-TR-101'), ('TXT2612120002', 'LD26121200001', 2, '順達運輸', 'ACME', 'HK-TR-101'),
 ('TXT2612120003', NULL, NULL, '華通物流', 'GLOBEX', 'HK-TR-202'), ('D261212001', NULL, NULL, '華通物流', 'GLOBEX', 'HK-TR-202'),
 ('CTHKG2612120001', NULL, NULL, '順達運輸', 'INITECH', 'HK-TR-303');
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS BinNo VARCHAR(30);
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS Picked CHAR(1) DEFAULT 'N';
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS PickedBy VARCHAR(50);
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS Area VARCHAR(20);
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS PickedBin VARCHAR(30);
INSERT INTO TruckPackages (PackageID, TruckOrder, ReceivingNo, Area, BinNo, Ctns, Qty) VALUES
 ('P26110001A', 'TXT2612120001', 'R26110001', 'A區', 'A-01-01', 10, 100), ('P26110001B', 'TXT2612120001', 'R26110001', 'A區', 'A-01-02', 8, 80),
 ('P26110002A', 'TXT2612120001', 'R26110002', 'B區', 'B-02-01', 5, 50), ('P26110003A', 'TXT2612120002', 'R26110003', 'B區', 'B-02-02', 6, 60),
 ('P2611000700001', 'TXT2612120003', 'R26110007', 'C區', 'C-01-01', 12, 120),
 ('P26110004A', 'CTHKG2612120001', 'R26110004', 'HK區', 'HK-01-01', 4, 40), ('P26110005A', 'CTHKG2612120001', 'R26110005', 'HK區', 'HK-01-02', 3, 30),
 ('C261100060001', 'D261212001', 'R26110006', 'C區', 'C-03-01', 1, 10), ('C261100060002', 'D261212001', 'R26110006', 'C區', 'C-03-02', 1, 10);
-- The screen (DeviceType, as the equipment prompt names it) that lends each piece; returned to a PickBins bin.
ALTER TABLE PickEquipment ADD COLUMN IF NOT EXISTS DeviceType VARCHAR(40);
ALTER TABLE EquipmentLoans ADD COLUMN IF NOT EXISTS ReturnBin VARCHAR(20);
INSERT INTO PickEquipment (EquipmentCode, EquipmentName, DeviceType) VALUES
 ('FL11', '叉車11號', 'PDAShippingZc'), ('FL12', '叉車12號', 'PDAShippingCczy'), ('PJ13', '手推車13號', 'PDAShippingbdfh');
CREATE TABLE ShippingOperations (RowsID INT AUTO_INCREMENT PRIMARY KEY, OperationType VARCHAR(40), OrderNo VARCHAR(40), UserName VARCHAR(50),
  Device VARCHAR(60), MacAddr VARCHAR(40), StartTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP, EndTime TIMESTAMP);
-- Parking-lot registers and the truck orders bound to them.
CREATE TABLE ParkingRegisters (RegisterNo VARCHAR(30) PRIMARY KEY, Status VARCHAR(20) DEFAULT 'Open', EndBy VARCHAR(50));
INSERT INTO ParkingRegisters (RegisterNo) VALUES ('PK2612120001'), ('PK2612120002');
CREATE TABLE ParkingBindings (RegisterNo VARCHAR(30), TruckOrder VARCHAR(30), BoundBy VARCHAR(50), BoundTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- Local value-added (ST) orders and the TMS order each is bound to when closed.
CREATE TABLE TmsLocalOrders (STNo VARCHAR(30) PRIMARY KEY, TmsOrderNo VARCHAR(30), Status VARCHAR(20) DEFAULT 'Open', ClosedBy VARCHAR(50));
INSERT INTO TmsLocalOrders (STNo) VALUES ('ST2612120001'), ('ST2612120002');
-- Invoices of a truck order released by quantity, and each release.
CREATE TABLE InvoiceLines (TruckOrder VARCHAR(30), InvoiceNo VARCHAR(30), TotalQty INT, Counts INT);
INSERT INTO InvoiceLines VALUES ('TXT2612120003', 'INV-A26001', 100, 4), ('TXT2612120003', 'INV-A26002', 40, 2);
CREATE TABLE InvoiceReleases (RowsID INT AUTO_INCREMENT PRIMARY KEY, TruckOrder VARCHAR(30), InvoiceNo VARCHAR(30), Qty INT,
  UserName VARCHAR(50), Device VARCHAR(60), AddTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- Cartons of a CXT order to release, with their bins.
CREATE TABLE CxtCartons (CxtNo VARCHAR(30), CartonNo VARCHAR(30), BinNo VARCHAR(30), Released CHAR(1) DEFAULT 'N', ReleasedBy VARCHAR(50));
INSERT INTO CxtCartons (CxtNo, CartonNo, BinNo) VALUES ('CXT2612120001', 'CX26120001', 'E-01-01'), ('CXT2612120001', 'CX26120002', 'E-01-02');
-- Driver signatures: the orders signed for together, and the pictures uploaded for them.
CREATE TABLE DriverSignatures (SignatureNo VARCHAR(30) PRIMARY KEY, TXTs VARCHAR(500), ScanBy VARCHAR(50), Device VARCHAR(60),
  AddTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE ShippingPhotos (RowsID INT AUTO_INCREMENT PRIMARY KEY, OrderNo VARCHAR(30), PKGID VARCHAR(40), FileName VARCHAR(200),
  SavedAs VARCHAR(400), UploadBy VARCHAR(50));

-- Receiving: receiving notes (RXT…) and their packages (scan to bin, put-away), pallet sizes and
-- hub pallet types, the part numbers each invoice expects and those collected per package, package
-- locks after an abnormal part number, supplier part records, receiving action traces.
UPDATE Users SET MenuCodeList = MenuCodeList || ',MN008001006' WHERE UserName = 'alice';
CREATE TABLE IF NOT EXISTS Bins (BinNo VARCHAR(30) PRIMARY KEY);
MERGE INTO Bins (BinNo) KEY (BinNo) VALUES ('R-01-01'), ('R-01-02'), ('R-02-01'), ('DOCK-R1');
CREATE TABLE Receivings (ReceivingNo VARCHAR(30) PRIMARY KEY, HubCode VARCHAR(20), Shipper VARCHAR(20), ShipperName VARCHAR(80),
  InvoiceNo VARCHAR(30), EndCustomer VARCHAR(20));
INSERT INTO Receivings VALUES
 ('RXT24121101', 'HKG', 'S001', 'Shenzhen Yuxin Electronics', 'INV-8101', 'C00120'),
 ('RXT24121102', 'HKG', 'S002', 'Dongguan Hengli Metal', 'INV-8102', 'C00408'),
 ('RXT24121103', 'HKG', 'S001', 'Shenzhen Yuxin Electronics', 'INV-8103', 'C00120');
CREATE TABLE RcvPackages (PackageID VARCHAR(30) PRIMARY KEY, ReceivingNo VARCHAR(30), Ctns INT, PalletSize VARCHAR(20) DEFAULT '',
  PalletType VARCHAR(20) DEFAULT '', BinNo VARCHAR(30) DEFAULT '', Description VARCHAR(100) DEFAULT '', CollectFlag CHAR(1) DEFAULT 'N',
  Collected CHAR(1) DEFAULT 'N', PutawayBy VARCHAR(50), Device VARCHAR(100), PutawayAt TIMESTAMP);
INSERT INTO RcvPackages (PackageID, ReceivingNo, Ctns, PalletSize, BinNo, Description, CollectFlag) VALUES
 ('PKG41001', 'RXT24121101', 10, '', 'DOCK-R1', 'Capacitors', 'Y'),
 ('PKG41002', 'RXT24121101', 8, '120X100', 'DOCK-R1', 'Resistors', 'N'),
 ('PKG41003', 'RXT24121101', 4, 'LooSZ', 'DOCK-R1', 'Loose cartons', 'Y'),
 ('PKG42001', 'RXT24121102', 5, 'LooSZ', 'DOCK-R1', 'MCU', 'Y'),
 ('PKG43001', 'RXT24121103', 6, '120X100', 'DOCK-R1', 'Connectors', 'N'),
 ('PKG43002', 'RXT24121103', 6, '120X100', 'DOCK-R1', 'Connectors', 'N');
CREATE TABLE RcvPalletSizes (Code VARCHAR(20) PRIMARY KEY, SizeName VARCHAR(20));
INSERT INTO RcvPalletSizes VALUES ('S1', '120X100'), ('S2', '110X110'), ('LS', 'LooSZ');
CREATE TABLE RcvPalletTypes (HubCode VARCHAR(20), PalletType VARCHAR(20), PalletText VARCHAR(40));
INSERT INTO RcvPalletTypes VALUES ('HKG', 'PLT-W', '木棧板'), ('HKG', 'PLT-P', '膠棧板'), ('HKG', 'PLT-C', '紙棧板'), ('SZX', 'PLT-W', '木棧板');
CREATE TABLE InvoiceParts (ReceivingNo VARCHAR(30), InvoiceNo VARCHAR(30), PartNo VARCHAR(40), Unit VARCHAR(10), Qty INT);
INSERT INTO InvoiceParts VALUES
 ('RXT24121101', 'INV-8101', 'CAP-100UF-25V', 'PCS', 1000), ('RXT24121101', 'INV-8101', 'RES-10K-0603', 'PCS', 5000),
 ('RXT24121102', 'INV-8102', 'IC-STM32F103', 'PCS', 500);
CREATE TABLE PackagePartScans (RowNo INT AUTO_INCREMENT PRIMARY KEY, ReceivingNo VARCHAR(30), PackageID VARCHAR(30), PartNo VARCHAR(40),
  Qty VARCHAR(20), Ctns INT, BatchNo VARCHAR(40), MfgDate VARCHAR(20), Origin VARCHAR(10), ScanBy VARCHAR(50), Device VARCHAR(100));
CREATE TABLE PackageLocks (RowsID INT AUTO_INCREMENT PRIMARY KEY, ReceivingNo VARCHAR(30), InvoiceNo VARCHAR(30), PackageID VARCHAR(30),
  PartNo VARCHAR(40), ScanBy VARCHAR(50), Locked CHAR(1) DEFAULT 'Y', UnlockedBy VARCHAR(50));
CREATE TABLE SupplierPartInfos (RowsID INT AUTO_INCREMENT PRIMARY KEY, PackageID VARCHAR(30), HubCode VARCHAR(20), Shipper VARCHAR(20),
  ReceivingNo VARCHAR(30), PartNo VARCHAR(40), Qty VARCHAR(20), BatchNo VARCHAR(40), MfgDate VARCHAR(20), ScanBy VARCHAR(50));
ALTER TABLE ActionTraces ADD COLUMN IF NOT EXISTS ReceivingNo VARCHAR(30);
ALTER TABLE ActionTraces ADD COLUMN IF NOT EXISTS ProjectActionType VARCHAR(30);
ALTER TABLE ActionTraces ADD COLUMN IF NOT EXISTS SubProjectActionType VARCHAR(30);

-- Others: stock in bins (receiving packages, RcvPackages above) moved to other bins, put away as mixed
-- pallets and corrected (each move kept in BinMoves); value-added (special task) orders ST… with their
-- lines, assignments and closing; inventory check jobs (IJ…) by bin and package; the weather demo's cities.
ALTER TABLE Bins ADD COLUMN IF NOT EXISTS HubCode VARCHAR(20);
MERGE INTO Bins (BinNo, HubCode) KEY (BinNo) VALUES ('M-01-01', 'HKG'), ('M-01-02', 'HKG'), ('M-02-01', 'HKG'), ('M-02-02', 'HKG'),
 ('FG-01', 'HKG'), ('S-01-01', 'SZX');
MERGE INTO Receivings (ReceivingNo, HubCode, Shipper, ShipperName, InvoiceNo, EndCustomer) KEY (ReceivingNo) VALUES
 ('RXT24121901', 'HKG', 'S001', 'Shenzhen Yuxin Electronics', 'INV-8901', 'C00120'),
 ('RXT24121902', 'HKG', 'S002', 'Dongguan Hengli Metal', 'INV-8902', 'C00408');
MERGE INTO RcvPackages (PackageID, ReceivingNo, Ctns, BinNo, Description) KEY (PackageID) VALUES
 ('PKG51001', 'RXT24121901', 4, 'M-01-01', 'Capacitors'), ('PKG51002', 'RXT24121901', 4, 'M-01-01', 'Capacitors'),
 ('PKG51003', 'RXT24121902', 2, 'M-02-01', 'Brackets'), ('PKG51004', 'RXT24121902', 3, '', 'Finished goods'),
 ('PKG51005', 'RXT24121902', 3, '', 'Finished goods');
-- The forklift the moving screens (DeviceType PDAMoving) lend.
MERGE INTO PickEquipment (EquipmentCode, EquipmentName, DeviceType) KEY (EquipmentCode) VALUES ('FL21', '叉車21號', 'PDAMoving');
CREATE TABLE BinMoves (RowsID INT AUTO_INCREMENT PRIMARY KEY, PackageID VARCHAR(30), BinFrom VARCHAR(30), BinTo VARCHAR(30),
  Kind VARCHAR(20), ScanBy VARCHAR(50), Device VARCHAR(60), MacAddr VARCHAR(40), MoveTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE SpecialTasks (RowsID INT AUTO_INCREMENT PRIMARY KEY, TaskNo VARCHAR(30), AbbrName VARCHAR(50), CostType VARCHAR(30),
  CostItemDesc VARCHAR(80), Qty INT, DemandDate VARCHAR(20), StatesName VARCHAR(10) DEFAULT '未處理', AssignTo VARCHAR(50),
  AssignTime VARCHAR(30), AssignedBy VARCHAR(50), DoneBy VARCHAR(50), OutputValue VARCHAR(20), WorkDate VARCHAR(20),
  StartTime VARCHAR(10), EndTime VARCHAR(10), ClosedBy VARCHAR(50));
INSERT INTO SpecialTasks (TaskNo, AbbrName, CostType, CostItemDesc, Qty, DemandDate, StatesName) VALUES
 ('ST2612190001', 'Acme', '貼標', '每箱貼客戶標籤', 40, '2026-12-20', '未處理'),
 ('ST2612190001', 'Acme', '換箱', '破損外箱換新', 6, '2026-12-20', '未處理'),
 ('ST2612190002', 'Kowloon Parts', '分裝', '整箱分裝成小袋', 120, '2026-12-21', '處理中'),
 ('ST2612180003', 'Shatin Trading', '貼標', '每箱貼客戶標籤', 15, '2026-12-18', '已完成');
CREATE TABLE InventoryJobs (JobNo VARCHAR(30) PRIMARY KEY, HubCode VARCHAR(20), Status VARCHAR(10) DEFAULT 'Open');
INSERT INTO InventoryJobs (JobNo, HubCode, Status) VALUES ('IJ2612190001', 'HKG', 'Open'), ('IJ2612010001', 'HKG', 'Closed');
CREATE TABLE InventoryLines (RowsID INT AUTO_INCREMENT PRIMARY KEY, JobNo VARCHAR(30), BinNo VARCHAR(30), PackageID VARCHAR(30),
  PartNo VARCHAR(40), Qty INT, CountCtns INT, CountQty INT, ScanBy VARCHAR(50), ScanTime TIMESTAMP);
INSERT INTO InventoryLines (JobNo, BinNo, PackageID, PartNo, Qty) VALUES
 ('IJ2612190001', 'M-01-01', 'PKG51001', 'CAP-100UF-25V', 400), ('IJ2612190001', 'M-01-01', 'PKG51002', 'CAP-100UF-25V', 400),
 ('IJ2612190001', 'M-02-01', 'PKG51003', 'BRK-AL-2040', 60);
CREATE TABLE WeatherCities (City VARCHAR(20) PRIMARY KEY, Weather VARCHAR(20), Temperature VARCHAR(10));
INSERT INTO WeatherCities VALUES ('北京', '晴', '3'), ('上海', '多雲', '9'), ('香港', '晴', '19');
CREATE TABLE WeatherQueries (RowsID INT AUTO_INCREMENT PRIMARY KEY, City VARCHAR(20), Found CHAR(1), AskedAt TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- Picking (part 1): whole-carton (Kind C) and split-carton (Kind S) picking orders in PickOrders and
-- PickPackages (part 2 above), with bin floors, the bin each carton was picked from and pre-picking moves;
-- truck orders (TruckOrders, TruckPackages above) picked by loading no, by package (with part lines to
-- split) and by box, with the split lines and box labels; split-carton demands and their boxes.
ALTER TABLE PickBins ADD COLUMN IF NOT EXISTS BinFloorName VARCHAR(20) DEFAULT '1F';
INSERT INTO PickBins (BinNo, BinFloorName) VALUES ('C0301', '2F'), ('C0302', '2F'), ('S0001', '1F');
ALTER TABLE PickOrders ADD COLUMN IF NOT EXISTS Kind CHAR(1) DEFAULT 'S';
INSERT INTO PickOrders (OperationNo, LoadingNo, EndCustomer, Kind) VALUES ('PXT2612010001', 'LD26120101', 'C00101', 'C'),
 ('PXT2612010002', 'LD26120102', 'C00101', 'S'), ('PXT2612010003', 'LD26120103', 'C00101', 'C');
ALTER TABLE PickPackages ADD COLUMN IF NOT EXISTS PickedBin VARCHAR(20);
ALTER TABLE PickPackages ADD COLUMN IF NOT EXISTS PreMoved CHAR(1) DEFAULT 'N';
INSERT INTO PickPackages (PackageID, OperationNo, BinNo, Sort) VALUES
 ('CTN261201000101', 'PXT2612010001', 'A0101', 1), ('CTN261201000102', 'PXT2612010001', 'A0101', 2),
 ('CTN261201000103', 'PXT2612010001', 'C0301', 3),
 ('SPK261201000201', 'PXT2612010002', 'A0102', 1), ('SPK261201000202', 'PXT2612010002', 'C0302', 2),
 ('CTN261201000301', 'PXT2612010003', 'A0201', 1), ('CTN261201000302', 'PXT2612010003', 'A0201', 2),
 ('CTN261201000303', 'PXT2612010003', 'C0301', 3);
CREATE TABLE PrePickingLog (RowsID INT AUTO_INCREMENT PRIMARY KEY, OperationNo VARCHAR(30), PackageID VARCHAR(30), ScanBy VARCHAR(50));
ALTER TABLE TruckOrders ADD COLUMN IF NOT EXISTS LoadingNo VARCHAR(30);
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS BinNo VARCHAR(30);
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS SplitFlag CHAR(1) DEFAULT 'N';
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS Picked CHAR(1) DEFAULT 'N';
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS PickedBy VARCHAR(50);
ALTER TABLE TruckPackages ADD COLUMN IF NOT EXISTS CartonSize INT;
INSERT INTO TruckOrders (TruckOrder, ReqDeliveryDate, EndCustomer, LoadingNo) VALUES
 ('T261201101', '2026-12-01', 'Acme Electronics HK', 'LD26120201'), ('T261201102', '2026-12-01', 'Kowloon Parts Ltd', 'LD26120202'),
 ('T261201103', '2026-12-01', 'Shatin Trading', 'LD26120203'), ('T261201104', '2026-12-01', 'Tsuen Wan Depot', 'LD26120204');
INSERT INTO TruckPackages (PackageID, TruckOrder, ReceivingNo, Ctns, Qty, BinNo, SplitFlag) VALUES
 ('PKG26120101', 'T261201101', 'RXT26110001', 1, 40, 'A0101', 'N'), ('PKG26120102', 'T261201101', 'RXT26110001', 1, 40, 'A0101', 'N'),
 ('PKG26120103', 'T261201101', 'RXT26110002', 1, 25, 'C0301', 'N'),
 ('PKG26120201', 'T261201102', 'RXT26110003', 1, 30, 'A0102', 'N'), ('PKG26120202', 'T261201102', 'RXT26110003', 1, 30, 'A0102', 'N'),
 ('PKG26120301', 'T261201103', 'RXT26110004', 2, 150, 'A0201', 'Y'), ('PKG26120302', 'T261201103', 'RXT26110004', 1, 20, 'A0201', 'N'),
 ('PKG26120401', 'T261201104', 'RXT26110005', 1, 60, 'C0302', 'Y'), ('PKG26120402', 'T261201104', 'RXT26110005', 1, 10, 'C0302', 'N');
CREATE TABLE TruckPackageParts (PackageID VARCHAR(30), PartNo VARCHAR(30), Qty INT);
INSERT INTO TruckPackageParts VALUES ('PKG26120301', 'PN-1001', 100), ('PKG26120301', 'PN-1002', 50), ('PKG26120302', 'PN-1003', 20),
 ('PKG26120401', 'PN-2001', 60), ('PKG26120402', 'PN-2002', 10);
CREATE TABLE PickSplitLines (RID INT AUTO_INCREMENT PRIMARY KEY, TruckOrder VARCHAR(30), PackageID VARCHAR(30), PartNo VARCHAR(30),
  BatchNo VARCHAR(30), Ctns INT, Qty INT, ScanBy VARCHAR(50));
CREATE TABLE BoxLabelPrints (RowsID INT AUTO_INCREMENT PRIMARY KEY, TruckOrder VARCHAR(30), PackageID VARCHAR(30), PrintName VARCHAR(100));
CREATE TABLE SplitDemandLines (DemandNo VARCHAR(30), PackageID VARCHAR(30), BatchNo VARCHAR(30), Qty INT);
INSERT INTO SplitDemandLines VALUES ('DN26120001', 'PL26120001', 'B2611A', 100), ('DN26120001', 'PL26120001', 'B2611B', 50),
 ('DN26120001', 'PL26120002', 'B2611C', 30);
CREATE TABLE SplitCartonBoxes (RowID INT AUTO_INCREMENT PRIMARY KEY, DemandNo VARCHAR(30), PackageID VARCHAR(30), BatchNo VARCHAR(30),
  BoxNo VARCHAR(30), Qty INT, ScanBy VARCHAR(50));

-- Scheduling service: users asking a supervisor to assign them orders.
CREATE TABLE OrderRequests (RowsID INT AUTO_INCREMENT PRIMARY KEY, UserCode VARCHAR(50), MachineCode VARCHAR(50),
  AddTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Receiving (part 2): receiving notes by type (Truck/Air/Express) with their counts and print options;
-- support operations (OXT) with start/end records; pallets of a receiving (high pallets, abnormal
-- types) and the photos uploaded for them; box data collected per package (cartons with labels);
-- put-away orders (BXT, or RO… work orders of the scheduling service) with boxes to shelve in bins.
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS RcvType VARCHAR(10) DEFAULT 'Truck';
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS AbbrName VARCHAR(40) DEFAULT '';
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS HAWB VARCHAR(30) DEFAULT '';
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS Plts INT DEFAULT 0;
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS Ctns INT DEFAULT 0;
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS LCtns INT DEFAULT 0;
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS Forwarder VARCHAR(40) DEFAULT '';
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS InventoryMode VARCHAR(20) DEFAULT 'By Pallet';
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS ReadFlag CHAR(1) DEFAULT 'N';
ALTER TABLE Receivings ADD COLUMN IF NOT EXISTS EditedBy VARCHAR(50);
UPDATE Receivings SET AbbrName = Shipper, Plts = 2, Ctns = 24 WHERE ReceivingNo LIKE 'RXT241211%';
INSERT INTO Receivings (ReceivingNo, HubCode, Shipper, ShipperName, InvoiceNo, EndCustomer, RcvType, AbbrName, HAWB, Plts, Ctns, LCtns,
  Forwarder, InventoryMode) VALUES
 ('RXT26121201', 'HKG', 'S003', 'Foshan Meida Plastics', 'INV-9201', 'C00146', 'Truck', 'MEIDA', '', 3, 30, 2, 'KERRY', 'By InvoiceNo'),
 ('RXT26121202', 'HKG', 'S004', 'Huizhou TCL Parts', 'INV-9202', 'C00500', 'Truck', 'TCLP', '', 1, 12, 0, '', 'By Pallet'),
 ('RXT26121203', 'HKG', 'S005', 'Osaka Denki', 'INV-9203', 'C00192', 'Air', 'OSAKA', '160-12345675', 2, 18, 1, 'DHL', 'By Pallet'),
 ('RXT26121204', 'HKG', 'S006', 'Penang Semi', 'INV-9204', 'C00270', 'Express', 'PSEMI', 'SF1234567890', 0, 3, 3, 'SF', 'By Pallet');
CREATE TABLE RcvPrintOptions (SelectValue VARCHAR(40) PRIMARY KEY, SelectText VARCHAR(100));
INSERT INTO RcvPrintOptions VALUES ('板標 Pallet Label', 'http://wms.example:9091');
CREATE TABLE RcvLabelPrints (RowsID INT AUTO_INCREMENT PRIMARY KEY, ReceivingNo VARCHAR(30), Labels INT, PrintBy VARCHAR(50));
CREATE TABLE SupportOperations (OperationNo VARCHAR(30) PRIMARY KEY);
INSERT INTO SupportOperations VALUES ('OXT2612120001'), ('OXT2612120002');
CREATE TABLE OperationHelps (RowsID INT AUTO_INCREMENT PRIMARY KEY, OperationNo VARCHAR(30), UserName VARCHAR(50), Device VARCHAR(100),
  StartDate VARCHAR(30), EndDate VARCHAR(30), MacAddr VARCHAR(40));
CREATE TABLE RcvPallets (PalletNo VARCHAR(30) PRIMARY KEY, ReceivingNo VARCHAR(30), HighPallet CHAR(1) DEFAULT 'N',
  PhotoType VARCHAR(20) DEFAULT 'By Pallet', Remark VARCHAR(100) DEFAULT '');
INSERT INTO RcvPallets VALUES
 ('PLT2612120101', 'RXT26121201', 'Y', 'By Pallet', ''), ('PLT2612120102', 'RXT26121201', 'Y', 'By Pallet', ''),
 ('PLT2612120103', 'RXT26121201', 'N', 'By Pallet', '外箱破損'), ('PLT2612120301', 'RXT26121203', 'N', 'By Pallet', '');
CREATE TABLE RcvAbnormalTypes (HubCode VARCHAR(20), SelectValue VARCHAR(20), SelectText VARCHAR(40));
INSERT INTO RcvAbnormalTypes VALUES ('HKG', 'A01', '外箱破損'), ('HKG', 'A02', '少箱'), ('HKG', 'A03', '受潮'), ('SZX', 'A01', '外箱破損');
CREATE TABLE RcvPhotos (RowsID INT AUTO_INCREMENT PRIMARY KEY, Source VARCHAR(20), ReceivingNo VARCHAR(30), PalletNo VARCHAR(30),
  PhotoType VARCHAR(20), AbnormalType VARCHAR(20), Remark VARCHAR(100), FileName VARCHAR(200), StoredAs VARCHAR(400), Bytes INT,
  UploadBy VARCHAR(50));
INSERT INTO RcvPackages (PackageID, ReceivingNo, Ctns, BinNo, Description) VALUES ('PKG26121211', 'RXT26121201', 3, 'DOCK-R1', 'Plastic housings');
INSERT INTO InvoiceParts VALUES ('RXT26121201', 'INV-9201', 'HSG-PP-2210', 'PCS', 600), ('RXT26121201', 'INV-9201', 'HSG-PP-2211', 'PCS', 300);
CREATE TABLE BoxBatches (BatchNo VARCHAR(40) PRIMARY KEY, Qty INT, Mfg VARCHAR(20));
INSERT INTO BoxBatches VALUES ('B2612A01', 500, '2026-11-20'), ('B2612A02', 250, '2026-11-28');
CREATE TABLE BoxCartons (BoxNo VARCHAR(40) PRIMARY KEY, PackageID VARCHAR(30), ReceivingNo VARCHAR(30), PartNo VARCHAR(40), Qty INT,
  BatchNo VARCHAR(40), MfgDate VARCHAR(20), PrintFlag CHAR(1) DEFAULT 'N', ScanBy VARCHAR(50));
CREATE TABLE BoxPackageEnds (PackageID VARCHAR(30) PRIMARY KEY, ScanBy VARCHAR(50));
CREATE TABLE PutawayOrders (OperationNo VARCHAR(30) PRIMARY KEY, SwmsWorkOrder VARCHAR(30), CreateDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO PutawayOrders (OperationNo, SwmsWorkOrder) VALUES ('BXT2612120001', ''), ('BXT2612120002', 'RO2612120001');
CREATE TABLE PutawayBoxes (PackageID VARCHAR(30) PRIMARY KEY, OperationNo VARCHAR(30), BinNo VARCHAR(30), IsPak CHAR(1) DEFAULT '0',
  PutBin VARCHAR(30), PutBy VARCHAR(50), Device VARCHAR(100));
INSERT INTO PutawayBoxes (PackageID, OperationNo, BinNo) VALUES
 ('BX2612120000101', 'BXT2612120001', 'R-01-01'), ('BX2612120000102', 'BXT2612120001', 'R-01-01'),
 ('BX2612120000103', 'BXT2612120001', 'R-01-02'), ('BX2612120000201', 'BXT2612120002', 'R-02-01'),
 ('BX2612120000202', 'BXT2612120002', 'R-02-01');

-- Pauses (StopNewActivity): categories and reasons, and each user's pauses.
CREATE TABLE PauseTypes (Category VARCHAR(30), Reason VARCHAR(50));
INSERT INTO PauseTypes VALUES ('休息 Break', '午餐 Lunch'), ('休息 Break', '洗手間 Toilet'), ('設備 Equipment', '叉車故障 Forklift down');
CREATE TABLE PauseHistory (RowsID INT AUTO_INCREMENT PRIMARY KEY, UserCode VARCHAR(50), DeviceNo VARCHAR(30), OpType VARCHAR(30),
  OpReason VARCHAR(50), PauseReason VARCHAR(200), BeginTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP, EndTime TIMESTAMP);

-- Special tasks (points additions) not yet finished, and points deductions with their grades.
CREATE TABLE AdditionLog (RowsID INT AUTO_INCREMENT PRIMARY KEY, UserCode VARCHAR(50), AbbrName VARCHAR(50), OrderNo VARCHAR(30),
  TypeName VARCHAR(30), OperationNo VARCHAR(30), Finished CHAR(1) DEFAULT 'N');
INSERT INTO AdditionLog (UserCode, AbbrName, OrderNo, TypeName, OperationNo) VALUES
 ('alice', 'ACME Ltd', 'SO-1001', '貼標', 'OP-501'), ('alice', 'Globex', 'SO-1002', '重新包裝', 'OP-502');
CREATE TABLE DifficultyGrades (TypeName VARCHAR(30), Action VARCHAR(50), Score INT, DifficultyTime INT);
INSERT INTO DifficultyGrades VALUES ('安全', '未戴安全帽', 5, 1), ('品質', '錯貼標籤', 3, 2);
CREATE TABLE ReduceLog (RowsID INT AUTO_INCREMENT PRIMARY KEY, TypeName VARCHAR(30), Action VARCHAR(50), Qty VARCHAR(10),
  Operator VARCHAR(50), UserCode VARCHAR(50), DeviceNo VARCHAR(30), AddTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Equipment borrowed and returned (DeviceRateActivity), and batteries bound to devices.
INSERT INTO PickEquipment (EquipmentCode, EquipmentName) VALUES ('FORK-0001', '電動叉車'), ('SCAN-0002', '手持掃描器');
CREATE TABLE DeviceUses (RowsID INT AUTO_INCREMENT PRIMARY KEY, EquipmentCode VARCHAR(20), Area VARCHAR(20), ScanBy VARCHAR(50),
  StartDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, EndDate TIMESTAMP);
CREATE TABLE Batteries (BatteryCode VARCHAR(20) PRIMARY KEY, Charge INT, DeviceNo VARCHAR(20));
INSERT INTO Batteries VALUES ('BAT-0101', 80, ''), ('BAT-0102', 35, 'FORK-0001');
