package com.starmicronics.javapos;

/**
 * Vendor-specific barcode symbology IDs. They are kept at 502 and above, which places them in the
 * JavaPOS range for non-standard symbologies.
 */
public interface StarVendorConst
{
	
	// Barcode Symbology Ids
	public static final int BCS_ILTS_HOLLERITH_TYPE0 = 502; // HOLLERITH - HOLLERITH TYPE 0
	public static final int BCS_ILTS_HOLLERITH_TYPE1 = 503; // HOLLERITH - HOLLERITH TYPE 1  
	public static final int BCS_ILTS_HOLLERITH_TYPE2 = 504; //	HOLLERITH - HOLLERITH TYPE 2
	public static final int BCS_ILTS_HOLLERITH_TYPE3 = 505; // HOLLERITH - HOLLERITH TYPE 3
	public static final int BCS_ILTS_HOLLERITH_TYPE4 = 506; // HOLLERITH - HOLLERITH TYPE 4
	public static final int BCS_ILTS_HOLLERITH_TYPE5 = 507; // HOLLERITH - HOLLERITH TYPE 5
	public static final int BCS_ILTS_HOLLERITH_TYPE6 = 508; // HOLLERITH - HOLLERITH TYPE 6
	public static final int BCS_ILTS_HOLLERITH_TYPE7 = 509; // HOLLERITH - HOLLERITH TYPE 7
	public static final int BCS_ILTS_HOLLERITH_TYPE8 = 510; // HOLLERITH - HOLLERITH TYPE 8
	public static final int BCS_ILTS_HOLLERITH_TYPE9 = 511; // HOLLERITH - HOLLERITH TYPE 9
	public static final int BCS_ILTS_HOLLERITH_TYPEA = 512; // HOLLERITH - HOLLERITH TYPE A
	public static final int BCS_ILTS_HOLLERITH_TYPEB = 513; // HOLLERITH - HOLLERITH TYPE B
	public static final int BCS_ILTS_HOLLERITH_TYPEC = 514; // HOLLERITH - HOLLERITH TYPE C
	public static final int BCS_ILTS_HOLLERITH_TYPED = 515; // HOLLERITH - HOLLERITH TYPE D
	public static final int BCS_ILTS_HOLLERITH_TYPEE = 516; // HOLLERITH - HOLLERITH TYPE E
	public static final int BCS_ILTS_HOLLERITH_TYPEF = 517; // HOLLERITH - HOLLERITH TYPE F

	/**
	 * 526 does not follow the Hollerith sequence; it is a separate ID.
	 */
	public static final int BCS_ILTS_VOTING = 526; // Voting Symbology
    
}
