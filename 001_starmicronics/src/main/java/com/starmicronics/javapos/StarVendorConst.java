/*
 * Integer constants for vendor barcode symbologies and direct IO command codes. The sixteen
 * HOLLERITH codes run consecutively from 502 to 517, the two MARK codes are 526 and 527, and the
 * direct IO codes are 0 and 1.
 */
package com.starmicronics.javapos;

public interface StarVendorConst {
    /* 
     * vendor specific barcode symbologies
     */
	public final static int BCS_ILTS_HOLLERITH_TYPE0 = 502;
	public final static int BCS_ILTS_HOLLERITH_TYPE1 = 503;
	public final static int BCS_ILTS_HOLLERITH_TYPE2 = 504;
	public final static int BCS_ILTS_HOLLERITH_TYPE3 = 505;
	public final static int BCS_ILTS_HOLLERITH_TYPE4 = 506;
	public final static int BCS_ILTS_HOLLERITH_TYPE5 = 507;
	public final static int BCS_ILTS_HOLLERITH_TYPE6 = 508;
	public final static int BCS_ILTS_HOLLERITH_TYPE7 = 509;
	public final static int BCS_ILTS_HOLLERITH_TYPE8 = 510;
	public final static int BCS_ILTS_HOLLERITH_TYPE9 = 511;
	public final static int BCS_ILTS_HOLLERITH_TYPEA = 512;
	public final static int BCS_ILTS_HOLLERITH_TYPEB = 513;
	public final static int BCS_ILTS_HOLLERITH_TYPEC = 514;
	public final static int BCS_ILTS_HOLLERITH_TYPED = 515;
	public final static int BCS_ILTS_HOLLERITH_TYPEE = 516;
	public final static int BCS_ILTS_HOLLERITH_TYPEF = 517;
	
	public final static int BCS_MARK_HEX = 526;
	public final static int BCS_MARK_BINARY = 527;
	/**
	 * This is an alias rather than a new code: it equals BCS_MARK_HEX (526), so the two compare
	 * equal and cannot be told apart in a switch or comparison.
	 */
	public final static int BCS_ILTS_VOTING = BCS_MARK_HEX;
	
	// direct IO command codes
	public final static int STAR_DIO = 0;
	public final static int STAR_DIO_PRINT_JAVA_AWT_IMAGE = 1;
		
}
