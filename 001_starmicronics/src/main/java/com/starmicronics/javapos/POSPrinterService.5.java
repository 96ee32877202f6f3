package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.POSPrinterService12;
import jpos.services.POSPrinterService13;
import jpos.services.POSPrinterService14;

/**
 * JavaPOS POS printer service that answers to the 1.2, 1.3 and 1.4 service interfaces.
 */
public class POSPrinterService implements
			POSPrinterService12, POSPrinterService13, POSPrinterService14, 
			POSPrinterConst, JposConst,
			JposServiceInstance, BaseService
{
	/* Private Variables */
	private DeviceClass			deviceClass		= null;

	private OutputControl		outputControl;

	/**
	 * Expanded by the tL and bL escapes. Each is parsed with the same rules, except that logo
	 * escapes inside it are dropped.
	 */
	private String 	topLogo, bottomLogo;

	/*
	* Translates the JavaPOS "ESC |" receipt escape sequences into device commands.
	* Logo escapes expand the top or bottom logo, but not inside a logo itself.
	*/
	protected DataOutputSet recParseJPOSPOSPrinterString (String stringData_, boolean logoParse_)
	{
		// The state values only need to be distinct; gaps in the numbering carry no meaning.
		final int initial = 0;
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

		byte ESC = 0x1B;
		byte OR = '|';
		byte LF = 0xA;
		byte CR = 0xD;

		byte[] temp;
		byte[] data = null;

		try {
			// Code page 932 has no "Cp932" name to look up, so it is mapped to Shift_JIS. Every
			// other page uses the "Cp" prefix, for example 437 becomes "Cp437".
			if (deviceClass.characterSet == 932)
				data = characterSetPreprocess(
					deviceClass.characterSet,
					stringData_.getBytes("Shift_JIS"));
			else
				data = characterSetPreprocess(
					deviceClass.characterSet,
					stringData_.getBytes("Cp" + new Integer(deviceClass.characterSet).toString()));
			}
		catch ( Exception e )
			{
			// Any failure in encoding or preprocessing falls back to the platform default charset.
			data = stringData_.getBytes();
			}

		int dataBufferIdx = 0;

		int i = 0;
		int state = initial;
		String parameter = "";

		DataOutputSet dataOutputSet = new DataOutputSet(2);

		// The init command is stored here, and each branch below calls stationInitCmdReq before it
		// adds output. A new branch that emits data should keep that order.
		dataOutputSet.setStationInitCmd(deviceClass.recInitializeCommand());

		while (i < data.length)
			{
			// Set when the byte must not be consumed by the increment at the bottom of the loop.
			// The current byte is either re-read in the new state (the CarReturn case and the 1 to
			// 4 fallbacks), or i has already been moved past a raw-data block (the E cases).
			boolean doNotIncrement = false;
			byte curChar;
			curChar = data[i];

			switch (state)
				{
				case initial:
					// parameter only carries digits within one escape and is cleared on every byte
					// read in this state.
					parameter = "";
					if (curChar == ESC)
						state = Esc1;
					else if (curChar == LF)
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recLineFeedCommand());
						state = initial;
						}
					else if (curChar == CR)
						{
						state = CarReturn;
						}
					else
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.addData ((byte)curChar);
						}
					break;
				case Esc1:
					// ESC ESC sends the first ESC literally, and the second one may still start an
					// escape.
					if (curChar == ESC)
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.addData (ESC);
						state = Esc1;
						}
					else if (curChar == OR)
						state = Esc2;
					else {
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.addData (ESC);
						dataOutputSet.addData ((byte)curChar);
						state = initial;
					}
					break;
				case Esc2: switch (curChar)
					{
					case 'N':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recInitializeCommand());
						state = initial;
						break;
					// With no number, the cut value is 100, the same as "ESC|100P".
					case 'P':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(100, false));
						state = initial;
						break;
					case 'u':
						state = uFuC;
						break;
					case 'f':
						state = fP;
						break;
					case 'l':
						state = lF;
						break;
					case 'i':
						state = iC;
						break;
					case 'b':
						state = bCbL;
						break;
					case 'r':
						state = rCrArvrF;
						break;
					case 'c':
						state = cA;
						break;
					case 's':
						state = sLsPsC;
						break;
					case 't':
						state = tL;
						break;
					case '1':
						state = param1C;
						break;
					case '2':
						state = param2C;
						break;
					case '3':
						state = param3C;
						break;
					case '4':
						state = param4C;
						break;
					// 1 to 4 are missing here because they also begin the nC size shortcuts and
					// the nE raw-data escape. Every other digit can only start a number.
					case '0':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						parameter = parameter + (char)curChar;
						state = param;
						break;
					// An unknown escape is passed through as literal bytes. A following ESC is not
					// sent; it starts the next escape.
					default :
						if (curChar == ESC)
						{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							state = Esc1;
						}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)curChar);
							state = initial;
						}
					}
					break;
				case bCbL: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recBoldCommand());
						state = initial;
						break;
					case 'L':
						// A logo is parsed with logoParse_ true, so a logo escape inside a logo is
						// consumed and emits nothing. This keeps a logo that names itself from
						// recursing without end.
						if (!logoParse_)
						{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.mergeDataOutputSet(recParseJPOSPOSPrinterString (bottomLogo, true));
						}
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'b');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'b');
							state = initial;
						}
					}
					break;
				case iC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recItalicCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'i');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'i');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case rCrArvrF: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recAlternateColorCommand());
						state = initial;
						break;
					case 'A':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recRightJustifyCommand());
						state = initial;
						break;
					case 'v':
						state = rvC;
						break;
					case 'F':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recFeedReverseCommand(1));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'r');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'r');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case cA:
					switch (curChar)
					{
					case 'A':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recCenterCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'c');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'c');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case sLsPsC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						// "ESC|sC" with no digits passes 0, the same as "ESC|0sC".
						dataOutputSet.mergeDataOutputSet(deviceClass.recShadingCommand(0));
						state = initial;
						break;
					case 'P':
						dataOutputSet.stationInitCmdReq();
						// "ESC|sP" makes the same cut as "ESC|fP" and then adds the stamp command,
						// like "ESC|100sP".
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(100, true));
						dataOutputSet.mergeDataOutputSet(deviceClass.recStampCommand());
						state = initial;
						break;
					case 'L':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recStampCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'s');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'s');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case tL:
					switch (curChar)
					{
					case 'L':
						if (!logoParse_)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.mergeDataOutputSet(recParseJPOSPOSPrinterString (topLogo, true));
							}
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'t');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'t');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}

					break;
				case param1C:
					switch (curChar)
					{
					case 'C': {
						dataOutputSet.stationInitCmdReq();
						// Size shortcuts: 1C is 1 wide and 1 high, 2C is 2 wide, 3C is 2 high, and
						// 4C is 2 wide and 2 high. Other sizes go through "ESC|nhC" and "ESC|nvC".
						int wsize = 1; // Size of Character
						int hsize = 1; // Size of Character
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(wsize));
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(hsize));
						state = initial;
						break; }
					case 'E': {
						i++;
						int length = 1 ; // Length of raw data
						// The requested raw length is clamped to the bytes left. For example, with
						// 3 bytes after "ESC|4E", only those 3 are copied and the loop ends. The
						// copied bytes skip the parser, so an ESC among them is sent as is.
						if (i + length > data.length)  length = data.length -i;
						if (length > 0) {
							byte[] rawData = new byte[length];
							System.arraycopy(data,i,rawData,0,length);
							dataOutputSet.addData(rawData);
						}
						i += length;
						doNotIncrement = true;
						state = initial;
						break; }
					default:
						// The 1 was a numeric parameter, not a size shortcut. It goes into
						// parameter and the same byte is re-read in the param state. For example,
						// "ESC|12lF" gives parameter "12" and feeds 12 lines.
						parameter = parameter + '1';
						doNotIncrement = true;
						state = param;
						break;
					}
					break;
				case param2C:
					switch (curChar)
					{
					case 'C': {
						dataOutputSet.stationInitCmdReq();
						int wsize = 2; // Size of Character
						int hsize = 1; // Size of Character
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(wsize));
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(hsize));
						state = initial;
						break; }
					case 'E': {
						i++;
						int length = 2 ; // Length of raw data
						if (i + length > data.length)  length = data.length -i;
						if (length > 0) {
							byte[] rawData = new byte[length];
							System.arraycopy(data,i,rawData,0,length);
							dataOutputSet.addData(rawData);
						}
						i += length;
						doNotIncrement = true;
						state = initial;
						break; }
					default:
						parameter = parameter + '2';
						doNotIncrement = true;
						state = param;
						break;
					}
					break;
				case param3C:
					switch (curChar)
					{
					case 'C': {
						dataOutputSet.stationInitCmdReq();
						int wsize = 1; // Size of Character
						int hsize = 2; // Size of Character
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(wsize));
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(hsize));
						state = initial;
						break; }
					case 'E': {
						i++;
						int length = 3 ; // Length of raw data
						if (i + length > data.length)  length = data.length -i;
						if (length > 0) {
							byte[] rawData = new byte[length];
							System.arraycopy(data,i,rawData,0,length);
							dataOutputSet.addData(rawData);
						}
						i += length;
						doNotIncrement = true;
						state = initial;
						break; }

					default:
						parameter = parameter + '3';
						doNotIncrement = true;
						state = param;
						break;
					}
					break;
				case param4C:
					switch (curChar)
					{
					case 'C': {
						dataOutputSet.stationInitCmdReq();
						int wsize = 2; // Size of Character
						int hsize = 2; // Size of Character
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(wsize));
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(hsize));
						state = initial;
						break; }
					case 'E': {
						i++;
						int length = 4 ; // Length of raw data
						if (i + length > data.length)  length = data.length -i;
						if (length > 0) {
							byte[] rawData = new byte[length];
							System.arraycopy(data,i,rawData,0,length);
							dataOutputSet.addData(rawData);
						}
						i += length;
						doNotIncrement = true;
						state = initial;
						break; }

					default:
						parameter = parameter + '4';
						doNotIncrement = true;
						state = param;
						break;
					}
					break;

				// Here parameter always holds one or more digits, so parseInt only throws when the
				// value is outside the int range. No catch surrounds those calls, unlike the u and
				// l states.
				case param:
					if (curChar >= '0' && curChar <= '9')
						{
						parameter = parameter + (char)curChar;
						state = param;
						}
					else
						{
						switch (curChar)
							{
							case 'P': {
								dataOutputSet.stationInitCmdReq();
								dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(Integer.parseInt(parameter), false));
								state = initial;
								break; }
							case 'E': {
								i++;
								// Same raw-data pass-through as the 1E to 4E cases, but the byte
								// count comes from the digits. For example, "ESC|10E" copies the
								// next 10 bytes unparsed.
								int length = Integer.parseInt(parameter);
								if (i + length > data.length)  length = data.length -i;
								if (length > 0) {
									byte[] rawData = new byte[length];
									System.arraycopy(data,i,rawData,0,length);
									dataOutputSet.addData(rawData);
								}
								i += length;
								doNotIncrement = true;
								state = initial;
								break; }
							case 's':
								state = sPsC;
								break;
							case 'f':
								state = fPfT;
								break;
							case 'B':
								dataOutputSet.stationInitCmdReq();
								// The digits are passed to recBitmapCommand as its number,
								// together with the rotation mode from outputControl.
								dataOutputSet.mergeDataOutputSet(deviceClass.recBitmapCommand(Integer.parseInt(parameter), outputControl.getRotationMode(2)));
								state = initial;
								break;
							case 'r':
								state = rF;
								break;
							case 'u':
								state = uFuC;
								break;
							case 'l':
								state = lF;
								break;
							case 'h':
								state = hC;
								break;
							case 'v':
								state = vC;
								break;
							// An unknown suffix after digits sends ESC, '|', the digits and the
							// byte literally, so "ESC|5Z" reaches the device unchanged.
							default:
								if (curChar == ESC)
									{
									dataOutputSet.stationInitCmdReq();
									dataOutputSet.addData (ESC);
									dataOutputSet.addData ((byte)OR);
									dataOutputSet.addData (parameter);
									state = Esc1;
									}
								else {
									dataOutputSet.stationInitCmdReq();
									dataOutputSet.addData (ESC);
									dataOutputSet.addData ((byte)OR);
									dataOutputSet.addData (parameter);
									dataOutputSet.addData ((byte)curChar);
									state = initial;
									}
							}
						}
					break;
				case sPsC:
					switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recShadingCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					case 'P':
						dataOutputSet.stationInitCmdReq();
						// The numbered form of "ESC|sP": cut with parameter as the value, then
						// stamp.
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(Integer.parseInt(parameter), true));
						dataOutputSet.mergeDataOutputSet(deviceClass.recStampCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							temp = new byte[2];
							temp[0] = ESC;
							temp[1] = OR;
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'s');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							temp = new byte[2];
							temp[0] = ESC;
							temp[1] = OR;
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case fPfT:
					switch (curChar)
					{
					case 'P': {
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(Integer.parseInt(parameter), true));
						state = initial;
						break; }
					case 'T':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recFontTypefaceCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'f');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'f');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case rvC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recReverseVideoCommand());
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'r');
							dataOutputSet.addData ((byte)'v');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'r');
							dataOutputSet.addData ((byte)'v');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case fP: switch (curChar)
					{
					case 'P': {
						dataOutputSet.stationInitCmdReq();
						// "ESC|fP" is the same as "ESC|100fP".
						dataOutputSet.mergeDataOutputSet(deviceClass.recPaperCutCommand(100, true));
						state = initial;
						break; }
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'f');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData ((byte)'f');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case rF: switch (curChar)
					{
					case 'F':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recFeedCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'r');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							temp = new byte[2];
							temp[0] = ESC;
							temp[1] = OR;
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'r');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case uFuC:
					switch (curChar)
					{
					case 'F':
						dataOutputSet.stationInitCmdReq();
						// This state is also reached straight from "ESC|u" with an empty
						// parameter, which makes parseInt throw. In that case "ESC|uF" feeds 1
						// unit.
						try
							{
							dataOutputSet.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(Integer.parseInt(parameter)));
							}
						catch (NumberFormatException e)
							{
							dataOutputSet.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(1));
							}

						state = initial;
						break;
					case 'C':
						dataOutputSet.stationInitCmdReq();
						try
							{
							// With no digits, as in "ESC|uC", the underline value is 0.
							dataOutputSet.mergeDataOutputSet(deviceClass.recUnderlineCommand(Integer.parseInt(parameter)));
							}
						catch (NumberFormatException e)
							{
							dataOutputSet.mergeDataOutputSet(deviceClass.recUnderlineCommand(0));
							}
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'u');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'u');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case lF:
					switch (curChar)
					{
					case 'F':
						dataOutputSet.stationInitCmdReq();
						// Reached from "ESC|l" with an empty parameter, so "ESC|lF" falls back to
						// feeding 1 line.
						try
							{
							dataOutputSet.mergeDataOutputSet(deviceClass.recFeedCommand(Integer.parseInt(parameter)));
							}
						catch (NumberFormatException e)
							{
							dataOutputSet.mergeDataOutputSet(deviceClass.recFeedCommand(1));
							}

						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'l');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'l');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case hC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleWidthCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'h');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'h');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				case vC: switch (curChar)
					{
					case 'C':
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recMultipleHeightCommand(Integer.parseInt(parameter)));
						state = initial;
						break;
					default:
						if (curChar == ESC)
							{
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'v');
							state = Esc1;
							}
						else {
							dataOutputSet.stationInitCmdReq();
							dataOutputSet.addData (ESC);
							dataOutputSet.addData ((byte)OR);
							dataOutputSet.addData (parameter);
							dataOutputSet.addData ((byte)'v');
							dataOutputSet.addData ((byte)curChar);
							state = initial;
							}
					}
					break;
				// A CR directly followed by LF gives one line-feed command. A CR followed by
				// anything else gives a carriage-return command, and that byte is re-read in the
				// initial state.
				case CarReturn:
					if (curChar == LF)
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recLineFeedCommand());
						state = initial;
						}
					else
						{
						dataOutputSet.stationInitCmdReq();
						dataOutputSet.mergeDataOutputSet(deviceClass.recCarriageReturnCommand());
						doNotIncrement = true;
						state = initial;
						}
					break;
				}
			if (!doNotIncrement) i++;
			}
		// A CR or an escape left unfinished at the end of data emits nothing, because the loop
		// ends while still in that state.
		return dataOutputSet;
		}

}
