/*
 * Builds and caches one JavaPOS service object per logical device name. The first request for a
 * name copies the entry's properties into a new JposSettings, chooses POSPrinterService or
 * CashDrawerService from the deviceCategory property, and stores the result in a static table.
 * Later requests for that name return the stored object without reading the entry again. All of
 * this runs under a lock on the class object, so concurrent callers cannot build two services for
 * one name.
 */
package com.starmicronics.javapos;

import java.util.Hashtable;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public final class ServiceInstanceFactory implements JposServiceInstanceFactory {
	/* device type identifiers */
	public static final int DEVICE_TYPE_POSPRINTER = 1;
	public static final int DEVICE_TYPE_CASHDRAWER = 2;
	
	// this provides the ability of instance sharing
	private static Hashtable existingInstances = new Hashtable();
	
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException { 
		// getClass() yields the same class object for every instance, which matches the static
		// table; a per-instance lock would not do, because StarJposServiceInstanceFactory makes a
		// new factory for each call.
		synchronized(getClass()) { 
			JposServiceInstance existingInstance = (JposServiceInstance)existingInstances.get(logicalName);
			if (existingInstance != null) {
				return existingInstance;
			} else if (!entry.hasPropertyWithName("serviceClass")) {
				throw new JposException(JposConst.JPOS_E_NOSERVICE,
										"The JposEntry does not contain the 'serviceClass' property");
			} 

			JposServiceInstance serviceInstance = null;
			
			try {	
				JposSettings jposSettings = new JposSettings();				  
				
				// first we must set all of the common settings
				jposSettings.setDeviceCatagory((String)entry.getPropertyValue("deviceCategory"));
				jposSettings.setDeviceClassName((String)entry.getPropertyValue("deviceClassName"));
				
				jposSettings.setLogicalDeviceName((String)entry.getPropertyValue("logicalName"));
				jposSettings.setProductDescription((String)entry.getPropertyValue("productDescription"));
				jposSettings.setProductName((String)entry.getPropertyValue("productName"));
				
				jposSettings.setPortName((String)entry.getPropertyValue("portName"));
				jposSettings.setPortSettings((String)entry.getPropertyValue("portSettings"));
				// A missing or non-Long value makes the cast or unboxing throw, and the catch
				// below turns that into JPOS_E_NOSERVICE with the original exception as its cause.
				jposSettings.setStatusTimeDelay(((Long)entry.getPropertyValue("statusTimeDelay")).longValue());
				jposSettings.setStatusTimeout(((Long)entry.getPropertyValue("statusTimeout")).longValue());
				jposSettings.setTimeout(((Long)entry.getPropertyValue("timeout")).longValue());
				jposSettings.setErrorResponseTimeout(((Long)entry.getPropertyValue("errorResponseTimeout")).longValue());

				// optional preferences
				try {
				      // Each optional read has its own try, so one failure leaves that field at
				      // its default and the rest of the setup carries on.
				      jposSettings.setFirmwareNameToMatch((String)entry.getPropertyValue("firmwareNameToMatch"));
				}
				catch (Exception ex){
				}
				try {
				    jposSettings.setMemorySwitchSetting((String)entry.getPropertyValue("memorySwitchSetting"));
				}
				catch (Exception ex){
				}
				try { 
				    jposSettings.setDoWaitForFitStation(((Boolean)entry.getPropertyValue("doWaitForFitStation")).booleanValue());
				    
				}
				catch (Exception ex){
				}
				
				// now apply device specific settings
				if (jposSettings.getDeviceCatagory().equals("POSPrinter")) {
					jposSettings.setCapRecRaster(((Boolean)entry.getPropertyValue("capRecRaster")).booleanValue());
					jposSettings.setCapLogoStore(((Boolean)entry.getPropertyValue("capLogoStore")).booleanValue());        					
	
					serviceInstance = new POSPrinterService(jposSettings);
				} else if (jposSettings.getDeviceCatagory().equals("CashDrawer")) {
				  	jposSettings.setCashDrawer1(((Boolean)entry.getPropertyValue("cashDrawer1")).booleanValue());
					jposSettings.setDrawerOpenedOnSignalLow(((Boolean)entry.getPropertyValue("drawerClosedOnSignalLow")).booleanValue());
					
					serviceInstance = new CashDrawerService(jposSettings);
				}
			} catch (Exception e) {
				throw new JposException(JposConst.JPOS_E_NOSERVICE,
										"Could not create the service instance!",
										e);
			}
			
			existingInstances.put(logicalName, serviceInstance);
			return serviceInstance;
		}
	}
}
