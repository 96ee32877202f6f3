/*
 * Applies the same status changes as DeviceTUP452 on top of DeviceTSP442J, enabling EOT, ASB and
 * NSB status and the near-end sensor. Status arrives either as a multi-byte reply or as an enq and
 * eot byte pair, and each overload maps a few bits into a DeviceStatusState alongside the
 * inherited drawerOpened value.
 */
package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DeviceTUP452J extends DeviceTSP442J implements JposConst, POSPrinterConst
{
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	//
	public DeviceTUP452J(boolean cashDrawer1_, boolean drawerOpenedOnSignalLow_)
	{
		super(cashDrawer1_, drawerOpenedOnSignalLow_);
		// Assigned after the parent constructor runs, so these capability values override any it
		// set.
		capEotStatus = true;
		capASBStatus = true;
		capNSBStatus = true;
		capRecNearEndSensor = true;
	}

	//------------------------------------------------------------
	// Internal methods
	//------------------------------------------------------------
	//
	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte[] status)
	{
		DeviceStatusState tempResult;

		// Needs a reply of six or more bytes; for example, status[2] = 0x20 reports the cover open
		// no matter what byte 5 holds.
		boolean coverOpen = ((status[2] & 0x20) != 0);
		boolean recEmpty = ((status[5] & 0x08) != 0);
		boolean recNearEnd = ((status[5] & 0x04) != 0);

		// drawerOpened is copied as it stands when this runs, and the flags not read from status
		// are passed as false.
		tempResult = new DeviceStatusState(coverOpen, false, false, recEmpty, recNearEnd, false, false, drawerOpened);

		return tempResult;
	}

	protected DeviceStatusState processStatusGenerateDeviceStatusState(byte enqStatus, byte eotStatus)
	{
		DeviceStatusState tempResult;

		boolean coverOpen = ((enqStatus & 0x04) != 0);
		boolean recEmpty = ((enqStatus & 0x08) != 0);
		// Either bit in 0x24 marks near end, so eotStatus 0x24, 0x20 or 0x04 all give true.
		boolean recNearEnd = ((eotStatus & 0x24) != 0);

		tempResult = new DeviceStatusState(coverOpen, false, false, recEmpty, recNearEnd, false, false, drawerOpened);

		return tempResult;
	}
}
