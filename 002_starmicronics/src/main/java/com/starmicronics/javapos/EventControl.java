/*
 * Queues JavaPOS events from the printer or cash drawer service and delivers them, in arrival
 * order, to the registered EventCallbacks on one background thread. Producers call setEvent,
 * dispatchStatusUpdateEvents or the set...Queue methods, which append to a shared Vector and call
 * notifyAll under this object's monitor. The thread started by startServiceThread waits on the
 * same monitor, takes the head event and fires the callback that matches its type. Freezing keeps
 * events in the buffer, and stopServiceThread ends the thread. An error event can make its
 * producer block until the application sets a response or a timeout passes.
 */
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

public class EventControl implements JposConst, POSPrinterConst, CashDrawerConst, Runnable
{
    private StarJPOSPOSPrinter starJPOSPOSPrinter;
    private EventCallbacks eventCallbacks;
    /**
     * When true, dispatchStatusUpdateEvents keeps only drawer and power statuses; when false, it
     * drops only the two drawer statuses.
     */
    private boolean cashDrawerServiceProvider;
    /**
     * FIFO of pending events; every access goes through this object's monitor, and
     * clearOutputEvents swaps in a new Vector.
     */
    private Vector eventBuffer;
    private Thread asyncEventThread;
    /**
     * Volatile so that run's unsynchronized loop test sees a stop set from another thread.
     */
    private volatile boolean lifeTime;
    private boolean freezeEvents;
    /**
     * Milliseconds handed to each StarJPOSErrorEvent as its wait limit; 0 means wait without
     * limit.
     */
    private long errorResponseTimeout;

    /*
     * Constructor
     */
    protected EventControl
        (
		    StarJPOSPOSPrinter starJPOSPOSPrinter,
		    EventCallbacks eventCallbacks,
		    long errorResponseTimeout,
		    boolean cashDrawerServiceProvider
        )
    {
        super();
        this.starJPOSPOSPrinter = starJPOSPOSPrinter;
        this.eventCallbacks = eventCallbacks;
        this.errorResponseTimeout = errorResponseTimeout;
        this.cashDrawerServiceProvider = cashDrawerServiceProvider;
        this.lifeTime = false;
        this.freezeEvents = false;
        this.eventBuffer = new Vector();
    }

    /*
     * Start the AsynchronousEventThread.
     */
    protected synchronized void startServiceThread()
    {
        // Set before the thread starts so run's first loop check sees true rather than exiting at
        // once.
        setLifeTime(true);
        this.asyncEventThread = new Thread(this);
    	this.asyncEventThread.start();
    }

    /*
     * Stop the AsynchronousEventThread. 
     */
    protected void stopServiceThread()
    {
        // The notifyAll in setLifeTime wakes the thread from waitForEventUntilDeath so it sees
        // false and returns. This method is not synchronized, so the thread can still take the
        // monitor while the caller blocks in join. startServiceThread must run first, since
        // asyncEventThread is only assigned there.
        setLifeTime(false);
        try
        {
        	// An interrupt ends the join early, so this can return before the thread has exited.
        	this.asyncEventThread.join();
        }
        catch (InterruptedException e) {}
    }

    /*
     * Get the lifetime of AsynchronousEventThread.
     */
    private synchronized boolean getLifeTime()
    {
        return this.lifeTime;
    }

    /*
     * Set the lifetime of AsynchronousEventThread.
     */
    private synchronized void setLifeTime(boolean flag)
    {	
    	this.lifeTime = flag;
        // Wakes the event thread if it is blocked in waitForEventUntilDeath.
        notifyAll();
    }

    /*
     * Wait for event until AsynchronousEventThread dies.
     */
    private synchronized void waitForEventUntilDeath()
    {
        // Loops rather than waiting once, so a wakeup with nothing queued, such as one from
        // setFreezeEvents, goes back to waiting; it returns when an event arrives or the lifetime
        // ends.
        while
        (
        	(this.eventBuffer.isEmpty()) &&
		    (getLifeTime())
        )
        {
	        try
	        {
	            wait();
	        }
	        catch (Exception e) {}
        }
    }

    /*
     * AsynchronousEventThread's main function.
     */
    @Override
	public void run()
    {
        while (this.lifeTime)
        {
            waitForEventUntilDeath();
            // A stop wins over pending events: anything still queued is not delivered.
            if (!getLifeTime())
            {
                return;
            }

            if (!getFreezeEvents())
            {
	            // takeEvent holds the monitor only to remove the head, and the callback below runs
	            // without it, so producers are not blocked while a listener handles an event.
	            JposEvent jposEvent = takeEvent();
	            if (jposEvent != null)
	            {
		            // Dispatches by concrete type; an event of any other JposEvent type is removed
		            // without a callback.
		            if       (jposEvent instanceof DataEvent)
		                this.eventCallbacks.fireDataEvent       ((DataEvent)        jposEvent);
		            else if  (jposEvent instanceof DirectIOEvent)
		                this.eventCallbacks.fireDirectIOEvent   ((DirectIOEvent)    jposEvent);
		            else if  (jposEvent instanceof ErrorEvent)
		                this.eventCallbacks.fireErrorEvent      ((ErrorEvent)       jposEvent);
		            else if  (jposEvent instanceof OutputCompleteEvent)
		            	this.eventCallbacks.fireOutputCompleteEvent ((OutputCompleteEvent)  jposEvent);
		            else if  (jposEvent instanceof StatusUpdateEvent)
		            	this.eventCallbacks.fireStatusUpdateEvent  ((StatusUpdateEvent)   jposEvent);
		            jposEvent = null;
            	}
            }
        }
    }

    /*
     * Take the event at the head of the buffer, or null if the buffer is empty.
     */
    private synchronized JposEvent takeEvent()
    {
        // The empty check and the removal happen under one lock, so another thread cannot empty
        // the buffer between them.
        return this.eventBuffer.isEmpty() ? null : (JposEvent) this.eventBuffer.remove(0);
    }

    /*
     * Get freezeEvents status.
     */
    protected synchronized boolean getFreezeEvents()
    {
        return this.freezeEvents;
    }

    /*
     * Set to freeze events status.
     * In the case of freezing events, the events are not fired.
     */
    protected synchronized void setFreezeEvents(boolean flag)
    {
        freezeEvents = flag;
        // Wakes the event thread so it rechecks its wait condition after the freeze state changes.
        notifyAll();
    }

    /*
     * Set events in the event buffer.
     */
    protected synchronized void setEvent(JposEvent jposEvent)
    {
    	this.eventBuffer.addElement(jposEvent);
        // Wakes the event thread waiting for a non-empty buffer.
        notifyAll();
    }

    /*
     * Dispatch status update events from internal.
     */
    protected synchronized void dispatchStatusUpdateEvents(int[] status)
    {
    	StatusUpdateEvent statusUpdateEvent = null;

        // Example: for a cash drawer provider, input {CASH_SUE_DRAWEROPEN, JPOS_SUE_POWER_ONLINE}
        // queues both codes, while for a printer the same input queues only JPOS_SUE_POWER_ONLINE;
        // any code outside the six listed passes for a printer but not for a drawer.
        for (int i = 0; i < status.length; i++)
        {
		    if (this.cashDrawerServiceProvider)
		    {
		        if
			    (
			        (status[i] == CASH_SUE_DRAWEROPEN) ||
			        (status[i] == CASH_SUE_DRAWERCLOSED) ||
			        (status[i] == JPOS_SUE_POWER_ONLINE) ||
			        (status[i] == JPOS_SUE_POWER_OFF) ||
			        (status[i] == JPOS_SUE_POWER_OFFLINE) ||
			        (status[i] == JPOS_SUE_POWER_OFF_OFFLINE)
			    )
		        {
		            statusUpdateEvent = new StatusUpdateEvent(this.starJPOSPOSPrinter, status[i]);
		            this.eventBuffer.addElement(statusUpdateEvent);
		        }
		    }
		    else
		    {
		        if
			    (
			        (status[i] != CASH_SUE_DRAWEROPEN) &&
			        (status[i] != CASH_SUE_DRAWERCLOSED)
			    )
		        {
		            statusUpdateEvent = new StatusUpdateEvent(this.starJPOSPOSPrinter, status[i]);
		            this.eventBuffer.addElement(statusUpdateEvent);
		        }
		    }
        }
        // One notifyAll after the whole batch; it also runs when nothing was added, which only
        // makes the waiting thread recheck.
        notifyAll();
    }

    /*
     * Clear output events from internal.
     */
    protected synchronized void clearOutputEvents()
    {
		// Rebuilds the buffer in its original order, keeping everything except ErrorEvents whose
		// locus is JPOS_EL_OUTPUT; other types, including OutputCompleteEvent, are kept.
		Vector newEventBuffer = new Vector();
		JposEvent currentEvent = null;

        for (int i = 0; i < this.eventBuffer.size(); i++)
        {
            currentEvent = (JposEvent)this.eventBuffer.elementAt(i);
            if 
            (
        		!(currentEvent instanceof ErrorEvent) ||
            	(((ErrorEvent)currentEvent).getErrorLocus() != JPOS_EL_OUTPUT)
            )
            {
                newEventBuffer.add(currentEvent);
            }
        }
        // No notifyAll is needed here because the buffer can only shrink.
        this.eventBuffer = newEventBuffer;
    }

    /*
     * Direct I/O event
     */
    protected synchronized void setDirectIOEventQueue
	(
    	int command,
	    int data,
	    Object obj
    )
    {
        DirectIOEvent event = new DirectIOEvent
        (
        	this.starJPOSPOSPrinter,
		    command,
		    data,
		    obj
        );
        setEvent(event);
    }

    /*
     * Error Event
     */
    protected synchronized StarJPOSErrorEvent setErrorEventQueue
	(
    	int errorCode,
	    int errorCodeExtended,
	    int errorLocus,
	    int errorResponse
    )
    {
        // The event keeps this EventControl and the configured timeout, and it is returned so the
        // caller can block on getSynchronizedErrorResponse after queuing it.
        StarJPOSErrorEvent ee =
        new StarJPOSErrorEvent
        (
        	this,
        	this.starJPOSPOSPrinter,
		    errorCode,
		    errorCodeExtended,
		    errorLocus,
		    errorResponse,
		    this.errorResponseTimeout
        );

        // Queued before returning, so the event thread may already be firing it when the caller
        // starts to wait; errorResponseSet covers a response that arrives first.
        setEvent(ee);
        return ee;
    }

    /*
     * Output Complete Event
     */
    protected synchronized void setOutputCompleteEventQueue
	(
    	int outputID
    )
    {
        OutputCompleteEvent oc =
	        new OutputCompleteEvent
            (
            	this.starJPOSPOSPrinter,
        		outputID
            );
        setEvent(oc);
    }

    /*
     * Status Update Event
     */
    protected synchronized void setStatusUpdateEventQueue
	(
    	int status
    )
    {
        StatusUpdateEvent su = null;

        su = new StatusUpdateEvent(this.starJPOSPOSPrinter, status);
        setEvent(su);
    }

    /*
     * Modified ErrorEvent class
     */
    protected static class StarJPOSErrorEvent extends ErrorEvent
    {
        private final EventControl eventControl;
        private StarJPOSPOSPrinter starJPOSPOSPrinter;
        /**
         * Set by setErrorResponse so getSynchronizedErrorResponse skips waiting when the response
         * came first.
         */
        private boolean errorResponseSet;
        private long errorResponseTimeout;

        public StarJPOSErrorEvent
	    (
        	EventControl eventControl,
  	        StarJPOSPOSPrinter starJPOSPOSPrinter,
	        int errorCode,
	        int errorCodeExtended,
	        int errorLocus,
	        int errorResponse,
	        long errorResponseTimeout
	    )
        {
            super(starJPOSPOSPrinter, errorCode, errorCodeExtended, errorLocus, errorResponse);
            this.eventControl = eventControl;        
            this.starJPOSPOSPrinter = starJPOSPOSPrinter;
            this.errorResponseTimeout = errorResponseTimeout;
            this.errorResponseSet = false;
        }

        /*
         * Get the error response.
         */
        protected synchronized int getSynchronizedErrorResponse()
        {
            try
            {
                // Waits only once, so after the timeout, or a wakeup without a response, it
                // returns the errorResponse given at construction. Example: with a timeout of 5000
                // and no response, the caller gets the original value after about five seconds.
                if (!this.errorResponseSet)
                {
                    //
                    // when the value of ERRORRESPONSETIMEOUT is 0, 
                    // it has to wait for the response until it receives the response from application.
                    //
                    wait(this.errorResponseTimeout);                                  
                }
            }
            catch (InterruptedException e) {}
            
            return this.errorResponse;
        }

        /*
         * Set the error response.
         */
        @Override
		public synchronized void setErrorResponse(int errorResponse)
        {
            // The flag is set before notify, so both a waiter that wakes and a caller that arrives
            // later see the application's value.
            this.errorResponse = errorResponse;
            this.errorResponseSet = true;
            notify();
        }
    }
}
