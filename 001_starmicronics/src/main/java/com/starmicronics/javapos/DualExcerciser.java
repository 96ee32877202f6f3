package com.starmicronics.javapos;

public class DualExcerciser
{
	public static void main(String [] args)
	{
		// -------------------------------------------------------------------------------------------------------
		// Create and show the Printer excerciser
		// -------------------------------------------------------------------------------------------------------
		new POSPrinterExcerciser().show();
		
		// -------------------------------------------------------------------------------------------------------
		// Create and show the Cash Drawer excerciser
		// -------------------------------------------------------------------------------------------------------
		new CashDrawerExcerciser().show();
	}
}
