package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceTSP242J extends DeviceTSP242 implements JposConst, POSPrinterConst {

	public DeviceTSP242J(boolean hasCashDrawer, boolean drawerOpenedOnSignalLow)
	{
		// Initialize capabilities
		super(hasCashDrawer, drawerOpenedOnSignalLow);
		// Kanji model: the character set defaults to 932, and only 932 and 998 are accepted.
		capCharacterSet = PTR_CCS_KANJI;
		characterSet = 932;
		characterSetList = "932,998";
	}


	// Validates and sets the character set property.
	protected void setCharacterSet(int characterSet) throws JposException {
		// Any value other than the two listed sets is rejected and the current setting is kept.
		if (characterSet != 932 && characterSet != 998) {
			throw new JposException(JPOS_E_ILLEGAL);
		}

		this.characterSet = characterSet;
	}


	// Returns the command to initialize the receipt station printer.
	protected DataOutputSet recInitializeCommand() {
		// Builds one 30-byte sequence. Bytes 0-2 pick the mode from characterSet, 3-13 set spacing
		// from recLineChars, and 14-29 are fixed. Every index must be assigned, since unused slots
		// would be sent as zero bytes.
		DataOutputSet dataOutputSet = new DataOutputSet(PTR_S_RECEIPT);
		byte[] buffer = new byte[30];

		// Select the mode for the character set.
		buffer[0] = 0x1b;  
		buffer[1] = 0x24;
		// Only 998 selects the alternate byte; 932 or any other value falls through to the JIS
		// form.
		if (characterSet == 998) {
			buffer[2] = 0x30;	
		} else {
			// Default is JIS
			buffer[2] = 0x31;	
		}

		// Character spacing and pitch depend on the number of
		// characters per line (38, 44 or other).
		if (recLineChars == 38) {
			buffer[3] = 0x1b;	
			buffer[4] = 0x20;
			buffer[5] = 0x03;	
			buffer[6] = 0x1b;	
			buffer[7] = 0x73;
			buffer[8] = 0x0;	
			buffer[9] = 0x06;	
			buffer[10] = 0x1b; 
			buffer[11] = 0x74;
			buffer[12] = 0x0;	
			buffer[13] = 0x03;
		} else if (recLineChars == 44) {
			buffer[3] = 0x1b;	
			buffer[4] = 0x20;
			buffer[5] = 0x01;	
			buffer[6] = 0x1b;	
			buffer[7] = 0x73;
			buffer[8] = 0x0;	
			buffer[9] = 0x02;	
			buffer[10] = 0x1b;	
			buffer[11] = 0x74;
			buffer[12] = 0x0;	
			buffer[13] = 0x01;
		} else {
			// set initial right character spacing
			buffer[3] = 0x1b;		
			buffer[4] = 0x20;		
			buffer[5] = 0x0;		
			buffer[6] = 0x1b;		
			buffer[7] = 0x73;
			buffer[8] = 0x0; 
			buffer[9] = 0x0;		
			buffer[10] = 0x1b;  
			buffer[11] = 0x74;
			buffer[12] = 0x0; 
			buffer[13] = 0x0;
		}
		buffer[14] = 0x1b; 
		buffer[15] = 0x7a;
		buffer[16] = 0x31;
		buffer[17] = 0x1b; 
		buffer[18] = 0x46;
		
        buffer[19] = 0x1b; 
        buffer[20] = 0x2d;
        buffer[21] = 0x30;
        buffer[22] = 0x1b;
        buffer[23] = 0x35;
        buffer[24] = 0x1b;
        buffer[25] = 0x57;
        buffer[26] = 0x30;
        buffer[27] = 0x1b;
        buffer[28] = 0x68;
        buffer[29] = 0x30;

		dataOutputSet.addData(buffer);

		return dataOutputSet;
	}
}
