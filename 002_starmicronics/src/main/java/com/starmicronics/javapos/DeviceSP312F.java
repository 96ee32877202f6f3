/*
 * Describes one receipt printer for the JavaPOS layer. The constructor fills in the capability
 * flags and default properties that the base class holds. The setters validate or round new
 * property values. The command builders then read recLineChars, recLineSpacing, recLineWidth and
 * the drawer flags, and return byte sequences wrapped in a DataOutputSet that is tagged with its
 * station. A setter therefore has to run before the matching builder for its value to reach the
 * output. processStatusGenerateDeviceStatusState works the other way, decoding one status byte
 * into state flags. Subclasses call this constructor and then override only the members that
 * differ.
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

public class DeviceSP312F extends DeviceClass implements JposConst, POSPrinterConst {

	/**
	 * Subclasses call this first and then reassign only what differs, so any field they leave
	 * alone keeps the value set here.
	 */
	public DeviceSP312F(boolean cashDrawer1, boolean drawerOpenedOnSignalLow) {
        super(cashDrawer1, drawerOpenedOnSignalLow);
        
        recDotHeight = 0.353;
        recDotWidth = 0.33;
        capSerialPort = true;
        capParallelPort = true;
        capEnqStatus = true;
        capDrawerStatus = true;
        capCharacterSet = 998;
		capCoverSensor = true;
		capRecPresent = true;
		capRecBitmap = true;
		capRecBold = true;
		capRecDhigh = true;
		capRecDwide = true;
		capRecDwideDhigh = true;
        capRecEmptySensor = true;
		capRecRotate180 = true;
		capRecUnderline = true;
		characterSet = 998;
		characterSetList = "998";
		recLineChars = 40;
		// Lists the same three widths that setRecLineChars rounds to and that recInitializeCommand
		// maps to its second byte.
		recLineCharsList = "22,33,40";
		// recLineHeight is the floor that setRecLineSpacing clamps to, so the default spacing of
		// 12 lies inside the 9 to 85 range the setter allows.
		recLineHeight = 9;
		recLineSpacing = 12;
		// recBitmapCommand checks the image width plus its left margin against this dot width.
		recLineWidth = 200;
		recDotsToTearBar = 96;
	}

    // characterSet
    protected void setCharacterSet(int set) throws JposException {
        if (set != 998) {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    // recLineChars
    protected void setRecLineChars(int chars) throws JposException {
        if (chars <= 22) {
            recLineChars = 22;
        } else if (chars <= 33) {
            recLineChars = 33;
        } else if (chars <= 40) {
            recLineChars = 40;
        } else {
            recLineChars = 40;
            throw new JposException(JPOS_E_FAILURE);
        }
    }
    
    // recLineSpacing
    protected void setRecLineSpacing(int spacing) throws JposException {
        if (spacing <= recLineHeight) {
            recLineSpacing = recLineHeight;
        } else if (spacing <= 85) {
            recLineSpacing = spacing;
        } else {
            recLineSpacing = 85;
            throw new JposException(JPOS_E_FAILURE);
        }
    }

    /**
     * Bit 0x04 marks the cover open and bit 0x08 marks the receipt paper empty; every other flag
     * passed to DeviceStatusState is false.
     */
    protected DeviceStatusState processStatusGenerateDeviceStatusState(byte responseByteData) {
        boolean lbCoverOpen = false;
        boolean lbRecEmpty = false;
        boolean lbCashDrawerOpen = false;

        if ((responseByteData & (byte)0x04) != (byte)0x00) lbCoverOpen = true;
        if ((responseByteData & (byte)0x08) != (byte)0x00) lbRecEmpty = true;
        // Bit 0x80 is read with the polarity chosen at construction: with drawerOpenedOnSignalLow
        // a clear bit means the drawer is open, otherwise a set bit does. Status 0x84 therefore
        // reports the cover open and, with the low-signal setting, the drawer closed.
        if (drawerOpenedOnSignalLow) {
            if((responseByteData & (byte)0x80) == (byte)0x00) lbCashDrawerOpen = true;
        }else {
            if((responseByteData & (byte)0x80) != (byte)0x00) lbCashDrawerOpen = true;
        }

        return new DeviceStatusState(lbCoverOpen, false, false, lbRecEmpty, false, false, false, lbCashDrawerOpen);
    }

    protected DataOutputSet initializeCommand() {
        // The two bytes ESC '@' are tagged PTR_S_ALL, unlike the receipt-only builders below.
        DataOutputSet outputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
        byte[] data = new byte[2];
        
        data[0] = (byte)0x1b;
        data[1] = (byte)'@';
        outputSet.addData(data);
        
        return outputSet;
    }
    
    /**
     * Builds one 18-byte sequence from the current properties. The second byte follows
     * recLineChars: 22 gives ':', 33 gives 'P', and any other value, including 40, gives 'M'.
     */
    protected DataOutputSet recInitializeCommand() {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[18];

        data[0] = (byte)0x1b;
        if (recLineChars == 22) {
            data[1] = (byte)':';
        } else if (recLineChars == 33) {
            data[1] = (byte)'P';
        } else {
            data[1] = (byte)'M';
        }
        data[2] = (byte)0x1b;
        data[3] = (byte)'A';
        // recLineSpacing is cast straight to a byte, which is safe from wrapping because
        // setRecLineSpacing keeps it at 85 or below.
        data[4] = (byte)recLineSpacing;

        // The remaining thirteen bytes are fixed and do not depend on any property.
        data[5] = (byte)0x1b;
        data[6] = (byte)'2';
        data[7] = (byte)0x1b;
        data[8] = (byte)'F';
        data[9] = (byte)0x1b;
        data[10] = (byte)'-';
        data[11] = (byte)'0';
        data[12] = (byte)0x1b;
        data[13] = (byte)'5';
        data[14] = (byte)0x14;
        data[15] = (byte)0x1b;
        data[16] = (byte)'h';
        data[17] = (byte)'0';
        outputSet.addData(data);

        return outputSet;
    }

    /**
     * Clamps the count to the range 1 to 127 and records error code 106 when it had to clamp, but
     * still emits the command. So 0 feeds one line and 200 feeds 127, and the caller can still
     * read the error code.
     */
    protected DataOutputSet recFeedCommand(int lines) {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[3];

        if (lines < 1) {
            lines = 1;
            outputSet.setErrorCode(106);
        } else if (lines > 127) {
            lines = 127;
            outputSet.setErrorCode(106);
        }
        
        data[0] = (byte)0x1b;
        data[1] = (byte)'a';
        data[2] = (byte)lines;
        outputSet.addData(data);

        return outputSet;
    }
    
    /**
     * Uses the same clamping pattern in units, with the range 1 to 255; 255 casts to the byte
     * 0xFF, which is the value sent.
     */
    protected DataOutputSet recFeedUnitsCommand(int units) {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[3];

        if (units < 1) {
            units = 1;
            outputSet.setErrorCode(106);
        } else if (units > 255) {
            units = 255;
            outputSet.setErrorCode(106);
        }
        
        data[0] = (byte)0x1b;
        data[1] = (byte)'J';
        data[2] = (byte)units;
        outputSet.addData(data);

        return outputSet;
    }

    protected DataOutputSet recFeedReverseCommand(int lines) {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[3];

        // Converts lines to units before clamping, so the limit applies to the one-byte unit count
        // and not to the number of lines.
        lines *= recLineSpacing;
        
        if (lines < 1) {
            lines = recLineSpacing;
            outputSet.setErrorCode(106);
        } else if (lines > 255) {
            // Rounds down to a whole number of lines. With spacing 12, a request for 30 lines is
            // 360 units, so this gives (255 / 12) * 12 = 252, exactly 21 lines. A request of zero
            // or fewer lines becomes one line's worth of units.
            lines = (255 / recLineSpacing) * recLineSpacing;
            outputSet.setErrorCode(106);
        }
        
        data[0] = (byte)0x1b;
        data[1] = (byte)'j';
        data[2] = (byte)lines;
        outputSet.addData(data);

        return outputSet;
    }
    
    protected DataOutputSet recBoldCommand() {                                   
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);                                    
        byte[] data = new byte[2];
        	                                                     
        data[0] = (byte)0x1b;
        data[1] = (byte)'E';
        outputSet.addData(data);
                                             
        return outputSet;
    }
    
    
    protected DataOutputSet recUnderlineCommand(int mode) {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[3];

        data[0] = (byte)0x1b;
        data[1] = (byte)'-';
        data[2] = (byte)'1';
        outputSet.addData(data);

        return outputSet;
    }
        
    protected DataOutputSet recReverseVideoCommand() {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[2];

        data[0] = (byte)0x1b;
        data[1] = (byte)'4';
        outputSet.addData(data);

        return outputSet;
    }
        
    /**
     * Clamps the width to 1 or 2 with error 106 and then sends a single byte: 0x14 for single
     * width or 0x0e for double. The same 0x14 byte also appears inside recInitializeCommand.
     */
    protected DataOutputSet recMultipleWidthCommand(int width) {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[1];
        
        if (width < 1) {
            width = 1;
            outputSet.setErrorCode(106);
        } else if (width > 2) {
            width = 2;
            outputSet.setErrorCode(106);
        }
        
        if (width == 1) {
            data[0] = (byte)0x14;
        } else {
            data[0] = (byte)0x0e;
        }
        outputSet.addData(data);

        return outputSet;
    }
        
    /**
     * Clamps the height the same way as the width; the third byte is '0' for height 1 and '1' for
     * height 2.
     */
    protected DataOutputSet recMultipleHeightCommand(int height) {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[3];

        if (height < 1) {
            height = 1;
            outputSet.setErrorCode(106);
        } else if (height > 2) {
            height = 2;
            outputSet.setErrorCode(106);
        }
        
        data[0] = (byte)0x1b;
        data[1] = (byte)'h';
        if (height == 1) {
            data[2] = (byte)'0';
        } else {
            data[2] = (byte)'1';
        }
        outputSet.addData(data);

        return outputSet;
    }
        
    protected DataOutputSet recRotateCommand(int rotate) {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[1];

        // PTR_RP_NORMAL sends 0x12 and rotation 259 sends 0x0f; after a 259 rotation,
        // recRotateExitCommand sends 0x12.
        if (rotate == PTR_RP_NORMAL) {
            data[0] = (byte)0x12;
        } else if (rotate == 259) {
            data[0] = (byte)0x0f;
        }
        outputSet.addData(data);

        return outputSet;
    }
        
    protected DataOutputSet recRotateExitCommand(int rotate) {
        DataOutputSet outputSet = new DataOutputSet(PTR_S_RECEIPT);
        byte[] data = new byte[1];

        if (rotate == 259) {
            data[0] = (byte)0x12;
        }
        outputSet.addData(data);

        return outputSet;
    }
        
    /**
     * Turns an image into one receipt byte stream in bands of eight rows. It loads and scales the
     * image, validates the size and placement, flattens the image onto white RGB, and then writes
     * one margin command, one image command and one feed per band.
     */
    protected DataOutputSet recBitmapCommand(Image bitmapImage, int width, int alignment, int rotation) throws JposException { 
        DataOutputSet outputSet;
        byte[] data;
        int dataCount = 0;
        int dataIndex = 0;
        Image ls_image = null;
        BufferedImage convert;
        Color lc_background = Color.white;
        int li_width = 0;
        int li_height = 0;

        try {
            // Wrapping the image in ImageIcon waits for it to load, so getWidth and getHeight
            // return its real size; any failure here is reported as JPOS_EPTR_BADFORMAT.
            ls_image = new ImageIcon(bitmapImage).getImage();
            if (width != PTR_BM_ASIS) {
                // Passing -1 as the height to getScaledInstance keeps the aspect ratio, so only
                // the width is forced to the requested number of dots.
                ls_image = new ImageIcon(ls_image.getScaledInstance(width,-1,Image.SCALE_DEFAULT)).getImage();
            }
            li_width = ls_image.getWidth(null);
            li_height = ls_image.getHeight(null);
        } catch (Exception e) {
            /*
            -> Image format is Error
             */
            throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
        }
        
        /*
        Check to Error
         */
        switch (rotation) {
            case 1 :
        		if (li_width > recLineWidth) {
        		    /*
        		    -> Image Size Error (Because too big)
        		     */
        			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG); 
        		}
                // Turns an alignment constant into a left margin in dots; any other value is kept
                // as a dot offset as given. On a 200-dot line with an image 120 wide, right
                // alignment gives 80 and center gives 40.
                switch (alignment) {
                    case PTR_BM_RIGHT :
                        alignment = recLineWidth - li_width;
        			    break;
                    case PTR_BM_CENTER :
                        alignment = (recLineWidth - li_width) / 2;
        			    break;
                    case PTR_BM_LEFT :
                        alignment = 0;
        			    break;
                    default :
                        break;
                }
        		// Catches explicit offsets that push the image past the line, for example offset
        		// 100 with width 120 on a 200-dot line.
        		if ((alignment + li_width) > recLineWidth) {
        			throw new JposException(JPOS_E_ILLEGAL); // Over print area Error
        		}
                break;
            case 259 :
        		if (li_width > recLineWidth) {
        			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG); // Image size Error
        		}
                switch (alignment) {
                    case PTR_BM_RIGHT :
                        alignment = recLineWidth - li_width;
        			    break;
                    case PTR_BM_CENTER :
                        alignment = (recLineWidth - li_width) / 2;
        			    break;
                    case PTR_BM_LEFT :
                        alignment = 0;
        			    break;
                    default :
                        break;
                }
        		if ((alignment + li_width) > recLineWidth) {
        			throw new JposException(JPOS_E_ILLEGAL); // Over print area Error
        		}
                break;
            case 257 :
                // Rotation values 257 and 258 are rejected outright; only 1 and 259 get the width
                // and margin checks.
                throw new JposException(JPOS_E_ILLEGAL); // Illegal value Error
            case 258 :
                throw new JposException(JPOS_E_ILLEGAL); // Illegal value Error
            default :
                break;
        }
        
        // getWidth returns -1 when the width is unknown, and a negative explicit offset is also
        // rejected here.
        if ((li_width <= 0) || (alignment < 0)) {
            /*
            -> Argument Error.
             */
            throw new JposException(JPOS_E_ILLEGAL);
        }

        /*
        Bitmap Data from Image File 
         */
        try {
	        // Drawing onto a white-filled RGB buffer turns any transparent pixels white before
	        // they are tested for dots.
	        convert = new BufferedImage(ls_image.getWidth(null),ls_image.getHeight(null),BufferedImage.TYPE_INT_RGB);
	        Graphics g = convert.createGraphics();
	        g.setColor(lc_background);
	        g.fillRect(0, 0, ls_image.getWidth(null), ls_image.getHeight(null));
	        g.drawImage(ls_image, 0, 0, null);
	        g.dispose();            
        } catch (Exception e) {
            /*
            -> Image format is Error
             */
            throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
        }

        /*
        make data
         */
        dataCount = 0;
        // One band per eight rows, rounded up. Each band takes a 4-byte margin header, the margin
        // bytes, a 4-byte image header, one byte per column and a 3-byte feed. A 120 by 20 image
        // with margin 40 needs 3 bands of 4+40+4+120+3 = 171 bytes, 513 in all.
        if (li_height % 8 != 0) {
            dataCount = li_height / 8 + 1;
            dataCount = (4 + alignment + (4 + li_width) + 3) * dataCount;
        } else {
            dataCount = li_height / 8;
            dataCount = (4 + alignment + (4 + li_width) + 3) * dataCount;
        }

		data = new byte[dataCount];
		for (int i = 0; i < dataCount; i++) {
			data[i] = (byte)0x00;
		}
		dataIndex = 0;
        try {
        for (int offset = 0; offset < li_height; offset = offset + 8) {
			data[dataIndex++] = (byte)0x1b; // ESC
			data[dataIndex++] = (byte)'K'; // 'K'
			// Counts are sent low byte first, so a margin of 300 gives m = 44 and n = 1.
			data[dataIndex++] = (byte)(alignment % 256); // m
			data[dataIndex++] = (byte)(alignment / 256); // n
			// The margin bytes are skipped rather than written, so they keep the zero value from
			// the fill above.
			dataIndex = dataIndex + alignment;
			data[dataIndex++] = (byte)0x1b; // ESC
			data[dataIndex++] = (byte)'K'; // 'K'
			data[dataIndex++] = (byte)(li_width % 256); // m
			data[dataIndex++] = (byte)(li_width / 256); // n
			switch (rotation) {
				// Each column byte packs eight rows, with the top row in bit 0x80. The switch
				// enters at the number of rows left, so a final band of three rows reads only
				// offset+2 and offset+1 before the shared offset+0 line below, and the low bits
				// stay zero. Case 1 goes straight to that shared line.
				case 1 :
			        for (int x = 0; x < li_width; x++) {
			        	switch (li_height - offset) {
			        	case 1 :
				        	break;
			        	default :
					        if (convertColor2Mono(convert.getRGB(x, offset + 7))) data[dataIndex] |= 0x01;
			        	case 7 :
					        if (convertColor2Mono(convert.getRGB(x, offset + 6))) data[dataIndex] |= 0x02;
			        	case 6 :
					        if (convertColor2Mono(convert.getRGB(x, offset + 5))) data[dataIndex] |= 0x04;
			        	case 5 :
					        if (convertColor2Mono(convert.getRGB(x, offset + 4))) data[dataIndex] |= 0x08;
			        	case 4 :
					        if (convertColor2Mono(convert.getRGB(x, offset + 3))) data[dataIndex] |= 0x10;
			        	case 3 :
					        if (convertColor2Mono(convert.getRGB(x, offset + 2))) data[dataIndex] |= 0x20;
			        	case 2 :
					        if (convertColor2Mono(convert.getRGB(x, offset + 1))) data[dataIndex] |= 0x40;
			        	}
				        if (convertColor2Mono(convert.getRGB(x, offset + 0))) data[dataIndex] |= 0x80;
			            dataIndex++;
			        }
					break;
				case 259 :
					// rows are read from the bottom of the image upwards
			        for (int x = 0; x < li_width; x++) {
			        	switch (li_height - offset) {
			        	case 1 :
				        	break;
			        	default :
					        if (convertColor2Mono(convert.getRGB(x, li_height - offset - 8))) data[dataIndex] |= 0x80;
			        	case 7 :
					        if (convertColor2Mono(convert.getRGB(x, li_height - offset - 7))) data[dataIndex] |= 0x40;
			        	case 6 :
					        if (convertColor2Mono(convert.getRGB(x, li_height - offset - 6))) data[dataIndex] |= 0x20;
			        	case 5 :
					        if (convertColor2Mono(convert.getRGB(x, li_height - offset - 5))) data[dataIndex] |= 0x10;
			        	case 4 :
					        if (convertColor2Mono(convert.getRGB(x, li_height - offset - 4))) data[dataIndex] |= 0x08;
			        	case 3 :
					        if (convertColor2Mono(convert.getRGB(x, li_height - offset - 3))) data[dataIndex] |= 0x04;
			        	case 2 :
					        if (convertColor2Mono(convert.getRGB(x, li_height - offset - 2))) data[dataIndex] |= 0x02;
			        	}
				        if (convertColor2Mono(convert.getRGB(x, li_height - offset - 1))) data[dataIndex] |= 0x01;
			            dataIndex++;
			        }
					break;
			}
			// Closes each band with ESC 'J' 8, the same command that recFeedUnitsCommand builds,
			// with 8 units to match the band's eight rows.
			data[dataIndex++] = (byte)0x1b; // ESC
			data[dataIndex++] = (byte)'J'; // 'J'
			data[dataIndex++] = (byte)8;   // n
        }
        } catch (Exception e) {
            // Any failure while reading pixels or filling the buffer in this loop is reported as
            // JPOS_EPTR_BADFORMAT.
            throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
        }
        
        outputSet = new DataOutputSet(PTR_S_RECEIPT);
        outputSet.addData(data);
            
        return outputSet;
    }
    
    /**
     * cashDrawer1 selects the byte 0x1c, and otherwise 0x19 is sent; like initializeCommand, the
     * set is tagged PTR_S_ALL.
     */
    protected DataOutputSet openDrawerCommand() throws JposException { 
    	DataOutputSet outputSet = new DataOutputSet(DataOutputSet.PTR_S_ALL);
    	byte[] data = new byte[1];
    	
    	if (cashDrawer1) {
            data[0] = (byte)0x1c;
        } else {
            data[0] = (byte)0x19;
        }
    	outputSet.addData(data);
        
        return outputSet;
    }
}
