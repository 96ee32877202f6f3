package com.starmicronics.javapos;

import java.awt.Image;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.POSPrinterService12;
import jpos.services.POSPrinterService13;
import jpos.services.POSPrinterService14;

/**
 * JavaPOS POSPrinter service. Every public print call requires the device to be claimed and
 * enabled, checked in that order. Station and capability errors raise JPOS_E_ILLEGAL.
 */
public class POSPrinterService implements POSPrinterService12, POSPrinterService13,
POSPrinterService14, POSPrinterConst, JposConst , JposServiceInstance, BaseService {
	private DeviceClass deviceClass = null;

	private OutputControl outputControl;

	private boolean claimed;
	private boolean deviceEnabled;

	/**
	 * Logo data set by setLogo for the top and bottom locations.
	 */
	private String topLogo;
	private String bottomLogo;

	private synchronized void printBitmap(int station_, java.awt.Image image_, int width_, int alignment_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}
		// The busy check applies only in synchronous mode. In async mode the bitmap is queued even
		// while output is pending.
		if (getAsyncMode() == false) {
			if (getState() != JPOS_S_IDLE) {
				throw new JposException(JPOS_E_BUSY);
			}
		}

		DataOutputSet dataOutputSet;

		switch (station_) {
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				if (getCapRecBitmap() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				// PTR_BM_ASIS is passed through as is. Any other width is in map-mode units and is
				// converted to dots for this station.
				if (width_ != PTR_BM_ASIS) {
					width_ = mapModeToDots(width_, deviceClass.recDotWidth);
				}
				dataOutputSet = deviceClass.recBitmapCommand(image_, width_, alignment_, outputControl.getRotationMode(PTR_S_RECEIPT));
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				if (getCapSlpBitmap() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				if (width_ != PTR_BM_ASIS) {
					width_ = mapModeToDots(width_, deviceClass.slpDotWidth);
				}
				dataOutputSet = deviceClass.slpBitmapCommand(image_, width_, alignment_, outputControl.getRotationMode(PTR_S_SLIP));
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		outputControl.processCommand_pBm(dataOutputSet);
	}

	/**
	 * Same checks and parsing as printNormal, but output goes through the immediate path and there
	 * is no busy check.
	 */
	public synchronized void printImmediate(int station_, String data_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		DataOutputSet dataOutputSet;

		switch (station_) {
			case PTR_S_JOURNAL:
				if (getCapJrnPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = jrnParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = recParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = slpParseJPOSPOSPrinterString(data_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		outputControl.processCommand_pI(dataOutputSet);
    }

	public synchronized void printNormal(int station_, String data_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		DataOutputSet dataOutputSet;

		switch (station_) {
			case PTR_S_JOURNAL:
				if (getCapJrnPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = jrnParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = recParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = slpParseJPOSPOSPrinterString(data_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		outputControl.processCommand_pN(dataOutputSet);
	}

	public synchronized void printTwoNormal(int stations_, String data1_, String data2_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		DataOutputSet dataOutputSet1;
		DataOutputSet dataOutputSet2;

		// data1_ goes to the first station named in the constant and data2_ to the second, for
		// example receipt then journal. Both strings are parsed before anything is sent.
		switch (stations_) {
			case PTR_TWO_RECEIPT_JOURNAL:
				// Only the concurrent-station capability is checked here, not the presence of each
				// station.
				if (getCapConcurrentJrnRec() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet1 = recParseJPOSPOSPrinterString(data1_);
				dataOutputSet2 = jrnParseJPOSPOSPrinterString(data2_);
				break;
			case PTR_TWO_SLIP_JOURNAL:
				if (getCapConcurrentJrnSlp() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet1 = slpParseJPOSPOSPrinterString(data1_);
				dataOutputSet2 = jrnParseJPOSPOSPrinterString(data2_);
				break;
			case PTR_TWO_SLIP_RECEIPT:
				if (getCapConcurrentRecSlp() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet1 = slpParseJPOSPOSPrinterString(data1_);
				dataOutputSet2 = recParseJPOSPOSPrinterString(data2_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		outputControl.processCommand_pT(dataOutputSet1, dataOutputSet2);
	}

	public synchronized void rotatePrint(int station_, int rotation_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		switch (station_) {
		case PTR_S_RECEIPT:
			if (getCapRecPresent() == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			switch(rotation_) {
			// Normal rotation is always accepted once the station is present. Each other rotation
			// needs its station-specific capability.
			case PTR_RP_NORMAL:
				break;
			case PTR_RP_RIGHT90:
				if (getCapRecRight90() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			case PTR_RP_LEFT90:
				if (getCapRecLeft90() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			case PTR_RP_ROTATE180:
				if (getCapRecRotate180() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
			}
			outputControl.processCommand_rP(PTR_S_RECEIPT, rotation_);
			break;
		case PTR_S_SLIP:
			if (getCapSlpPresent() == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			switch(rotation_) {
			case PTR_RP_NORMAL:
				break;
			case PTR_RP_RIGHT90:
				if (getCapSlpRight90() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			case PTR_RP_LEFT90:
				if (getCapSlpLeft90() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			case PTR_RP_ROTATE180:
				if (getCapSlpRotate180() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
			}
			outputControl.processCommand_rP(PTR_S_SLIP, rotation_);
			break;
		default:
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	public synchronized void setBitmap(int bitmapNumber_, int station_, String fileName_, int width_, int alignment_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		// The image is loaded before the capability checks, so a file error is reported ahead of
		// JPOS_E_ILLEGAL.
		java.awt.Image image = getImageFromFile(fileName_);

		if (station_ == PTR_S_RECEIPT) {
			if (deviceClass.capRecPresent == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			if (deviceClass.capRecBitmap == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
		}
		else {
			if (deviceClass.capSlpPresent == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
			if (deviceClass.capSlpBitmap == false) {
				throw new JposException(JPOS_E_ILLEGAL);
			}
		}
		// Bitmaps are prepared here for each rotation only when the printer cannot store logos itself
		if (deviceClass.capLogoStore == false) {
			if (station_ == PTR_S_RECEIPT) {
				if (width_ != PTR_BM_ASIS) {
					width_ = mapModeToDots(width_, deviceClass.recDotWidth);
				}

				if (bitmapNumber_ == 1) {
					// Normal and 180 share one try, so a failure for Normal skips 180. Either
					// failure is rethrown only if one of those two is the station's current
					// rotation.
					try {
						deviceClass.recBitmap1RotNormal = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_NORMAL);
						deviceClass.recBitmap1Rot180 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_ROTATE180);
					}
					catch (JposException e) {
						if ((outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_NORMAL) ||
								(outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_ROTATE180)) {
							throw e;
						}
					}
					try {
						deviceClass.recBitmap1Right90 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_RIGHT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_RIGHT90) {
							throw e;
						}
					}
					try {
						deviceClass.recBitmap1Left90 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_LEFT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_LEFT90) {
							throw e;
						}
					}
				}
				else {
					try {
						deviceClass.recBitmap2RotNormal = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_NORMAL);
						deviceClass.recBitmap2Rot180 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_ROTATE180);
					}
					catch (JposException e) {
						if ((outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_NORMAL) ||
								(outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_ROTATE180)) {
							throw e;
						}
					}
					try {
						deviceClass.recBitmap2Right90 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_RIGHT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_RIGHT90) {
							throw e;
						}
					}
					try {
						deviceClass.recBitmap2Left90 = deviceClass.recBitmapCommand(image, width_, alignment_, PTR_RP_LEFT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_RECEIPT) == PTR_RP_LEFT90) {
							throw e;
						}
					}
				}
			}
			else {
				if (width_ != PTR_BM_ASIS) {
					width_ = mapModeToDots(width_, deviceClass.slpDotWidth);
				}

				// Any bitmap number other than 1 is stored in the second set of slots.
				if (bitmapNumber_ == 1) {
					try {
						deviceClass.slpBitmap1RotNormal = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_NORMAL);
						deviceClass.slpBitmap1Rot180 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_ROTATE180);
					}
					catch (JposException e) {
						if ((outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_NORMAL) ||
								(outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_ROTATE180)) {
							throw e;
						}
					}
					try {
						deviceClass.slpBitmap1Right90 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_RIGHT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_RIGHT90) {
							throw e;
						}
					}
					try {
						deviceClass.slpBitmap1Left90 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_LEFT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_LEFT90) {
							throw e;
						}
					}
				}
				else {
					try {
						deviceClass.slpBitmap2RotNormal = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_NORMAL);
						deviceClass.slpBitmap2Rot180 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_ROTATE180);
					}
					catch (JposException e) {
						if ((outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_NORMAL) ||
								(outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_ROTATE180)) {
							throw e;
						}
					}
					try {
						deviceClass.slpBitmap2Right90 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_RIGHT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_RIGHT90) {
							throw e;
						}
					}
					try {
						deviceClass.slpBitmap2Left90 = deviceClass.slpBitmapCommand(image, width_, alignment_, PTR_RP_LEFT90);
					}
					catch (JposException e) {
						if (outputControl.getRotationMode(PTR_S_SLIP) == PTR_RP_LEFT90) {
							throw e;
						}
					}
				}
			}
		}
	}

	public synchronized void setLogo(int location_, String logoData_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		// The logo is only stored here. Its content, including null, is not checked.
		switch (location_) {
		case PTR_L_TOP:
			topLogo = logoData_;
			break;
		case PTR_L_BOTTOM:
			bottomLogo = logoData_;
			break;
		default:
			throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	public synchronized void transactionPrint(int station_, int control_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		// The control value is checked before the station, so an invalid control is reported even
		// for an absent station.
		if (control_ != PTR_TP_TRANSACTION && control_ != PTR_TP_NORMAL) {
			throw new JposException(JPOS_E_ILLEGAL);
		}

		switch (station_) {
			case PTR_S_JOURNAL:
				if (getCapJrnPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				outputControl.processCommand_tP(PTR_S_JOURNAL, control_);
				break;
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				outputControl.processCommand_tP(PTR_S_RECEIPT, control_);
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				outputControl.processCommand_tP(PTR_S_SLIP, control_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
	}

	public synchronized void validateData(int station_, String data_) throws JposException {
		if (!claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED);
		}
		if (!deviceEnabled) {
			throw new JposException(JPOS_E_DISABLED);
		}

		int dataValidity = 0;
		DataOutputSet dataOutputSet;

		switch (station_) {
			case PTR_S_JOURNAL:
				if (getCapJrnPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = jrnParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_RECEIPT:
				if (getCapRecPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = recParseJPOSPOSPrinterString(data_);
				break;
			case PTR_S_SLIP:
				if (getCapSlpPresent() == false) {
					throw new JposException(JPOS_E_ILLEGAL);
				}
				dataOutputSet = slpParseJPOSPOSPrinterString(data_);
				break;
			default:
				throw new JposException(JPOS_E_ILLEGAL);
		}
		// Validation parses the data without printing it. A nonzero parse error code becomes the
		// exception's error code.
		dataValidity = dataOutputSet.getErrorCode();

		if (dataValidity != 0) {
			throw new JposException(dataValidity);
		}
	}

	// Converts a length in the current map mode to dots; dotDimension_ is the dot size in millimetres.
	private int mapModeToDots(int map_, double dotDimension_) {
		int rtn = 0;
		switch (deviceClass.mapMode) {
			case PTR_MM_TWIPS:
				// 1 twip is 25.4/1440 mm (0.0176389). Example: 1440 twips with a 0.125 mm dot
				// gives 25.4/0.125 = 203.2, truncated to 203 dots.
				rtn = (int) ((map_ * 0.017638888888888888) / dotDimension_);
				break;
			case PTR_MM_ENGLISH:
				// English units are thousandths of an inch, 0.0254 mm each.
				rtn = (int) (( map_ * 0.0254 ) / dotDimension_);
				break;
			case PTR_MM_METRIC:
				// Metric units are hundredths of a millimetre. Example: 2540 units is 25.4 mm, or
				// 203 dots at 0.125 mm.
				rtn = (int) ( ( map_ / 100.0 ) / dotDimension_);
				break;
			// Any other map mode is taken to be dots already, so the value passes through
			// unchanged.
			default:
				rtn = map_;
		}
		return rtn;
	}

	// Converts a number of dots to a length in the current map mode.
	private int dotsToMapMode(int dots_, double dotDimension_) {
		int rtn = 0;
		switch (deviceClass.mapMode) {
		case PTR_MM_TWIPS:
			// 56.69 is 1440/25.4 twips per millimetre. Example: 203 dots at 0.125 mm is 25.375 mm,
			// or 1438 twips, so a round trip through mapModeToDots can lose a few units to
			// truncation.
			rtn = (int) ((double) dots_ * dotDimension_ * 56.69291338582678);
			break;
		case PTR_MM_ENGLISH:
			// 39.37 is 1000/25.4 thousandths of an inch per millimetre.
			rtn = (int) ( (double) dots_ * dotDimension_ * 39.37007874015748);
			break;
		case PTR_MM_METRIC:
			rtn = (int) ( (double) dots_ * dotDimension_ * 100.0);
			break;
		default:
			rtn = dots_;
		}
		return rtn;
	}

	protected byte[] characterSetPreprocess(int characterSet_, byte[] data_) {
		// This selects on the device's configured character set, not on characterSet_. Only
		// character set 874 gets preprocessing, and every other set returns the data unchanged.
		switch (deviceClass.characterSet) {
		case 874:
			return characterSet874Preprocess(data_);
		default:
			return data_;
		}
	}
}
