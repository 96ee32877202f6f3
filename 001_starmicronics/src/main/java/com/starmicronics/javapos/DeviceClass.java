/*
 * Holds the default capability flags, paper and print geometry values and per-station command
 * builders for a JavaPOS printer device model, using the jpos constants it inherits through
 * POSPrinterConst and JposConst. The constructor stores the two cash-drawer settings and sets
 * every capability to unsupported, every size to zero and every list to an empty string. Most
 * command builders return a DataOutputSet tagged with a station and a JPOS_E_ILLEGAL or
 * JPOS_E_FAILURE code, with no bytes added. Only line feed, carriage return, size-1 width/height
 * and the stored bitmap lookups yield usable sets. Sixteen cached bitmap sets, eight receipt and
 * eight slip, are created in the constructor, replaced by resetState and handed out by the two
 * int-argument bitmap methods.
 */
package com.starmicronics.javapos;

import java.awt.Image;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 *	DeviceClass Class
 */
public class DeviceClass implements POSPrinterConst, JposConst{

	/**
	 *	Cash Drawer type
	 */
	protected boolean cashDrawer1;

	/**
	 *	Cash Drawer status
	 */
	protected boolean drawerOpenedOnSignalLow;

	/**
	 *	journal dot height
	 */
	protected double jrnDotHeight;

	/**
	 *	receipt dot height
	 */
	protected double recDotHeight;

	/**
	 *	slip dot height
	 */
	protected double slpDotHeight;

	/**
	 *	journal dot width
	 */
	protected double jrnDotWidth;

	/**
	 *	receipt dot width
	 */
	protected double recDotWidth;

	/**
	 *	slip dot width
	 */
	protected double slpDotWidth;

	/**
	 *	Serial Port communications
	 */
	protected boolean capSerialPort;

	/**
	 *	Parallel Port communications
	 */
	protected boolean capParallelPort;

	/**
	 *	USB communications
	 */
	protected boolean capUSBPort;

	/**
	 *	Ethernet communications
	 */
	protected boolean capEthernetPort;

	/**
	 *	ASB communications
	 */
	protected boolean capASBStatus;

	/**
	 *	NSB communications
	 */
	protected boolean capNSBStatus;

	/**
	 *	ENQ communications
	 */
	protected boolean capEnqStatus;

	/**
	 *	EOT communications
	 */
	protected boolean capEotStatus;

	/**
	 *	Escape communications
	 */
	protected boolean capEscStatus;

	/**
	 *	device hardware reset
	 */
	protected boolean capHdwrResetDevice;

	/**
	 *	device reset delay
	 */
	protected long hdwrResetDelay;

	/**
	 *	firmware name file matching
	 */
	protected boolean capMatchFirmware;

	/**
	 *	memory switch setting
	 */
	protected boolean capMemorySwitchSetting;

	/**
	 *	cash drawer status
	 */
	protected boolean capDrawerStatus;

	/**
	 *	device character encoding set
	 */
	protected int capCharacterSet;

	/**
	 *	cover sensor
	 */
	protected boolean capCoverSensor;

	/**
	 *	journal present
	 */
	protected boolean capJrnPresent;

	/**
	 *	receipt present
	 */
	protected boolean capRecPresent;

	/**
	 *	slip present
	 */
	protected boolean capSlpPresent;

	/**
	 *	slip full slip print
	 */
	protected boolean capSlpFullslip;

	/**
	 *	journal 2color printing
	 */
	protected boolean capJrn2Color;

	/**
	 *	receipt 2color printing
	 */
	protected boolean capRec2Color;

	/**
	 *	slip 2color printing
	 */
	protected boolean capSlp2Color;

	/**
	 *	receipt bar code printing
	 */
	protected boolean capRecBarCode;

	/**
	 *	slip bar code printing
	 */
	protected boolean capSlpBarCode;

	/**
	 *	receipt bitmap printing
	 */
	protected boolean capRecBitmap;

	/**
	 *	slip bitmap printing
	 */
	protected boolean capSlpBitmap;

	/**
	 *	receipt raster printing
	 */
	protected boolean capRecRaster;

	/**
	 *	slip raster printing
	 */
	protected boolean capSlpRaster;

	/**
	 *	NV logo storage
	 */
	protected boolean capLogoStore;

	/**
	 *	journal bold character
	 */
	protected boolean capJrnBold;

	/**
	 *	receipt bold character
	 */
	protected boolean capRecBold;

	/**
	 *	slip bold character
	 */
	protected boolean capSlpBold;

	/**
	 *	journal double high characters
	 */
	protected boolean capJrnDhigh;

	/**
	 *	receipt double high characters
	 */
	protected boolean capRecDhigh;

	/**
	 *	slip double high characters
	 */
	protected boolean capSlpDhigh;

	/**
	 *	journal double wide characters
	 */
	protected boolean capJrnDwide;

	/**
	 *	receipt double wide characters
	 */
	protected boolean capRecDwide;

	/**
	 *	slip double wide characters
	 */
	protected boolean capSlpDwide;

	/**
	 *	journal double high&wide characters
	 */
	protected boolean capJrnDwideDhigh;

	/**
	 *	receipt double high&wide characters
	 */
	protected boolean capRecDwideDhigh;

	/**
	 *	slip double high&wide characters
	 */
	protected boolean capSlpDwideDhigh;

	/**
	 *	journal paper empty sensor
	 */
	protected boolean capJrnEmptySensor;

	/**
	 *	receipt paper empty sensor
	 */
	protected boolean capRecEmptySensor;

	/**
	 *	slip paper empty sensor
	 */
	protected boolean capSlpEmptySensor;

	/**
	 *	receipt left-bound 90 degrees rotation printing
	 */
	protected boolean capRecLeft90;

	/**
	 *	slip left-bound 90 degrees rotation printing
	 */
	protected boolean capSlpLeft90;

	/**
	 *	journal near end sensor
	 */
	protected boolean capJrnNearEndSensor;

	/**
	 *	receipt near end sensor
	 */
	protected boolean capRecNearEndSensor;

	/**
	 *	slip near end sensor
	 */
	protected boolean capSlpNearEndSensor;

	/**
	 *	receipt right-bound 90 degrees clockwise rotation printing
	 */
	protected boolean capRecRight90;

	/**
	 *	slip right-bound 90 degrees clockwise rotation printing
	 */
	protected boolean capSlpRight90;

	/**
	 *	receipt 180 degrees clockwise rotation printing
	 */
	protected boolean capRecRotate180;

	/**
	 *	slip 180 degrees clockwise rotation printing
	 */
	protected boolean capSlpRotate180;

	/**
	 *	journal underline character
	 */
	protected boolean capJrnUnderline;

	/**
	 *	receipt underline character
	 */
	protected boolean capRecUnderline;

	/**
	 *	slip underline character
	 */
	protected boolean capSlpUnderline;

	/**
	 *	journal italic character
	 */
	protected boolean capJrnItalic;

	/**
	 *	receipt italic character
	 */
	protected boolean capRecItalic;

	/**
	 *	slip italic character
	 */
	protected boolean capSlpItalic;

	/**
	 *	receipt paper cut
	 */
	protected boolean capRecPapercut;

	/**
	 *	receipt paper stamp
	 */
	protected boolean capRecStamp;

	/**
	 *	character set
	 */
	protected int characterSet;

	/**
	 *	character set list
	 */
	protected String characterSetList;

	/**
	 *	cover open
	 */
	protected boolean coverOpen;

	/**
	 *	journal number of characters / line
	 */
	protected int jrnLineChars;

	/**
	 *	receipt number of characters / line
	 */
	protected int recLineChars;

	/**
	 *	slip number of characters / line
	 */
	protected int slpLineChars;

	/**
	 *	journal character on line letter quality(high)
	 */
	protected boolean jrnLetterQuality;

	/**
	 *	receipt character on line letter quality(high)
	 */
	protected boolean recLetterQuality;

	/**
	 *	slip character on line letter quality(high)
	 */
	protected boolean slpLetterQuality;

	/**
	 *	journal line characters list
	 */
	protected String jrnLineCharsList;

	/**
	 *	receipt line characters list
	 */
	protected String recLineCharsList;

	/**
	 *	slip line characters list
	 */
	protected String slpLineCharsList;

	/**
	 *	journal line height
	 */
	protected int jrnLineHeight;

	/**
	 *	receipt line height
	 */
	protected int recLineHeight;

	/**
	 *	slip line height
	 */
	protected int slpLineHeight;

	/**
	 *	journal line spacing(dotsize)
	 */
	protected int jrnLineSpacing;

	/**
	 *	receipt line spacing(dotsize)
	 */
	protected int recLineSpacing;

	/**
	 *	slip line spacing(dotsize)
	 */
	protected int slpLineSpacing;

	/**
	 *	journal line width(dotsize)
	 */
	protected int jrnLineWidth;

	/**
	 *	receipt line width(dotsize)
	 */
	protected int recLineWidth;

	/**
	 *	slip line width(dotsize)
	 */
	protected int slpLineWidth;

	/**
	 *	receipt line width at 90 degrees clockwise rotation(dotsize)
	 */
	protected int recLineWidthRotate90;

	/**
	 *	slip line width at 90 degrees clockwise rotation(dotsize)
	 */
	protected int slpLineWidthRotate90;

	/**
	 *	receipt characters on 1-line at 90 degrees clockwise rotation
	 */
	protected int recLineCharsRotate90;

	/**
	 *	slip characters on 1-line at 90 degrees clockwise rotation
	 */
	protected int slpLineCharsRotate90;

	/**
	 *	receipt dots from print position to paper cut position
	 */
	protected int recDotsToPaperCut;

	/**
	 *	receipt dots from print position to tear bar
	 */
	protected int recDotsToTearBar;

	/**
	 *	slip depth of print area(maximum height at length direction of a sheet)
	 */
	protected int slpMaxDots;

	/**
	 *	receipt barcode rotation correspond
	 */
	protected String recBarCodeRotationList;

	/**
	 *	slip barcode rotation correspond
	 */
	protected String slpBarCodeRotationList;

	/**
	 *	concurrent printing : journal&receipt
	 */
	protected boolean capConcurrentJrnRec;

	/**
	 *	concurrent printing : journal&slip
	 */
	protected boolean capConcurrentJrnSlp;

	/**
	 *	concurrent printing : receipt&slip
	 */
	protected boolean capConcurrentRecSlp;

	/**
	 *	list of typeface
	 */
	protected String fontTypefaceList;

	/**
	 *	map mode
	 */
	protected int mapMode;

	/**
	 *	rotate special
	 */
	protected int rotateSpecial;

	/**
	 *	slip lines to near end
	 */
	protected int slpLinesNearEndToEnd;

	/**
	 *	drawer opened
	 */
	protected boolean drawerOpened;

	/**
	 *	receipt bitmap 1 normal rotation
	 */
	protected DataOutputSet recBitmap1RotNormal;

	/**
	 *	receipt bitmap 2 normal rotation
	 */
	protected DataOutputSet recBitmap2RotNormal;

	/**
	 *	receipt bitmap 1 180 degrees rotation
	 */
	protected DataOutputSet recBitmap1Rot180;

	/**
	 *	receipt bitmap 2 180 degrees rotation
	 */
	protected DataOutputSet recBitmap2Rot180;

	/**
	 *	receipt bitmap 1 90 degrees right rotation
	 */
	protected DataOutputSet recBitmap1Right90;

	/**
	 *	receipt bitmap 2 90 degrees right rotation
	 */
	protected DataOutputSet recBitmap2Right90;

	/**
	 *	receipt bitmap 1 90 degrees left rotation
	 */
	protected DataOutputSet recBitmap1Left90;

	/**
	 *	receipt bitmap 2 90 degrees left rotation
	 */
	protected DataOutputSet recBitmap2Left90;

	/**
	 *	slip bitmap 1 normal rotation
	 */
	protected DataOutputSet slpBitmap1RotNormal;

	/**
	 *	slip bitmap 2 normal rotation
	 */
	protected DataOutputSet slpBitmap2RotNormal;

	/**
	 *	slip bitmap 1 180 degrees rotation
	 */
	protected DataOutputSet slpBitmap1Rot180;

	/**
	 *	slip bitmap 2 180 degrees rotation
	 */
	protected DataOutputSet slpBitmap2Rot180;

	/**
	 *	slip bitmap 1 90 degrees right rotation
	 */
	protected DataOutputSet slpBitmap1Right90;

	/**
	 *	slip bitmap 2 90 degrees right rotation
	 */
	protected DataOutputSet slpBitmap2Right90;

	/**
	 *	slip bitmap 1 90 degrees left rotation
	 */
	protected DataOutputSet slpBitmap1Left90;

	/**
	 *	slip bitmap 2 90 degrees left rotation
	 */
	protected DataOutputSet slpBitmap2Left90;

	// --------------------------------------
	//	constructor
	// --------------------------------------
	public DeviceClass(boolean cashDrawer1, boolean drawerOpenedOnSignalLow){
		// cash drawer properties
		this.cashDrawer1 = cashDrawer1;
		// Both drawer values are kept exactly as passed; nothing else in this class reads them.
		this.drawerOpenedOnSignalLow = drawerOpenedOnSignalLow;
		// statuses
		jrnDotHeight = 1.0;
		// Dot width and height start at 1.0 rather than 0, so any ratio built from them stays
		// finite until real values are set.
		recDotHeight = 1.0;
		slpDotHeight = 1.0;
		jrnDotWidth = 1.0;
		recDotWidth = 1.0;
		slpDotWidth = 1.0;
		// Every capability flag starts false, so a plain instance reports no port, status method,
		// station or print feature.
		capSerialPort = false;
		capParallelPort = false;
		capUSBPort = false;
		capEthernetPort = false;
		capASBStatus = false;
		capNSBStatus = false;
		capEnqStatus = false;
		capEotStatus = false;
		capEscStatus = false;
		capHdwrResetDevice = false;
		// A zero delay means no wait is configured for a hardware reset.
		hdwrResetDelay = 0L;
		capMatchFirmware = false;
		capMemorySwitchSetting = false;
		capDrawerStatus = false;
		// Zero for both the character set capability and the current character set means no set is
		// declared; setCharacterSet refuses any change.
		capCharacterSet = 0;
		capCoverSensor = false;
		capJrnPresent = false;
		capRecPresent = false;
		capSlpPresent = false;
		capSlpFullslip = false;
		capJrn2Color = false;
		capRec2Color = false;
		capSlp2Color = false;
		capRecBarCode = false;
		capSlpBarCode = false;
		capRecBitmap = false;
		capSlpBitmap = false;
		capRecRaster = false;
		capSlpRaster = false;
		capLogoStore = false;
		capJrnBold = false;
		capRecBold = false;
		capSlpBold = false;
		capJrnDhigh = false;
		capRecDhigh = false;
		capSlpDhigh = false;
		capJrnDwide = false;
		capRecDwide = false;
		capSlpDwide = false;
		capJrnDwideDhigh = false;
		capRecDwideDhigh = false;
		capSlpDwideDhigh = false;
		capJrnEmptySensor = false;
		capRecEmptySensor = false;
		capSlpEmptySensor = false;
		capRecLeft90 = false;
		capSlpLeft90 = false;
		capJrnNearEndSensor = false;
		capRecNearEndSensor = false;
		capSlpNearEndSensor = false;
		capRecRight90 = false;
		capSlpRight90 = false;
		capRecRotate180 = false;
		capSlpRotate180 = false;
		capJrnUnderline = false;
		capRecUnderline = false;
		capSlpUnderline = false;
		capJrnItalic = false;
		capRecItalic = false;
		capSlpItalic = false;
		capRecPapercut = false;
		characterSet = 0;
		// List fields start as empty strings rather than null, so the copying getters below can
		// call new String on them without a NullPointerException.
		characterSetList = "";
		coverOpen = false;
		// Zero line chars, heights, spacings and widths are legal starting values; the line-count
		// helpers below return 0 rather than divide when the spacing is 0.
		jrnLineChars = 0;
		recLineChars = 0;
		slpLineChars = 0;
		jrnLetterQuality = false;
		recLetterQuality = false;
		slpLetterQuality = false;
		jrnLineCharsList = "";
		recLineCharsList = "";
		slpLineCharsList = "";
		jrnLineHeight = 0;
		recLineHeight = 0;
		slpLineHeight = 0;
		jrnLineSpacing = 0;
		recLineSpacing = 0;
		slpLineSpacing = 0;
		jrnLineWidth = 0;
		recLineWidth = 0;
		slpLineWidth = 0;
		recLineWidthRotate90 = 0;
		slpLineWidthRotate90 = 0;
		recLineCharsRotate90 = 0;
		slpLineCharsRotate90 = 0;
		// With both distances at zero, getRecLinesToPaperCut and getRecLinesToTearBar report 0
		// lines once a spacing is set.
		recDotsToPaperCut = 0;
		recDotsToTearBar = 0;
		slpMaxDots = 0;
		recBarCodeRotationList = "";
		slpBarCodeRotationList = "";
		capConcurrentJrnRec = false;
		capConcurrentJrnSlp = false;
		capConcurrentRecSlp = false;
		fontTypefaceList = "";
		// mapMode and rotateSpecial both start at 1, not 0; resetState restores mapMode to 1 but
		// leaves rotateSpecial alone.
		mapMode = 1;
		rotateSpecial = 1;
		slpLinesNearEndToEnd = 0;
		// The drawer starts reported as closed.
		drawerOpened = false;

		// Each of the sixteen stored bitmap sets starts empty and is tied to its station, receipt
		// for the first eight and slip for the last eight; recBitmapCommand and slpBitmapCommand
		// return these objects directly.
		recBitmap1RotNormal = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap2RotNormal = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap1Rot180 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap2Rot180 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap1Right90 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap2Right90 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap1Left90 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap2Left90 = new DataOutputSet(PTR_S_RECEIPT);
		slpBitmap1RotNormal = new DataOutputSet(PTR_S_SLIP);
		slpBitmap2RotNormal = new DataOutputSet(PTR_S_SLIP);
		slpBitmap1Rot180 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap2Rot180 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap1Right90 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap2Right90 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap1Left90 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap2Left90 = new DataOutputSet(PTR_S_SLIP);
	}

	// --------------------------------------
	//	reset state
	// --------------------------------------
	protected void resetState(){
		// Only mapMode and the sixteen bitmap sets are reset; every capability, size and list
		// value keeps whatever it held before.
		mapMode = 1;
		// Fresh objects replace the stored receipt bitmap sets, so any set a caller obtained
		// earlier from recBitmapCommand is no longer the one stored here.
		recBitmap1RotNormal = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap2RotNormal = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap1Rot180 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap2Rot180 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap1Right90 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap2Right90 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap1Left90 = new DataOutputSet(PTR_S_RECEIPT);
		recBitmap2Left90 = new DataOutputSet(PTR_S_RECEIPT);
		// The slip sets are replaced the same way, dropping any bitmap data held in the previous
		// objects.
		slpBitmap1RotNormal = new DataOutputSet(PTR_S_SLIP);
		slpBitmap2RotNormal = new DataOutputSet(PTR_S_SLIP);
		slpBitmap1Rot180 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap2Rot180 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap1Right90 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap2Right90 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap1Left90 = new DataOutputSet(PTR_S_SLIP);
		slpBitmap2Left90 = new DataOutputSet(PTR_S_SLIP);
	}

	// --------------------------------------
	//	get the set of capabilities,valid settings, and reference values
	// --------------------------------------

	/**
	 *	getCapCharacterSet
	 */
	protected int getCapCharacterSet() throws JposException{
		// Returns the stored capability value unchanged; it is 0 unless a subclass assigns it.
		return capCharacterSet;
	}

	/**
	 *	getCharacterSet
	 */
	protected int getCharacterSet() throws JposException{
		// Returns the stored current set, 0 by default.
		return characterSet;
	}

	/**
	 *	setCharacterSet
	 */
	protected void setCharacterSet(int characterSet) throws JposException{
		// Always throws JPOS_E_ILLEGAL, so the base device exposes the character set as read-only
		// and never reaches the field.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 *	getCharacterSetList
	 */
	protected String getCharacterSetList() throws JposException{
		// Returns a new String copy of the list; callers get an empty string until the field is
		// filled.
		return new String(characterSetList);
	}

	/**
	 *	getJrnLineChars
	 */
	synchronized protected int getJrnLineChars() throws JposException{
		// Synchronized on this instance, like the other line-char and line-spacing getters and the
		// line-count helpers, so they all take the same lock.
		return jrnLineChars;
	}

	/**
	 *	setJrnLineChars
	 */
	protected void setJrnLineChars(int jrnLineChars) throws JposException{
		// Always throws JPOS_E_ILLEGAL; the journal width in characters cannot be changed through
		// the base class.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 *	getRecLineChars
	 */
	synchronized protected int getRecLineChars() throws JposException{
		// Synchronized read of the receipt characters per line, 0 by default.
		return recLineChars;
	}

	/**
	 *	setRecLineChars
	 */
	protected void setRecLineChars(int recLineChars) throws JposException{
		// Always throws JPOS_E_ILLEGAL for every value, including the current one.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 *	getSlpLineChars
	 */
	synchronized protected int getSlpLineChars() throws JposException{
		// Synchronized read of the slip characters per line, 0 by default.
		return slpLineChars;
	}

	/**
	 *	setSlpLineChars
	 */
	protected void setSlpLineChars(int slpLineChars) throws JposException{
		// Always throws JPOS_E_ILLEGAL; the argument is ignored.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 *	getJrnLineCharsList
	 */
	protected String getJrnLineCharsList() throws JposException{
		// Returns a new String copy of the journal list.
		return new String(jrnLineCharsList);
	}

	/**
	 *	getRecLineCharsList
	 */
	protected String getRecLineCharsList() throws JposException{
		// Returns a new String copy of the receipt list.
		return new String(recLineCharsList);
	}

	/**
	 *	getSlpLineCharsList
	 */
	protected String getSlpLineCharsList() throws JposException{
		// Returns a new String copy of the slip list.
		return new String(slpLineCharsList);
	}

	/**
	 *	getJrnLineHeight
	 */
	protected int getJrnLineHeight() throws JposException{
		// Plain unsynchronized read, 0 by default.
		return jrnLineHeight;
	}

	/**
	 *	getRecLineHeight
	 */
	protected int getRecLineHeight() throws JposException{
		// Plain unsynchronized read, 0 by default.
		return recLineHeight;
	}

	/**
	 *	getSlpLineHeight
	 */
	protected int getSlpLineHeight() throws JposException{
		// Plain unsynchronized read, 0 by default.
		return slpLineHeight;
	}

	/**
	 *	getJrnLineSpacing
	 */
	synchronized protected int getJrnLineSpacing() throws JposException{
		// Synchronized read; the line-count helpers divide by the receipt and slip spacing values
		// under the same lock.
		return jrnLineSpacing;
	}

	/**
	 *	setJrnLineSpacing
	 */
	protected void setJrnLineSpacing(int jrnLineSpacing) throws JposException{
		// Always throws JPOS_E_ILLEGAL, so the spacing only changes through direct field writes.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 *	getRecLineSpacing
	 */
	synchronized protected int getRecLineSpacing() throws JposException{
		// Synchronized read of the receipt spacing that getRecLinesToPaperCut,
		// getRecLinesToTearBar and getRecLinesRotate90 divide by.
		return recLineSpacing;
	}

	/**
	 *	setRecLineSpacing
	 */
	protected void setRecLineSpacing(int recLineSpacing) throws JposException{
		// Always throws JPOS_E_ILLEGAL; the spacing used by the receipt line-count helpers stays
		// untouched.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 *	getSlpLineSpacing
	 */
	synchronized protected int getSlpLineSpacing() throws JposException{
		// Synchronized read of the slip spacing that getSlpLinesRotate90 divides by.
		return slpLineSpacing;
	}

	/**
	 *	setSlpLineSpacing
	 */
	protected void setSlpLineSpacing(int slpLineSpacing) throws JposException{
		// Always throws JPOS_E_ILLEGAL for any value.
		throw new JposException(JPOS_E_ILLEGAL);
	}

	/**
	 *	getRecBarCodeRotationList
	 */
	protected String getRecBarCodeRotationList() throws JposException{
		// Returns a new String copy of the receipt list, empty by default.
		return new String(recBarCodeRotationList);
	}

	/**
	 *	getSlpBarCodeRotationList
	 */
	protected String getSlpBarCodeRotationList() throws JposException{
		// Returns a new String copy of the slip list, empty by default.
		return new String(slpBarCodeRotationList);
	}

	// --------------------------------------
	//	getRecLinesToPaperCut
	// --------------------------------------
	protected synchronized int getRecLinesToPaperCut(){
		// Converts the dot distance to the cutter into a whole number of receipt lines, rounding
		// up so feeding that many lines always reaches or passes the cut position.
		int rtn = 0;
		
		// A zero spacing would make the division below throw ArithmeticException, so 0 lines is
		// returned instead.
		if(0 == recLineSpacing) return 0;

		// A nonzero remainder means a partial line is left, which needs one more full line; for
		// example 100 dots at 24 per line gives 100 % 24 = 4, so 100 / 24 + 1 = 5 lines.
		if(recDotsToPaperCut%recLineSpacing != 0){
			// Integer division truncates, so the extra 1 turns 4 into the needed 5; with 96 dots
			// the remainder is 0 and the else branch gives exactly 4.
			rtn = (recDotsToPaperCut/recLineSpacing) + 1;
		}
		else rtn = recDotsToPaperCut/recLineSpacing;

		// The result is always at least 0 for non-negative dot counts, and 0 when the distance
		// itself is 0.
		return rtn;
	}

	// --------------------------------------
	//	getRecLinesToTearBar
	// --------------------------------------
	protected synchronized int getRecLinesToTearBar(){
		// Same round-up conversion as getRecLinesToPaperCut, but for the distance to the tear bar.
		int rtn = 0;
		
		// Guards the division against a zero spacing, which would otherwise throw.
		if(0 == recLineSpacing) return 0;

		// For example 50 dots at 24 per line leaves remainder 2, giving 50 / 24 + 1 = 3 lines; 48
		// dots gives exactly 2.
		if(recDotsToTearBar%recLineSpacing != 0){
			rtn = (recDotsToTearBar/recLineSpacing) + 1;
		}
		else rtn = recDotsToTearBar/recLineSpacing;

		return rtn;
	}

	// --------------------------------------
	//	getRecLinesRotate90
	// --------------------------------------
	protected synchronized int getRecLinesRotate90(){
		// Returns 0 instead of dividing by a zero spacing.
		if(0 == recLineSpacing) return 0;
		// Unlike the paper-cut and tear-bar helpers, this rounds down, counting only full lines
		// that fit the rotated width; for example 500 dots at 24 per line gives 20, since 21 lines
		// would need 504.
		return (recLineWidthRotate90/recLineSpacing);
	}

	// --------------------------------------
	//	getSlpLinesRotate90
	// --------------------------------------
	protected synchronized int getSlpLinesRotate90(){
		// Returns 0 instead of dividing by a zero spacing.
		if(0 == slpLineSpacing) return 0;
		// Rounds down to whole lines; for example 300 dots at 32 per line gives 9, dropping the
		// 12-dot remainder.
		return (slpLineWidthRotate90/slpLineSpacing);
	}

	// --------------------------------------
	//	initializeCommand
	// --------------------------------------
	protected DataOutputSet initializeCommand(){
		// Default covering all stations, tagged JPOS_E_ILLEGAL with no bytes added.
		return new DataOutputSet(DataOutputSet.PTR_S_ALL, JPOS_E_ILLEGAL);
	}
	
	// --------------------------------------
	//	recoverCommand
	// --------------------------------------
	protected DataOutputSet recoverCommand(){
		// Same all-station JPOS_E_ILLEGAL default as initializeCommand.
		return new DataOutputSet(DataOutputSet.PTR_S_ALL, JPOS_E_ILLEGAL);
	}
	
	// --------------------------------------
	//	jrnInitializeCommand
	// --------------------------------------
	protected DataOutputSet jrnInitializeCommand(){
		// Default journal set tagged JPOS_E_ILLEGAL, with no bytes added.
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	recInitializeCommand
	// --------------------------------------
	protected DataOutputSet recInitializeCommand(){
		// Default receipt set tagged JPOS_E_ILLEGAL, with no bytes added.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	slpInitializeCommand
	// --------------------------------------
	protected DataOutputSet slpInitializeCommand(){
		// Default slip set tagged JPOS_E_ILLEGAL, with no bytes added.
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	recPaperCutCommand
	// --------------------------------------
	protected DataOutputSet recPaperCutCommand(int percentage, boolean feedToCutter){
		// Ignores both the cut percentage and the feed flag and returns a receipt set tagged
		// JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnFeedCommand
	// --------------------------------------
	protected DataOutputSet jrnFeedCommand(int length){
		// Ignores the length and returns a set tagged JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recFeedCommand
	// --------------------------------------
	protected DataOutputSet recFeedCommand(int length){
		// Ignores the length and returns a receipt set tagged JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpFeedCommand
	// --------------------------------------
	protected DataOutputSet slpFeedCommand(int length){
		// Ignores the length and returns a slip set tagged JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnLineFeedCommand
	// --------------------------------------
	protected DataOutputSet jrnLineFeedCommand(){
		// One of only six builders here that add bytes: a journal set holding a single ASCII line
		// feed.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_JOURNAL);
		byte[] buffer = new byte[1];
		// 0x0A is the ASCII line feed byte.
		buffer[0] = 0x0A;
		// A fresh buffer and a fresh set are built on each call, so no caller shares the array
		// with another.
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	// --------------------------------------
	//	recLineFeedCommand
	// --------------------------------------
	protected DataOutputSet recLineFeedCommand(){
		// Receipt counterpart of jrnLineFeedCommand, one ASCII line feed byte.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		buffer[0] = 0x0A;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	// --------------------------------------
	//	slpLineFeedCommand
	// --------------------------------------
	protected DataOutputSet slpLineFeedCommand(){
		// Slip counterpart, one ASCII line feed byte.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[1];
		buffer[0] = 0x0A;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	// --------------------------------------
	//	jrnCarriageReturnCommand
	// --------------------------------------
	protected DataOutputSet jrnCarriageReturnCommand(){
		// Journal set holding a single carriage return byte, built fresh on each call.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_JOURNAL);
		byte[] buffer = new byte[1];
		// 0x0D is the ASCII carriage return byte.
		buffer[0] = 0x0D;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	// --------------------------------------
	//	recCarriageReturnCommand
	// --------------------------------------
	protected DataOutputSet recCarriageReturnCommand(){
		// Receipt set holding one carriage return byte.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[1];
		buffer[0] = 0x0D;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	// --------------------------------------
	//	slpCarriageReturnCommand
	// --------------------------------------
	protected DataOutputSet slpCarriageReturnCommand(){
		// Slip set holding one carriage return byte.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_SLIP);
		byte[] buffer = new byte[1];
		buffer[0] = 0x0D;
		dataOutputSet.addData(buffer);
		return dataOutputSet;
	}

	// --------------------------------------
	//	jrnFeedUnitsCommand
	// --------------------------------------
	protected DataOutputSet jrnFeedUnitsCommand(int length){
		// Ignores the length and returns a journal set tagged JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recFeedUnitsCommand
	// --------------------------------------
	protected DataOutputSet recFeedUnitsCommand(int length){
		// Ignores the length and returns a receipt set tagged JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpFeedUnitsCommand
	// --------------------------------------
	protected DataOutputSet slpFeedUnitsCommand(int length){
		// Ignores the length and returns a slip set tagged JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnFeedReverseCommand
	// --------------------------------------
	protected DataOutputSet jrnFeedReverseCommand(int length){
		// Reverse feed defaults ignore the length and return JPOS_E_FAILURE sets for their
		// station.
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recFeedReverseCommand
	// --------------------------------------
	protected DataOutputSet recFeedReverseCommand(int length){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpFeedReverseCommand
	// --------------------------------------
	protected DataOutputSet slpFeedReverseCommand(int length){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnBoldCommand
	// --------------------------------------
	protected DataOutputSet jrnBoldCommand(){
		// Bold, italic, alternate color, reverse video, centering and right justify all default to
		// a JPOS_E_FAILURE set for their station.
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recBoldCommand
	// --------------------------------------
	protected DataOutputSet recBoldCommand(){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpBoldCommand
	// --------------------------------------
	protected DataOutputSet slpBoldCommand(){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnUnderlineCommand
	// --------------------------------------
	protected DataOutputSet jrnUnderlineCommand(int thickness){
		// The underline thickness is ignored; the result is always a journal set tagged
		// JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recUnderlineCommand
	// --------------------------------------
	protected DataOutputSet recUnderlineCommand(int thickness){
		// The thickness is ignored here too; the result is a receipt set tagged JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpUnderlineCommand
	// --------------------------------------
	protected DataOutputSet slpUnderlineCommand(int thickness){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnItalicCommand
	// --------------------------------------
	protected DataOutputSet jrnItalicCommand(){
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recItalicCommand
	// --------------------------------------
	protected DataOutputSet recItalicCommand(){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpItalicCommand
	// --------------------------------------
	protected DataOutputSet slpItalicCommand(){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnAlternateColorCommand
	// --------------------------------------
	protected DataOutputSet jrnAlternateColorCommand(){
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recAlternateColorCommand
	// --------------------------------------
	protected DataOutputSet recAlternateColorCommand(){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpAlternateColorCommand
	// --------------------------------------
	protected DataOutputSet slpAlternateColorCommand(){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnReverseVideoCommand
	// --------------------------------------
	protected DataOutputSet jrnReverseVideoCommand(){
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recReverseVideoCommand
	// --------------------------------------
	protected DataOutputSet recReverseVideoCommand(){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpReverseVideoCommand
	// --------------------------------------
	protected DataOutputSet slpReverseVideoCommand(){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnShadingCommand
	// --------------------------------------
	protected DataOutputSet jrnShadingCommand(int shading){
		// Shading defaults use JPOS_E_ILLEGAL rather than JPOS_E_FAILURE, and the shading value is
		// ignored.
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	recShadingCommand
	// --------------------------------------
	protected DataOutputSet recShadingCommand(int shading){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	slpShadingCommand
	// --------------------------------------
	protected DataOutputSet slpShadingCommand(int shading){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	jrnMultipleWidthCommand
	// --------------------------------------
	protected DataOutputSet jrnMultipleWidthCommand(int width){
		// Only width 1, normal size, is accepted; it needs no bytes, so an empty journal set comes
		// back. Any other value, such as 2, yields a set tagged JPOS_E_ILLEGAL.
		if(width != 1) return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_ILLEGAL);
		return new DataOutputSet(PTR_S_JOURNAL);
	}

	// --------------------------------------
	//	recMultipleWidthCommand
	// --------------------------------------
	protected DataOutputSet recMultipleWidthCommand(int width){
		// Width 1 gives an empty receipt set; any other width, including 0 or negative values,
		// gives a JPOS_E_ILLEGAL set.
		if(width != 1) return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		return new DataOutputSet(PTR_S_RECEIPT);
	}

	// --------------------------------------
	//	slpMultipleWidthCommand
	// --------------------------------------
	protected DataOutputSet slpMultipleWidthCommand(int width){
		// Width 1 is the only accepted value and returns an empty set with no bytes.
		if(width != 1) return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		return new DataOutputSet(PTR_S_SLIP);
	}

	// --------------------------------------
	//	jrnMultipleHeightCommand
	// --------------------------------------
	protected DataOutputSet jrnMultipleHeightCommand(int height){
		// Height 1 gives an empty journal set; every other height gives a JPOS_E_ILLEGAL set.
		if(height != 1) return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_ILLEGAL);
		return new DataOutputSet(PTR_S_JOURNAL);
	}

	// --------------------------------------
	//	recMultipleHeightCommand
	// --------------------------------------
	protected DataOutputSet recMultipleHeightCommand(int height){
		// Height 1 gives an empty receipt set; every other height gives a JPOS_E_ILLEGAL set.
		if(height != 1) return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
		return new DataOutputSet(PTR_S_RECEIPT);
	}

	// --------------------------------------
	//	slpMultipleHeightCommand
	// --------------------------------------
	protected DataOutputSet slpMultipleHeightCommand(int height){
		// Only height 1 passes; any other height is tagged JPOS_E_ILLEGAL.
		if(height != 1) return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL);
		return new DataOutputSet(PTR_S_RECEIPT);
	}

	// --------------------------------------
	//	jrnFontTypefaceCommand
	// --------------------------------------
	protected DataOutputSet jrnFontTypefaceCommand(int fontTypeface){
		// The typeface value is ignored and a JPOS_E_FAILURE set is returned.
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recFontTypefaceCommand
	// --------------------------------------
	protected DataOutputSet recFontTypefaceCommand(int fontTypeface){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpFontTypefaceCommand
	// --------------------------------------
	protected DataOutputSet slpFontTypefaceCommand(int fontTypeface){
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnCenterCommand
	// --------------------------------------
	protected DataOutputSet jrnCenterCommand(){
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recCenterCommand
	// --------------------------------------
	protected DataOutputSet recCenterCommand(){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpCenterCommand
	// --------------------------------------
	protected DataOutputSet slpCenterCommand(){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	jrnRightJustifyCommand
	// --------------------------------------
	protected DataOutputSet jrnRightJustifyCommand(){
		return new DataOutputSet(PTR_S_JOURNAL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recRightJustifyCommand
	// --------------------------------------
	protected DataOutputSet recRightJustifyCommand(){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpRightJustifyCommand
	// --------------------------------------
	protected DataOutputSet slpRightJustifyCommand(){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recRotateCommand
	// --------------------------------------
	protected DataOutputSet recRotateCommand(int rotation){
		// The rotation value is ignored; the receipt set is tagged JPOS_E_ILLEGAL, as are all four
		// rotate and rotate-exit defaults.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	slpRotateCommand
	// --------------------------------------
	protected DataOutputSet slpRotateCommand(int rotation){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	recRotateExitCommand
	// --------------------------------------
	protected DataOutputSet recRotateExitCommand(int rotation){
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	slpRotateExitCommand
	// --------------------------------------
	protected DataOutputSet slpRotateExitCommand(int rotation){
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	recBitmapCommand
	// --------------------------------------
	protected DataOutputSet recBitmapCommand(java.awt.Image image, int width, int alignment, int rotation) throws JposException{
		// The image, width, alignment and rotation are ignored; the returned set is tagged
		// JPOS_E_FAILURE, and this version does not throw.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recNVLogoPrintCommand
	// --------------------------------------
	protected DataOutputSet recNVLogoPrintCommand(int bitmapNumber, int rotation) throws JposException{
		// Returns a JPOS_E_FAILURE set rather than throwing, so in this class the catch in
		// recBitmapCommand is never reached from this version.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recBitmapCommand
	// --------------------------------------
	protected DataOutputSet recBitmapCommand(int bitmapNumber, int rotation){
		// Picks the receipt bitmap output either from the stored-logo builder or from the cached
		// sets, depending on capLogoStore.
		DataOutputSet dataOutputSet = null;

		// if enable NV logo store function
		if(capLogoStore){
			// if enable NV logo command
			try{
				// With logo storage on, the result comes entirely from recNVLogoPrintCommand and
				// the cached sets are not used.
				dataOutputSet = recNVLogoPrintCommand(bitmapNumber, rotation);
			}
			// not enable
			catch(JposException jposException){
				// If the logo builder throws, an empty receipt set is returned instead, so the
				// exception never leaves this method.
				dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
			}
		}
		else{
			// if bitmap number 1
			if(bitmapNumber == 1){
				// Bitmap number 1 selects the first group of cached sets; any other number,
				// including 0 or 3, falls to the second group. Within a group, any rotation other
				// than normal, 180 or right 90 selects the left-90 set.
				if(rotation == PTR_RP_NORMAL) dataOutputSet = recBitmap1RotNormal;
				else if(rotation == PTR_RP_ROTATE180) dataOutputSet = recBitmap1Rot180;
				else if(rotation == PTR_RP_RIGHT90) dataOutputSet = recBitmap1Right90;
				else dataOutputSet = recBitmap1Left90;
			}
			// else bitmap number 2
			else{
				// For example bitmapNumber 2 with PTR_RP_ROTATE180 returns recBitmap2Rot180, and
				// bitmapNumber 5 with an unknown rotation returns recBitmap2Left90.
				if(rotation == PTR_RP_NORMAL) dataOutputSet = recBitmap2RotNormal;
				else if(rotation == PTR_RP_ROTATE180) dataOutputSet = recBitmap2Rot180;
				else if(rotation == PTR_RP_RIGHT90) dataOutputSet = recBitmap2Right90;
				else dataOutputSet = recBitmap2Left90;
			}
		}

		// In the cached branch the stored object itself is returned, not a copy, so changes a
		// caller makes to it also change what later calls return until resetState replaces it.
		return dataOutputSet;
	}

	// --------------------------------------
	//	slpBitmapCommand
	// --------------------------------------
	protected DataOutputSet slpBitmapCommand(java.awt.Image image, int width, int alignment, int rotation) throws JposException{
		// The arguments are ignored and a set tagged JPOS_E_FAILURE is returned.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpNVLogoPrintCommand
	// --------------------------------------
	protected DataOutputSet slpNVLogoPrintCommand(int bitmapNumber, int rotation) throws JposException{
		// Returns a JPOS_E_FAILURE set rather than throwing.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	slpBitmapCommand
	// --------------------------------------
	protected DataOutputSet slpBitmapCommand(int bitmapNumber, int rotation){
		// Slip version of recBitmapCommand: either the stored-logo builder or one of the eight
		// cached slip sets.
		DataOutputSet dataOutputSet = null;

		// if enable NV logo store function
		if(capLogoStore){
			// if enable NV logo command
			try{
				// With logo storage on, the cached slip sets are skipped entirely.
				dataOutputSet = slpNVLogoPrintCommand(bitmapNumber, rotation);
			}
			// not enable
			catch(JposException jposException){
				// If the logo builder throws, an empty slip set is returned and the exception is
				// absorbed.
				dataOutputSet = new DataOutputSet(PTR_S_SLIP);
			}
		}
		else{
			// if bitmap number 1
			if(bitmapNumber == 1){
				// Bitmap number 1 uses the first cached group; every other number uses the second.
				// An unlisted rotation picks the left-90 set.
				if(rotation == PTR_RP_NORMAL) dataOutputSet = slpBitmap1RotNormal;
				else if(rotation == PTR_RP_ROTATE180) dataOutputSet = slpBitmap1Rot180;
				else if(rotation == PTR_RP_RIGHT90) dataOutputSet = slpBitmap1Right90;
				else dataOutputSet = slpBitmap1Left90;
			}
			// else bitmap number 2
			else{
				// For example bitmapNumber 2 with PTR_RP_RIGHT90 returns slpBitmap2Right90.
				if(rotation == PTR_RP_NORMAL) dataOutputSet = slpBitmap2RotNormal;
				else if(rotation == PTR_RP_ROTATE180) dataOutputSet = slpBitmap2Rot180;
				else if(rotation == PTR_RP_RIGHT90) dataOutputSet = slpBitmap2Right90;
				else dataOutputSet = slpBitmap2Left90;
			}
		}

		// The shared cached instance is returned, so a caller's changes to it persist until
		// resetState.
		return dataOutputSet;
	}

	// --------------------------------------
	//	recStampCommand
	// --------------------------------------
	protected DataOutputSet recStampCommand(){
		// Returns a receipt set tagged JPOS_E_FAILURE.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	recBarCodeCommand
	// --------------------------------------
	protected DataOutputSet recBarCodeCommand(byte[] data, int symbology, int height, int width, int alignment, int textPosition, int rotation) throws JposException{
		// The data and all layout arguments are ignored; the set is tagged JPOS_E_ILLEGAL, and
		// this version does not throw.
		return new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	slpBarCodeCommand
	// --------------------------------------
	protected DataOutputSet slpBarCodeCommand(byte[] data, int symbology, int height, int width, int alignment, int textPosition, int rotation) throws JposException{
		// The data and all layout arguments are ignored; the set is tagged JPOS_E_ILLEGAL.
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL);
	}

	// --------------------------------------
	//	slpBeginInsertionCommand
	// --------------------------------------
	protected DataOutputSet slpBeginInsertionCommand() throws JposException{
		// These slip insertion and removal defaults pass a third false argument to the constructor
		// along with JPOS_E_ILLEGAL.
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL, false);
	}

	// --------------------------------------
	//	slpEndInsertionCommand
	// --------------------------------------
	protected DataOutputSet slpEndInsertionCommand() throws JposException{
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL, false);
	}

	// --------------------------------------
	//	slpBeginRemovalCommand
	// --------------------------------------
	protected DataOutputSet slpBeginRemovalCommand() throws JposException{
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL, false);
	}

	// --------------------------------------
	//	slpEndRemovalCommand
	// --------------------------------------
	protected DataOutputSet slpEndRemovalCommand() throws JposException{
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL, false);
	}

	// --------------------------------------
	//	openDrawerCommand
	// --------------------------------------
	protected DataOutputSet openDrawerCommand() throws JposException{
		// Uses the same three-argument JPOS_E_ILLEGAL form as the slip insertion defaults.
		return new DataOutputSet(PTR_S_SLIP, JPOS_E_ILLEGAL, false);
	}

	// --------------------------------------
	//	retrieveFirmwareName
	// --------------------------------------
	protected DataOutputSet retrieveFirmwareNameCommand(){
		// All-station set tagged JPOS_E_FAILURE, with no request bytes added.
		return new DataOutputSet(DataOutputSet.PTR_S_ALL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	matchFirmwareName
	// --------------------------------------
	protected void matchFirmwareName(byte[] nameReturned, String firmwareNameToMatch) throws JposException{
		// Always throws JPOS_E_NOSERVICE whatever the returned name and expected name are, so no
		// firmware name counts as matching here.
		throw new JposException(JPOS_E_NOSERVICE, "Device firmware name & version not matched.");
	}

	// --------------------------------------
	//	retrieveMemorySwitchCommand
	// --------------------------------------
	protected DataOutputSet retrieveMemorySwitchCommand(byte bank){
		// The bank argument is ignored; an all-station JPOS_E_FAILURE set is returned.
		return new DataOutputSet(DataOutputSet.PTR_S_ALL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	setMemorySwitchCommand
	// --------------------------------------
	protected DataOutputSet setMemorySwitchCommand(byte bank, byte n1, byte n2, byte n3, byte n4){
		// The bank and all four setting bytes are ignored; an all-station JPOS_E_FAILURE set is
		// returned.
		return new DataOutputSet(DataOutputSet.PTR_S_ALL, JPOS_E_FAILURE);
	}

	// --------------------------------------
	//	matchMemorySwitchSetting
	// --------------------------------------
	protected boolean matchMemorySwitchSetting(byte[] settingReturned, byte bank, byte n1, byte n2, byte n3, byte n4) throws JposException{
		// Always throws JPOS_E_NOSERVICE and never returns true or false, whatever the response
		// bytes.
		throw new JposException(JPOS_E_NOSERVICE, "Bad device response during memory switch setting.");
	}

	// --------------------------------------
	//	processStatusGenerateDeviceStatusState
	// --------------------------------------
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte[] status){
		// Returns null for any status bytes, so a caller of this overload must handle a null
		// state.
		return null;
	}

	// --------------------------------------
	//	processStatusGenerateDeviceStatusState
	// --------------------------------------
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus, byte eotStatus){
		// The two-byte form also returns null whatever the two status bytes are.
		return null;
	}

	// --------------------------------------
	//	processStatusGenerateDeviceStatusState
	// --------------------------------------
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqState){
		// The single-byte form likewise returns null.
		return null;
	}

	// --------------------------------------
	//	convertColor2Mono
	// --------------------------------------
    protected boolean convertColor2Mono(int pixel){
        // The bits are read as 0xRRGGBB; the top byte, such as an alpha channel, is dropped by
        // shifting and masking with 0xff.
        int r   = (pixel >> 16) & 0xff;
        // Green is the middle byte, 0 to 255.
        int g = (pixel >>  8) & 0xff;
        // Blue is the lowest byte, 0 to 255.
        int b  =  pixel       & 0xff;

        // False means the pixel counts as light and stays unprinted; true means dark.
        boolean rtn = false;
        // The weights 30, 59 and 11 sum to 100, so the left side is 100 times a weighted
        // brightness, compared against 100 times 128 without floating point. For example 0x808080
        // gives 12800, not below 12800, so it is light; 0x7F7F7F gives 12700, so it is dark; pure
        // red 0xFF0000 gives 7650, also dark.
        if(((r * 30) + (g * 59) + (b * 11)) < 128 * 100) rtn = true;
        // The largest possible sum, 25500 for white, fits easily in an int, so the weighted sum
        // cannot overflow.
        return rtn;
    }

}

// end of class
