package com.starmicronics.javapos;

import java.util.Vector;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/*
 * This class queues JavaPOS events and delivers them to the registered
 * EventCallbacks on a separate service thread, so that the threads which
 * post the events are not blocked by the listeners.
 */ 
public class EventControl implements JposConst, POSPrinterConst, CashDrawerConst, Runnable {
	// the source object of the events created here
	private Object eventSource;
	// contains the JavaPOS service to whom events should be posted
	private EventCallbacks eventCallbacks;
	// if this is set to true then this should be a CashDrawer event propagator
	private boolean cashDrawerServiceProvider;
	// this contains the data used by the async thread
	private Vector eventBuffer;
	// the thread that delivers events to the JavaPOS service provider instance
	private Thread asyncEventThread;
	// the desired lifetime of the thread
	private volatile boolean lifeTime;
	// true if the async thread is currently holding events
	private boolean freezeEvents;
	// StarJPOSErrorEvents let you set their response status at any moment,
	// they timeout if not done in this time
	private long errorResponseTimeout;
	
	// CONSTRUCTORS ////////////////////////////////////
	
	/* this constructor sets the EventCallbacks object
	 * which are passed as a
	 * paramter when the service was opened
	 */
	protected EventControl(Object eventSource_, EventCallbacks eventCallbacks_, long errorResponseTimeout_, boolean cashDrawerServiceProvider_) {
		// Only stores the settings. No thread runs until startServiceThread is called, so events
		// set before that stay in the buffer.
		eventSource = eventSource_;
		eventCallbacks = eventCallbacks_;
		errorResponseTimeout = errorResponseTimeout_;
		cashDrawerServiceProvider = cashDrawerServiceProvider_;
		
		lifeTime = false;
		freezeEvents = false;
		eventBuffer = new Vector();
	}
				    	
	// END CONSTRUCTORS ///////////////////////////////
	
	// ASYNCHRONOUS SERVICE THREAD /////////////////////////////////////
	
	/*
	 * this must be called to initialize the thread
	 * which posts events to the various listeners
	 */
	protected synchronized void startServiceThread() {
		// The flag must be true before the thread starts, otherwise the loop test in run() sees
		// false and the thread exits at once.
		setLifeTime(true);
		asyncEventThread = new Thread(this);
						
		asyncEventThread.start();
	}

	/*
	 * this must be called to stop the thread
	 * which posts events to the various listeners
	 */
	protected void stopServiceThread() {
		// Must follow startServiceThread, since asyncEventThread is null until then. Clearing the
		// flag wakes the waiting thread through notifyAll, and join blocks until run returns.
		// Events still queued are not delivered.
		setLifeTime(false);
		try {
			asyncEventThread.join();
		} catch (InterruptedException e) { }	
    }
    
    /*
     * return the current lifetime of the
     * async thread
     */
    private synchronized boolean getLifeTime() {
    	return lifeTime;
    }
    
    /*
     * sets the desired lifetime of the async thread to the 
     * value indicated
     */
    private synchronized void setLifeTime(boolean lifeTime_) {
    	// notifyAll lets waitForEventUntilDeath recheck its loop condition after the flag changes.
    	lifeTime = lifeTime_;
    	notifyAll();
    }
    
    /*
     * blocks until an event is queued or the thread
     * is told to stop
     */
    private synchronized void waitForEventUntilDeath() { 
		// The loop guards against wakeups that change neither condition. It returns with at least
		// one event queued or with the flag cleared, and any exception from wait is ignored.
		while (eventBuffer.isEmpty() && getLifeTime()) {
    		try {
    			wait();
    		} catch (Exception e) { }
    	}
    }
    
	/*
	 * Thread that posts the fireXXXEvent methods associated with the JavaPOSSource
	 * to propagate events concurrently.
	 */
	public void run() {
		// Events are delivered one at a time in insertion order, so a listener that blocks holds
		// up every later event.
		while (lifeTime == true) {
		    waitForEventUntilDeath();
		    	
	    	// Stopping takes priority over queued events, which are left in the buffer.
	    	if (getLifeTime() == false)
	    		return;
		    	
	    	// While frozen, the head event stays in the buffer and is delivered after
	    	// setFreezeEvents(false).
	    	if (getFreezeEvents())
    			continue;
    		
	    	// Rechecked because clearOutputEvents or clearInputEvents may have emptied the buffer
	    	// after the wait returned.
	    	JposEvent jposEvent;
	    	synchronized (this) {
	    		jposEvent = eventBuffer.isEmpty() ? null : (JposEvent)eventBuffer.remove(0);
	    	}
	    	if (jposEvent != null) { 
				// the EventBuffer is not Empty, send event to callback
				// A JposEvent of any other type is removed from the buffer without a callback.
				if (jposEvent instanceof DataEvent)	      
		        {
				  eventCallbacks.fireDataEvent((DataEvent)jposEvent);
		        }
		        else if (jposEvent instanceof DirectIOEvent)
		        {
				  eventCallbacks.fireDirectIOEvent((DirectIOEvent)jposEvent);
		        }
		        else if (jposEvent instanceof ErrorEvent)
		        {
				  eventCallbacks.fireErrorEvent((ErrorEvent)jposEvent);
		        }
		        else if (jposEvent instanceof OutputCompleteEvent)
		        {
				  eventCallbacks.fireOutputCompleteEvent((OutputCompleteEvent)jposEvent);
		        }
		        else if (jposEvent instanceof StatusUpdateEvent)
		        {
				  eventCallbacks.fireStatusUpdateEvent((StatusUpdateEvent)jposEvent);
		        }
		        jposEvent = null;
			}
	  	}
	}
	
	// END ASYNCHRONOUS SERVICE THREAD ///////////////////////////////////
	
	// Freeze event triggering ////////////////
	protected synchronized boolean getFreezeEvents() {
		return freezeEvents;
	}
	
	/**
	 * While true, run() leaves queued events in place, and new events still queue.
	 */
	protected synchronized void setFreezeEvents(boolean freezeEvents_) {
		freezeEvents = freezeEvents_;
		notifyAll();
	}
	// END Freeze event triggering //////////////
	
	// EVENT METHODS ////////////////////
	
	/*
	 * sets the delivered Event type
	 * Event values are (jpos.event):
	 * DataEvent, DirectIOEvent, ErrorEvent, 
	 * OutputCompleteEvent, StatusUpdateEvent
	 * This is synchronized, so only one Event can trigger an addition
	 * to the Buffer.
	 */
	protected synchronized void setEvent(JposEvent event) {
		// Appends at the tail, so listeners receive events in the order they were set.
		eventBuffer.addElement(event);
		notifyAll();
	}
	
	/**
	 * Queues one StatusUpdateEvent per accepted code, in array order, then wakes the service
	 * thread once. For codes {1, 2001, 2005}, a CashDrawer service queues 1 and 2001, and a
	 * POSPrinter service queues 2001 and 2005.
	 */
	protected synchronized void dispatchStatusUpdateEvents(int[] statusUpdateEventCodes) {
		StatusUpdateEvent statusUpdateEvent = null;
		
		/*
		 * a CashDrawer service passes on drawer and power status codes,
		 * a POSPrinter service everything except the drawer status codes
		 */
		for (int i = 0; i < statusUpdateEventCodes.length; i++) {
			boolean isCashDrawerStatusUpdateEvent = ((statusUpdateEventCodes[i] == 1) || (statusUpdateEventCodes[i] == 0));
			boolean isPOSPrinterPoweredStatusUpdateEvent = ((statusUpdateEventCodes[i] == 2001) || (statusUpdateEventCodes[i] == 2002) || (statusUpdateEventCodes[i] == 2003) || (statusUpdateEventCodes[i] == 2004));
			
			boolean thisEventShouldBeSent = cashDrawerServiceProvider ? (isCashDrawerStatusUpdateEvent || isPOSPrinterPoweredStatusUpdateEvent) : (!isCashDrawerStatusUpdateEvent);
			if (thisEventShouldBeSent) {
				statusUpdateEvent = new StatusUpdateEvent(eventSource, statusUpdateEventCodes[i]);
				eventBuffer.addElement(statusUpdateEvent);
			}
		}

		notifyAll();
	}
	
	/*
	 * Removes all ErrorEvents that signify Output
	 * from the Event Buffer.
	 */
	protected synchronized void clearOutputEvents() {
		// Builds a filtered copy and swaps it in, so the remaining events keep their order.
		Vector newEventBuffer = new Vector();
		JposEvent currentEvent = null;
		for (int i = 0; i < eventBuffer.size(); i++) {
			currentEvent = (JposEvent) eventBuffer.elementAt(i);
			
			/*
			 * If we encounter an ErrorEvent signifying Output, it is removed.
			 */
			if (currentEvent instanceof ErrorEvent) {
				// Only locus 1 is dropped. A StarJPOSErrorEvent removed here is never delivered,
				// so no listener sets its response.
				if (((ErrorEvent) currentEvent).getErrorLocus() != 1) {
					newEventBuffer.add(currentEvent);
				} else {
					continue;
				}
			} 
			else {
				newEventBuffer.add(currentEvent);
			}
				
		}
		eventBuffer = newEventBuffer;
	}
	
	/*
	 * Removes all ErrorEvents that signify Input and all DataEvents
	 * from the Event Buffer.
	 */
	protected synchronized void clearInputEvents() {
		Vector newEventBuffer = new Vector();
		JposEvent currentEvent = null;
		for (int i = 0; i < eventBuffer.size(); i++) {
			currentEvent = (JposEvent) eventBuffer.elementAt(i);
			
			/*
			 * If we encounter an ErrorEvent signifying Input, it is removed.
			 */
			if (currentEvent instanceof ErrorEvent) {
				// Only locus 2 is dropped. DataEvents go whatever their content, and every other
				// event keeps its place.
				if (((ErrorEvent) currentEvent).getErrorLocus() != 2) {
					newEventBuffer.add(currentEvent);
				} else {
					continue;
				}
			/*
			 * No matter what, we do not add any DataEvent
			 */
			} else if (!(currentEvent instanceof DataEvent)) {
			 	newEventBuffer.add(currentEvent);
			}
				
		}
		eventBuffer = newEventBuffer;
	}
	
    /**
     * setEvent re-enters the lock already held here, so the event is built and queued as one step.
     */
    protected synchronized void setDirectIOEventQueue(int eventNumber, int data, Object object) {
    	DirectIOEvent directIOEvent = new DirectIOEvent(eventSource, eventNumber, data, object);
    	setEvent(directIOEvent);
    }
    
	/**
	 * Returns the queued event so the caller can wait on getSynchronizedErrorResponse for the
	 * listener's answer. The timeout is the one passed to the constructor.
	 */
	protected synchronized StarJPOSErrorEvent setErrorEventQueue(int errorCode, int errorCodeExtended, int errorLocus, int errorResponse) {
		StarJPOSErrorEvent starJPOSErrorEvent = new StarJPOSErrorEvent(eventSource, 
										  								errorCode, 
										  								errorCodeExtended,
										  								errorLocus,
										  								errorResponse,
										  								errorResponseTimeout);
		setEvent(starJPOSErrorEvent);
		return starJPOSErrorEvent;
	}

	protected synchronized void setOutputCompleteEventQueue(int outputID) {
		OutputCompleteEvent outputCompleteEvent = new OutputCompleteEvent(eventSource, outputID);
		setEvent(outputCompleteEvent);
	}
	
	/**
	 * Unlike dispatchStatusUpdateEvents, this queues the status without filtering by service type.
	 */
	protected synchronized void setStatusUpdateEventQueue(int status) {
		StatusUpdateEvent statusUpdateEvent = null;
		statusUpdateEvent = new StatusUpdateEvent(eventSource, status);
		setEvent(statusUpdateEvent);
		
	}

	// END EVENT METHODS /////////////////////

	// CLASS METHODS /////////////////////
	protected class StarJPOSErrorEvent extends ErrorEvent {
		private Object eventSource;
		private boolean errorResponseSet;
		private long errorResponseTimeout;	
		
		
		public StarJPOSErrorEvent(Object eventSource_, 
				   					int errorCode_, 
				   					int errorCodeExtended_, 
				   					int errorLocus_, 
				   					int errorResponse_, 
				   					long errorResponseTimeout_) {
			super(eventSource_, 
				  errorCode_, 
				  errorCodeExtended_, 
				  errorLocus_, 
				  errorResponse_);
							  			  
			eventSource = eventSource_;
			errorResponseTimeout = errorResponseTimeout_;
			errorResponseSet = false;
		}
		
		/*
		 * this is the truly synchronized event propagation method, it will return only after this thread
		 * has been notified or the timeout expires.  
		 */
		protected synchronized int getSynchronizedErrorResponse() { 
			try {
				// If the response is already set, it is returned without waiting. Otherwise the
				// response passed at construction comes back after the timeout or an interrupt. A
				// timeout of 0 waits with no limit, and a negative one makes wait throw.
				if (!errorResponseSet) {
					wait(errorResponseTimeout);
				}
			} catch (InterruptedException e) { }
			return errorResponse;
		}	
	   	
	   	/*
	   	 * this method takes as a parameter an responseError_ value, from 
	   	 * jpos.POSPrinterConst, that is the response to be put into the
	   	 * errorResponse local variable
	   	 */
	   	@Override
	   	public synchronized void setErrorResponse(int errorResponse_) {
	   		errorResponse = errorResponse_;
	   		// The flag is set under the same lock as the check in getSynchronizedErrorResponse, so
	   		// a response set before the wait starts is not missed.
	   		errorResponseSet = true;
	   		notify();
	   	} /* setErrorResponse() */
	   	
	} /* inner class StarJPOSErrorEvent */
		
	// END CLASS METHODS //////////////////////////////////////////////
	

} /* class EventControl */
