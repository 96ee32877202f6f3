/*
 * Drives printer output for up to three stations (journal 1, receipt 2, slip 4), each present
 * station running its own table of state objects that decide whether a print call is sent at once,
 * held in a rotation or transaction buffer, or queued for a background thread. The synchronized
 * processCommand_* methods pick the station's OutputControlStateGroup, call the matching handler
 * on its currentState, and install the state it returns. When the handler throws OCSException,
 * they install the state carried by the exception and then rethrow the wrapped JposException. Sets
 * sent now go through doImmediateOutput, which checks a comm port out of a shared holder for each
 * send. Queued sets go into one Vector shared by all groups, which the Runnable worker started by
 * startServiceThread drains through doAsyncOutput, with an error event and optional retry on
 * failure. The OutputControl monitor guards states, buffers, device state and error fields, and is
 * also the condition the worker waits on for new jobs.
 */
package com.starmicronics.javapos;

import com.starmicronics.jsharedport.StarCommPort;
import com.starmicronics.jsharedport.StarCommPortReferenceHolder;
import com.starmicronics.jsharedport.StarJSharedPortException;

import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Implements the JavaPOS constant interfaces only to inherit their names; the code below uses
 * their numeric values directly, such as 106 JPOS_E_ILLEGAL, 113 JPOS_E_BUSY and 1001
 * PTR_SUE_IDLE. As Runnable it is its own worker body: run() is the loop of the thread created in
 * startServiceThread.
 */
public class OutputControl
  implements POSPrinterConst, JposConst, Runnable
{
  /**
   * Used only to block until a station is fit to print, for sets whose getVerifyStationFitness is
   * true, bounded by timeout.
   */
  private StatusControl statusControl;
  /**
   * Receives status-update, output-complete and error events, and is told to drop pending output
   * events when clearOutput runs.
   */
  private EventControl eventControl;
  /**
   * Supplies the capability flags that decide which station groups exist, plus the rotation,
   * initialize and drawer command sets that are merged around the data.
   */
  private DeviceClass deviceClass;
  /**
   * Each send checks a port out of this holder and checks it back in; a port that failed with
   * shared-port exception type 2 is deleted from the holder instead.
   */
  private StarCommPortReferenceHolder starCommPortReferenceHolder;
  /**
   * Worker thread running run(); startServiceThread creates a new one on every call and
   * stopServiceThread joins the latest.
   */
  private Thread asyncOutputThread;
  /**
   * Volatile so run() can read it without the monitor; writes go through setLifeTime so that a
   * waiting worker is woken to see the change.
   */
  private volatile boolean lifeTime;
  /**
   * First-in first-out job queue shared by reference with every group: async states add under the
   * monitor and the worker takes index 0. Vector synchronizes its own methods, which is what the
   * unlocked isEmpty and remove in run() rely on.
   */
  private Vector asyncBuffer;
  /**
   * Read by the busy guards in processCommand_rP, _tP, _pN, _pBc and _pBm; set by
   * processCommand_aM before the groups change state.
   */
  private boolean asyncMode;
  /**
   * One-shot request for an idle status event: every place that fires the event clears it first.
   */
  private boolean flagWhenIdle;
  /**
   * ID given to the most recent queued job; -1 after reset, so the first incrementOutputID yields
   * 0.
   */
  private int outputID;
  /**
   * Station of the previous send; a different station makes the next send start with the device
   * initialize command.
   */
  private int lastStationOutputtedTo;
  /**
   * Bound for both the station-fitness wait and the port send.
   */
  private long timeout;
  private long errorResponseTimeout;
  private static final int NO_ERROR = -1;
  /**
   * Device state as JavaPOS codes: 2 JPOS_S_IDLE, 3 JPOS_S_BUSY when a job is queued, 4
   * JPOS_S_ERROR after a failed async send.
   */
  private int state;
  /**
   * 1 (PTR_EL_NONE) after reset, 2 (PTR_EL_RECOVERABLE) after an async send fails.
   */
  private int errorLevel;
  /**
   * Station of the set whose async output failed; reset to 1.
   */
  private int errorStation;
  /**
   * Only resetState assigns it in this class.
   */
  private String errorString;
  /**
   * Last rotation code passed to processCommand_rP for each station, rolled back to the previous
   * value when the state machine refuses the change.
   */
  private int jrnRotationMode;
  private int recRotationMode;
  private int slpRotationMode;
  /**
   * Null for a station the device does not have; the methods that visit all groups skip null ones.
   */
  private OutputControlStateGroup jrnStateGroup;
  private OutputControlStateGroup recStateGroup;
  private OutputControlStateGroup slpStateGroup;
  
  /**
   * Stores the collaborators and timeouts, then lets resetState build the per-station groups and
   * reset every counter and flag.
   */
  public OutputControl(StatusControl statusControl_, EventControl eventControl_, DeviceClass deviceClass_, StarCommPortReferenceHolder starCommPortReferenceHolder_, long timeout_, long errorResponseTimeout_)
  {
    // Groups start null so that a station whose capability flag is false stays without a group
    // after resetState.
    this.jrnStateGroup = null;
    this.recStateGroup = null;
    this.slpStateGroup = null;
    this.statusControl = statusControl_;
    this.eventControl = eventControl_;
    this.deviceClass = deviceClass_;
    this.starCommPortReferenceHolder = starCommPortReferenceHolder_;
    this.timeout = timeout_;
    this.errorResponseTimeout = errorResponseTimeout_;
    // Must run last: resetState reads deviceClass, which was assigned just above.
    resetState();
  }
  
  /**
   * Rebuilds all output state: a new shared queue, idle device state, no error, and for every
   * present station a fresh group in INIT with empty buffers. It sets lifeTime to false but does
   * not stop a running worker.
   */
  protected synchronized void resetState()
  {
    // A new Vector every time; the same instance is passed to every group below, so producers in
    // any group and the worker all use one queue.
    this.asyncBuffer = new Vector();
    
    this.asyncMode = false;
    this.flagWhenIdle = false;
    
    // -1 so the first incrementOutputID gives 0; doAsyncOutput treats -1 as no ID.
    this.outputID = -1;
    
    // -1 matches no station, so the first send after a reset always gets the initialize prefix.
    this.lastStationOutputtedTo = -1;
    
    // 2 = JPOS_S_IDLE.
    this.state = 2;
    
    // Error level 1 (PTR_EL_NONE) with station 1 as the default error station.
    this.errorLevel = 1;
    this.errorStation = 1;
    this.errorString = "Printer not in error.";
    
    // 1 = PTR_RP_NORMAL for the receipt and slip rotation modes.
    this.recRotationMode = 1;
    this.slpRotationMode = 1;
    
    // Marks the worker as not running; startServiceThread sets it back to true.
    this.lifeTime = false;
    
    // Journal group, built only if the device reports a journal station.
    if (this.deviceClass.capJrnPresent)
    {
      // Station code 1 (PTR_S_JOURNAL) is also the station of every empty buffer this group
      // creates.
      this.jrnStateGroup = new OutputControlStateGroup(this, 1);
      
      // Indexed by the SSI_OCS_* constants, length 25; index 1 has no constant and is left null.
      OutputControlStateBase[] s = new OutputControlStateBase[OutputControlStateGroup.NUMBER_OF_OCS_STATES];
      
      // Every state object gets the outer control and this group, so the transitions it looks up
      // in stateSet stay within this station.
      s[OutputControlStateGroup.SSI_OCS_INIT] = new OCS_Init(this, this.jrnStateGroup);
      
      // Rotation states without a transaction: the plain 90 state, the 90 state holding an open
      // block, and the 180 state.
      s[OutputControlStateGroup.SSI_OCS_R90] = new OCS_r90(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_R90_BUFFERED] = new OCS_r90_Buffered(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_R180] = new OCS_r180(this, this.jrnStateGroup);
      
      // Transaction states, one per combination of transaction content, rotation and open rotation
      // block.
      s[OutputControlStateGroup.SSI_OCS_TRANSACT] = new OCS_Transact(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED] = new OCS_Transact_Buffered(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R90] = new OCS_Transact_r90(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED] = new OCS_Transact_r90_Buffered(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90] = new OCS_Transact_Buffered_r90(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Transact_Buffered_r90_Buffered(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R180] = new OCS_Transact_r180(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180] = new OCS_Transact_Buffered_r180(this, this.jrnStateGroup);
      
      // Asynchronous twins of the states above: they queue jobs instead of sending.
      s[OutputControlStateGroup.SSI_OCS_ASYNC] = new OCS_Async(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R90] = new OCS_Async_r90(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED] = new OCS_Async_r90_Buffered(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R180] = new OCS_Async_r180(this, this.jrnStateGroup);
      
      // Asynchronous transaction states; they queue the whole transaction as one job when it ends.
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT] = new OCS_Async_Transact(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED] = new OCS_Async_Transact_Buffered(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90] = new OCS_Async_Transact_r90(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED] = new OCS_Async_Transact_r90_Buffered(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90] = new OCS_Async_Transact_Buffered_r90(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Async_Transact_Buffered_r90_Buffered(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180] = new OCS_Async_Transact_r180(this, this.jrnStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180] = new OCS_Async_Transact_Buffered_r180(this, this.jrnStateGroup);
      
      // Wires in the table, the shared queue, and empty rotation and transaction buffers tagged
      // with station 1.
      this.jrnStateGroup.setStateSet(s);
      this.jrnStateGroup.setAsyncBuffer(this.asyncBuffer);
      this.jrnStateGroup.setRotationBuffer(new DataOutputSet(1));
      this.jrnStateGroup.setTransactionBuffer(new DataOutputSet(1));
      
      // Journal rotation commands are empty sets, so rotating the journal changes how output is
      // buffered but adds no rotation bytes.
      DataOutputSet[] dosA = new DataOutputSet[6];
      dosA[0] = new DataOutputSet(1);
      dosA[1] = new DataOutputSet(1);
      dosA[2] = new DataOutputSet(1);
      dosA[3] = new DataOutputSet(1);
      dosA[4] = new DataOutputSet(1);
      dosA[5] = new DataOutputSet(1);
      // setCommands extends the six entries to eight, adding the current 90-degree pair.
      this.jrnStateGroup.setCommands(dosA);
      
      // The group starts in INIT (s[0]): normal rotation, synchronous, no transaction.
      this.jrnStateGroup.currentState = s[0];
    }
    // Receipt group, station code 2 (PTR_S_RECEIPT); same layout as the journal group.
    if (this.deviceClass.capRecPresent)
    {
      this.recStateGroup = new OutputControlStateGroup(this, 2);
      
      OutputControlStateBase[] s = new OutputControlStateBase[OutputControlStateGroup.NUMBER_OF_OCS_STATES];
      
      s[OutputControlStateGroup.SSI_OCS_INIT] = new OCS_Init(this, this.recStateGroup);
      
      s[OutputControlStateGroup.SSI_OCS_R90] = new OCS_r90(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_R90_BUFFERED] = new OCS_r90_Buffered(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_R180] = new OCS_r180(this, this.recStateGroup);
      
      s[OutputControlStateGroup.SSI_OCS_TRANSACT] = new OCS_Transact(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED] = new OCS_Transact_Buffered(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R90] = new OCS_Transact_r90(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED] = new OCS_Transact_r90_Buffered(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90] = new OCS_Transact_Buffered_r90(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Transact_Buffered_r90_Buffered(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R180] = new OCS_Transact_r180(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180] = new OCS_Transact_Buffered_r180(this, this.recStateGroup);
      
      s[OutputControlStateGroup.SSI_OCS_ASYNC] = new OCS_Async(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R90] = new OCS_Async_r90(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED] = new OCS_Async_r90_Buffered(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R180] = new OCS_Async_r180(this, this.recStateGroup);
      
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT] = new OCS_Async_Transact(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED] = new OCS_Async_Transact_Buffered(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90] = new OCS_Async_Transact_r90(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED] = new OCS_Async_Transact_r90_Buffered(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90] = new OCS_Async_Transact_Buffered_r90(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Async_Transact_Buffered_r90_Buffered(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180] = new OCS_Async_Transact_r180(this, this.recStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180] = new OCS_Async_Transact_Buffered_r180(this, this.recStateGroup);
      
      // The same shared queue, with empty buffers tagged with station 2.
      this.recStateGroup.setStateSet(s);
      this.recStateGroup.setAsyncBuffer(this.asyncBuffer);
      this.recStateGroup.setRotationBuffer(new DataOutputSet(2));
      this.recStateGroup.setTransactionBuffer(new DataOutputSet(2));
      
      // Order must match COMMAND_IDX_*: 0 and 1 enter and exit for 259 (PTR_RP_ROTATE180), 2 and 3
      // for 258 (PTR_RP_LEFT90), 4 and 5 for 257 (PTR_RP_RIGHT90).
      DataOutputSet[] dosA = new DataOutputSet[6];
      dosA[0] = this.deviceClass.recRotateCommand(259);
      dosA[1] = this.deviceClass.recRotateExitCommand(259);
      dosA[2] = this.deviceClass.recRotateCommand(258);
      dosA[3] = this.deviceClass.recRotateExitCommand(258);
      dosA[4] = this.deviceClass.recRotateCommand(257);
      dosA[5] = this.deviceClass.recRotateExitCommand(257);
      this.recStateGroup.setCommands(dosA);
      
      // Receipt also starts in INIT.
      this.recStateGroup.currentState = s[0];
    }
    // Slip group, station code 4 (PTR_S_SLIP); same layout again.
    if (this.deviceClass.capSlpPresent)
    {
      this.slpStateGroup = new OutputControlStateGroup(this, 4);
      
      OutputControlStateBase[] s = new OutputControlStateBase[OutputControlStateGroup.NUMBER_OF_OCS_STATES];
      
      s[OutputControlStateGroup.SSI_OCS_INIT] = new OCS_Init(this, this.slpStateGroup);
      
      s[OutputControlStateGroup.SSI_OCS_R90] = new OCS_r90(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_R90_BUFFERED] = new OCS_r90_Buffered(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_R180] = new OCS_r180(this, this.slpStateGroup);
      
      s[OutputControlStateGroup.SSI_OCS_TRANSACT] = new OCS_Transact(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED] = new OCS_Transact_Buffered(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R90] = new OCS_Transact_r90(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED] = new OCS_Transact_r90_Buffered(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90] = new OCS_Transact_Buffered_r90(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Transact_Buffered_r90_Buffered(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_R180] = new OCS_Transact_r180(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180] = new OCS_Transact_Buffered_r180(this, this.slpStateGroup);
      
      s[OutputControlStateGroup.SSI_OCS_ASYNC] = new OCS_Async(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R90] = new OCS_Async_r90(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED] = new OCS_Async_r90_Buffered(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_R180] = new OCS_Async_r180(this, this.slpStateGroup);
      
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT] = new OCS_Async_Transact(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED] = new OCS_Async_Transact_Buffered(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90] = new OCS_Async_Transact_r90(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED] = new OCS_Async_Transact_r90_Buffered(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90] = new OCS_Async_Transact_Buffered_r90(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Async_Transact_Buffered_r90_Buffered(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180] = new OCS_Async_Transact_r180(this, this.slpStateGroup);
      s[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180] = new OCS_Async_Transact_Buffered_r180(this, this.slpStateGroup);
      
      // The same shared queue, with empty buffers tagged with station 4.
      this.slpStateGroup.setStateSet(s);
      this.slpStateGroup.setAsyncBuffer(this.asyncBuffer);
      this.slpStateGroup.setRotationBuffer(new DataOutputSet(4));
      this.slpStateGroup.setTransactionBuffer(new DataOutputSet(4));
      
      // The char literal '\006' is just the array size 6.
      DataOutputSet[] dosA = new DataOutputSet['\006'];
      // Same index order as the receipt table, with the slip variants of the rotation commands.
      dosA[0] = this.deviceClass.slpRotateCommand(259);
      dosA[1] = this.deviceClass.slpRotateExitCommand(259);
      dosA[2] = this.deviceClass.slpRotateCommand(258);
      dosA[3] = this.deviceClass.slpRotateExitCommand(258);
      dosA[4] = this.deviceClass.slpRotateCommand(257);
      dosA[5] = this.deviceClass.slpRotateExitCommand(257);
      this.slpStateGroup.setCommands(dosA);
      
      // Slip also starts in INIT.
      this.slpStateGroup.currentState = s[0];
    }
  }
  
  protected synchronized int getState()
  {
    return this.state;
  }
  
  protected synchronized int getErrorLevel()
  {
    return this.errorLevel;
  }
  
  protected synchronized int getErrorStation()
  {
    return this.errorStation;
  }
  
  protected synchronized String getErrorString()
  {
    return this.errorString;
  }
  
  protected synchronized int getOutputID()
  {
    return this.outputID;
  }
  
  /**
   * The async states call this just before stamping a job, reading the new value back with
   * getOutputID, so consecutive jobs get consecutive IDs: 0, 1, 2 and so on.
   */
  protected synchronized void incrementOutputID()
  {
    this.outputID += 1;
  }
  
  private synchronized boolean getLifeTime()
  {
    return this.lifeTime;
  }
  
  /**
   * notifyAll wakes a worker blocked in waitForAsyncJobUntilDead so it rechecks lifeTime; without
   * it a stop would wait until the next job arrived.
   */
  private synchronized void setLifeTime(boolean lifeTime_)
  {
    this.lifeTime = lifeTime_;
    
    notifyAll();
  }
  
  /**
   * lifeTime is set before the thread starts so run() does not see false and return at once.
   */
  protected synchronized void startServiceThread()
  {
    setLifeTime(true);
    
    this.asyncOutputThread = new Thread(this);
    this.asyncOutputThread.start();
  }
  
  /**
   * Not synchronized: join would otherwise hold the monitor the worker needs to return from wait()
   * or to finish doAsyncOutput. Jobs still queued when the worker sees lifeTime false are not
   * output.
   */
  protected void stopServiceThread()
  {
    setLifeTime(false);
    try
    {
      // An interrupt ends the join early and is swallowed, so this method can return while the
      // worker is still running.
      this.asyncOutputThread.join();
    }
    catch (InterruptedException e) {}
  }
  
  /**
   * Blocks the worker until a job is queued or lifetime ends; wait() releases the monitor so
   * producers can enqueue and notify.
   */
  private synchronized void waitForAsyncJobUntilDead()
  {
    // A loop rather than a single wait, so a wakeup with an empty queue and lifeTime still true
    // just waits again.
    while ((this.asyncBuffer.isEmpty()) && (getLifeTime()))
    {
      // Runs only while nothing is queued: a busy (3) or error (4) state becomes idle once the
      // worker finds the queue empty.
      if (this.state != 2)
      {
        this.state = 2;
        // The idle request is one-shot: cleared before its event goes out.
        if (this.flagWhenIdle)
        {
          this.flagWhenIdle = false;
          // Dispatches status-update code 2.
          this.eventControl.dispatchStatusUpdateEvents(new int[] { 2 });
        }
      }
      try
      {
        // Interrupts are ignored; the loop condition is rechecked.
        wait();
      }
      catch (InterruptedException e) {}
    }
  }
  
  /**
   * Worker loop: wait for a job, take the oldest, send it, repeat until lifeTime is false.
   */
  public void run()
  {
    while (getLifeTime())
    {
      waitForAsyncJobUntilDead();
      // Direct read of the volatile field; when false the worker exits even if jobs are still
      // queued.
      if (!this.lifeTime) {
        return;
      }
      // Re-checked because the wait can also end on lifeTime alone.
      if (!this.asyncBuffer.isEmpty())
      {
        // remove(0) runs outside the monitor; it relies on Vector's own locking.
        DataOutputSet dos = (DataOutputSet)this.asyncBuffer.remove(0);
        // doAsyncOutput takes the monitor, so application calls that need it wait while a job is
        // sent, including while the error event waits for an answer.
        doAsyncOutput(dos);
        dos = null;
      }
    }
  }
  
  protected synchronized boolean getFlagWhenIdle()
  {
    return this.flagWhenIdle;
  }
  
  /**
   * If the device is already idle the request is met at once: the flag is cleared and 1001
   * (PTR_SUE_IDLE) fires. Otherwise the flag stays armed until the worker or doImmediateOutput
   * finds the queue empty.
   */
  protected synchronized void setFlagWhenIdle(boolean flagWhenIdle_)
  {
    this.flagWhenIdle = flagWhenIdle_;
    if ((this.flagWhenIdle) && (this.state == 2))
    {
      this.flagWhenIdle = false;
      this.eventControl.dispatchStatusUpdateEvents(new int[] { 1001 });
    }
  }
  
  protected synchronized boolean getAsyncMode()
  {
    return this.asyncMode;
  }
  
  /**
   * Station 2 returns the receipt mode; any other value returns the slip mode.
   */
  protected synchronized int getRotationMode(int station_)
  {
    int currentRotation = 1;
    if (station_ == 2) {
      currentRotation = this.recRotationMode;
    } else {
      currentRotation = this.slpRotationMode;
    }
    return currentRotation;
  }
  
  /**
   * Rotation request for one station: records the new mode, asks the state for the transition, and
   * on refusal restores both the mode and the state the exception carries.
   */
  protected synchronized void processCommand_rP(int station_, int rotation)
    throws JposException
  {
    // Holds the old mode so a refused transition can be undone below.
    int previousRotation = 1;
    // Busy guard: in synchronous mode with jobs still queued, the request fails with 113
    // (JPOS_E_BUSY). Jobs queued before async mode was switched off block synchronous calls until
    // the worker drains them.
    if ((!this.asyncMode) && (!this.asyncBuffer.isEmpty())) {
      throw new JposException(113);
    }
    OutputControlStateGroup sg = null;
    // Only stations 1, 2 and 4 select a group. The mode field is written before the transition is
    // tried, which is why previousRotation is kept.
    switch (station_)
    {
    case 1: 
      sg = this.jrnStateGroup;
      previousRotation = this.jrnRotationMode;
      this.jrnRotationMode = rotation;
      break;
    case 2: 
      sg = this.recStateGroup;
      previousRotation = this.recRotationMode;
      this.recRotationMode = rotation;
      break;
    case 4: 
      sg = this.slpStateGroup;
      previousRotation = this.slpRotationMode;
      this.slpRotationMode = rotation;
    }
    try
    {
      // 1 (PTR_RP_NORMAL) leaves rotation; 257 and 258 both go to rP90, which uses the code to
      // choose right or left commands; 259 enters 180. Any other value matches no case: no
      // transition is made and the new mode stays stored.
      switch (rotation)
      {
      case 1: 
        sg.currentState = sg.currentState.processCommand_rPn();
        break;
      case 257: 
        sg.currentState = sg.currentState.processCommand_rP90(257);
        break;
      case 258: 
        sg.currentState = sg.currentState.processCommand_rP90(258);
        break;
      case 259: 
        sg.currentState = sg.currentState.processCommand_rP180();
      }
    }
    catch (OutputControl.OCSException ocse)
    {
      // Installs the state from the exception: for most refusals it is the state that threw, so
      // nothing changes; for a rotation block that failed to send it is INIT.
      sg.currentState = ocse.getState();
      // Uses the group's own station, which equals station_ because the group was chosen by it.
      switch (sg.station)
      {
      case 1: 
        this.jrnRotationMode = previousRotation;
        break;
      case 2: 
        this.recRotationMode = previousRotation;
        break;
      case 4: 
        this.slpRotationMode = previousRotation;
      }
      // The caller sees the plain JposException; OCSException never leaves this class's public
      // path.
      throw ocse.getJposException();
    }
  }
  
  /**
   * Switches every present station between synchronous and queued handling; asyncMode is stored
   * first and stays set even if a group refuses.
   */
  protected synchronized void processCommand_aM(boolean asyncMode_)
    throws JposException
  {
    this.asyncMode = asyncMode_;
    
    // A failure in one group does not stop the others; if several fail, only the last group's
    // exception is thrown.
    JposException savedJposException = null;
    if (this.jrnStateGroup != null) {
      try
      {
        // Most states map to their twin in the other mode and keep their buffers, so a transaction
        // or rotation block survives the switch.
        if (this.asyncMode) {
          this.jrnStateGroup.currentState = this.jrnStateGroup.currentState.processCommand_aMt();
        } else {
          this.jrnStateGroup.currentState = this.jrnStateGroup.currentState.processCommand_aMf();
        }
      }
      catch (OutputControl.OCSException ocse)
      {
        this.jrnStateGroup.currentState = ocse.getState();
        savedJposException = ocse.getJposException();
      }
    }
    if (this.recStateGroup != null) {
      try
      {
        if (this.asyncMode) {
          this.recStateGroup.currentState = this.recStateGroup.currentState.processCommand_aMt();
        } else {
          this.recStateGroup.currentState = this.recStateGroup.currentState.processCommand_aMf();
        }
      }
      catch (OutputControl.OCSException ocse)
      {
        this.recStateGroup.currentState = ocse.getState();
        savedJposException = ocse.getJposException();
      }
    }
    if (this.slpStateGroup != null) {
      try
      {
        if (this.asyncMode) {
          this.slpStateGroup.currentState = this.slpStateGroup.currentState.processCommand_aMt();
        } else {
          this.slpStateGroup.currentState = this.slpStateGroup.currentState.processCommand_aMf();
        }
      }
      catch (OutputControl.OCSException ocse)
      {
        this.slpStateGroup.currentState = ocse.getState();
        savedJposException = ocse.getJposException();
      }
    }
    if (savedJposException != null) {
      throw savedJposException;
    }
  }
  
  /**
   * Transaction request for one station: 11 (PTR_TP_TRANSACTION) starts one, any other value, such
   * as 12 (PTR_TP_NORMAL), ends it.
   */
  protected synchronized void processCommand_tP(int station_, int transaction)
    throws JposException
  {
    // Same busy guard as processCommand_rP: 113 while synchronous output would overtake queued
    // jobs.
    if ((!this.asyncMode) && (!this.asyncBuffer.isEmpty())) {
      throw new JposException(113);
    }
    // Only stations 1, 2 and 4 select a group.
    OutputControlStateGroup sg = null;
    switch (station_)
    {
    case 1: 
      sg = this.jrnStateGroup;
      break;
    case 2: 
      sg = this.recStateGroup;
      break;
    case 4: 
      sg = this.slpStateGroup;
    }
    try
    {
      // Starting a transaction inside one, or ending one that was never started, is refused by the
      // state with 106.
      if (transaction == 11) {
        sg.currentState = sg.currentState.processCommand_tPt();
      } else {
        sg.currentState = sg.currentState.processCommand_tPn();
      }
    }
    catch (OutputControl.OCSException ocse)
    {
      // For a failed send at transaction end the carried state is INIT and the buffered
      // transaction is already discarded.
      sg.currentState = ocse.getState();
      throw ocse.getJposException();
    }
  }
  
  /**
   * Drops all pending output: jobs not yet taken by the worker, pending output events, and each
   * group's rotation and transaction buffers.
   */
  protected synchronized void processCommand_cO()
    throws JposException
  {
    // Every group is visited even after a failure; the last failure is thrown.
    JposException savedJposException = null;
    
    // No busy guard, because this is the call that empties the queue. Being synchronized, it
    // cannot run while doAsyncOutput is sending a job; that job finishes first.
    this.asyncBuffer.clear();
    // Pending output-complete events are cleared together with the jobs, so none fires for data
    // that is never printed.
    this.eventControl.clearOutputEvents();
    // Every state's cO handler drops its group's buffers and returns a base state: INIT for
    // synchronous states, ASYNC for asynchronous ones.
    if (this.jrnStateGroup != null) {
      try
      {
        this.jrnStateGroup.currentState = this.jrnStateGroup.currentState.processCommand_cO();
      }
      catch (OutputControl.OCSException ocse)
      {
        this.jrnStateGroup.currentState = ocse.getState();
        savedJposException = ocse.getJposException();
      }
    }
    if (this.recStateGroup != null) {
      try
      {
        this.recStateGroup.currentState = this.recStateGroup.currentState.processCommand_cO();
      }
      catch (OutputControl.OCSException ocse)
      {
        this.recStateGroup.currentState = ocse.getState();
        savedJposException = ocse.getJposException();
      }
    }
    if (this.slpStateGroup != null) {
      try
      {
        this.slpStateGroup.currentState = this.slpStateGroup.currentState.processCommand_cO();
      }
      catch (OutputControl.OCSException ocse)
      {
        this.slpStateGroup.currentState = ocse.getState();
        savedJposException = ocse.getJposException();
      }
    }
    if (savedJposException != null) {
      throw savedJposException;
    }
  }
  
  /**
   * Raw command output always goes to the receipt group; the set's own station is not consulted
   * here, and there is no busy guard.
   */
  protected synchronized void processCommand_cP(DataOutputSet setOfcommand)
    throws JposException
  {
    try
    {
      this.recStateGroup.currentState = this.recStateGroup.currentState.processCommand_cP(setOfcommand);
    }
    catch (OutputControl.OCSException ocse)
    {
      // On refusal the receipt state is restored from the exception and the JposException is
      // rethrown.
      this.recStateGroup.currentState = ocse.getState();
      throw ocse.getJposException();
    }
  }
  
  /**
   * Normal print: the target group comes from the set's own station.
   */
  protected synchronized void processCommand_pN(DataOutputSet setOfdata)
    throws JposException
  {
    // Busy guard: 113 while synchronous output would overtake queued jobs.
    if ((!this.asyncMode) && (!this.asyncBuffer.isEmpty())) {
      throw new JposException(113);
    }
    OutputControlStateGroup sg = null;
    switch (setOfdata.getStation())
    {
    case 1: 
      sg = this.jrnStateGroup;
      break;
    case 2: 
      sg = this.recStateGroup;
      break;
    case 4: 
      sg = this.slpStateGroup;
    }
    try
    {
      // The state decides whether setOfdata is sent, buffered or queued.
      sg.currentState = sg.currentState.processCommand_pN(setOfdata);
    }
    catch (OutputControl.OCSException ocse)
    {
      sg.currentState = ocse.getState();
      throw ocse.getJposException();
    }
  }
  
  protected synchronized void processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
    throws JposException
  {}
  
  /**
   * Immediate print: deliberately without the busy guard, so it can reach the printer while async
   * jobs are still queued. The 90-degree states refuse it.
   */
  protected synchronized void processCommand_pI(DataOutputSet setOfimmediatedata)
    throws JposException
  {
    OutputControlStateGroup sg = null;
    switch (setOfimmediatedata.getStation())
    {
    case 1: 
      sg = this.jrnStateGroup;
      break;
    case 2: 
      sg = this.recStateGroup;
      break;
    case 4: 
      sg = this.slpStateGroup;
    }
    try
    {
      // Most states send it at once on the caller's thread even in async mode.
      sg.currentState = sg.currentState.processCommand_pI(setOfimmediatedata);
    }
    catch (OutputControl.OCSException ocse)
    {
      sg.currentState = ocse.getState();
      throw ocse.getJposException();
    }
  }
  
  /**
   * Barcode print: same routing and busy guard as processCommand_pN; the 90 and 180 rotation
   * states refuse it.
   */
  protected synchronized void processCommand_pBc(DataOutputSet setOfbarcodedata)
    throws JposException
  {
    if ((!this.asyncMode) && (!this.asyncBuffer.isEmpty())) {
      throw new JposException(113);
    }
    OutputControlStateGroup sg = null;
    switch (setOfbarcodedata.getStation())
    {
    case 1: 
      sg = this.jrnStateGroup;
      break;
    case 2: 
      sg = this.recStateGroup;
      break;
    case 4: 
      sg = this.slpStateGroup;
    }
    try
    {
      // Barcode sets are sent, buffered or queued like normal prints.
      sg.currentState = sg.currentState.processCommand_pBc(setOfbarcodedata);
    }
    catch (OutputControl.OCSException ocse)
    {
      sg.currentState = ocse.getState();
      throw ocse.getJposException();
    }
  }
  
  /**
   * Bitmap print: same routing and busy guard as processCommand_pBc.
   */
  protected synchronized void processCommand_pBm(DataOutputSet setOfbitmapdata)
    throws JposException
  {
    if ((!this.asyncMode) && (!this.asyncBuffer.isEmpty())) {
      throw new JposException(113);
    }
    OutputControlStateGroup sg = null;
    switch (setOfbitmapdata.getStation())
    {
    case 1: 
      sg = this.jrnStateGroup;
      break;
    case 2: 
      sg = this.recStateGroup;
      break;
    case 4: 
      sg = this.slpStateGroup;
    }
    try
    {
      // Bitmap sets are sent, buffered or queued like normal prints.
      sg.currentState = sg.currentState.processCommand_pBm(setOfbitmapdata);
    }
    catch (OutputControl.OCSException ocse)
    {
      sg.currentState = ocse.getState();
      throw ocse.getJposException();
    }
  }
  
  /**
   * Sends the drawer command directly, bypassing the state machine and the busy guard; the monitor
   * is taken inside doImmediateOutput. The set's station decides the initialize prefix as for any
   * send.
   */
  protected void openDrawer()
    throws JposException
  {
    doImmediateOutput(this.deviceClass.openDrawerCommand());
  }
  
  /**
   * Runs on the worker only. Each pass tries to send the job; success fires its completion event,
   * failure puts the device into error and waits for the application's answer, looping while that
   * answer is retry.
   */
  protected synchronized void doAsyncOutput(DataOutputSet dos)
  {
    for (;;)
    {
      int errorResponse = -1;
      try
      {
        doImmediateOutput(dos);
        // -1 means the set carries no ID; IDs stamped by the async states start at 0, so every job
        // they queue gets an output-complete event.
        if (dos.getOutputID() != -1) {
          this.eventControl.setOutputCompleteEventQueue(dos.getOutputID());
        }
        // State is not touched here; doImmediateOutput has already returned to idle if the queue
        // is empty.
        return;
      }
      catch (JposException je)
      {
        // 4 = JPOS_S_ERROR, level 2 = PTR_EL_RECOVERABLE; the error station is the job's station.
        this.state = 4;
        this.errorLevel = 2;
        this.errorStation = dos.getStation();
        
        // The result code is always 114 (JPOS_E_EXTENDED). The extended code is the exception's
        // own extended code when it already was 114, otherwise its plain code. Example: a short
        // write throws 112, giving (114, 112); a port failure throws 107, giving (114, 107).
        int jposResultCode = 114;
        int jposResultCodeExtended = 112;
        if (je.getErrorCode() == 114) {
          jposResultCodeExtended = je.getErrorCodeExtended();
        } else {
          jposResultCodeExtended = je.getErrorCode();
        }
        // Locus 1 (JPOS_EL_OUTPUT) with default response 11 (JPOS_ER_RETRY).
        errorResponse = 11;
        // The returned event object carries the response the application chose.
        EventControl.StarJPOSErrorEvent event = this.eventControl.setErrorEventQueue(jposResultCode, jposResultCodeExtended, 1, errorResponse);
        
        // retry the output only when the application answers with retry
        int flagErrorResponse = event.getSynchronizedErrorResponse();
        if (flagErrorResponse != 11) {
          // The job is dropped. The error state stays until the worker finds the queue empty in
          // waitForAsyncJobUntilDead, or a later send finds it empty.
          return;
        }
      }
    }
  }
  
  /**
   * Sends one set to the printer on the calling thread, under the monitor. Both the synchronous
   * handlers and the worker use it; failures arrive as JposException.
   */
  protected synchronized void doImmediateOutput(DataOutputSet dos)
    throws JposException
  {
    try
    {
      // When the set asks for it, wait until its station is fit, bounded by timeout; a failure
      // there propagates before any byte is sent.
      if (dos.getVerifyStationFitness()) {
        this.statusControl.waitForFitStation(dos.getStation(), this.timeout);
      }
      byte[] data = null;
      // Station switch rule. Example: last send went to 2 and this set is for 4, so initialize
      // plus data is sent and 4 is recorded; the next set for 4 goes without the prefix.
      if (this.lastStationOutputtedTo != dos.getStation())
      {
        // The initialize set is the merge target, so its bytes come before the data in the single
        // send.
        DataOutputSet initializeDos = this.deviceClass.initializeCommand();
        initializeDos.mergeDataOutputSet(dos);
        this.lastStationOutputtedTo = dos.getStation();
        data = initializeDos.getData();
      }
      else
      {
        data = dos.getData();
      }
      StarCommPort commPort = null;
      try
      {
        // Checked out per send and returned in the finally block, so the port is held only for
        // this one write.
        commPort = this.starCommPortReferenceHolder.checkOut();
        int penRC = commPort.sendData(data, data.length, this.timeout);
        // Fewer bytes written than requested is reported as 112 (JPOS_E_TIMEOUT); the port is
        // still checked in by the finally block.
        if (penRC != data.length) {
          throw new JposException(112);
        }
        // Idle only when nothing is queued; with jobs waiting the device stays busy. This covers
        // both synchronous sends and sends made by the worker.
        if (this.asyncBuffer.isEmpty())
        {
          this.state = 2;
          // The one-shot idle request fires 1001 (PTR_SUE_IDLE) and is cleared.
          if (this.flagWhenIdle)
          {
            this.flagWhenIdle = false;
            this.eventControl.dispatchStatusUpdateEvents(new int[] { 1001 });
          }
        }
      }
      catch (StarJSharedPortException sjspe)
      {
        // Type 2 removes the port from the holder and nulls the local, so the finally block does
        // not check it back in.
        if (sjspe.getExceptionType() == 2)
        {
          this.starCommPortReferenceHolder.deleteReference(commPort);
          commPort = null;
        }
        // Any shared-port exception becomes 107 (JPOS_E_NOHARDWARE); its own details are not
        // passed on.
        throw new JposException(107);
      }
      finally
      {
        // Runs on success and on every failure path except the deleted-port case.
        if (commPort != null)
        {
          this.starCommPortReferenceHolder.checkIn(commPort);
          commPort = null;
        }
      }
      return;
    }
    catch (JposException je)
    {
      throw je;
    }
  }
  
  /**
   * Carries two things out of a state handler: the state OutputControl must install and the
   * JposException it must rethrow.
   */
  protected static class OCSException
    extends Exception
  {
    /**
     * Usually the state that threw, leaving the group unchanged; INIT when a buffered block failed
     * to send and was discarded.
     */
    private OutputControl.OutputControlStateBase state;
    /**
     * The error the caller finally sees, either a new 106 refusal or the exception from
     * doImmediateOutput.
     */
    private JposException jposException;
    private final OutputControl outputControl;
    
    protected OCSException(OutputControl outputControl_, OutputControl.OutputControlStateBase _state, JposException _return_code)
    {
      this.outputControl = outputControl_;
      this.state = _state;
      this.jposException = _return_code;
    }
    
    protected OutputControl.OutputControlStateBase getState()
    {
      return this.state;
    }
    
    protected JposException getJposException()
    {
      return this.jposException;
    }
  }
  
  /**
   * Per-station context shared by all 25 state objects of one station: the table of states, the
   * current one, the shared queue, the two buffers and the rotation command table.
   */
  protected class OutputControlStateGroup
  {
    protected OutputControl outputControl;
    /**
     * Station code (1, 2 or 4), also used to tag every fresh buffer the states create.
     */
    protected int station;
    /**
     * Indexed by the SSI_OCS_* constants.
     */
    protected OutputControl.OutputControlStateBase[] stateSet;
    /**
     * Replaced by OutputControl after each handler call, either with the returned state or with
     * the one carried by OCSException.
     */
    protected OutputControl.OutputControlStateBase currentState;
    /**
     * The same Vector as OutputControl.asyncBuffer, so jobs from every station share one order.
     */
    protected Vector asyncBuffer;
    /**
     * Collects a 90-degree block from its entry command until rPn appends the exit; the states
     * replace it with a new set instead of clearing it.
     */
    protected DataOutputSet rotationBuffer;
    /**
     * Collects a transaction until transactionPrint normal sends or queues it; it is also replaced
     * rather than cleared.
     */
    protected DataOutputSet transactionBuffer;
    /**
     * Eight entries: 0 to 5 fixed enter and exit pairs, 6 and 7 the current 90-degree pair chosen
     * by rP90.
     */
    protected DataOutputSet[] commands;
    /**
     * State indexes; 1 is not used, and NUMBER_OF_OCS_STATES sizes the array.
     */
    protected static final int SSI_OCS_INIT = 0;
    protected static final int SSI_OCS_R90 = 2;
    protected static final int SSI_OCS_R90_BUFFERED = 3;
    protected static final int SSI_OCS_R180 = 4;
    protected static final int SSI_OCS_TRANSACT = 5;
    protected static final int SSI_OCS_TRANSACT_BUFFERED = 6;
    protected static final int SSI_OCS_TRANSACT_R90 = 7;
    protected static final int SSI_OCS_TRANSACT_R90_BUFFERED = 8;
    protected static final int SSI_OCS_TRANSACT_BUFFERED_R90 = 9;
    protected static final int SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED = 10;
    protected static final int SSI_OCS_TRANSACT_R180 = 11;
    protected static final int SSI_OCS_TRANSACT_BUFFERED_R180 = 12;
    protected static final int SSI_OCS_ASYNC = 13;
    protected static final int SSI_OCS_ASYNC_R90 = 14;
    protected static final int SSI_OCS_ASYNC_R90_BUFFERED = 15;
    protected static final int SSI_OCS_ASYNC_R180 = 16;
    protected static final int SSI_OCS_ASYNC_TRANSACT = 17;
    protected static final int SSI_OCS_ASYNC_TRANSACT_BUFFERED = 18;
    protected static final int SSI_OCS_ASYNC_TRANSACT_R90 = 19;
    protected static final int SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED = 20;
    protected static final int SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90 = 21;
    protected static final int SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED = 22;
    protected static final int SSI_OCS_ASYNC_TRANSACT_R180 = 23;
    protected static final int SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180 = 24;
    protected static final int NUMBER_OF_OCS_STATES = 25;
    /**
     * Indexes into commands; 6 and 7 are rewritten by each accepted rP90.
     */
    protected static final int COMMAND_IDX_ROTATE_180 = 0;
    protected static final int COMMAND_IDX_ROTATE_EXIT_180 = 1;
    protected static final int COMMAND_IDX_ROTATE_LEFT90 = 2;
    protected static final int COMMAND_IDX_ROTATE_EXIT_LEFT90 = 3;
    protected static final int COMMAND_IDX_ROTATE_RIGHT90 = 4;
    protected static final int COMMAND_IDX_ROTATE_EXIT_RIGHT90 = 5;
    protected static final int COMMAND_IDX_ROTATE_R90 = 6;
    protected static final int COMMAND_IDX_ROTATE_EXIT_R90 = 7;
    
    /**
     * Only stores the owner and station; the constructor of OutputControl sets the table, buffers
     * and commands afterwards.
     */
    protected OutputControlStateGroup(OutputControl _outputControl, int _station)
    {
      this.outputControl = _outputControl;
      
      this.station = _station;
    }
    
    protected void setStateSet(OutputControl.OutputControlStateBase[] _stateSet)
    {
      this.stateSet = _stateSet;
    }
    
    protected void setAsyncBuffer(Vector _asyncBuffer)
    {
      this.asyncBuffer = _asyncBuffer;
    }
    
    protected void setRotationBuffer(DataOutputSet _rotationBuffer)
    {
      this.rotationBuffer = _rotationBuffer;
    }
    
    protected void setTransactionBuffer(DataOutputSet _transactionBuffer)
    {
      this.transactionBuffer = _transactionBuffer;
    }
    
    /**
     * Expects at least six entries in COMMAND_IDX order and copies the references, not the sets.
     */
    protected void setCommands(DataOutputSet[] _commands)
    {
      DataOutputSet[] complete = new DataOutputSet[8];
      // Slots 0 to 5 are taken as given.
      for (int i = 0; i < 6; i++) {
        complete[i] = _commands[i];
      }
      // slots 6 and 7 hold the currently selected 90-degree rotation, left by default
      complete[6] = _commands[2];
      complete[7] = _commands[3];
      this.commands = complete;
    }
  }
  
  /**
   * Contract for every state: each handler either returns the next state (often itself) or throws
   * OCSException naming the state to keep. Handlers are reached only through OutputControl's
   * synchronized methods, so they run holding its monitor, which lets the async states call
   * notifyAll and write state directly.
   */
  protected abstract class OutputControlStateBase
  {
    protected OutputControl outputControl;
    protected OutputControl.OutputControlStateGroup stateGroup;
    
    protected OutputControlStateBase(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      this.outputControl = _outputControl;
      this.stateGroup = _stateGroup;
    }
    
    /**
     * Receives 257 or 258; the states that accept it use 257 for the right pair and anything else
     * for the left pair.
     */
    protected abstract OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException;
    
    /**
     * Enter 180-degree rotation.
     */
    protected abstract OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException;
    
    /**
     * Return to normal rotation; closes an open 90-degree block.
     */
    protected abstract OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException;
    
    /**
     * Async mode switched on.
     */
    protected abstract OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException;
    
    /**
     * Async mode switched off.
     */
    protected abstract OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException;
    
    /**
     * Transaction start.
     */
    protected abstract OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException;
    
    /**
     * Transaction end; sends or queues a buffered transaction.
     */
    protected abstract OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException;
    
    /**
     * clearOutput: drop buffered data and return to a base state.
     */
    protected abstract OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException;
    
    protected abstract OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException;
    
    protected abstract OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException;
    
    /**
     * Two sets printed as one: the second is merged into the first.
     */
    protected abstract OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException;
    
    protected abstract OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException;
    
    protected abstract OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException;
    
    protected abstract OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException;
  }
  
  /**
   * Base state: normal rotation, synchronous, no transaction. Print calls go to the printer at
   * once; rotation, transaction and async calls only select the next state, so nothing is sent
   * when entering them.
   */
  protected class OCS_Init
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Init(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      // 257 (PTR_RP_RIGHT90) copies the right pair 4 and 5 into the current slots 6 and 7; 258 or
      // any other code copies the left pair 2 and 3. The char literals '\005' and '\003' are just
      // 5 and 3. The choice stays until the next accepted rP90.
      if (rotation == 257)
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[4];
        this.stateGroup.commands[7] = this.stateGroup.commands['\005'];
      }
      else
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[2];
        this.stateGroup.commands[7] = this.stateGroup.commands['\003'];
      }
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      // Entering 180 sends nothing; R180 wraps each later print in the enter and exit commands.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // Already normal: refused with 106 (JPOS_E_ILLEGAL). The exception carries this state, so
      // the group stays in INIT.
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // From here on, print calls are queued instead of sent.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Already synchronous: no change.
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      // Transaction starts with an empty buffer; the first print moves it to TRANSACT_BUFFERED.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      // No transaction to end: refused with 106.
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing buffered, so clearOutput leaves the state as it is.
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      try
      {
        // Raw command bytes are sent at once.
        this.outputControl.doImmediateOutput(setOfcommand);
        return this;
      }
      catch (JposException je)
      {
        // Send failures are wrapped with this state, so the group stays in INIT and the caller
        // gets the original exception.
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      try
      {
        this.outputControl.doImmediateOutput(setOfdata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      try
      {
        // setOfdata2 is merged into setOfdata1, so the caller's first set is modified and the pair
        // goes out in one send.
        setOfdata1.mergeDataOutputSet(setOfdata2);
        this.outputControl.doImmediateOutput(setOfdata1);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is sent like a normal print in this state.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Barcodes are sent at once when nothing is rotated or buffered.
        this.outputControl.doImmediateOutput(setOfbarcodedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      try
      {
        // Bitmaps are sent at once when nothing is rotated or buffered.
        this.outputControl.doImmediateOutput(setOfbitmapdata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
  }
  /**
   * Rotated 90 degrees with nothing buffered yet. Only pN is accepted, and it opens a rotation
   * block; rPn, clearOutput and the async toggles change state, and everything else is refused
   * with 106.
   */
  protected class OCS_r90
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_r90(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      // A second rotation while rotated is refused; the group stays here.
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // No block was opened, so returning to normal sends nothing.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // Keeps the rotation and the chosen slots 6 and 7 in the async twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      // A transaction cannot start while rotated.
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing is buffered. Slots 6 and 7 are not reset; the next rP90 rewrites them.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // The entry command for the chosen direction goes in first, then the data; nothing is sent
      // until rPn. Example: rP90(258) then pN(A) leaves rotationBuffer = [left-entry, A].
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[6]);
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      // Immediate print is refused while a 90-degree block is possible.
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Rotated 90 degrees with an open block in rotationBuffer. More pN calls append to it; rPn
   * closes it and sends it in one output.
   */
  protected class OCS_r90_Buffered
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_r90_Buffered(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      try
      {
        // Example continued: pN(B) then rPn gives [left-entry, A, B, left-exit], sent as one set.
        this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[7]);
        this.outputControl.doImmediateOutput(this.stateGroup.rotationBuffer);
        // A fresh buffer replaces the sent one, so the next block starts empty.
        this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      }
      catch (JposException je)
      {
        // On failure the block is discarded too, and the exception carries INIT, so the group ends
        // in INIT whether or not the send succeeds.
        this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
        throw new OutputControl.OCSException(OutputControl.this, this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT], je);
      }
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // The open block is kept; ASYNC_R90_BUFFERED queues it when rPn closes it.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Already synchronous: no change.
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // clearOutput drops the unsent block.
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Data is only appended; the entry command is already at the start of the block.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Rotated 180 degrees outside a transaction. Each pN and pI is sent at once, wrapped in the 180
   * enter (slot 0) and exit (slot 1) commands; barcode, bitmap, raw command and transaction calls
   * are refused with 106.
   */
  protected class OCS_r180
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_r180(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // Nothing is pending, so returning to normal sends nothing.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // Keeps the 180 rotation in the async twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing is buffered in this state.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      try
      {
        // Example: pN(A) sends [enter180, A, exit180]. The merges go into a new set rather than
        // into commands[0].
        DataOutputSet dos = new DataOutputSet(this.stateGroup.station);
        dos.mergeDataOutputSet(this.stateGroup.commands[0]);
        dos.mergeDataOutputSet(setOfdata);
        dos.mergeDataOutputSet(this.stateGroup.commands[1]);
        this.outputControl.doImmediateOutput(dos);
        return this;
      }
      catch (JposException je)
      {
        // The group stays in R180 after a failed send.
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print gets the same 180 wrapping here.
        DataOutputSet dos = new DataOutputSet(this.stateGroup.station);
        dos.mergeDataOutputSet(this.stateGroup.commands[0]);
        dos.mergeDataOutputSet(setOfimmediatedata);
        dos.mergeDataOutputSet(this.stateGroup.commands[1]);
        this.outputControl.doImmediateOutput(dos);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Transaction started, nothing buffered yet. Print calls are collected in transactionBuffer, and
   * the first one moves to TRANSACT_BUFFERED; printImmediate still goes straight to the printer.
   */
  protected class OCS_Transact
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Transact(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      // Same direction choice as in INIT; nothing is buffered by the rotation itself.
      if (rotation == 257)
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[4];
        this.stateGroup.commands[7] = this.stateGroup.commands['\005'];
      }
      else
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[2];
        this.stateGroup.commands[7] = this.stateGroup.commands['\003'];
      }
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      // The 180 entry command is not written yet; TRANSACT_R180 writes it with the first pN.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // The transaction continues in async mode and will be queued as one job.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      // Ending an empty transaction sends nothing.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing buffered; back to INIT.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      // Raw commands join the transaction instead of being sent.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfcommand);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      // The second set is merged into the first, then the first is appended to the transaction.
      setOfdata1.mergeDataOutputSet(setOfdata2);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata1);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is sent now, ahead of everything buffered in the transaction.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      // Barcodes join the transaction.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfbarcodedata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      // Bitmaps join the transaction.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfbitmapdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
  }
  /**
   * Transaction with content in transactionBuffer. Every print call except pI appends to it, and
   * tPn sends the whole buffer in one output.
   */
  protected class OCS_Transact_Buffered
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Transact_Buffered(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      if (rotation == 257)
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[4];
        this.stateGroup.commands[7] = this.stateGroup.commands['\005'];
      }
      else
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[2];
        this.stateGroup.commands[7] = this.stateGroup.commands['\003'];
      }
      // The rotated data will gather in rotationBuffer and be moved into the transaction when rPn
      // closes the block.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      // Unlike TRANSACT, the 180 entry command is appended here at once; TRANSACT_BUFFERED_R180's
      // rPn later appends the exit.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.commands[0]);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // The buffered transaction is kept and will be queued as one job at tPn.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      try
      {
        // The whole transaction goes out in one send.
        this.outputControl.doImmediateOutput(this.stateGroup.transactionBuffer);
      }
      catch (JposException je)
      {
        // On failure the transaction is discarded and the exception carries INIT, so the group
        // leaves the transaction either way.
        this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
        throw new OutputControl.OCSException(OutputControl.this, this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT], je);
      }
      // Fresh buffer for the next transaction.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // clearOutput discards the buffered transaction.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfcommand);
      // Raw commands are appended, keeping their order with the prints.
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      // The second set is merged into the first, then the first is appended to the transaction.
      setOfdata1.mergeDataOutputSet(setOfdata2);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata1);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print bypasses the buffer even with content waiting.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfbarcodedata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfbitmapdata);
      return this;
    }
    
  }
  
  /**
   * Transaction with an empty transactionBuffer, rotated 90 degrees, no block open. Only pN is
   * accepted as output, and it opens a block; other prints are refused.
   */
  protected class OCS_Transact_r90
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Transact_r90(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // No block was opened, so the group goes back to the plain transaction state.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // Keeps the transaction and rotation in the async twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      // Ending a transaction while rotated is refused with 106.
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing is buffered; back to INIT.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // The block gathers in rotationBuffer, not in transactionBuffer, until rPn closes it.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[6]);
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Transaction rotated 90 degrees with an open block in rotationBuffer; pN appends and rPn moves
   * the closed block into the transaction.
   */
  protected class OCS_Transact_r90_Buffered
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Transact_r90_Buffered(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // The closed block goes into transactionBuffer instead of being sent: [left-entry, A,
      // left-exit] becomes transaction content, hence TRANSACT_BUFFERED.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[7]);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.rotationBuffer);
      // Fresh rotation buffer; the moved block now lives only in the transaction.
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // The open block is kept in the async twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Only the rotation block is dropped.
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Data is only appended; the entry command is already in the block.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Transaction with content, rotated 90 degrees, no block open yet.
   */
  protected class OCS_Transact_Buffered_r90
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Transact_Buffered_r90(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // No block was opened, so only the state changes; the transaction content is unchanged.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // Keeps content and rotation in the async twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // clearOutput discards the transaction content.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Opens a block in rotationBuffer; it is added after the existing transaction content when
      // closed.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[6]);
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Transaction with content and an open 90-degree block; both buffers hold data.
   */
  protected class OCS_Transact_Buffered_r90_Buffered
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Transact_Buffered_r90_Buffered(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // Closing appends the block after the earlier content. Example: content [X] and block
      // [left-entry, A] give [X, left-entry, A, left-exit].
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[7]);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.rotationBuffer);
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // Both buffers are kept in the async twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // clearOutput drops both buffers.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Appended to the open block.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Transaction rotated 180 degrees with no content yet. The first pN writes the entry command and
   * the data into the transaction; raw commands, barcodes and bitmaps are refused.
   */
  protected class OCS_Transact_r180
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Transact_r180(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // No entry command was written, so only the state changes.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // Keeps the transaction and rotation in the async twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing buffered; back to INIT.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Writes enter180 once and then the data; later pN calls in TRANSACT_BUFFERED_R180 append
      // without re-wrapping.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.commands[0]);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is sent now and, unlike R180, without the 180 wrapping.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Transaction whose buffer already holds the 180 entry command and possibly data; rPn appends
   * the exit.
   */
  protected class OCS_Transact_Buffered_r180
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Transact_Buffered_r180(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // Example trace: TRANSACT, rP180, pN(A), pN(B), rPn leaves [enter180, A, B, exit180] in the
      // transaction; tPn then sends it.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.commands[1]);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      // Buffer with its open 180 section is kept in the async twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Dropping the buffer also drops the entry command, so no exit is needed.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // No wrapping per call; the entry command is already in the buffer.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is sent now without 180 wrapping.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async mode, normal rotation, no transaction. Each print call becomes one queued job with its
   * own output ID; pI is still sent at once on the caller's thread.
   */
  protected class OCS_Async
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      // Same direction choice as in INIT.
      if (rotation == 257)
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[4];
        this.stateGroup.commands[7] = this.stateGroup.commands['\005'];
      }
      else
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[2];
        this.stateGroup.commands[7] = this.stateGroup.commands['\003'];
      }
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      // The async 180 state wraps each queued job in the 180 commands.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // Already normal: refused with 106.
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Jobs already queued stay queued and the worker keeps sending them; until the queue drains,
      // the busy guards refuse synchronous prints.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      // Transaction in async mode: prints collect in transactionBuffer and are queued as one job
      // at tPn.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // The queue was already cleared by processCommand_cO; nothing is buffered in this state.
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      // Stamps the job with the next ID. Example: with outputID at 4 the set gets 5, and
      // doAsyncOutput later reports 5 in its output-complete event.
      this.outputControl.incrementOutputID();
      setOfcommand.setOutputID(this.outputControl.getOutputID());
      // Idle (2) becomes busy (3); an error state (4) is left as is. This inner class writes the
      // outer private field directly.
      if (this.outputControl.state == 2) {
        this.outputControl.state = 3;
      }
      // Added after stamping, so the worker never takes a job without its ID.
      this.stateGroup.asyncBuffer.add(setOfcommand);
      
      // Legal because the caller holds the OutputControl monitor; it wakes the worker waiting for
      // jobs.
      this.outputControl.notifyAll();
      
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Normal prints are queued the same way as raw commands.
      this.outputControl.incrementOutputID();
      setOfdata.setOutputID(this.outputControl.getOutputID());
      if (this.outputControl.state == 2) {
        this.outputControl.state = 3;
      }
      this.stateGroup.asyncBuffer.add(setOfdata);
      
      this.outputControl.notifyAll();
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      // The pair becomes one job with one ID: the second set is merged into the first.
      setOfdata1.mergeDataOutputSet(setOfdata2);
      this.outputControl.incrementOutputID();
      setOfdata1.setOutputID(this.outputControl.getOutputID());
      if (this.outputControl.state == 2) {
        this.outputControl.state = 3;
      }
      this.stateGroup.asyncBuffer.add(setOfdata1);
      
      this.outputControl.notifyAll();
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is not queued; it goes out now on the caller's thread, possibly before
        // queued jobs.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      // Barcodes are queued with their own ID.
      this.outputControl.incrementOutputID();
      setOfbarcodedata.setOutputID(this.outputControl.getOutputID());
      if (this.outputControl.state == 2) {
        this.outputControl.state = 3;
      }
      this.stateGroup.asyncBuffer.add(setOfbarcodedata);
      
      this.outputControl.notifyAll();
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      // Bitmaps are queued with their own ID.
      this.outputControl.incrementOutputID();
      setOfbitmapdata.setOutputID(this.outputControl.getOutputID());
      if (this.outputControl.state == 2) {
        this.outputControl.state = 3;
      }
      this.stateGroup.asyncBuffer.add(setOfbitmapdata);
      
      this.outputControl.notifyAll();
      return this;
    }
    
  }
  /**
   * Async mode rotated 90 degrees with no block open. Only pN is accepted as output; it opens a
   * block that is queued as a single job when rPn closes it.
   */
  protected class OCS_Async_r90
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_r90(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // No block was opened, so nothing is queued.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Keeps the rotation in the synchronous twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing buffered; back to the base async state.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // The block gathers in rotationBuffer; nothing is queued yet.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[6]);
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      // Immediate print is refused while rotated 90 degrees.
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async mode with an open 90-degree block in rotationBuffer.
   */
  protected class OCS_Async_r90_Buffered
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_r90_Buffered(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // Closes the block and queues it as one job with one ID, however many pN calls it holds.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[7]);
      this.outputControl.incrementOutputID();
      this.stateGroup.rotationBuffer.setOutputID(this.outputControl.getOutputID());
      if (this.outputControl.state == 2) {
        this.outputControl.state = 3;
      }
      // The queued job is the very rotationBuffer object, not a copy.
      this.stateGroup.asyncBuffer.add(this.stateGroup.rotationBuffer);
      
      this.outputControl.notifyAll();
      
      // A new buffer is required because the old one now sits in the queue; appending to it would
      // change a queued job.
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // The open block is kept; the synchronous twin sends it at rPn.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Drops the block and returns to the base async state, as the other rotated async states do.
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Appended to the open block.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async mode rotated 180 degrees. Each pN becomes one queued job wrapped in enter180 and
   * exit180; pI is wrapped the same way but sent at once.
   */
  protected class OCS_Async_r180
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_r180(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // Nothing is pending, so returning to normal queues nothing.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Keeps the rotation in the synchronous twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing buffered; back to the base async state.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Example: pN(A) queues [enter180, A, exit180] with the next ID.
      DataOutputSet dos = new DataOutputSet(this.stateGroup.station);
      dos.mergeDataOutputSet(this.stateGroup.commands[0]);
      dos.mergeDataOutputSet(setOfdata);
      dos.mergeDataOutputSet(this.stateGroup.commands[1]);
      this.outputControl.incrementOutputID();
      dos.setOutputID(this.outputControl.getOutputID());
      // Idle becomes busy; error is left as is.
      if (this.outputControl.state == 2) {
        this.outputControl.state = 3;
      }
      this.stateGroup.asyncBuffer.add(dos);
      
      // Wakes the worker; the caller holds the monitor.
      this.outputControl.notifyAll();
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is wrapped in the 180 commands and sent now, not queued.
        DataOutputSet dos = new DataOutputSet(this.stateGroup.station);
        dos.mergeDataOutputSet(this.stateGroup.commands[0]);
        dos.mergeDataOutputSet(setOfimmediatedata);
        dos.mergeDataOutputSet(this.stateGroup.commands[1]);
        this.outputControl.doImmediateOutput(dos);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async transaction with an empty buffer. Print calls collect in transactionBuffer and nothing
   * is queued until tPn; pI still goes straight to the printer.
   */
  protected class OCS_Async_Transact
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_Transact(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      // Same direction choice as in INIT.
      if (rotation == 257)
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[4];
        this.stateGroup.commands[7] = this.stateGroup.commands['\005'];
      }
      else
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[2];
        this.stateGroup.commands[7] = this.stateGroup.commands['\003'];
      }
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      // The entry command is written with the first pN, as in TRANSACT_R180.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // The transaction continues in synchronous mode.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      // Ending an empty transaction queues nothing and uses no output ID.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing buffered; back to the base async state.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      // Raw commands join the transaction.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfcommand);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      // The second set is merged into the first, then the first is appended to the transaction.
      setOfdata1.mergeDataOutputSet(setOfdata2);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata1);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print bypasses both the transaction and the queue.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfbarcodedata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfbitmapdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
  }
  /**
   * Async transaction with content; all print calls except pI append, and tPn queues the whole
   * buffer as one job.
   */
  protected class OCS_Async_Transact_Buffered
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_Transact_Buffered(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      // The rotated data will gather in rotationBuffer and join the transaction when the block is
      // closed.
      if (rotation == 257)
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[4];
        this.stateGroup.commands[7] = this.stateGroup.commands['\005'];
      }
      else
      {
        this.stateGroup.commands[6] = this.stateGroup.commands[2];
        this.stateGroup.commands[7] = this.stateGroup.commands['\003'];
      }
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      // The 180 entry command is appended at once because the transaction already has content.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.commands[0]);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // The content is kept; TRANSACT_BUFFERED will send it synchronously at tPn.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      // The whole transaction is one job with one ID; three pN calls inside it produce a single
      // output-complete event.
      this.outputControl.incrementOutputID();
      this.stateGroup.transactionBuffer.setOutputID(this.outputControl.getOutputID());
      if (this.outputControl.state == 2) {
        this.outputControl.state = 3;
      }
      // The queued job is the transactionBuffer object itself.
      this.stateGroup.asyncBuffer.add(this.stateGroup.transactionBuffer);
      
      // Wakes the worker; the caller holds the monitor.
      this.outputControl.notifyAll();
      
      // A new buffer is required because the old one is now a queued job.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      // clearOutput discards the unqueued transaction.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfcommand);
      // Raw commands keep their order with the prints.
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      // The second set is merged into the first, then the first is appended to the transaction.
      setOfdata1.mergeDataOutputSet(setOfdata2);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata1);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is sent now, ahead of everything buffered or queued.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfbarcodedata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfbitmapdata);
      return this;
    }
    
  }
  
  /**
   * Async transaction with an empty buffer, rotated 90 degrees, no block open.
   */
  protected class OCS_Async_Transact_r90
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_Transact_r90(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // No block was opened, so only the state changes.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Keeps the transaction and rotation in the synchronous twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing buffered; back to the base async state.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Opens a block in rotationBuffer; it joins the transaction when closed.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[6]);
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async transaction rotated 90 degrees with an open block; the transaction itself is still
   * empty.
   */
  protected class OCS_Async_Transact_r90_Buffered
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_Transact_r90_Buffered(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // The closed block moves into the transaction and is queued only at tPn, together with the
      // rest of the transaction.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[7]);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.rotationBuffer);
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // The open block is kept in the synchronous twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Only the rotation block is dropped.
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Appended to the open block.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async transaction with content, rotated 90 degrees, no block open.
   */
  protected class OCS_Async_Transact_Buffered_r90
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_Transact_Buffered_r90(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // No block was opened, so the content stays as it is.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Keeps content and rotation in the synchronous twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // clearOutput discards the transaction content.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Opens a block after the existing transaction content.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[6]);
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async transaction with content and an open 90-degree block.
   */
  protected class OCS_Async_Transact_Buffered_r90_Buffered
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_Transact_Buffered_r90_Buffered(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // The closed block is appended after the earlier content; the whole transaction is still
      // queued only at tPn.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(this.stateGroup.commands[7]);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.rotationBuffer);
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Both buffers are kept in the synchronous twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // clearOutput drops both buffers.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      this.stateGroup.rotationBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // Appended to the open block.
      this.stateGroup.rotationBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async transaction rotated 180 degrees with no content yet; the first pN writes enter180 and
   * the data.
   */
  protected class OCS_Async_Transact_r180
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_Transact_r180(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // No entry command was written, so only the state changes.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // Keeps the transaction and rotation in the synchronous twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Nothing buffered; back to the base async state.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // enter180 is written once, followed by the data; later pN calls append plain data.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.commands[0]);
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is sent now without 180 wrapping.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  /**
   * Async transaction whose buffer holds the 180 entry command; rPn appends the exit, and tPn
   * later queues everything as one job.
   */
  protected class OCS_Async_Transact_Buffered_r180
    extends OutputControl.OutputControlStateBase
  {
    protected OCS_Async_Transact_Buffered_r180(OutputControl _outputControl, OutputControl.OutputControlStateGroup _stateGroup)
    {
      super(_outputControl, _stateGroup);
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP90(int rotation)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rP180()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_rPn()
      throws OutputControl.OCSException
    {
      // Closes the 180 section in the buffer; nothing is queued yet.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(this.stateGroup.commands[1]);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMt()
      throws OutputControl.OCSException
    {
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_aMf()
      throws OutputControl.OCSException
    {
      // The buffer and its open 180 section are kept in the synchronous twin.
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPt()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_tPn()
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cO()
      throws OutputControl.OCSException
    {
      // Dropping the buffer also drops the entry command.
      this.stateGroup.transactionBuffer = new DataOutputSet(this.stateGroup.station);
      return this.stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
    }
    
    protected OutputControl.OutputControlStateBase processCommand_cP(DataOutputSet setOfcommand)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pN(DataOutputSet setOfdata)
      throws OutputControl.OCSException
    {
      // No wrapping per call; the entry command is already in the buffer.
      this.stateGroup.transactionBuffer.mergeDataOutputSet(setOfdata);
      return this;
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pT(DataOutputSet setOfdata1, DataOutputSet setOfdata2)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pI(DataOutputSet setOfimmediatedata)
      throws OutputControl.OCSException
    {
      try
      {
        // Immediate print is sent now, bypassing the transaction and the queue.
        this.outputControl.doImmediateOutput(setOfimmediatedata);
        return this;
      }
      catch (JposException je)
      {
        throw new OutputControl.OCSException(OutputControl.this, this, je);
      }
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBc(DataOutputSet setOfbarcodedata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
    protected OutputControl.OutputControlStateBase processCommand_pBm(DataOutputSet setOfbitmapdata)
      throws OutputControl.OCSException
    {
      throw new OutputControl.OCSException(OutputControl.this, this, new JposException(106));
    }
    
  }
  
}
