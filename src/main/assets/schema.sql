-- Tables of dmsapollo.db; Database applies this file when it creates the database.
CREATE TABLE IF NOT EXISTS `User` (`Code` TEXT, `Name` TEXT, `Email` TEXT, `Password` TEXT, `Phone` TEXT, `Token` TEXT, `CpnyName` TEXT, `ProjectName` TEXT, `ProjectType` TEXT, `CustomerCode` TEXT);

-- Tables written and read by the daily sync (ProgressSyncDialog) and ListCustomerForSeeFragment.
-- No keys or constraints except LocationTracking.ID: rows come from the server and are re-inserted as they are.
-- Upload flags: IsSync 'true' once the server accepted the row, 'false' or NULL means still to upload.
-- OM_CheckSync: one row per sync attempt; IsSync 'false' until uploaded
CREATE TABLE IF NOT EXISTS `OM_CheckSync` (`CpnyCode` TEXT, `SalesmanCode` TEXT, `StartSync` TEXT, `EndSync` TEXT, `Status` TEXT, `Message` TEXT, `NetworkStatus` TEXT, `Lat` REAL, `Lng` REAL, `Version` TEXT, `IsSync` TEXT);
-- Customer: Lng is written as 'lng' by the sync but read as 'Lng' (getColumnIndex is case-sensitive), so it is declared 'Lng'
CREATE TABLE IF NOT EXISTS `Customer` (`Code` TEXT, `CustName` TEXT, `CustClassCode` TEXT, `CustTypeCode` TEXT, `UserRef` TEXT, `Addr1` TEXT, `Addr2` TEXT, `Phone` TEXT, `Fax` TEXT, `Email` TEXT, `Status` TEXT, `NationCode` TEXT, `ProvinceCode` TEXT, `DistrictCode` TEXT, `WardCode` TEXT, `Street` TEXT, `Village` TEXT, `Note` TEXT, `Lat` REAL, `Lng` REAL, `CpnyCode` TEXT, `Salesman` TEXT, `Channel` TEXT, `SiteCode` TEXT, `IsSync` TEXT);
CREATE TABLE IF NOT EXISTS `CustomerImage` (`CpnyCode` TEXT, `CustomerCode` TEXT, `Image` TEXT, `SalesmanCode` TEXT, `IsSync` TEXT);
CREATE TABLE IF NOT EXISTS `OM_Frequency` (`CpnyCode` TEXT, `CustomerCode` TEXT, `SalesmanCode` TEXT, `Frequency` TEXT, `FromDate` TEXT, `ToDate` TEXT, `Monday` INTEGER, `Tuesday` INTEGER, `Wednesday` INTEGER, `Thursday` INTEGER, `Friday` INTEGER, `Saturday` INTEGER, `Sunday` INTEGER, `VisitSort` TEXT, `IsSync` TEXT);
CREATE TABLE IF NOT EXISTS `CustomerGroup` (`Code` TEXT, `Description` TEXT, `Type` TEXT, `Status` TEXT);
CREATE TABLE IF NOT EXISTS `SalesRoute` (`RouteID` TEXT, `RouteName` TEXT);
-- RouteDetail: inserted as 'DayOfWeek', read un-aliased as 'DayofWeek', so it is declared 'DayofWeek'
CREATE TABLE IF NOT EXISTS `RouteDetail` (`CpnyCode` TEXT, `RouteID` TEXT, `Code` TEXT, `Status` TEXT, `Salesman` TEXT, `CycleCode` TEXT, `VisitDate` TEXT, `Shift1` TEXT, `Shift2` TEXT, `Shift3` TEXT, `DayofWeek` TEXT, `VisitSort` TEXT);
CREATE TABLE IF NOT EXISTS `CustNoOrder` (`CustCode` TEXT, `LastOrderDate` TEXT, `NumOfDate` TEXT, `PercentDays` TEXT, `Flag` TEXT);
CREATE TABLE IF NOT EXISTS `Province` (`Code` TEXT, `Descr` TEXT, `NationCode` TEXT, `Zone` TEXT);
CREATE TABLE IF NOT EXISTS `District` (`Code` TEXT, `Descr` TEXT, `NationCode` TEXT, `ProvinceCode` TEXT);
CREATE TABLE IF NOT EXISTS `Ward` (`Code` TEXT, `Descr` TEXT, `NationCode` TEXT, `ProvinceCode` TEXT, `DistrictCode` TEXT);
CREATE TABLE IF NOT EXISTS `Channel` (`Code` TEXT, `Descr` TEXT);
CREATE TABLE IF NOT EXISTS `OutletPicsTracking` (`CpnyCode` TEXT, `UserCode` TEXT, `CustCode` TEXT, `TypeOfShootID` TEXT, `ImageName` TEXT, `SessionTime` TEXT, `VisitDate` TEXT, `Note` TEXT, `IsSync` TEXT, `IsSyncImage` TEXT, `Unsuccess` TEXT, `ReasonCode` TEXT, `IsClose` TEXT, `Status` TEXT);
CREATE TABLE IF NOT EXISTS `OMNoOrder` (`CpnyCode` TEXT, `SalesmanCode` TEXT, `CustomerCode` TEXT, `VisitDate` TEXT, `Note` TEXT, `ReasonCode` TEXT, `Status` TEXT, `IsSync` TEXT);
CREATE TABLE IF NOT EXISTS `Product` (`CpnyCode` TEXT, `Code` TEXT, `Name` TEXT, `Name1` TEXT, `BriefDescr` TEXT, `TotalDescr` TEXT, `Barcode` TEXT, `Serial` TEXT, `ShipPrice` TEXT, `SOPrice` TEXT, `PromotionPrice` TEXT, `UnitPrice` TEXT, `Discount` TEXT, `StkQtyMin` TEXT, `ProductGroup` TEXT, `DfltSOUnit` TEXT, `DfltPOUnit` TEXT, `DfltStkUnit` TEXT, `DfltSiteCode` TEXT, `DfltWhseLoc` TEXT, `IsNew` TEXT, `Sets` TEXT, `Status` TEXT, `RelatedType` TEXT, `Image` TEXT, `TaxCateCode` TEXT, `WarrantyInfo` TEXT, `Type` TEXT, `BottleCode` TEXT, `PalletCode` TEXT, `SupplierCode` TEXT);
CREATE TABLE IF NOT EXISTS `ProductGroup` (`CpnyCode` TEXT, `Code` TEXT, `Descr` TEXT, `ParentCode` TEXT, `Image` TEXT, `OrderNbr` TEXT, `ID` TEXT);
CREATE TABLE IF NOT EXISTS `UnitConversion` (`ProductCode` TEXT, `FromUnit` TEXT, `ToUnit` TEXT, `MultDiv` TEXT, `CnvtFact` INTEGER);
CREATE TABLE IF NOT EXISTS `SalesPrice` (`CpnyCode` TEXT, `Code` TEXT, `ContractCode` TEXT, `SupplierCode` TEXT, `Descr` TEXT, `Category` TEXT, `ApplyFor` TEXT, `StartDate` TEXT, `EndDate` TEXT, `Status` TEXT);
-- SalesPriceDetail: column is 'SalePriceCode' here but 'SalesPriceCode' in SalesPriceApplyFor, as the code writes them
CREATE TABLE IF NOT EXISTS `SalesPriceDetail` (`SalePriceCode` TEXT, `ProductCode` TEXT, `Unit` TEXT, `Price` TEXT, `VAT` TEXT, `WholePrice` TEXT, `WholePriceVAT` TEXT, `PriceVAT` TEXT);
CREATE TABLE IF NOT EXISTS `SalesPriceApplyFor` (`SalesPriceCode` TEXT, `ObjCode` TEXT, `Type` TEXT, `ID` INTEGER);
CREATE TABLE IF NOT EXISTS `TypeOfShoot` (`ID` TEXT, `Descr` TEXT, `Type` TEXT, `OrderNbr` TEXT, `Status` TEXT);
CREATE TABLE IF NOT EXISTS `DisplayHeader` (`DisplayCode` TEXT, `DisplayDescr` TEXT, `DisplaySeqCode` TEXT, `DisplayName` TEXT, `DisplayBreakCode` TEXT);
CREATE TABLE IF NOT EXISTS `DisplayDetail` (`DisplayCode` TEXT, `CustCode` TEXT, `DisplaySeqCode` TEXT, `DisplayBreakCode` TEXT);
CREATE TABLE IF NOT EXISTS `Reason` (`Code` TEXT, `Descr` TEXT, `Type` TEXT, `Status` TEXT);
CREATE TABLE IF NOT EXISTS `WhseLoc` (`Code` TEXT, `Descr` TEXT, `SiteCode` TEXT, `AllowSales` TEXT, `AllowExp` TEXT, `AllowPromotion` TEXT, `Status` TEXT);
-- LocationTracking: check-in/out rows; ID is read back (getLong) with each row to upload
CREATE TABLE IF NOT EXISTS `LocationTracking` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `CpnyCode` TEXT, `UserCode` TEXT, `CustCode` TEXT, `Type` TEXT, `SessionNbr` TEXT, `SessionTime` TEXT, `BatteryPercent` TEXT, `NetworkStatus` TEXT, `Lat` REAL, `Lng` REAL, `Accuracy` REAL, `Note` TEXT, `IsSync` TEXT);
CREATE TABLE IF NOT EXISTS `DisplayTracking` (`CpnyCode` TEXT, `UserCode` TEXT, `CustCode` TEXT, `VisitDate` TEXT, `DisplayCode` TEXT, `DisplaySeqCode` TEXT, `ImageName` TEXT, `SessionTime` TEXT, `Qty` TEXT, `Note` TEXT, `Status` TEXT, `IsSync` TEXT);
CREATE TABLE IF NOT EXISTS `POSMTracking` (`CpnyCode` TEXT, `UserCode` TEXT, `CustCode` TEXT, `VisitDate` TEXT, `ProductCode` TEXT, `ImageName` TEXT, `SessionTime` TEXT, `Qty` TEXT, `Position` TEXT, `Description` TEXT, `Status` TEXT, `IsSync` TEXT);
CREATE TABLE IF NOT EXISTS `OutletCountStock` (`CpnyCode` TEXT, `UserCode` TEXT, `CustCode` TEXT, `ProductCode` TEXT, `VisitDate` TEXT, `Qty` TEXT, `Note` TEXT, `Status` TEXT, `IsSync` TEXT);
CREATE TABLE IF NOT EXISTS `Tax` (`Code` TEXT, `Descr` TEXT, `TaxCateCode` TEXT, `TaxRate` INTEGER, `Type` TEXT, `ID` TEXT, `Status` TEXT);
CREATE TABLE IF NOT EXISTS `SI_Cycle` (`ID` TEXT, `Year` TEXT, `Cycle` TEXT, `FromDate` TEXT, `ToDate` TEXT);
CREATE TABLE IF NOT EXISTS `SI_WeekCycle` (`ID` TEXT, `Year` TEXT, `Cycle` TEXT, `Week` TEXT, `FromDate` TEXT, `ToDate` TEXT);
CREATE TABLE IF NOT EXISTS `RevenueSalesman` (`Salesman` TEXT, `Cycle` TEXT, `Total` TEXT);
CREATE TABLE IF NOT EXISTS `ItemSite` (`CpnyCode` TEXT, `ProductCode` TEXT, `QtyAvail` INTEGER);
CREATE TABLE IF NOT EXISTS `CustomerInfo` (`CustCode` TEXT, `AVG_AMOUNT` REAL, `Amount_1` REAL, `Amount_2` REAL, `Amount_3` REAL, `AmountTotal` REAL, `NumOfMonth` TEXT, `SKU` TEXT, `SUMCurrent` REAL);
CREATE TABLE IF NOT EXISTS `OrderSalesman` (`ProductCode` TEXT, `Qty` INTEGER, `QtyCS` TEXT, `QtyEA` TEXT, `OrderDate` TEXT);
CREATE TABLE IF NOT EXISTS `DayOfWork` (`DayOfWork` TEXT, `DayOfCurrent` TEXT, `Process` TEXT, `CurrentDay` TEXT);
CREATE TABLE IF NOT EXISTS `KPI_Report` (`KPICode` TEXT, `Descr` TEXT, `SortNbr` TEXT, `Target` TEXT, `Process` TEXT, `CurrentDay` TEXT);
CREATE TABLE IF NOT EXISTS `KPI_Overview` (`KPICode` TEXT, `Descr` TEXT, `SortNbr` TEXT, `Target` TEXT, `Process_Today` TEXT, `Process_Month` TEXT, `Remain` TEXT, `Percent` TEXT, `CurrentDay` TEXT);
CREATE TABLE IF NOT EXISTS `Frequency` (`Code` TEXT, `Descr` TEXT, `Frequency` TEXT);
-- [Order]: ORDER is a keyword: the code always writes [Order]; local orders (ShipFragment) leave IsSync NULL, downloaded ones are 'true'
CREATE TABLE IF NOT EXISTS [Order] (`Code` TEXT, `CpnyCode` TEXT, `BackOrderCode` TEXT, `TranType` TEXT, `Type` TEXT, `CustCode` TEXT, `TotalQty` INTEGER, `TotalQtyBottle` INTEGER, `TxbAmt` REAL, `TaxAmt` REAL, `OrigAmt` REAL, `Amount` REAL, `TotalDisc` REAL, `DocDiscManual` TEXT, `ShippingFee` TEXT, `DocDiscPercentManual` TEXT, `DocDiscPercent` TEXT, `DocDisc` TEXT, `DocDiscID` TEXT, `DocDiscSeq` TEXT, `GroupDisc` TEXT, `LineDisc` REAL, `OrderDate` TEXT, `ShipDate` TEXT, `BillDate` TEXT, `ReturnDate` TEXT, `Salesman` TEXT, `ShipmanCode` TEXT, `Cashier` TEXT, `Status` TEXT, `Note` TEXT, `CycleNbr` TEXT, `ContractCode` TEXT, `ReasonCode` TEXT, `SiteCode` TEXT, `OrderFull` TEXT, `IsSync` TEXT);
-- OrderDetail: also written [OrderDetail]; Code is a per-order line number, so it is not unique
CREATE TABLE IF NOT EXISTS `OrderDetail` (`Code` TEXT, `OrderCode` TEXT, `CpnyCode` TEXT, `ProductCode` TEXT, `ProductType` TEXT, `ParentProductCode` TEXT, `Qty` INTEGER, `QtyCS` TEXT, `QtyEA` TEXT, `Unit` TEXT, `UnitRate` TEXT, `UnitMullDiv` TEXT, `Price` REAL, `PriceManual` REAL, `TaxAmt` REAL, `TxbAmt` REAL, `OrigAmt` REAL, `Amount` REAL, `FreeItem` TEXT, `isPromotion` TEXT, `TaxID` TEXT, `SiteCode` TEXT, `WhseLoc` TEXT, `DiscID` TEXT, `DiscSeq` TEXT, `GroupDisc` TEXT, `GroupDiscPercent` TEXT, `GroupDiscID` TEXT, `GroupDiscSeq` TEXT, `GroupDiscManual` TEXT, `LineDisc` TEXT, `LineDiscManual` TEXT, `LineDiscPercent` TEXT, `LineDiscPercentManual` TEXT, `DocDisc` TEXT, `DocDiscPercent` TEXT, `DocDiscID` TEXT, `DocDiscSeq` TEXT, `Status` TEXT, `Note` TEXT, `BottleCode` TEXT, `PalletCode` TEXT, `OrderFull` TEXT, `IsSync` TEXT);
-- ProductGift: only cleared by the code; columns follow entities.ProductGift
CREATE TABLE IF NOT EXISTS `ProductGift` (`ProductCode` TEXT, `ProductName` TEXT);
CREATE TABLE IF NOT EXISTS `Configurations` (`ID` TEXT, `Code` TEXT, `Module` TEXT, `Descr` TEXT, `VarDateTime1` TEXT, `VarDateTime2` TEXT, `VarInt` TEXT, `VarText` TEXT, `VarBoolean` TEXT);
CREATE TABLE IF NOT EXISTS `OM_POSM_Regist` (`ID` TEXT, `CpnyCode` TEXT, `CustomerCode` TEXT, `ProductCode` TEXT, `RegisterDate` TEXT, `Status` TEXT, `Qty` TEXT);
CREATE TABLE IF NOT EXISTS `Discount` (`ID` TEXT, `DiscID` TEXT, `Descr` TEXT, `DiscClass` TEXT, `DiscType` TEXT);
CREATE TABLE IF NOT EXISTS `DiscSeq` (`ID` TEXT, `DiscID` TEXT, `DiscSeqID` TEXT, `Descr` TEXT, `Active` TEXT, `BreakBy` TEXT, `DiscFor` TEXT, `StartDate` TEXT, `EndDate` TEXT, `ProAplForItem` TEXT, `Status` TEXT);
-- DiscBreak: DiscAmt is TEXT, kept as the server writes it ("0.0"): PromotionForItemDialog compares its text with '0.0'
CREATE TABLE IF NOT EXISTS `DiscBreak` (`ID` TEXT, `DiscID` TEXT, `DiscSeqID` TEXT, `LineRef` TEXT, `Descr` TEXT, `BreakAmt` TEXT, `BreakQty` TEXT, `DiscAmt` TEXT);
CREATE TABLE IF NOT EXISTS `DiscFreeItem` (`ID` TEXT, `DiscID` TEXT, `DiscSeqID` TEXT, `LineRef` TEXT, `ProductCode` TEXT, `Qty` INTEGER, `Unit` TEXT, `SiteFreeItem` TEXT, `WhseLocFreeItem` TEXT);
CREATE TABLE IF NOT EXISTS `DiscItem` (`ID` TEXT, `DiscID` TEXT, `DiscSeqID` TEXT, `ProductCode` TEXT, `BundleOrItem` TEXT, `BundleQty` TEXT, `Unit` TEXT, `BundleAmt` TEXT);
CREATE TABLE IF NOT EXISTS `DiscItemClass` (`ID` TEXT, `DiscID` TEXT, `DiscSeqID` TEXT, `ProductGroup` TEXT, `Unit` TEXT);
CREATE TABLE IF NOT EXISTS `DiscCust` (`ID` TEXT, `DiscID` TEXT, `DiscSeqID` TEXT, `CustID` TEXT);
CREATE TABLE IF NOT EXISTS `DiscCustClass` (`ID` TEXT, `DiscID` TEXT, `DiscSeqID` TEXT, `ClassID` TEXT);
CREATE TABLE IF NOT EXISTS `DiscCpny` (`ID` TEXT, `DiscID` TEXT, `DiscSeqID` TEXT, `CpnyCode` TEXT);
CREATE TABLE IF NOT EXISTS `DiscSetups` (`ID` TEXT, `DiscID` TEXT, `DiscType` TEXT, `Sorted` TEXT, `Descr` TEXT);
-- CheckIn: read by the visit hub (StepsFragment.getTimeCheckIn); nothing in the app writes it
CREATE TABLE IF NOT EXISTS `CheckIn` (`CustCode` TEXT, `UserCode` TEXT, `Type` TEXT, `VisitDate` TEXT, `ShiftCode` TEXT);
-- PDA_Upload_Order / PDA_Upload_OrderDetail: the draft order of the order screen (Order2Fragment), until it is confirmed;
-- lines isPromotion 'F' products, 'P' the promotion code, 'T' gifts for points (TaxID: units a carton, SF_ID: points a carton)
CREATE TABLE IF NOT EXISTS `PDA_Upload_Order` (`Code` TEXT, `CpnyCode` TEXT, `BackOrderCode` TEXT, `INBatNbr` TEXT, `CountPrint` TEXT, `TranType` TEXT, `Type` TEXT, `CustCode` TEXT, `TotalQty` TEXT, `TotalQtyBottle` TEXT, `TotalValue` TEXT, `TotalDisc` TEXT, `Amount` TEXT, `TaxAmt` TEXT, `TxbAmt` TEXT, `OrigAmt` TEXT, `ShippingFee` TEXT, `DocDiscPercent` TEXT, `DocDiscPercentManual` TEXT, `DocDiscManual` TEXT, `DocDisc` TEXT, `GroupDisc` TEXT, `LineDisc` TEXT, `OrderDate` TEXT, `ShipDate` TEXT, `BillDate` TEXT, `ReturnDate` TEXT, `Salesman` TEXT, `Shipman` TEXT, `Cashier` TEXT, `Status` TEXT, `UserAddressID` TEXT, `SiteCode` TEXT, `PaymentMethodCode` TEXT, `ShippingCpnyCode` TEXT, `CycleNbr` TEXT, `ContractCode` TEXT, `ReasonCode` TEXT, `IsSyncPGMS` TEXT);
CREATE TABLE IF NOT EXISTS `PDA_Upload_OrderDetail` (`Code` TEXT, `OrderCode` TEXT, `CpnyCode` TEXT, `ProductCode` TEXT, `ProductName` TEXT, `SF_ID` TEXT, `ProductType` TEXT, `ParentProductCode` TEXT, `Qty` INTEGER, `QtyCS` TEXT, `QtyEA` TEXT, `Unit` TEXT, `UnitRate` TEXT, `UnitMullDiv` TEXT, `Price` REAL, `PriceManual` REAL, `TaxAmt` REAL, `TxbAmt` REAL, `OrigAmt` REAL, `Amount` REAL, `FreeItem` TEXT, `TaxID` TEXT, `SiteCode` TEXT, `WhseLoc` TEXT, `DiscID` TEXT, `DiscSeq` TEXT, `LineDisc` TEXT, `LineDiscPercent` TEXT, `LineDiscManual` TEXT, `LineDiscManualAuto` TEXT, `LineDiscPercentManual` TEXT, `GroupDiscID` TEXT, `GroupDisc` TEXT, `GroupDiscSeq` TEXT, `GroupDiscManual` TEXT, `GroupDiscPercent` TEXT, `GroupDiscPercentManual` TEXT, `Note` TEXT, `DocDisc` TEXT, `DocDiscManual` TEXT, `DocDiscPercent` TEXT, `DocDiscID` TEXT, `DocDiscSeq` TEXT, `BottleCode` TEXT, `PalletCode` TEXT, `Status` TEXT, `isPromotion` TEXT, `Consumer_SF_ID` TEXT, `Total` REAL, `IsSyncPGMS` TEXT);
