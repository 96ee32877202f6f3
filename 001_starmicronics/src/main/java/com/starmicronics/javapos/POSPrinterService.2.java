package com.starmicronics.javapos;

import java.awt.Image;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.POSPrinterService12;
import jpos.services.POSPrinterService13;
import jpos.services.POSPrinterService14;

/**
 * JavaPOS POSPrinter service. Most properties are read from deviceClass, status flags from
 * statusControl and error details from outputControl. Dimension properties are stored in dots and
 * converted to the current map mode on each get or set.
 */
public class POSPrinterService implements POSPrinterService12, POSPrinterService13, POSPrinterService14, POSPrinterConst, JposConst, JposServiceInstance, BaseService {
	
	private OutputControl outputControl;
	private StatusControl statusControl;

	private DeviceClass deviceClass = null;

	/**
	 * Normal status polling delay. The slip insertion and removal waits shorten it, then restore
	 * it to this value.
	 */
	private long statusTimeDelay;

	/**
	 * The setters check claimed before deviceEnabled, so a caller who has neither gets
	 * JPOS_E_NOTCLAIMED rather than JPOS_E_DISABLED.
	 */
	private boolean claimed;
	private boolean deviceEnabled;
	
	// Device capabilities
	  public boolean getCapRecBarCode() throws JposException {return deviceClass.capRecBarCode;}
	  public boolean getCapRecBitmap() throws JposException {return deviceClass.capRecBitmap;}
	  public boolean getCapRecBold() throws JposException {return deviceClass.capRecBold;}
	  public boolean getCapRecDhigh() throws JposException {return deviceClass.capRecDhigh;}
	  public boolean getCapRecDwide() throws JposException {return deviceClass.capRecDwide;}
	  public boolean getCapRecDwideDhigh() throws JposException {return deviceClass.capRecDwideDhigh;}
	  public boolean getCapRecEmptySensor() throws JposException {return deviceClass.capRecEmptySensor;}
	  public boolean getCapRecItalic() throws JposException {return deviceClass.capRecItalic;}
	  public boolean getCapRecLeft90() throws JposException {return deviceClass.capRecLeft90;}
	  public boolean getCapRecNearEndSensor() throws JposException {return deviceClass.capRecNearEndSensor;}
	  public boolean getCapRecPapercut() throws JposException {return deviceClass.capRecPapercut;}
	  public boolean getCapRecPresent() throws JposException {return deviceClass.capRecPresent;}
	  public boolean getCapRecRight90() throws JposException {return deviceClass.capRecRight90;}
	  public boolean getCapRecRotate180() throws JposException {return deviceClass.capRecRotate180;}
	  public boolean getCapRecStamp() throws JposException {return deviceClass.capRecStamp;}
	  public boolean getCapRecUnderline() throws JposException {return deviceClass.capRecUnderline;}
	  public boolean getCapSlp2Color() throws JposException {return deviceClass.capSlp2Color;}
	  public boolean getCapSlpBarCode() throws JposException {return deviceClass.capSlpBarCode;}
	  public boolean getCapSlpBitmap() throws JposException {return deviceClass.capSlpBitmap;}
	  public boolean getCapSlpBold() throws JposException {return deviceClass.capSlpBold;}
	  public boolean getCapSlpDhigh() throws JposException {return deviceClass.capSlpDhigh;}
	  public boolean getCapSlpDwide() throws JposException {return deviceClass.capSlpDwide;}
	  public boolean getCapSlpDwideDhigh() throws JposException {return deviceClass.capSlpDwideDhigh;}
	  public boolean getCapSlpEmptySensor() throws JposException {return deviceClass.capSlpEmptySensor;}
	  public boolean getCapSlpFullslip() throws JposException {return deviceClass.capSlpFullslip;}
	  public boolean getCapSlpItalic() throws JposException {return deviceClass.capSlpItalic;}
	  public boolean getCapSlpLeft90() throws JposException {return deviceClass.capSlpLeft90;}
	  public boolean getCapSlpNearEndSensor() throws JposException {return deviceClass.capSlpNearEndSensor;}
	  public boolean getCapSlpPresent() throws JposException {return deviceClass.capSlpPresent;}
	  public boolean getCapSlpRight90() throws JposException {return deviceClass.capSlpRight90;}
	  public boolean getCapSlpRotate180() throws JposException {return deviceClass.capSlpRotate180;}
	  public boolean getCapSlpUnderline() throws JposException {return deviceClass.capSlpUnderline;}
	  /**
	   * Transaction printing is always reported as supported, whatever the device class.
	   */
	  public boolean getCapTransaction() throws JposException {return true;}

	  public synchronized int getCharacterSet() throws JposException
		{
		  	return deviceClass.getCharacterSet();
		}
	  public synchronized void setCharacterSet(int characterSet_) throws JposException
		{
		  	// Changing the character set requires a claimed and enabled device. Reading it has no
		  	// such check.
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}
			deviceClass.setCharacterSet(characterSet_);
		}

	  public String getCharacterSetList() throws JposException
		{
		  	return deviceClass.getCharacterSetList();
		}

	  public synchronized boolean getCoverOpen() throws JposException
		{
		  	return statusControl.getCoverOpen();
		}

	  public synchronized int getErrorLevel() throws JposException
		{
		  	return outputControl.getErrorLevel();
		}

	  public synchronized int getErrorStation() throws JposException
		{
		  	return outputControl.getErrorStation();
		}

	  public synchronized String getErrorString() throws JposException
		{
		  	return outputControl.getErrorString();
		}

	  public synchronized boolean getFlagWhenIdle() throws JposException
		{
		  	return outputControl.getFlagWhenIdle();
		}

	  public synchronized void setFlagWhenIdle(boolean flagWhenIdle_) throws JposException
		{
			outputControl.setFlagWhenIdle(flagWhenIdle_);
		}

	  public String getFontTypefaceList() throws JposException
		{
		  	return deviceClass.fontTypefaceList;
		}

	  public synchronized boolean getJrnEmpty() throws JposException
		{
		  	return statusControl.getJrnEmpty();
		}

	  public synchronized boolean getJrnLetterQuality() throws JposException
		{
		  	return deviceClass.jrnLetterQuality;
		}

	  public synchronized void setJrnLetterQuality(boolean jrnLetterQuality_) throws JposException
		{			
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	// Journal settings are rejected on a device without a journal station, even when it is
		  	// claimed and enabled.
		  	if(!deviceClass.capJrnPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
			deviceClass.jrnLetterQuality = jrnLetterQuality_;
		}

	  public synchronized int getJrnLineChars() throws JposException
		{
		  	return deviceClass.jrnLineChars;
		}

	  public synchronized void setJrnLineChars(int jrnLineChars_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capJrnPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	deviceClass.setJrnLineChars(jrnLineChars_);
		}

	  public String getJrnLineCharsList() throws JposException
		{
		  	return deviceClass.getJrnLineCharsList();
		}

	  public synchronized int getJrnLineHeight() throws JposException
		{
		  	// Line height is kept in dots and returned in the current map mode, using the journal
		  	// dot height.
		  	return dotsToMapMode(deviceClass.getJrnLineHeight(), deviceClass.jrnDotHeight);
		}

	  public synchronized void setJrnLineHeight(int jrnLineHeight_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capJrnPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		}

	  public synchronized int getJrnLineSpacing() throws JposException
		{
		  	return dotsToMapMode(deviceClass.getJrnLineSpacing(), deviceClass.jrnDotHeight);
		}

	  public synchronized void setJrnLineSpacing(int jrnLineSpacing_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capJrnPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	// Spacing is converted from the current map mode into journal dots before it is
		  	// stored. getJrnLineSpacing converts it back.
		  	deviceClass.setJrnLineSpacing(mapModeToDots(jrnLineSpacing_, deviceClass.jrnDotHeight));
		}

	  public synchronized int getJrnLineWidth() throws JposException
		{
		  	// Width is converted with the dot width, while line height and line spacing use the
		  	// dot height.
		  	return dotsToMapMode(deviceClass.jrnLineWidth, deviceClass.jrnDotWidth);
		}

	  public synchronized boolean getJrnNearEnd() throws JposException
		{
		  	return statusControl.getJrnNearEnd();
		}

	  public synchronized int getMapMode() throws JposException
		{
		  	return deviceClass.mapMode;
		}

	  /**
	   * Unlike the station property setters, the map mode can be set without a claim or an enabled
	   * device.
	   */
	  public synchronized void setMapMode(int mapMode) throws JposException
		{
			
		  	// Only the four JavaPOS map modes are accepted. Changing the mode changes the units of
		  	// every later dimension get and set. The stored dot values stay the same.
		  	if((mapMode != PTR_MM_DOTS) && (mapMode != PTR_MM_TWIPS) && (mapMode != PTR_MM_ENGLISH) && (mapMode != PTR_MM_METRIC)) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	deviceClass.mapMode = mapMode;
		}

	  public String getRecBarCodeRotationList() throws JposException
		{
			return deviceClass.getRecBarCodeRotationList();
		}

	  public synchronized boolean getRecEmpty() throws JposException
		{
			return statusControl.getRecEmpty();
		}

	  public synchronized boolean getRecLetterQuality() throws JposException
		{
			return deviceClass.recLetterQuality;
		}

	  public synchronized void setRecLetterQuality(boolean recLetterQuality_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capRecPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	deviceClass.recLetterQuality = recLetterQuality_;
		}

	  public synchronized int getRecLineChars() throws JposException
		{
		  	return deviceClass.getRecLineChars();
		}

	  public synchronized void setRecLineChars(int recLineChars_) throws JposException
		{
			   if(!claimed) {
			  		throw new JposException(JPOS_E_NOTCLAIMED);
			  	}

			  	if(!deviceEnabled) {
			  		throw new JposException(JPOS_E_DISABLED);
				}

			  	if(!deviceClass.capRecPresent) {
			  		throw new JposException(JPOS_E_ILLEGAL);
			  	}

			  	deviceClass.setRecLineChars(recLineChars_);		
		}

	  public String getRecLineCharsList() throws JposException
		{
		  	return deviceClass.getRecLineCharsList();
		}

	  public synchronized int getRecLineHeight() throws JposException
		{
		  	return dotsToMapMode(deviceClass.getRecLineHeight(), deviceClass.recDotHeight);
		}

	  public synchronized void setRecLineHeight(int recLineHeight_) throws JposException
		{		
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capRecPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		}		

	  public synchronized int getRecLineSpacing() throws JposException
		{
		  	return dotsToMapMode(deviceClass.getRecLineSpacing(), deviceClass.recDotHeight);
		}

        
	  public synchronized void setRecLineSpacing(int recLineSpacing_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capRecPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	deviceClass.setRecLineSpacing(mapModeToDots(recLineSpacing_, deviceClass.recDotHeight));
		}

	  public synchronized int getRecLinesToPaperCut() throws JposException
		{
		  // Without a cutter, the tear bar distance is reported instead, so the value is always a
		  // distance to some paper edge.
		  if(getCapRecPapercut()) {
			  return deviceClass.getRecLinesToPaperCut();
		    } else {
			  return deviceClass.getRecLinesToTearBar();
		    }
		}

	  public synchronized int getRecLineWidth() throws JposException
		{
		  	return dotsToMapMode(deviceClass.recLineWidth, deviceClass.recDotWidth);
		}

	  public synchronized boolean getRecNearEnd() throws JposException
		{
		  	return statusControl.getRecNearEnd();
		}

	  public int getRecSidewaysMaxChars() throws JposException
		{
		  	return deviceClass.recLineCharsRotate90;
		}
	  
	  public int getRecSidewaysMaxLines() throws JposException
		{
		  	return deviceClass.getRecLinesRotate90();
		}

	  public int getRotateSpecial() throws JposException
		{
		  	return deviceClass.rotateSpecial;
		}

	  /**
	   * RotateSpecial is read-only in this service. Every set call throws JPOS_E_ILLEGAL whatever
	   * the value.
	   */
	  public void setRotateSpecial(int rotateSpecial_) throws JposException
		{
		  	throw new JposException(JPOS_E_ILLEGAL);
		}

	  public String getSlpBarCodeRotationList() throws JposException
		{
		  	return deviceClass.getSlpBarCodeRotationList();
		}

	  public synchronized boolean getSlpEmpty() throws JposException
		{
		  	return statusControl.getSlpEmpty();
		}

	  public synchronized boolean getSlpLetterQuality() throws JposException
		{
		  	return deviceClass.slpLetterQuality;
		}

	  public synchronized void setSlpLetterQuality(boolean slpLetterQuality_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capSlpPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	
		  	 deviceClass.slpLetterQuality = slpLetterQuality_;
		}

	  public synchronized int getSlpLineChars() throws JposException
		{
		  	return deviceClass.getSlpLineChars();
		}

	  public synchronized void setSlpLineChars(int slpLineChars) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capSlpPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	deviceClass.setSlpLineChars(slpLineChars);
		}

	  public String getSlpLineCharsList() throws JposException
		{
		  	return deviceClass.getSlpLineCharsList();
		}

	  public synchronized int getSlpLineHeight() throws JposException
		{
		  	return dotsToMapMode(deviceClass.getSlpLineHeight(), deviceClass.slpDotHeight);
		}

	  public synchronized void setSlpLineHeight(int slpLineHeight_) throws JposException
		{			
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capSlpPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		}

	  public int getSlpLinesNearEndToEnd() throws JposException
		{
		  	return deviceClass.slpLinesNearEndToEnd;
		}

	  public synchronized int getSlpLineSpacing() throws JposException
		{
		  	return dotsToMapMode(deviceClass.getSlpLineSpacing(), deviceClass.slpDotHeight);
		}

	  public synchronized void setSlpLineSpacing(int slpLineSpacing_) throws JposException
		{
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
			}

		  	if(!deviceClass.capSlpPresent) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	deviceClass.setSlpLineSpacing(mapModeToDots(slpLineSpacing_, deviceClass.slpDotHeight));
		}

	  public synchronized int getSlpLineWidth() throws JposException
		{
		  	return dotsToMapMode(deviceClass.slpLineWidth, deviceClass.slpDotWidth);
		}

	  public synchronized int getSlpMaxLines() throws JposException
		{
		  	// Whole slip lines that fit in slpMaxDots, both values in dots. Integer division drops
		  	// a partial line, so 600 dots at 24 per line gives 25.
		  	return (deviceClass.slpMaxDots / deviceClass.slpLineSpacing);
		}

	  public synchronized boolean getSlpNearEnd() throws JposException
		{
		  	return statusControl.getSlpNearEnd();
		}

	  public synchronized int getSlpSidewaysMaxChars() throws JposException
		{
		  	return deviceClass.slpLineCharsRotate90;
		}

	  public synchronized int getSlpSidewaysMaxLines() throws JposException
		{
		  	return deviceClass.getSlpLinesRotate90();
		}

	  public synchronized void beginInsertion(int timeout_) throws JposException
		{
		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapSlpPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapSlpEmptySensor()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	try{
		  		outputControl.processCommand_pI(deviceClass.slpBeginInsertionCommand());
		  	} catch(JposException ex) { 		
		  		throw ex; 		
		  	}
		  	
		  	// Shortens the polling interval to a quarter of the timeout, so the wait checks status
		  	// about four times. For example, a timeout of 2000 polls every 500.
		  	statusControl.setStatusTimeDelay(timeout_ / 4);
		     
		   try{
		       // A failed or timed-out wait is not reported here. The slip sensor reading after
		       // the delay is restored decides the outcome.
		       statusControl.waitForFitStation(PTR_S_SLIP, timeout_);
		    }catch(JposException ex){
		    	// Ignored; the slip state is checked below.
		    }
  
		    // The delay must be restored before the final check and before any throw. Otherwise
		    // later status polling keeps the caller's timeout/4 interval.
		    statusControl.setStatusTimeDelay(statusTimeDelay);
		    // Insertion succeeded only if the sensor now sees a slip. Otherwise the caller gets
		    // JPOS_E_TIMEOUT.
		    if (statusControl.getSlpEmpty()){                                          
		      throw new JposException(JPOS_E_TIMEOUT);  
		    }
		}

	  public synchronized void beginRemoval(int timeout_) throws JposException
		{
		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapSlpPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapSlpEmptySensor()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	
		   try{
		  		// A failure to send the removal command is not reported. Only the slip sensor
		  		// state after the wait decides success.
		  		outputControl.processCommand_pI(deviceClass.slpBeginRemovalCommand());
			   }catch(JposException ex){
				   // Ignored; the slip state is checked below.
			   }
		  	
		  	statusControl.setStatusTimeDelay(timeout_ / 4);      
		   try{
		       statusControl.waitForStationPaperEmpty(PTR_S_SLIP, timeout_); 
		    }catch(JposException ex){
		    	// Ignored; the slip state is checked below.
		    }
		    statusControl.setStatusTimeDelay(statusTimeDelay);
		    // Removal succeeded only if the slip is gone. A form still present ends as
		    // JPOS_E_TIMEOUT.
		    if (!(statusControl.getSlpEmpty())){                                          
		      throw new JposException(JPOS_E_TIMEOUT);  
		    }
		}

	  public synchronized void cutPaper(int percentage_) throws JposException
		{		  		
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapRecPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapRecPapercut()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	// The cut percentage must be in the range 1 to 100. The value 0 and anything above 100
		  	// are rejected before any data is built.
		  	if((percentage_ < 1) || (percentage_ > 100)) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	
		  	// ESC | nP: paper cut escape sequence
		  	String data = new String();
		  	// Builds the JavaPOS escape ESC | nP with the percentage written as decimal digits.
		  	// For example, 50 becomes ESC, '|', "50", 'P'.
		  	data += (char)27;
		  	data += '|';
		  	data += percentage_;
		  	data += 'P';
		  	
		  	// The cut is parsed by the same receipt escape parser as printed text, so it produces
		  	// a DataOutputSet in the same form.
		  	DataOutputSet dataOutputSet = recParseJPOSPOSPrinterString(data);
		  	outputControl.processCommand_cP(dataOutputSet);
		}

	  public synchronized void endInsertion() throws JposException
		{
		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapSlpPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapSlpEmptySensor()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	outputControl.processCommand_pI(deviceClass.slpEndInsertionCommand());
		  	
		  	// After insertion ends, a slip must be present. If the station reads empty, the call
		  	// fails with the extended code JPOS_EPTR_SLP_EMPTY.
		  	if(statusControl.getSlpEmpty()) {
		  		throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_SLP_EMPTY);
		  	}
		}

	  public synchronized void endRemoval() throws JposException
		{
		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}

		  	if(!getCapSlpPresent()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	if(!getCapSlpEmptySensor()) {
		  		throw new JposException(JPOS_E_ILLEGAL);
		  	}

		  	outputControl.processCommand_pI(deviceClass.slpEndRemovalCommand());
		  	
		 	// After removal ends, the station must read empty. A form still present fails with the
		 	// extended code JPOS_EPTR_SLP_FORM.
		 	if(!statusControl.getSlpEmpty()) {
		  		throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_SLP_FORM);
		  	}
		}

	  public synchronized void printBarCode(int station_, String data_, int symbology_, int height_, int width_, int alignment_, int textPosition_) throws JposException
		{		
			DataOutputSet dataOutputSet;
		  	byte [] barCodeData = null;
		  	if(!claimed) {
		  		throw new JposException(JPOS_E_NOTCLAIMED);
		  	}

		  	if(!deviceEnabled) {
		  		throw new JposException(JPOS_E_DISABLED);
		  	}
		  	
		  	// In synchronous mode a bar code can only be printed while the device is idle. In
		  	// asynchronous mode it is accepted while other output is pending.
		  	if (!getAsyncMode())
		      if (getState() != JPOS_S_IDLE)
		        throw new JposException(JPOS_E_BUSY);
		  	
		  	switch (station_) {
		  		case PTR_S_RECEIPT:
		  			if(!getCapRecPresent())
		  				throw new JposException(JPOS_E_ILLEGAL);
		  			if(!getCapRecBarCode())
		  				throw new JposException(JPOS_E_ILLEGAL);
		  			// Height and width arrive in the current map mode and are converted to this
		  			// station's dots. Height uses the dot height and width uses the dot width.
		  			height_ = mapModeToDots(height_, deviceClass.recDotHeight);
		  			width_ = mapModeToDots(width_, deviceClass.recDotWidth);
		  			// Explicit alignment positions are converted to dots; the left/center/right constants pass through.
		  			if ((alignment_ != PTR_BC_LEFT) && (alignment_ != PTR_BC_CENTER) && (alignment_ != PTR_BC_RIGHT))
		  				alignment_ = mapModeToDots(alignment_, deviceClass.recDotWidth);
		  			// getBytes() encodes with the platform default charset. A null data_ throws
		  			// NullPointerException before any command is built.
		  			barCodeData = data_.getBytes();
		  			
		  		      dataOutputSet = deviceClass.recBarCodeCommand(barCodeData, symbology_,
		  		    		  height_, width_, alignment_, textPosition_, outputControl.getRotationMode(2));
		  			
		  			break;
		  		
		  		case PTR_S_SLIP:
		  			if(!getCapSlpPresent())
		  				throw new JposException(JPOS_E_ILLEGAL);
		  			if(!getCapSlpBarCode())
		  				throw new JposException(JPOS_E_ILLEGAL);
		  			height_ = mapModeToDots(height_, deviceClass.slpDotHeight);
		  			width_ = mapModeToDots(width_, deviceClass.slpDotWidth);
		  			if ((alignment_ != PTR_BC_LEFT) && (alignment_ != PTR_BC_CENTER) && (alignment_ != PTR_BC_RIGHT))
		  				alignment_ = mapModeToDots(alignment_, deviceClass.slpDotWidth);
		  			barCodeData = data_.getBytes();
		  			
		  		      dataOutputSet = deviceClass.slpBarCodeCommand(barCodeData, symbology_, 
		  		                height_, width_, alignment_, textPosition_, outputControl.getRotationMode(2));			  			
		  			break;
		  			
		  		default:
		  			throw new JposException(JPOS_E_ILLEGAL);
		  	}
		  	
		  	// Errors from building the command are thrown before anything reaches outputControl,
		  	// so a rejected bar code sends nothing.
		  	if(dataOutputSet.getErrorCode() != 0) {
		  		throw new JposException(dataOutputSet.getErrorCode());
		  	}
		  	
		  	outputControl.processCommand_pBc(dataOutputSet);
		}

	  public synchronized void printBitmap(int station_, String fileName_, int width_, int alignment_) throws JposException
		{
			// Loads the file as an image, then prints through the Image overload with the same
			// station, width and alignment.
			Image image = getImageFromFile(fileName_);
			printBitmap(station_, image, width_, alignment_);
		}
}
