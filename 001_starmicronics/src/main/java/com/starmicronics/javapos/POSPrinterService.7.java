package com.starmicronics.javapos;
import com.starmicronics.utility.BMPImageProcessor;

import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.POSPrinterService12;
import jpos.services.POSPrinterService13;
import jpos.services.POSPrinterService14;

/** JavaPOS service implementation for the POS Printer.
 */
public class POSPrinterService implements POSPrinterService12,POSPrinterService13,POSPrinterService14,POSPrinterConst,JposConst,JposServiceInstance,BaseService {

	//*****************************************************/
	//Properties
	//*****************************************************/

	//Variables
	private boolean deviceEnabled;


	//Logo Properties
	private String bottomLogo;
	private String topLogo;


	//*****************************************************/
	//
	//*****************************************************/
	private DeviceClass deviceClass = null;
	private OutputControl outputControl;
	private StatusControl statusControl;



	//*****************************************************/
	//Parsing
	//*****************************************************/
	protected DataOutputSet jrnParseJPOSPOSPrinterString(String stringData_, boolean logoParse_){

		//Parser states
		final int initial = 0;
		// State values only need to be distinct. Each name lists the letters that can finish a
		// sequence from that state, e.g. rCrArvrF accepts 'C', 'A', 'v' or 'F' after "ESC|r".
		final int Esc1 = 1;
		final int Esc2 = 2;
		final int bCbL = 4;
		final int iC = 5;
		final int rCrArvrF = 6;
		final int cA = 7;
		final int sLsPsC = 8;
		final int tL = 9;
		final int param1C = 10;
		final int param2C = 11;
		final int param3C = 12;
		final int param4C = 13;
		final int param = 14;

		final int sPsC = 19;
		final int fPfT = 20;

		final int rF = 22;
		final int uFuC = 23;
		final int lF = 24;
		final int rvC = 27;
		final int fP = 28;
		final int hC = 29;
		final int vC = 30;

		final int CarReturn = 31;
		byte ESC = 0x1b;
		byte OR = (byte)'|';
		byte LF = (byte)0x0a;
		byte CR = (byte)0x0d;

		// getBytes() uses the platform default charset. ESC, '|' and LF are matched byte by byte
		// on its result.
		byte[] data = stringData_.getBytes();
		int dataBufferIdx = 0;
		int state = 0;
		String parameter = "";
		int i = 0;
		// Every result, including each recursive logo parse, starts with the initialize command.
		// So a logo merged into the output also resets the printer at that point.
		DataOutputSet dataOutputSet = deviceClass.jrnInitializeCommand();
		while(i < data.length){

			//Indicate if byte should be processed again [true] or not [false]
			boolean doNotIncrement = false;

			//byte of interest
			byte curChar = data[i];
			//Statemachine
			switch (state){
				//////////////////////////////////
				case initial:
					// The parameter is cleared on every byte seen in state initial, so digits
					// never carry over from one sequence to the next.
					parameter = "";
					if (curChar == ESC) {
						state = Esc1;
					} else if (curChar == LF) {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnLineFeedCommand());
						state = initial;
					} else if (curChar == CR) {
						state = CarReturn;
					} else {
						dataOutputSet.addData(curChar);
					}
					break;
				////////////////////////////////////
				case Esc1:
					if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						// In a run of ESC bytes, all but the last are printed literally. Only the
						// last one can begin an escape sequence.
						state = Esc1;
					} else if (curChar == OR) {
						state = Esc2;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
				/////////////////////////////////////
				case Esc2:
					if (curChar == (byte)'N') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnInitializeCommand());
						state = initial;
					} else if (curChar == (byte)'P') {
						// Paper cut nicht vorhanden
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						// Unsupported commands only set the error code. The sequence is consumed
						// and parsing continues with the remaining data.
						state = initial;
					} else if (curChar == (byte)'b') {
						state = bCbL;

					} else if (curChar == (byte)'i') {
						state = iC;
					} else if (curChar == (byte)'r') {
						state = rCrArvrF;
					} else if (curChar == (byte)'c') {
						state = cA;
					} else if (curChar == (byte)'s') {
						state = sLsPsC;
					} else if (curChar == (byte)'t') {
						state = tL;
					} else if (curChar == (byte)'1') {
						// The digits '1' to '4' get their own states because "1C" to "4C" are
						// fixed size commands with no number. Any other digit starts a numeric
						// parameter at once.
						state = param1C;
					} else if (curChar == (byte)'2') {
						state = param2C;
					} else if (curChar == (byte)'3') {
						state = param3C;
					} else if (curChar == (byte)'4') {
						state = param4C;
					} else if (curChar == (byte)'0' || (curChar >= (byte)'5' && curChar <= (byte)'9')) {
						//Add a parameter amount to the buffer
						parameter = parameter + (char)curChar;
						state = param;
					} else if (curChar == (byte)'f') {
						state = fP;
					} else if (curChar == (byte)'l') {
						state = lF;
					} else if (curChar == (byte)'u') {
						state = uFuC;
					} else if (curChar == ESC) {
						// The partial prefix is printed literally, and the new ESC may start a
						// fresh sequence.
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						state = Esc1;
					}else{
						// An unrecognised sequence is passed through byte for byte. "ESC|x" prints
						// ESC, '|' and 'x' as plain data.
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case fP:
					if (curChar == (byte)'P') {
						// papercut nicht implementiert
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;

					} else if (curChar == ESC) {
						// Each fallback re-emits exactly the bytes consumed so far, including any
						// parameter digits, so nothing typed is lost.
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'f');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'f');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case lF:
					if (curChar == (byte)'F') {
						try{
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedCommand(Integer.parseInt(parameter)));

						}catch (NumberFormatException e){
							// lF can be reached straight from Esc2 with an empty parameter, or
							// with a number outside int range. Either makes parseInt throw, so
							// "ESC|lF" feeds one line.
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedCommand(1));
						}
						state = initial;}
					else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'l');
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'l');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case uFuC:
					if (curChar == (byte)'F') {
						try{
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedUnitsCommand(Integer.parseInt(parameter)));

						}catch (NumberFormatException e){
							// Same fallback as lF: no usable number means one unit is fed.
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedUnitsCommand(1));
						}
						state = initial;}
					else if (curChar == (byte)'C') {
						try{
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnUnderlineCommand(Integer.parseInt(parameter)));

						}catch (NumberFormatException e){
							// "ESC|uC" with no usable number gives underline parameter 0.
							dataOutputSet.mergeDataOutputSet(deviceClass.jrnUnderlineCommand(0));
						}
						state = initial;
					}
					else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'u');
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'u');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case rF:
					if (curChar == (byte)'F') {
						// rF, sPsC, fPfT, vC and hC are reached only from param, so parameter
						// holds at least one digit here.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedCommand(Integer.parseInt(parameter)));
						state = initial;
					}else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'r');
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'r');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case sPsC:
					if (curChar == (byte)'P') {
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnShadingCommand(Integer.parseInt(parameter)));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'s');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'s');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case fPfT:
					if (curChar == (byte)'P') {
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'T') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnFontTypefaceCommand(Integer.parseInt(parameter)));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'f');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'f');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case bCbL:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnBoldCommand());
						state = initial;
					} else if(curChar == (byte)'L'){
						// Logos are parsed with logoParse_ set, so a logo escape inside a logo is
						// swallowed instead of recursing. Outside a logo the sequence expands to
						// the parsed logo text.
						if(!logoParse_){
							dataOutputSet.mergeDataOutputSet(jrnParseJPOSPOSPrinterString(bottomLogo, true));
						}
						state = initial;
					}else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'b');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'b');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case iC:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnItalicCommand());
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'i');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'i');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case rCrArvrF:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnAlternateColorCommand());
						state = initial;
					} else if (curChar == (byte)'A') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnRightJustifyCommand());
						state = initial;
					} else if (curChar == (byte)'v') {
						state = rvC;
					} else if (curChar == (byte)'F') {
						// "ESC|rF" without a number feeds backwards by one line.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnFeedReverseCommand(1));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'r');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'r');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case rvC:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnReverseVideoCommand());
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'r');
						dataOutputSet.addData((byte)'v');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'r');
						dataOutputSet.addData((byte)'v');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case vC:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(Integer.parseInt(parameter)));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'v');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'v');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case hC:
					if (curChar == (byte)'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(Integer.parseInt(parameter)));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'h');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData((byte)'h');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case cA:
					if (curChar == (byte)'A') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnCenterCommand());
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'c');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'c');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case sLsPsC:
					if (curChar == (byte)'L') {
						// not supported
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'P') {

						// not supported
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'C') {
						// "ESC|sC" without a number uses shading parameter 0.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnShadingCommand(0));
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'s');
						state = Esc1;
					}else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'s');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					///////////////////////////////////
				case tL:
					if (curChar == 'L') {
						// Same guard as the bottom logo: a top logo escape inside a logo is
						// consumed and prints nothing.
						if(!logoParse_){
							dataOutputSet.mergeDataOutputSet(jrnParseJPOSPOSPrinterString(topLogo, true));
						}
						state = initial;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'t');
						state = Esc1;
					} else {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData((byte)'t');
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case param1C:
					if (curChar == 'C') {
						// "1C" to "4C" map to width/height factors: 1C = 1x1, 2C = 2x1, 3C = 1x2,
						// 4C = 2x2.
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(1));
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(1));
						state = initial;
					} else {
						parameter = parameter + '1';
						// The '1' has only been held back in case a 'C' follows. Otherwise it
						// becomes the first digit of a number and the current byte is run again in
						// state param. For example, "ESC|12lF" goes param1C on '2', then param
						// with "12", then feeds 12 lines.
						doNotIncrement = true;
						state = param;
					}
					break;
					////////////////////////////////////
				case param2C:
					if (curChar == 'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(2));
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(1));
						state = initial;
					} else {
						parameter = parameter + '2';
						doNotIncrement = true;
						state = param;
					}
					break;
					////////////////////////////////////
				case param3C:
					if (curChar == 'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(1));
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(2));
						state = initial;
					} else {
						parameter = parameter + '3';
						doNotIncrement = true;
						state = param;
					}
					break;
					////////////////////////////////////
				case param4C:
					if (curChar == 'C') {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleWidthCommand(2));
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnMultipleHeightCommand(2));
						state = initial;
					} else {
						parameter = parameter + '4';
						doNotIncrement = true;
						state = param;
					}
					break;
					////////////////////////////////////
				case param:
					// Digits keep accumulating, so the parameter may have any length before the
					// command letter arrives.
					if (curChar >= (byte)'0' && curChar <= (byte)'9')
					{
						parameter = parameter + (char)curChar;
						state = param;
					}
					else if (curChar == (byte)'P') {
						// not supported
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'s') {
						state = sPsC;
					} else if (curChar == (byte)'f') {
						state = fPfT;
					} else if (curChar == (byte)'B') {
						dataOutputSet.setErrorCode(JPOS_E_FAILURE);
						state = initial;
					} else if (curChar == (byte)'r') {
						state = rF;
					} else if (curChar == (byte)'u') {
						state = uFuC;
					} else if (curChar == (byte)'l') {
						state = lF;
					} else if (curChar == (byte)'h') {
						state = hC;
					} else if (curChar == (byte)'v') {
						state = vC;
					} else if (curChar == ESC) {
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						state = Esc1;
					}else{
						dataOutputSet.addData(ESC);
						dataOutputSet.addData(OR);
						dataOutputSet.addData(parameter);
						dataOutputSet.addData(curChar);
						state = initial;
					}
					break;
					////////////////////////////////////
				case CarReturn:
					if (curChar == LF) {
						//CR LF is printed as a single line feed
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnLineFeedCommand());
						state = initial;
					} else {
						dataOutputSet.mergeDataOutputSet(deviceClass.jrnCarriageReturnCommand());
						// A lone CR becomes a carriage return command, and the byte after it is
						// parsed again in state initial. Only CR directly followed by LF collapses
						// into a single line feed.
						doNotIncrement = true;
						state = initial;
					}
					break;
			}
			if (!doNotIncrement) {
				i++;
			}
		}

		// Bytes of a sequence still pending when the data ends, such as a trailing ESC or CR, are
		// not added to the output.
		return dataOutputSet;
	}

	//*****************************************************/
	//Helper methods
	//*****************************************************/

	protected boolean getCapStatus() throws JposException{
		// Reads the capability directly, with no enabled check.
		return  this.deviceClass.capDrawerStatus;
	}

	//Get the current drawer status of the device
	protected synchronized boolean getDrawerOpened() throws JposException{


		if(!deviceEnabled){
			throw new JposException(JPOS_E_DISABLED);
		}else if(!deviceClass.capDrawerStatus){
			return false;
		}

		return this.statusControl.getDrawerOpened();
	}

	//jpos command to open the drawer
	protected synchronized void openDrawer() throws JposException{


		// The drawer can only be opened while the device is enabled.
		if(!deviceEnabled){
			throw new JposException(JPOS_E_DISABLED);
		}

		//Call helper function
		outputControl.openDrawer();
	}

	//Wait for the drawer to become closed
	protected synchronized void waitForDrawerClose() throws JposException{

		if(!deviceEnabled){
			throw new JposException(JPOS_E_DISABLED);
		}else if(!deviceClass.capDrawerStatus){
			return;
		}

		this.statusControl.waitForDrawerClose();

	}

	//Parse image from file
	private synchronized Image getImageFromFile(String fileName_) throws JposException {

		Image image = null;
		MediaTracker mediaTracker = null;

		// The extension check is case-insensitive, so ".BMP" files also go through
		// BMPImageProcessor. Every other file is loaded through ImageIcon.
		try {
			// check if bmp
			if (fileName_.toLowerCase().endsWith(".bmp")) {
				// load image from bmp
				image = BMPImageProcessor.getImageFromBMPFile(fileName_);
			} else {
				// load image
				image = new ImageIcon(fileName_).getImage();
			}
		} catch (Exception e) {
			// Any failure while reading the file is reported as JPOS_E_NOEXIST.
			throw new  JposException(JPOS_E_NOEXIST);
		}

		// image could not be loaded
		if ( image.getWidth( null ) <= 0 ) {
			throw new  JposException(JPOS_E_NOEXIST);
		}

		return image;
	}

}
