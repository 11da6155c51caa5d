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

-- Abnormal feedback notes, counted on the main menu's badge while open.
CREATE TABLE AbnormalFeedback (RowsID INT AUTO_INCREMENT PRIMARY KEY, AddUser VARCHAR(50), AbnormalType VARCHAR(50),
  Remark VARCHAR(500), Status VARCHAR(10) DEFAULT 'Open', AddTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO AbnormalFeedback (AddUser, AbnormalType, Remark) VALUES
 ('alice', 'Damage', 'carton crushed'), ('alice', 'Shortage', 'one carton short'), ('bob', 'Damage', 'wet label');

-- Scheduling service: orders assigned to users, not yet handled (the to-do badge).
CREATE TABLE SchedulingOrders (OrderId INT AUTO_INCREMENT PRIMARY KEY, OrderNo VARCHAR(30), UserCode VARCHAR(50),
  OrderType VARCHAR(20), State INT DEFAULT 0);
INSERT INTO SchedulingOrders (OrderNo, UserCode, OrderType) VALUES
 ('SO-1001', 'alice', 'picking'), ('SO-1002', 'alice', 'racking'), ('SO-1003', 'alice', 'collecting'), ('SO-1004', 'bob', 'picking');
