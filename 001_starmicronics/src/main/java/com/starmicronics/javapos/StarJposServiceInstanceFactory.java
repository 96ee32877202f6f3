/*
 * A fresh ServiceInstanceFactory is built for each call, yet its static cache and class-level lock
 * still make repeated logical names return one shared instance.
 */
package com.starmicronics.javapos;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/*
 * Delegates the creation of service instances
 * to ServiceInstanceFactory.
 */
public final class StarJposServiceInstanceFactory implements JposServiceInstanceFactory {
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		return (new ServiceInstanceFactory()).createInstance(logicalName, entry);			
	}
}
