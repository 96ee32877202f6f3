/*
 * Restricts the SP246F device to two character set codes: the constructor picks 932 as the default
 * and lists both codes in characterSetList, and setCharacterSet accepts only those two.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class DeviceSP246FJ extends DeviceSP246F implements JposConst, POSPrinterConst {
	// Constructor
	
	/******************************************************************************/
	public DeviceSP246FJ(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_) {
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		
		capCharacterSet = 10;
		
		characterSet = 932;
		characterSetList = "932,998";
	}
	
	// Class Setting Functions
	
	/******************************************************************************/
	protected void setCharacterSet(int set) throws JposException {
		// Any other code throws JPOS_E_ILLEGAL and leaves the current characterSet unchanged.
		if (set != 932 && set != 998) {
			throw new JposException(JPOS_E_ILLEGAL);
		}
		
		characterSet = set;
	}
}
