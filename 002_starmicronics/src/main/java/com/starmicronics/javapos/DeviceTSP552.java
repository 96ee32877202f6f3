/*
 * Builds the raw printer byte sequences for one receipt printer model on top of DeviceClass. The
 * constructor fills in capability flags and default receipt settings. Property setters snap
 * requested values to supported ones or reject them. Each ...Command method returns a
 * DataOutputSet holding escape sequences for a station, or one that carries only an error code.
 * The settings kept in inherited fields (characterSet, recLineChars, recLineSpacing, recLineWidth)
 * become printer bytes only when recInitializeCommand, the barcode builder or the bitmap builder
 * reads them. Status bytes flow the other way, decoded into a DeviceStatusState. Bad input is
 * reported in one of three ways: a thrown JposException, a DataOutputSet built with
 * JPOS_E_ILLEGAL, or a clamped command whose set carries error code 106.
 */
package com.starmicronics.javapos;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Device model for the receipt station only; every capability and default here is fixed at
 * construction, and the command builders read them back from the inherited fields.
 */
public class DeviceTSP552 extends DeviceClass implements
	JposConst,
	POSPrinterConst {
	/**
	 * Both flags go to the superclass. drawerOpenedOnSignalLow is read again when status is
	 * decoded, and cashDrawer1 is read when the drawer command is built.
	 */
	public DeviceTSP552(
			boolean pCashDrawer1,
			boolean pDrawerOpenedOnSignalLow) {

		super(
				pCashDrawer1,
				pDrawerOpenedOnSignalLow);


		// Size of one dot, kept as the base class unit. Only the constructor sets it.
		recDotHeight = 0.125;
		recDotWidth = 0.125;
		capSerialPort = true;
		capParallelPort = true;
		capEnqStatus = true;
		capDrawerStatus = true;
		// The character set capability and the default characterSet share the value 998. In
		// recInitializeCommand, 998 falls into the same branch as any unlisted set and selects
		// table byte 0.
		capCharacterSet = 998;
		capCoverSensor = true;
		capRecPresent = true;
		capRecBarCode = true;
		capRecBitmap = true;
		capRecBold = true;
		capRecDhigh = true;
		capRecDwide = true;
		capRecDwideDhigh = true;
		capRecEmptySensor = true;
		capRecRotate180 = true;
		capRecUnderline = true;
		capRecPapercut = true;


		// The defaults must be members of the matching lists below, because the setters accept
		// only those values (or snap to them).
		characterSet = 998;
		characterSetList = "437,850,852,860,861,863,865,866,932,998";
		// 48 characters per line is the widest of the three supported fonts. recInitializeCommand
		// maps 48, 44 and 38 to font bytes 0, 1 and 3.
		recLineChars = 48;
		recLineCharsList = "38,44,48";
		// recLineSpacing defaults to 32, so recInitializeCommand emits the three-byte ESC z 1 form
		// and allocates a 27-byte buffer.
		recLineHeight = 24;
		recLineSpacing = 32;
		// The printable width in dots. The barcode and bitmap builders check against it and use it
		// to compute centre or right alignment: 576 - width for right, half that for centre.
		recLineWidth = 576;
		recDotsToPaperCut = 216;
		recDotsToTearBar = 216;
		// Only rotation 0 is listed for barcodes. recBarCodeCommand itself accepts only pRotation
		// == 1 and returns an illegal result for any other value.
		recBarCodeRotationList = "0";
	}

    /**
     * Accepts only the ten code pages listed in characterSetList. Any other value throws
     * JPOS_E_ILLEGAL and leaves characterSet unchanged. The new value reaches the printer only
     * through the table byte chosen in recInitializeCommand.
     */
    protected void setCharacterSet(
    		int pPropertyValue) throws JposException {

        switch (pPropertyValue) {
        	case 437:
        	case 850:
        	case 852:
        	case 860:
        	case 861:
        	case 863:
        	case 865:
        	case 866:
        	case 932:
        	case 998:
                // Returning here skips the throw below, which every non-matching value reaches.
                characterSet = pPropertyValue;

                return;
        }


        // 106 JPOS_E_ILLEGAL
        throw (new JposException(JPOS_E_ILLEGAL));
    }

    /**
     * Rounds the request up to the next supported width: 0 to 38 (and any negative value) becomes
     * 38, 39 to 44 becomes 44, and 45 to 48 becomes 48. For example, 40 gives 44.
     */
    protected void setRecLineChars(
    		int pPropertyValue) throws JposException {

        if (pPropertyValue <= 38) {
            recLineChars = 38;
		} else if (pPropertyValue <= 44) {
            recLineChars = 44;
		} else if (pPropertyValue <= 48) {
            recLineChars = 48;
		} else {
            // Above 48, the field is still set to 48 before the exception is thrown, so the caller
            // sees the error while the device keeps the widest font.
            recLineChars = 48;


            // 106 JPOS_E_ILLEGAL
            throw (new JposException(JPOS_E_ILLEGAL));
		}
    }

    /**
     * Snaps to one of the two line spacings the initializer can emit. Up to 24 selects ESC 0, and
     * 25 to 32 selects ESC z 1. For example, 30 gives 32.
     */
    protected void setRecLineSpacing(
    		int pPropertyValue) throws JposException {

        if (pPropertyValue <= 24) {
            recLineSpacing = 24;
		} else if (pPropertyValue <= 32) {
            recLineSpacing = 32;
		} else {
            // A request above 32 leaves recLineSpacing at 32 and then throws, just as
            // setRecLineChars does for widths above 48.
            recLineSpacing = 32;


            // 111 JPOS_E_BADITEM
            throw (new JposException(JPOS_E_FAILURE));
		}
    }


    /**
     * Decodes one status byte into a DeviceStatusState. Only the cover-open, receipt-empty and
     * drawer states come from the byte; every other constructor argument is passed as false.
     */
    protected DeviceStatusState processStatusGenerateDeviceStatusState(
    		byte pPrinterStatus) {
    	final boolean coverOpen;
    	final boolean recEmpty;
    	final boolean drawerOpened;
    	boolean bool;


        // Bit 0x04 set means the cover is open, and bit 0x08 set means the receipt paper is empty.
        // For example, status 0x0C reports both.
        coverOpen = (pPrinterStatus & 0x04) != 0;
        recEmpty = (pPrinterStatus & 0x08) != 0;


        // Drawer signal polarity depends on the drawer configuration
        bool = (pPrinterStatus & 0x80) != 0;
        // With drawerOpenedOnSignalLow, a clear 0x80 bit means the drawer is open. Otherwise a set
        // bit means open. For example, status 0x00 reads as open only in the low-signal
        // configuration.
        if (drawerOpenedOnSignalLow) {
        	bool = !bool;
		}

        drawerOpened = bool;


        return (
        		new DeviceStatusState(
        				coverOpen,
        				false,
        				false,
        				recEmpty,
        				false,
        				false,
        				false,
        				drawerOpened
        				));
    }


    /**
     * Emits the two-byte ESC @ reset. It is tagged PTR_S_ALL rather than the receipt station
     * because it resets the whole printer.
     */
    protected DataOutputSet initializeCommand() {
        final DataOutputSet dataOutputSet;


		// ESC @      Initialize command

        dataOutputSet = (
        		new DataOutputSet(
        				DataOutputSet.PTR_S_ALL
        				));

        dataOutputSet.addData(
				new byte[] {
       			0x1b,
		    	0x40	// ESC @
				}
        		);


        return (dataOutputSet);
    }

    /**
     * Rebuilds the receipt text state from the current fields in a fixed order: code table, font,
     * line spacing, then the ESC F, ESC - 0, ESC 5, ESC W 0, ESC h 0 and left-alignment commands
     * that return the style settings to their base state. Everything goes out as one byte array.
     */
    protected DataOutputSet recInitializeCommand() {
        final DataOutputSet dataOutputSet;
        final byte[] commandByteArray;
        int n;


        dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		// The buffer size must match the bytes written below. There are 4 (ESC GS t n) + 3 (ESC SP
		// n) + 2 (ESC 0) or 3 (ESC z 1) + 2 + 3 + 2 + 3 + 3 + 4 bytes, giving 26 or 27. If the
		// spacing test here and the one further down stopped agreeing, the array would overflow or
		// end with a stray zero.
		if (recLineSpacing != 24) {
	        commandByteArray = new byte[27];
		} else {
	        commandByteArray = new byte[26];
		}

		n = 0;
		commandByteArray[n++] = 0x1b;
		commandByteArray[n++] = 0x1d;
		commandByteArray[n++] = 0x74;	// ESC GS t  Character code table select
		// Maps the JavaPOS code page number to this printer's table number. For example, 850 sends
		// 4 and 932 sends 2.
		switch (characterSet) {
		case 437:
			commandByteArray[n++] = 3;
			break;
		case 850:
			commandByteArray[n++] = 4;
			break;
		case 852:
			commandByteArray[n++] = 5;
			break;
		case 860:
			commandByteArray[n++] = 6;
			break;
		case 861:
			commandByteArray[n++] = 7;
			break;
		case 863:
			commandByteArray[n++] = 8;
			break;
		case 865:
			commandByteArray[n++] = 9;
			break;
		case 866:
			commandByteArray[n++] = 10;
			break;
		case 932:
			commandByteArray[n++] = 2;
			break;

		// 998 and any unlisted value (setCharacterSet normally prevents these) select table 0.
		case 998:
		default:
			commandByteArray[n++] = 0;
			break;
		}
		commandByteArray[n++] = 0x1b;
		commandByteArray[n++] = 0x20;	// ESC SP  Font select
		// Font choice follows recLineChars. 44 gives font 1, 38 gives font 3, and 48 or anything
		// else gives font 0.
		switch (recLineChars) {
		case 44:
			commandByteArray[n++] = 1;
			break;
		case 38:
			commandByteArray[n++] = 3;
			break;
		default:
		case 48:
			commandByteArray[n++] = 0;
			break;
		}

		commandByteArray[n++] = 0x1b;	// Line spacing
		// This test must stay the same as the one that sized the array above, because ESC 0 is one
		// byte shorter than ESC z 1.
		if (recLineSpacing == 24) {
			commandByteArray[n++] = 0x30;	// ESC 0
		} else {
			commandByteArray[n++] = 0x7a;
			commandByteArray[n++] = 0x31;	// ESC z 1
		}

        commandByteArray[n++] = 0x1b;
        commandByteArray[n++] = 0x46;	// ESC F

        commandByteArray[n++] = 0x1b;
        commandByteArray[n++] = 0x2d;
        commandByteArray[n++] = 0x30;	// ESC - 0		Underline cancel

        commandByteArray[n++] = 0x1b;
        commandByteArray[n++] = 0x35;	// ESC 5

        commandByteArray[n++] = 0x1b;
        commandByteArray[n++] = 0x57;
        commandByteArray[n++] = 0x30;	// ESC W 0	Double-width select off

        commandByteArray[n++] = 0x1b;
        commandByteArray[n++] = 0x68;
        commandByteArray[n++] = 0x30;	// ESC h 0	Double-height select off

        commandByteArray[n++] = 0x1b;
        commandByteArray[n++] = 0x1d;
        commandByteArray[n++] = 0x61;
        commandByteArray[n++] = 0x30;	// ESC GS a 0	Place alignment left


        dataOutputSet.addData(commandByteArray);

        return (dataOutputSet);
    }


    /**
     * Validates the barcode request, snaps the width to a size the printer supports, converts the
     * alignment to an absolute dot offset, and then emits ESC GS A (position) followed by ESC b
     * (barcode) and the data, ended by RS. Every rejection is returned as a DataOutputSet carrying
     * JPOS_E_ILLEGAL rather than thrown.
     */
    protected DataOutputSet recBarCodeCommand(
    		byte[] pBarcodeData,
    		int pBarcodeSymbology,
    		int pHeight,
    		int pWidth,
    		int pAlignment,
    		int pTextPosition,
    		int pRotation) throws JposException {
        // Only pRotation 1 is accepted. Any other rotation value is rejected before any other
        // argument is checked.
        if (pRotation != 1) {
            // 106 JPOS_E_ILLEGAL
            return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        }


        final DataOutputSet dataOutputSet;
        final byte textPositionValue;
        final byte symbologyValue;
        final byte widthValue;
        int n;


        // Text position -11 sends '1' and -13 sends '2'. Any other value, including the JavaPOS
        // constant for no text, is rejected here.
        if (pTextPosition == -11) {
        	textPositionValue = (byte) '1';
        } else if (pTextPosition == -13) {
        	textPositionValue = (byte) '2';
        } else {
            // 106 JPOS_E_ILLEGAL
            return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        }

        // The height is sent as a single byte, so it must lie in 1..255.
        if (pHeight < 1 || pHeight > 255) {
            // 106 JPOS_E_ILLEGAL
            return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        }

        // This checks the requested width before it is snapped below. The snapped width is checked
        // against the line again after alignment.
        if (pWidth < 1 || pWidth > recLineWidth) {
            // 106 JPOS_E_ILLEGAL
            return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        }


        // Print barcode
		// ESC b n1 n2 n3 n4 d1 ... dk RS


		switch (pBarcodeSymbology) {
		// UPC-A accepts 11 or 12 ASCII digits. The width is rounded down to a multiple of 95 dots
		// (190, 285 or 380), and any request under 285 uses the narrowest form. For example, 300
		// gives 285 with width code '2'.
		case POSPrinterConst.PTR_BCS_UPCA:		// Digits 0-9 11/12 digits
			symbologyValue = (byte) '1';
			if (pBarcodeData.length != 11 && pBarcodeData.length != 12) {
				// 106 JPOS_E_ILLEGAL
				return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
			}
        	for (n = 0; n < pBarcodeData.length; n++) {
        		if (pBarcodeData[n] < '0' || pBarcodeData[n] > '9') {
					// 106 JPOS_E_ILLEGAL
					return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        		}
        	}

			if (pWidth < 190) {
				pWidth = 190;
				widthValue = (byte) '1';
			} else if (pWidth < 285) {
				pWidth = 190;
				widthValue = (byte) '1';
			} else if (pWidth < 380) {
				pWidth = 285;
				widthValue = (byte) '2';
			} else {
				pWidth = 380;
				widthValue = (byte) '3';
			}
			break;

		// UPC-E uses the same 11-or-12-digit rule, but its widths are multiples of 51. Requests
		// under 153 use 102, under 204 use 153, and larger ones use 204.
		case POSPrinterConst.PTR_BCS_UPCE:		// Digits 0-9 11/12 digits
			symbologyValue = (byte) '0';
			if (pBarcodeData.length != 11 && pBarcodeData.length != 12) {
				// 106 JPOS_E_ILLEGAL
				return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
			}
        	for (n = 0; n < pBarcodeData.length; n++) {
        		if (pBarcodeData[n] < '0' || pBarcodeData[n] > '9') {
					// 106 JPOS_E_ILLEGAL
					return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        		}
        	}

			if (pWidth < 153) {
				pWidth = 102;
				widthValue = (byte) '1';
			} else if (pWidth < 204) {
				pWidth = 153;
				widthValue = (byte) '2';
			} else {
				pWidth = 204;
				widthValue = (byte) '3';
			}
			break;

		// EAN-8 accepts 7 or 8 digits, with widths in multiples of 67. Below 201 gives 134, below
		// 268 gives 201, and otherwise 268.
		case POSPrinterConst.PTR_BCS_EAN8:		// Digits 0-9 7/8 digits
			symbologyValue = (byte) '2';
			if (pBarcodeData.length != 7 && pBarcodeData.length != 8) {
				// 106 JPOS_E_ILLEGAL
				return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
			}
        	for (n = 0; n < pBarcodeData.length; n++) {
        		if (pBarcodeData[n] < '0' || pBarcodeData[n] > '9') {
					// 106 JPOS_E_ILLEGAL
					return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        		}
        	}

			if (pWidth < 201) {
				pWidth = 134;
				widthValue = (byte) '1';
			} else if (pWidth < 268) {
				pWidth = 201;
				widthValue = (byte) '2';
			} else {
				pWidth = 268;
				widthValue = (byte) '3';
			}
			break;

		// EAN-13 accepts 12 or 13 digits and uses the same 190/285/380 width table as UPC-A.
		case POSPrinterConst.PTR_BCS_EAN13:		// Digits 0-9 12/13 digits
			symbologyValue = (byte) '3';
			if (pBarcodeData.length != 12 && pBarcodeData.length != 13) {
				// 106 JPOS_E_ILLEGAL
				return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
			}
        	for (n = 0; n < pBarcodeData.length; n++) {
        		if (pBarcodeData[n] < '0' || pBarcodeData[n] > '9') {
					// 106 JPOS_E_ILLEGAL
					return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        		}
        	}

			if (pWidth < 190) {
				pWidth = 190;
				widthValue = (byte) '1';
			} else if (pWidth < 285) {
				pWidth = 190;
				widthValue = (byte) '1';
			} else if (pWidth < 380) {
				pWidth = 285;
				widthValue = (byte) '2';
			} else {
				pWidth = 380;
				widthValue = (byte) '3';
			}
			break;

		// ITF accepts 1 to 255 digits. Its printed width depends on the data length, so the
		// candidate widths are computed from two element counters and not taken from a fixed
		// table.
		case POSPrinterConst.PTR_BCS_ITF:		// Digits 0-9
			symbologyValue = (byte) '5';
			if (pBarcodeData.length < 1 || pBarcodeData.length > 255) {
				// 106 JPOS_E_ILLEGAL
				return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
			}
			{
				int l1;
				int l2;


				// l1 and l2 start from the start-pattern counts. Each digit then adds 3 to l1 and
				// 2 to l2. An odd count adds one more digit's worth, and the stop pattern adds 2
				// and 1.
				l1 = 4;		// Start
				l2 = 0;		// Start

				for (n = 0; n < pBarcodeData.length; n++) {
					if (pBarcodeData[n] < '0' || pBarcodeData[n] > '9') {
						// 106 JPOS_E_ILLEGAL
						return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
					}
					l1 += 3;
					l2 += 2;
				}
				// Worked count for 2 digits: l1 = 4 + 6 + 2 = 12 and l2 = 0 + 4 + 1 = 5. For 3
				// digits, the extra digit's worth makes l1 = 4 + 9 + 3 + 2 = 18 and l2 = 0 + 6 + 2
				// + 1 = 9.
				if ((pBarcodeData.length % 2) != 0) {
					l1 += 3;	// Dummy
					l2 += 2;
				}
				l1 += 2;		// Stop
				l2++;

				// Each branch tests the request against the next candidate size a*l1 + b*l2 and
				// keeps the largest candidate not above it. Below the first threshold, the
				// narrowest form 2*l1 + 4*l2 is used. For example, with l1=12 and l2=5, a request
				// of 100 fails every test up to 108, so it becomes 4*12 + 10*5 = 98 with code '2'.
				if (pWidth < (2 * l1 + 5 * l2)) {
					pWidth = (2 * l1 + 4 * l2);
					widthValue = (byte) '4';
				} else if (pWidth < (2 * l1 + 6 * l2)) {
					pWidth = (2 * l1 + 5 * l2);
					widthValue = (byte) '1';
				} else if (pWidth < (3 * l1 + 9 * l2)) {
					pWidth = (2 * l1 + 6 * l2);
					widthValue = (byte) '7';
				} else if (pWidth < (4 * l1 + 8 * l2)) {
					pWidth = (3 * l1 + 9 * l2);
					widthValue = (byte) '8';
				} else if (pWidth < (4 * l1 + 10 * l2)) {
					pWidth = (4 * l1 + 8 * l2);
					widthValue = (byte) '5';
				} else if (pWidth < (4 * l1 + 12 * l2)) {
					pWidth = (4 * l1 + 10 * l2);
					widthValue = (byte) '2';
				} else if (pWidth < (6 * l1 + 12 * l2)) {
					pWidth = (4 * l1 + 12 * l2);
					widthValue = (byte) '9';
				} else if (pWidth < (6 * l1 + 15 * l2)) {
					pWidth = (6 * l1 + 12 * l2);
					widthValue = (byte) '6';
				} else {
					pWidth = (6 * l1 + 15 * l2);
					widthValue = (byte) '3';
				}
			}
			break;

		// Codabar accepts 1 to 255 characters from the set checked in the loop. As with ITF, the
		// candidate widths are computed from the data.
		case POSPrinterConst.PTR_BCS_Codabar:	// 0-9 - $ . / : +  A-D a-d
			{
				symbologyValue = (byte) '8';
				if (pBarcodeData.length < 1 || pBarcodeData.length > 255) {
					// 106 JPOS_E_ILLEGAL
					return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
				}

				int l1;
				int l2;


				l1 = 0;
				l2 = 0;

				// Digits, '$' and '-' add (6, 2) to the counters. The letters A-D and a-d, and the
				// characters '+', '.', '/' and ':', add (5, 3). Any other byte rejects the whole
				// request.
				for (n = 0; n < pBarcodeData.length; n++) {
					if ((pBarcodeData[n] >= '0') && (pBarcodeData[n] <= '9')) {
						l1 += 6;
						l2 += 2;
					} else if ((pBarcodeData[n] >= 'A') && (pBarcodeData[n] <= 'D')) {
						l1 += 5;
						l2 += 3;
					} else if ((pBarcodeData[n] >= 'a') && (pBarcodeData[n] <= 'd')) {
						l1 += 5;
						l2 += 3;
					} else {
						switch (pBarcodeData[n]) {
							case '$':
								l1 += 6;
								l2 += 2;
								break;
							case '+':
								l1 += 5;
								l2 += 3;
								break;
							case '-':
								l1 += 6;
								l2 += 2;
								break;
							case '.':
								l1 += 5;
								l2 += 3;
								break;
							case '/':
								l1 += 5;
								l2 += 3;
								break;
							case ':':
								l1 += 5;
								l2 += 3;
								break;

							default:
								// 106 JPOS_E_ILLEGAL
								return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
						}
					}
				}
				// One is taken off l1 after the loop. For example, "A12B" gives l1 = 5 + 6 + 6 + 5
				// - 1 = 21 and l2 = 3 + 2 + 2 + 3 = 10.
				l1--;

				// This picks the largest candidate not above the request, as for ITF. With l1=21
				// and l2=10, a request of 150 fails the tests at 92, 102, 123 and 143, then passes
				// the test at 153, giving 3*21 + 8*10 = 143 with code '5'.
				if (pWidth < (2 * l1 + 5 * l2)) {
					pWidth = (2 * l1 + 4 * l2);
					widthValue = (byte) '7';
				} else if (pWidth < (2 * l1 + 6 * l2)) {
					pWidth = (2 * l1 + 5 * l2);
					widthValue = (byte) '4';
				} else if (pWidth < (3 * l1 + 6 * l2)) {
					pWidth = (2 * l1 + 6 * l2);
					widthValue = (byte) '1';
				} else if (pWidth < (3 * l1 + 8 * l2)) {
					pWidth = (3 * l1 + 6 * l2);
					widthValue = (byte) '8';
				} else if (pWidth < (3 * l1 + 9 * l2)) {
					pWidth = (3 * l1 + 8 * l2);
					widthValue = (byte) '5';
				} else if (pWidth < (4 * l1 + 8 * l2)) {
					pWidth = (3 * l1 + 9 * l2);
					widthValue = (byte) '2';
				} else if (pWidth < (4 * l1 + 10 * l2)) {
					pWidth = (4 * l1 + 8 * l2);
					widthValue = (byte) '9';
				} else if (pWidth < (4 * l1 + 12 * l2)) {
					pWidth = (4 * l1 + 10 * l2);
					widthValue = (byte) '6';
				} else {
					pWidth = (4 * l1 + 12 * l2);
					widthValue = (byte) '3';
				}
			}
			break;

		// Code 39 accepts 1 to 255 characters: digits, upper-case letters, and the seven symbols
		// in the switch. Lower-case letters are rejected.
		case POSPrinterConst.PTR_BCS_Code39:	// 0-9 A-Z space $ % + - . /
			{
				symbologyValue = (byte) '4';
				if (pBarcodeData.length < 1 || pBarcodeData.length > 255) {
					// 106 JPOS_E_ILLEGAL
					return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
				}

				int l1;
				int l2;


				l1 = 7;		// Start
				l2 = 3;		// Start

				for (n = 0; n < pBarcodeData.length; n++) {
					// Every accepted character adds the same (7, 3), so the counters depend only
					// on length. For example, "AB" gives l1 = 7 + 14 + 6 = 27 and l2 = 3 + 6 + 3 =
					// 12.
					if (((pBarcodeData[n] < '0') || (pBarcodeData[n] > '9'))
							&& ((pBarcodeData[n] < 'A') || (pBarcodeData[n] > 'Z'))) {
						switch (pBarcodeData[n]) {
						case ' ':
						case '$':
						case '%':
						case '+':
						case '-':
						case '.':
						case '/':
							break;

						default:
							// 106 JPOS_E_ILLEGAL
							return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
						}
					}
					l1 += 7;
					l2 += 3;
				}
				l1 += 6;	// Stop
				l2 += 3;

				// This uses the same candidate ladder and width codes as Codabar, applied to the
				// Code 39 counters.
				if (pWidth < (2 * l1 + 5 * l2)) {
					pWidth = (2 * l1 + 4 * l2);
					widthValue = (byte) '7';
				} else if (pWidth < (2 * l1 + 6 * l2)) {
					pWidth = (2 * l1 + 5 * l2);
					widthValue = (byte) '4';
				} else if (pWidth < (3 * l1 + 6 * l2)) {
					pWidth = (2 * l1 + 6 * l2);
					widthValue = (byte) '1';
				} else if (pWidth < (3 * l1 + 8 * l2)) {
					pWidth = (3 * l1 + 6 * l2);
					widthValue = (byte) '8';
				} else if (pWidth < (3 * l1 + 9 * l2)) {
					pWidth = (3 * l1 + 8 * l2);
					widthValue = (byte) '5';
				} else if (pWidth < (4 * l1 + 8 * l2)) {
					pWidth = (3 * l1 + 9 * l2);
					widthValue = (byte) '2';
				} else if (pWidth < (4 * l1 + 10 * l2)) {
					pWidth = (4 * l1 + 8 * l2);
					widthValue = (byte) '9';
				} else if (pWidth < (4 * l1 + 12 * l2)) {
					pWidth = (4 * l1 + 10 * l2);
					widthValue = (byte) '6';
				} else {
					pWidth = (4 * l1 + 12 * l2);
					widthValue = (byte) '3';
				}
			}
			break;

		// Any symbology not handled above is rejected.
		default:
			// 106 JPOS_E_ILLEGAL
            return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
		}


		// The three alignment constants become a dot offset from the snapped width. Any other
		// value is taken as an offset already given in dots. For example, centring a 285-dot
		// barcode gives (576 - 285) / 2 = 145.
		switch (pAlignment) {
		case POSPrinterConst.PTR_BC_LEFT      : // -1
			pAlignment = 0;
			break;
		case POSPrinterConst.PTR_BC_CENTER    : // -2
			pAlignment = (recLineWidth - pWidth) / 2;
			break;
		case POSPrinterConst.PTR_BC_RIGHT     : // -3
			pAlignment = (recLineWidth - pWidth);
			break;
		}

        // After snapping, the width can exceed the line (long ITF data, for instance), which makes
        // the centre or right offsets negative. These checks catch both overflow and negative
        // positions before any bytes are built.
        if ((pWidth + pAlignment) > recLineWidth) {
            // 106 JPOS_E_ILLEGAL
            return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        }

        if (pWidth <= 0) {
            // 106 JPOS_E_ILLEGAL
            return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
        }

		if (pAlignment < 0) {
            // 106 JPOS_E_ILLEGAL
            return (new DataOutputSet(PTR_S_RECEIPT, JPOS_E_ILLEGAL));
		}


		final byte[] commandByteArray;


        // The buffer holds 5 bytes for ESC GS A n1 n2, 6 for ESC b with its four parameters, the
        // data bytes, and 1 for the RS terminator.
        commandByteArray = new byte[
                                        5 +
                                        6 + pBarcodeData.length +
                                        1];

        n = 0;
        commandByteArray[n++] = 0x1b;
        commandByteArray[n++] = 0x1d;
        commandByteArray[n++] = 0x41;   // ESC GS A  Absolute position

        // The offset is sent low byte first. For example, 300 becomes 44 followed by 1.
        commandByteArray[n++] = (byte) (pAlignment % 256);
        commandByteArray[n++] = (byte) (pAlignment / 256);

        commandByteArray[n++] = 0x1b;
        commandByteArray[n++] = 0x62;
        commandByteArray[n++] = symbologyValue;
        commandByteArray[n++] = textPositionValue;
        commandByteArray[n++] = widthValue;
        commandByteArray[n++] = (byte) pHeight;

        for (int p = 0; p < pBarcodeData.length; p++) {
            commandByteArray[n++] = pBarcodeData[p];
        }

        // RS (0x1e) ends the barcode data. It goes in the final slot, so n is not advanced again.
        commandByteArray[n] = 0x1e;


        dataOutputSet = (
        		new DataOutputSet(
        				PTR_S_RECEIPT
        				));

        dataOutputSet.addData(commandByteArray);


        return (dataOutputSet);
    }


    /**
     * Values under 100 send the partial-cut form of ESC d, and 100 or more send the full cut. No
     * feed bytes are added.
     */
    protected DataOutputSet recPaperCutCommand(
            int pPartialCutPercentage, boolean feedToCutter) {
        final DataOutputSet dataOutputSet;


		// ESC d n    Paper cut command


        dataOutputSet = (
        		new DataOutputSet(
        				PTR_S_RECEIPT
        				));

		if ((pPartialCutPercentage < 100)) {
			dataOutputSet.addData(
					new byte[] {
       			0x1b,
		    	0x64,	// ESC d
		    	0x31	// Partial cut
					}
			        		);
		} else {
			dataOutputSet.addData(
					new byte[] {
       			0x1b,
		    	0x64,	// ESC d
		    	0x30	// Full cut
					}
			        		);
		}


		return (dataOutputSet);
    }

    /**
     * Emits ESC a n, feeding a line count clamped to 1..127. An out-of-range request still
     * produces a command, but with the clamped count and error code 106 set on the returned set.
     */
    protected DataOutputSet recFeedCommand(
            int pNumberOfLines) {
        final DataOutputSet dataOutputSet;
        final byte[] commandByteArray;
        int feedUnits;
        int n;


		// ESC a n    Feed n lines


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		commandByteArray = new byte[3];

        feedUnits = pNumberOfLines;

		// For example, 0 lines sends ESC a 1, and 200 lines sends ESC a 127, both flagged 106.
		if (feedUnits < 1) {
			feedUnits = 1;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		} else if (feedUnits > 127) {
			feedUnits = 127;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		}


		n = 0;
		commandByteArray[n++] = 0x1b;
		commandByteArray[n++] = 0x61;	// ESC a
		commandByteArray[n++] = (byte) feedUnits;


		dataOutputSet.addData(commandByteArray);


		return (dataOutputSet);
	}


	/**
	 * Converts dot units into ESC J feed units (two dots each), clamped to 1..255. Rounding or
	 * clamping still emits the command but marks the set with error 106.
	 */
	protected DataOutputSet recFeedUnitsCommand(
			int pUnitsOfMotion) {
		final DataOutputSet dataOutputSet;
		final byte[] commandByteArray;
		int feedUnits;
		int n;


		// ESC J n    Feed n units (two dots per unit, rounded up)


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		commandByteArray = new byte[3];

		// An odd count is rounded up. For example, 5 dots become 3 units (6 dots) and are flagged.
		// Negative odd values also land here: -3 gives -1 + 1 = 0, which the clamp below then
		// raises to 1.
		if ((pUnitsOfMotion % 2) != 0) {
			feedUnits = (pUnitsOfMotion / 2) + 1;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		} else {
			feedUnits = pUnitsOfMotion / 2;
		}

		// Zero or negative results become 1 unit, and anything above 255 becomes 255, because the
		// count is sent as a single byte.
		if (feedUnits < 1) {
			feedUnits = 1;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		} else if (feedUnits > 255) {
			feedUnits = 255;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		}


		n = 0;
		commandByteArray[n++] = 0x1b;
		commandByteArray[n++] = 0x4a;	// ESC J
		commandByteArray[n++] = (byte) feedUnits;


		dataOutputSet.addData(commandByteArray);


		return (dataOutputSet);
	}


    /**
     * Emits ESC E as a stand-alone command. recInitializeCommand emits ESC F at every
     * initialization.
     */
    protected DataOutputSet recBoldCommand(
    		) {
        final DataOutputSet dataOutputSet;


		// ESC E    Emphasized printing on


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		dataOutputSet.addData(
				new byte[] {
		0x1b,
		0x45	// ESC E
				}
		        		);


        return (dataOutputSet);
    }

    /**
     * Always emits the same three bytes, ESC - 1. The same command ending in 0 is sent by
     * recInitializeCommand.
     */
    protected DataOutputSet recUnderlineCommand(
    		int pUnderlineType) {
        final DataOutputSet dataOutputSet;


		// ESC - 1    Underline on


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		dataOutputSet.addData(
				new byte[] {
		0x1b,
		0x2d,
		0x31	// ESC - 1
				}
		        		);


        return (dataOutputSet);
    }


    /**
     * Emits ESC 4. recInitializeCommand sends ESC 5.
     */
    protected DataOutputSet recReverseVideoCommand(
    		) {
        final DataOutputSet dataOutputSet;


		// ESC 4    Reverse printing on


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		dataOutputSet.addData(
				new byte[] {
		0x1b,
		0x34	// ESC 4
				}
		        		);


        return (dataOutputSet);
    }

    /**
     * Emits ESC W with an ASCII digit one below the requested multiple, clamped to 1..6.
     * Out-of-range values are clamped and flagged 106.
     */
    protected DataOutputSet recMultipleWidthCommand(
    		int pColumnWidth) {
        final DataOutputSet dataOutputSet;


		// ESC W n    Character width expansion


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		if (pColumnWidth < 1) {
			pColumnWidth = 1;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		} else if (pColumnWidth > 6) {
			pColumnWidth = 6;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		}


		// For example, width 2 sends '1', and width 9 is clamped to 6, sends '5' and is flagged
		// 106. Width 1 gives '0', the same byte recInitializeCommand uses.
		dataOutputSet.addData(
				new byte[] {
		0x1b,
		0x57,	// ESC W
		(byte) ('0' + pColumnWidth - 1)
				}
		        		);


        return (dataOutputSet);
    }

    /**
     * This is the height counterpart of recMultipleWidthCommand, using ESC h with the same 1..6
     * clamp, error 106 and digit encoding.
     */
    protected DataOutputSet recMultipleHeightCommand(
            int pLineHeight) {
        final DataOutputSet dataOutputSet;


		// ESC h n    Character height expansion


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		if (pLineHeight < 1) {
			pLineHeight = 1;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		} else if (pLineHeight > 6) {
			pLineHeight = 6;

            // 106 JPOS_E_ILLEGAL
            dataOutputSet.setErrorCode(106);
		}


		dataOutputSet.addData(
				new byte[] {
		0x1b,
		0x68,	// ESC h
		(byte) ('0' + pLineHeight - 1)
				}
		        		);


        return (dataOutputSet);
    }

    /**
     * Sends ESC GS a with the ASCII digit '1'. The initializer's left-alignment command uses byte
     * 0x30, the digit '0'.
     */
    protected DataOutputSet recCenterCommand(
    		) {
        final DataOutputSet dataOutputSet;


		// ESC GS a 1    Center alignment


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		dataOutputSet.addData(
				new byte[] {
		0x1b,
		0x1d,
		0x61,
		(byte) '1'	// ESC GS a 1
				}
		        		);


        return (dataOutputSet);
    }

    /**
     * Right alignment uses the same ESC GS a command, with the ASCII digit '2'.
     */
    protected DataOutputSet recRightJustifyCommand(
    		) {
        final DataOutputSet dataOutputSet;


		// ESC GS a 2    Right alignment


		dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		dataOutputSet.addData(
				new byte[] {
       			0x1b,
       			0x1d,
	            0x61,
	            (byte) '2'	// ESC GS a 2
				}
				);


        return (dataOutputSet);
    }


    /**
     * Returns a single control byte chosen by pControl. This command has no escape prefix.
     */
    protected DataOutputSet recRotateCommand(
    		int pControl) {
        final DataOutputSet dataOutputSet;


        // pControl
        // 1   : normal
        // 259 : rotated 180 degrees


        dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

		final byte controlValue;


		// 1 maps to 0x12, 259 maps to 0x0f, and any other value sends a zero byte.
		if (pControl == 1) {
			controlValue = 0x12;
		} else if (pControl == 259) {
			controlValue = 0x0f;
		} else {
			controlValue = 0x00;
		}


		dataOutputSet.addData(
				new byte[] {
		controlValue
				}
		        		);


        return (dataOutputSet);
    }

    /**
     * When leaving rotation 259, this sends 0x12, the same byte recRotateCommand sends for normal
     * (1). Any other rotation sends a zero byte.
     */
    protected DataOutputSet recRotateExitCommand(
    		int pRotation) {
        final DataOutputSet dataOutputSet;


        dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);

        final byte controlValue;


        if (pRotation == 259) {
        	controlValue = 0x12;
        } else {
        	controlValue = 0x00;
        }

		dataOutputSet.addData(
				new byte[] {
		controlValue
				}
		        		);


        return (dataOutputSet);
    }


    /**
     * Scales the image if asked, checks and resolves the alignment for the rotation, redraws the
     * image onto a white RGB buffer, and then emits it in strips 24 dots high. Each strip is an
     * absolute move, an ESC X bit-image line, optional padding out to the line end, and a 24-dot
     * feed. Unreadable images and out-of-range pixel access are reported as JPOS_E_EXTENDED with
     * JPOS_EPTR_BADFORMAT.
     */
    protected DataOutputSet recBitmapCommand(
            Image bitmapImage,
            int width,
            int alignment,
            int rotation
    		) throws JposException {
        Image image = null;
        BufferedImage bufferedImage = null;
        int width2;
        int height2;


        try {
        	// ImageIcon wraps the image so its width and height are available before it is
        	// measured.
        	image = (new ImageIcon(bitmapImage)).getImage();

        	// Passing -1 as the height to getScaledInstance keeps the aspect ratio. For example, a
        	// 200x100 image scaled to width 400 becomes 400x200.
        	if (width != PTR_BM_ASIS) {
            	image = (
            			new ImageIcon(
            					image.getScaledInstance(width, -1, Image.SCALE_DEFAULT))
            					).getImage();
        	}

        	// getWidth(null) returns -1 when the size is not yet known. That value then fails the
        	// width2 <= 0 check further down instead of throwing here.
        	width2 = image.getWidth(null);
        	height2 = image.getHeight(null);
        } catch (Exception e) {
    		// 114 JPOS_E_EXTENDED
    		// 207 JPOS_EPTR_BADFORMAT
            throw (new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT));
        }


        // Rotations 257 and 258 are always rejected. Both 1 and 259 get the same width and
        // alignment checks, and they differ only in which rows each strip reads.
        switch (rotation) {
        case 258:
        	throw (new JposException(JPOS_E_ILLEGAL));

        case 257:
        	throw (new JposException(JPOS_E_ILLEGAL));

        case 1:		// normal
        	if (width2 > recLineWidth) {
        		// 114 JPOS_E_EXTENDED
        		// 206 JPOS_EPTR_TOOBIG
        		throw (new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG));
        	}

        	// The alignment constants become dot offsets from the scaled image width. Other values
        	// are taken as absolute dot positions. For example, centring a 400-dot image gives
        	// (576 - 400) / 2 = 88.
        	switch (alignment) {
        	case POSPrinterConst.PTR_BM_LEFT      : // -1
        		alignment = 0;
        		break;
        	case POSPrinterConst.PTR_BM_CENTER    : // -2
        		alignment = (recLineWidth - width2) / 2;
        		break;
        	case POSPrinterConst.PTR_BM_RIGHT     : // -3
        		alignment = (recLineWidth - width2);
        		break;
        	}

            // An explicit offset that pushes the image past the line edge is rejected with
            // JPOS_E_ILLEGAL, not with the too-big extended code.
            if ((width2 + alignment) > recLineWidth) {
            	throw (new JposException(JPOS_E_ILLEGAL));
            }
        	break;

        case 259:	// rotated 180 degrees
        	if (width2 > recLineWidth) {
        		// 114 JPOS_E_EXTENDED
        		// 206 JPOS_EPTR_TOOBIG
        		throw (new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG));
        	}

        	switch (alignment) {
        	case POSPrinterConst.PTR_BM_LEFT      : // -1
        		alignment = 0;
        		break;
        	case POSPrinterConst.PTR_BM_CENTER    : // -2
        		alignment = (recLineWidth - width2) / 2;
        		break;
        	case POSPrinterConst.PTR_BM_RIGHT     : // -3
        		alignment = (recLineWidth - width2);
        		break;
        	}

            if ((width2 + alignment) > recLineWidth) {
            	throw (new JposException(JPOS_E_ILLEGAL));
            }
        	break;
        }


		// ESC X n1 n2 d1 ... dk  Print 24-dot bit image

        if (width2 <= 0) {
        	// This catches a width of zero or an unknown width (-1) left over from the measurement
        	// above.
        	throw (new JposException(JPOS_E_ILLEGAL));
        }
		// A negative offset, passed in directly as a position, is rejected before anything is
		// drawn.
		if (alignment < 0) {
        	throw (new JposException(JPOS_E_ILLEGAL));
		}


		try {
        	bufferedImage = new BufferedImage(
        			image.getWidth(null),
        			image.getHeight(null),
        			BufferedImage.TYPE_INT_RGB
        			);

            // Filling with white first means transparent pixels are composited onto white, so
            // convertColor2Mono only ever sees opaque RGB values.
            Graphics g = bufferedImage.createGraphics();
                g.
                setColor(Color.white);
                g.fillRect(
                        0, 0,
                        image.getWidth(null),
                        image.getHeight(null)
                        );

                g.drawImage(
                        image,
                        0, 0,
                        null
                        );

                g.dispose();
        } catch (Exception e) {
    		// 114 JPOS_E_EXTENDED
    		// 207 JPOS_EPTR_BADFORMAT
            throw (new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT));
        }


        final DataOutputSet dataOutputSet;
        final byte[] commandByteArray;
        int commandLength;
        int a;
        int v;
        int n;


		// There is one block per 24-dot strip, rounded up. Each block is 5 bytes for ESC GS A, 4 +
		// 3*width2 for ESC X and its columns, 5 for ESC GS R when padding is needed, 7 for the
		// one-column ESC X, and 3 for ESC J. For example, a 100x50 image at offset 0 needs 324
		// bytes per strip across 3 strips, 972 in all.
		commandLength = 0;

        // This padding test must be the same expression as the one in the strip loop. If only one
        // changed, the array would be too short or would end in unused bytes.
        if ((recLineWidth - alignment - width2 - 1) > 0) {
            if (height2 % 24 != 0) {
                commandLength += (5 + (4 + (width2 * 3)) + 5 + 7 + 3) * (height2 / 24 + 1);
            } else {
                commandLength += (5 + (4 + (width2 * 3)) + 5 + 7 + 3) * (height2 / 24);
            }
        } else {
            if (height2 % 24 != 0) {
                commandLength += (5 + (4 + (width2 * 3)) + 7 + 3) * (height2 / 24 + 1);
            } else {
                commandLength += (5 + (4 + (width2 * 3)) + 7 + 3) * (height2 / 24);
            }
        }

        // Pixel bits are OR-ed into these bytes, so each must start at zero.
        commandByteArray = new byte[commandLength];
        for (a = 0; a < commandLength; a++) {
        	commandByteArray[a] = 0x00;
        }


		// The counter is reused as the write index from here on, and it should end exactly at the
		// length computed above.
		commandLength = 0;

		try {
			// v is the number of rows already consumed. In the normal case it counts from the top,
			// and for rotation 259 it counts from the bottom. It grows by 24 per strip, so the
			// final strip can be partial.
			for (v = 0; v < height2; ) {
				commandByteArray[commandLength++] = 0x1b;
				commandByteArray[commandLength++] = 0x1d;
				commandByteArray[commandLength++] = 0x41;	// ESC GS A  Absolute position

	            // Every strip starts with an absolute move to the same dot offset, low byte first.
	            commandByteArray[commandLength++] = (byte) (alignment % 256);
	            commandByteArray[commandLength++] = (byte) (alignment / 256);

	            // ESC X n1 n2
				commandByteArray[commandLength++] = 0x1b;
				commandByteArray[commandLength++] = 0x58;	// ESC X (24-dot bit image, one line)
				// ESC X takes its column count as two bytes, low then high. For example, 300
				// columns are sent as 44 followed by 1.
				commandByteArray[commandLength++] = (byte) (width2 % 256);
				commandByteArray[commandLength++] = (byte) (width2 / 256);

				switch (rotation) {
	        	case 1:		// normal
        	        // Each column takes three bytes. Row v goes into bit 0x80 of the first byte,
        	        // and rows run downward through the bits to row v+23 in bit 0x01 of the third
        	        // byte.
        	        for (n = 0; n < width2; n++) {
        	            // Only the rows left in this 24-dot strip are read
        	            switch (height2 - v) {
        	            // The switch on remaining rows enters at the lowest row still inside the
        	            // image and falls through every case down to row v, so rows past the
        	            // bottom are never read. For example, with height2=50 and v=48, the switch
        	            // enters at case 2 and reads only rows 49 and 48.
        	            default:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 23))) {
    		                	commandByteArray[commandLength + 2] |= 0x01;
        	                }
        	            case 23:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 22))) {
    		                	commandByteArray[commandLength + 2] |= 0x02;
        	                }
        	            case 22:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 21))) {
    		                	commandByteArray[commandLength + 2] |= 0x04;
        	                }
        	            case 21:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 20))) {
    		                	commandByteArray[commandLength + 2] |= 0x08;
        	                }
        	            case 20:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 19))) {
    		                	commandByteArray[commandLength + 2] |= 0x10;
        	                }
        	            case 19:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 18))) {
    		                	commandByteArray[commandLength + 2] |= 0x20;
        	                }
        	            case 18:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 17))) {
    		                	commandByteArray[commandLength + 2] |= 0x40;
        	                }
        	            case 17:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 16))) {
    		                	commandByteArray[commandLength + 2] |= 0x80;
        	                }
        	            case 16:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 15))) {
    		                	commandByteArray[commandLength + 1] |= 0x01;
        	                }
        	            case 15:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 14))) {
    		                	commandByteArray[commandLength + 1] |= 0x02;
        	                }
        	            case 14:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 13))) {
    		                	commandByteArray[commandLength + 1] |= 0x04;
        	                }
        	            case 13:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 12))) {
    		                	commandByteArray[commandLength + 1] |= 0x08;
        	                }
        	            case 12:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 11))) {
    		                	commandByteArray[commandLength + 1] |= 0x10;
        	                }
        	            case 11:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 10))) {
    		                	commandByteArray[commandLength + 1] |= 0x20;
        	                }
        	            case 10:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 9))) {
    		                	commandByteArray[commandLength + 1] |= 0x40;
        	                }
        	            case 9:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 8))) {
    		                	commandByteArray[commandLength + 1] |= 0x80;
        	                }
        	            case 8:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 7))) {
    		                	commandByteArray[commandLength] |= 0x01;
        	                }
        	            case 7:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 6))) {
    		                	commandByteArray[commandLength] |= 0x02;
        	                }
        	            case 6:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 5))) {
    		                	commandByteArray[commandLength] |= 0x04;
        	                }
        	            case 5:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 4))) {
    		                	commandByteArray[commandLength] |= 0x08;
        	                }
        	            case 4:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 3))) {
    		                	commandByteArray[commandLength] |= 0x10;
        	                }
        	            case 3:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 2))) {
    		                	commandByteArray[commandLength] |= 0x20;
        	                }
        	            case 2:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 1))) {
    		                	commandByteArray[commandLength] |= 0x40;
        	                }
        	            // There is no break anywhere in this switch. Removing the fall-through
        	            // would drop rows or read beyond the image.
        	            case 1:
        	                if (this.convertColor2Mono(bufferedImage.getRGB(n, v + 0))) {
    		                	commandByteArray[commandLength] |= 0x80;
        	                }
        	            }

        	            // The three bytes for this column are complete, so the index moves on to
        	            // the next column.
        	            commandLength += 3;
        	        }
        	        break;

	        	// The 180-degree case walks strips from the bottom of the image. It reads rows
	        	// height2-v-24 to height2-v-1 into the same bit order as the normal case, with the
	        	// top row of each strip in bit 0x80 of the first byte.
	        	case 259:	// rotated 180 degrees
        	        for (n = 0; n < width2; n++) {
        	            // With fewer than 24 rows remaining, the switch enters lower down, so only
        	            // rows 0 to (remaining-1) are read, into the low bits of the later bytes.
        	            // For example, with height2=50 and v=48, rows 0 and 1 go into bits 0x02
        	            // and 0x01 of the third byte.
        	            switch (height2 - v) {
        	            default:
        	            case 24:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 24
        	                						))
        	                		) {
    		                	commandByteArray[commandLength] |= 0x80;
        	                }
        	            case 23:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 23
        	                						))
        	                		) {
    		                	commandByteArray[commandLength] |= 0x40;
        	                }
        	            case 22:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 22
        	                						))
        	                		) {
    		                	commandByteArray[commandLength] |= 0x20;
        	                }
        	            case 21:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 21
        	                						))
        	                		) {
    		                	commandByteArray[commandLength] |= 0x10;
        	                }
        	            case 20:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 20
        	                						))
        	                		) {
    		                	commandByteArray[commandLength] |= 0x08;
        	                }
        	            case 19:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 19
        	                						))
        	                		) {
    		                	commandByteArray[commandLength] |= 0x04;
        	                }
        	            case 18:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 18
        	                						))
        	                		) {
    		                	commandByteArray[commandLength] |= 0x02;
        	                }
        	            case 17:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 17
        	                						))
        	                		) {
    		                	commandByteArray[commandLength] |= 0x01;
        	                }
        	            case 16:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 16
        	                						))
        	                		) {
    		                	commandByteArray[commandLength + 1] |= 0x80;
        	                }
        	            case 15:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 15
        	                						))
        	                		) {
    		                	commandByteArray[commandLength + 1] |= 0x40;
        	                }
        	            case 14:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 14
        	                						))
        	                		) {
    		                	commandByteArray[commandLength + 1] |= 0x20;
        	                }
        	            case 13:
        	                if (
        	                		this.convertColor2Mono(
        	                				bufferedImage.getRGB(
        	                						n,
        	                						height2 - v - 13
        	                						))
        	                		) {
    		                	commandByteArray[commandLength + 1] |= 0x10;
        	                }
        	            case 12:
    	                	if (
    	                			this.convertColor2Mono(
            	                			bufferedImage.getRGB(
                	                			n, 
                	                			height2 - v - 12
                	                			))
    	                			) {
    		                	commandByteArray[commandLength + 1] |= 0x08;
    	                	}
	                    case 11:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 11
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 1] |= 0x04;
    	                	}
	                    case 10:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 10
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 1] |= 0x02;
    	                	}
	                    case 9:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 9
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 1] |= 0x01;
    	                	}
	                    case 8:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 8
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 2] |= 0x80;
    	                	}
	                    case 7:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 7
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 2] |= 0x40;
    	                	}
	                    case 6:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 6
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 2] |= 0x20;
    	                	}
	                    case 5:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 5
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 2] |= 0x10;
    	                	}
	                    case 4:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 4
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 2] |= 0x08;
    	                	}
	                    case 3:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 3
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 2] |= 0x04;
    	                	}
	                    case 2:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n, 
    	                							height2 - v - 2
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 2] |= 0x02;
    	                	}
	                    case 1:
    	                	if (
    	                			this.convertColor2Mono(
    	                					bufferedImage.getRGB(
    	                							n,
    	                							height2 - v - 1
    	                							))
    	                			) {
    		                	commandByteArray[commandLength + 2] |= 0x01;
    	                	}
        	            }

        	            commandLength += 3;
        	        }
	        	    break;

	        	// Any other rotation writes no pixel bits, so the zeroed column bytes are sent
	        	// as-is.
	        	default:
	        		break;
	        	}

	        	// Moves right by the gap that remains after the image, less one dot. Together with
	        	// the one-column image that follows, the strip then ends on the last dot of the
	        	// line. For example, a 100-dot image at offset 0 is followed by a move of 475
	        	// dots.
	        	if ((recLineWidth - alignment - width2 - 1) > 0) {
		        	commandByteArray[commandLength++] = 0x1b;
		            commandByteArray[commandLength++] = 0x1d;
		            commandByteArray[commandLength++] = 0x52;	// ESC GS R  Relative position

		            commandByteArray[commandLength++] = (byte) ((recLineWidth - alignment - width2 - 1) % 256);
		            commandByteArray[commandLength++] = (byte) ((recLineWidth - alignment - width2 - 1) / 256);
	        	}

	            // ESC X n1 n2 with one blank column
				commandByteArray[commandLength++] = 0x1b;
				// A single blank column: count 1 and high byte 0, then three zero data bytes. This
				// part is emitted for every strip.
				commandByteArray[commandLength++] = 0x58;	// ESC X
				commandByteArray[commandLength++] = 0x01;	// n1
				commandByteArray[commandLength++] = 0;		// n2
				commandByteArray[commandLength++] = 0;		// data
				commandByteArray[commandLength++] = 0;		// data
				commandByteArray[commandLength++] = 0;		// data

				// ESC J n
				commandByteArray[commandLength++] = 0x1b;
				commandByteArray[commandLength++] = 0x4a;	// ESC J
				// Per the two-dots-per-unit rule noted in recFeedUnitsCommand, 12 units is 24
				// dots, which advances the paper by exactly one strip.
				commandByteArray[commandLength++] = (byte) 12;

				// Advancing by a full 24 each time means that on the last pass v can go past
				// height2, and that ends the loop.
				v += 24;
			}

        } catch (Exception e) {
    		// 114 JPOS_E_EXTENDED
    		// 207 JPOS_EPTR_BADFORMAT
            throw (new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT));
        }


        dataOutputSet = (
        		new DataOutputSet(
        				PTR_S_RECEIPT
        				));

        dataOutputSet.addData(commandByteArray);


        return (dataOutputSet);
    }


    /**
     * Sends one byte selected by the drawer configuration. It is tagged PTR_S_ALL rather than the
     * receipt station.
     */
    protected DataOutputSet openDrawerCommand(
            ) throws JposException {
        final DataOutputSet dataOutputSet;


        dataOutputSet = (
        		new DataOutputSet(
        				DataOutputSet.PTR_S_ALL
        				));

        final byte[] commandByteArray;


        commandByteArray = new byte[1];

		// cashDrawer1 comes from the constructor. True sends 0x1c, and false sends 0x19.
		if (cashDrawer1) {
			commandByteArray[0] = 0x1c;
		} else {
			commandByteArray[0] = 0x19;
		}

		dataOutputSet.addData(commandByteArray);


        return (dataOutputSet);
    }
}

// EOF
