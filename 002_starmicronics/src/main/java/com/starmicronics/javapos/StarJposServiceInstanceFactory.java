/*
 * Builds a Star JavaPOS service instance from a JposEntry by copying its configuration properties
 * into a JposSettings object and choosing the service class from deviceCategory. A POSPrinter
 * category also reads raster and logo-store flags and yields a StarJPOSPOSPrinter; a CashDrawer
 * category reads drawer flags and yields a StarJPOSCashDrawer.
 */
package com.starmicronics.javapos;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public final class StarJposServiceInstanceFactory implements
		JposServiceInstanceFactory
{
	public static final int DEVICE_TYPE_POSPRINTER = 1;
	public static final int DEVICE_TYPE_CASHDRAWER = 2;

	public JposServiceInstance createInstance(String logicalName,
			JposEntry entry) throws JposException
	{
		// Only the presence of serviceClass is checked; its value is not read here.
		if (!entry.hasPropertyWithName("serviceClass"))
		{
			throw new JposException(104,
					"The JposEntry does not contain the 'serviceClass' property");
		}

		JposServiceInstance serviceInstance = null;

		try
		{
			JposSettings jposSettings = new JposSettings();

			jposSettings.setDeviceCatagory((String) entry
					.getPropertyValue("deviceCategory"));

			jposSettings.setDeviceClassName((String) entry
					.getPropertyValue("deviceClassName"));

			jposSettings.setLogicalDeviceName((String) entry
					.getPropertyValue("logicalName"));

			jposSettings.setProductDescription((String) entry
					.getPropertyValue("productDescription"));

			jposSettings.setProductName((String) entry
					.getPropertyValue("productName"));

			jposSettings.setPortName((String) entry.getPropertyValue("portName"));

			jposSettings.setPortSettings((String) entry
					.getPropertyValue("portSettings"));

			// Timing properties must be stored as Long values; a value of another type fails the
			// cast and ends up as the error 104 below.
			jposSettings.setStatusTimeDelay((Long) entry
			.getPropertyValue("statusTimeDelay"));
			jposSettings.setStatusTimeout((Long) entry
					.getPropertyValue("statusTimeout"));
			jposSettings.setTimeout((Long) entry.getPropertyValue("timeout"));
			jposSettings.setErrorResponseTimeout((Long) entry
					.getPropertyValue("errorResponseTimeout"));

			// Any exception from reading or storing firmwareNameToMatch is swallowed and creation
			// continues.
			try 
			{
				jposSettings.setFirmwareNameToMatch((String) entry
						.getPropertyValue("firmwareNameToMatch"));
			} catch (Exception e) { }

			// A category other than these two leaves serviceInstance null, and null is returned.
			if (jposSettings.getDeviceCatagory().equals("POSPrinter"))
			{ 
				jposSettings.setCapRecRaster((Boolean) entry
						.getPropertyValue("capRecRaster"));
				jposSettings.setCapLogoStore((Boolean) entry
						.getPropertyValue("capLogoStore"));

				serviceInstance = new StarJPOSPOSPrinter(jposSettings);
			} else if (jposSettings.getDeviceCatagory().equals("CashDrawer"))
			{
				jposSettings.setCashDrawer1((Boolean) entry
						.getPropertyValue("cashDrawer1"));

				jposSettings.setDrawerOpenedOnSignalLow((Boolean) entry
						.getPropertyValue("drawerClosedOnSignalLow"));

				serviceInstance = new StarJPOSCashDrawer(jposSettings);
			}
		} catch (Exception e)
		{
			// Every failure inside the try, such as a failed cast, is wrapped with its cause
			// attached, under the same code 104 as the missing serviceClass check.
			throw new JposException(104 , "Could not create the service instance!", e);
		}

		return serviceInstance;
	}

}
