/*
 * Drives printer output for up to three stations (journal, receipt, slip), with one state machine
 * per station the device has, and sends the finished byte streams to the device over a borrowed
 * comm port. Each processCommand_* entry point is synchronized on this object. It picks the
 * station's OutputControlStateGroup and hands the command to that group's current state object,
 * which sends the data at once, adds it to a transaction or rotation buffer, or queues it as an
 * async job; the state it returns becomes current. Async jobs from every station go into one
 * shared Vector, which a worker thread started by startServiceThread drains in order through
 * doAsyncOutput, raising output-complete, error and idle events. doImmediateOutput is the single
 * send path: an optional fitness wait, an initialize prefix when the station changes, the port
 * send, a wait for printing to finish, and a hardware reset attempt when any of these fails.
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
 * Implements POSPrinterConst and JposConst so their constants can be used unqualified. It
 * implements Runnable so that run() can be the body of the async output thread.
 */
public class OutputControl
implements POSPrinterConst, JposConst, Runnable {
	private StatusControl statusControl; // status control
	private EventControl eventControl; // event control
	/**
	 * Supplies the station capability flags, the rotation, initialize and drawer commands, and the
	 * hardware reset settings this class reads.
	 */
	private DeviceClass deviceClass; // device

	/**
	 * Lends out the comm port. Each send or reset checks a port out and checks it back in inside a
	 * finally block, or deletes the reference when the port raises certain exception types.
	 */
	private StarCommPortReferenceHolder starCommPortReferenceHolder;

	/**
	 * startServiceThread creates a new thread here on each call, and stopServiceThread joins it.
	 */
	private Thread asyncOutputThread; // fires off pending output job
	/**
	 * The worker reads it through the synchronized getLifeTime. setLifeTime also wakes the worker
	 * so it sees the change.
	 */
	private volatile boolean lifeTime; // controls thread life
	/**
	 * The same Vector is handed to every station group, so jobs from all stations form one FIFO
	 * queue. Producers add to it while holding this object's lock, and the worker removes from
	 * index 0.
	 */
	private Vector asyncBuffer; // keeps track of pending async
							// output jobs
	private boolean asyncMode; // indicates if async mode is enabled or not
	/**
	 * Set by setFlagWhenIdle and reset to false when the idle status update is dispatched, so one
	 * request yields at most one idle event.
	 */
	private boolean flagWhenIdle; // provides idle event notification
	/**
	 * Starts at -1 so that the first incrementOutputID gives 0. Each async job is stamped with the
	 * value read just after incrementing.
	 */
	private int outputID; // keeps track of output ID
	/**
	 * Station of the last output sent through doImmediateOutput, or -1 after a reset. When the
	 * next output targets a different station, the device initialize command is put in front of
	 * it.
	 */
	private int lastStationOutputtedTo;

	/**
	 * The same value bounds the fitness wait, the port send and the wait for printing to finish in
	 * doImmediateOutput.
	 */
	private long timeout; // operational timeout (milliseconds)
	private long errorResponseTimeout; // operational timeout (milliseconds)

	/**
	 * -1 also serves as the starting value of outputID and lastStationOutputtedTo, meaning none
	 * yet.
	 */
	private static final int NO_ERROR = -1; // no error error code
	/**
	 * JposConst state value. Async enqueues move it from idle to busy, a failed async job sets it
	 * to error, and the worker sets it back to idle when the queue becomes empty.
	 */
	private int state; // query state method from service
	private int errorLevel; // errorLevel value
	private int errorStation; // errorStation value
	private java.lang.String errorString; // errorString value
	/**
	 * Set by any failed immediate output and cleared by the next successful one. At the start of
	 * each output its value is copied into deviceRecovered.
	 */
	private boolean deviceRecoverReq; // is a device recover necessary at next access
	/**
	 * True for an output that follows a failed one. The value is passed to
	 * waitForStationFinishPrinting.
	 */
	private boolean deviceRecovered;
	/**
	 * Flips after every doImmediateOutput attempt, whether it succeeds or fails. It decides
	 * whether one or two 0x17 bytes are appended, and it is passed to
	 * waitForStationFinishPrinting.
	 */
	private boolean even;

	/**
	 * Each holds the last rotation processCommand_rP accepted for its station. When the state
	 * machine rejects the change, the previous value is put back.
	 */
	private int jrnRotationMode; // rotation modes
	private int recRotationMode;
	private int slpRotationMode;

	/**
	 * One state group per station the device has. A group stays null when deviceClass lacks that
	 * station, so commands routed to that station require it to exist.
	 */
	private OutputControlStateGroup jrnStateGroup = null;
	private OutputControlStateGroup recStateGroup = null;
	private OutputControlStateGroup slpStateGroup = null;

	// constructor
	public OutputControl(StatusControl statusControl_,
			             EventControl eventControl_,
			             DeviceClass deviceClass_,
			             StarCommPortReferenceHolder starCommPortReferenceHolder_,
			             long timeout_,
			             long errorResponseTimeout_) {

		// variablize
		statusControl = statusControl_;
		eventControl = eventControl_;
		// The fields are stored before resetState runs because resetState reads deviceClass for
		// the station flags and rotation commands.
		deviceClass = deviceClass_;
		starCommPortReferenceHolder = starCommPortReferenceHolder_;
		timeout = timeout_;
		errorResponseTimeout = errorResponseTimeout_;

		// reset state
		resetState();

		return;
	}

	// reset the data oriented member variables
	protected synchronized void resetState() {
		// reset data members
		asyncBuffer = new Vector();
		// Rebuilds everything from scratch: a new async queue, the error fields, the flags, and,
		// for each present station, a new state group whose state objects, buffers and commands
		// are all new and whose state starts at INIT. Because it is synchronized, it cannot
		// interleave with the processCommand methods.
		asyncMode = false;
		flagWhenIdle = false;
		// -1 here makes the first async job's ID 0 once incrementOutputID runs.
		outputID = NO_ERROR;
		// -1 matches no station constant, so the first output after a reset always carries the
		// initialize command.
		lastStationOutputtedTo = NO_ERROR;

		// Starting idle lets setFlagWhenIdle(true) fire its idle event at once.
		state = JPOS_S_IDLE;
		errorLevel = PTR_EL_NONE;
		// While there is no error, the error station defaults to the journal and the level is
		// PTR_EL_NONE.
		errorStation = PTR_S_JOURNAL;
		errorString = "Printer not in error.";
		deviceRecoverReq = false;
		deviceRecovered = false;
		even = false;

		// fill state group data members
		recRotationMode = PTR_RP_NORMAL;
		slpRotationMode = PTR_RP_NORMAL;

		// set the thread stuff
		lifeTime = false;

		// initialize the state groups

		if (deviceClass.capJrnPresent) {
			// create the state group and retrieve reference
			jrnStateGroup = new OutputControlStateGroup(this, PTR_S_JOURNAL);

			// create and associate the state set
			OutputControlStateBase stateSet[] = new OutputControlStateBase[OutputControlStateGroup.NUMBER_OF_OCS_STATES];
			// Every filled SSI index gets its own state object bound to this group. Transitions
			// return entries of this array, so the state objects are reused rather than re-created
			// while the group lives.
			stateSet[OutputControlStateGroup.SSI_OCS_INIT] = new OCS_Init(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R90] = new OCS_r90(this,
					jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R90_BUFFERED] = new OCS_r90_Buffered(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R180] = new OCS_r180(this,
					jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT] = new OCS_Transact(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED] = new OCS_Transact_Buffered(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90] = new OCS_Transact_r90(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED] = new OCS_Transact_r90_Buffered(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90] = new OCS_Transact_Buffered_r90(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Transact_Buffered_r90_Buffered(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R180] = new OCS_Transact_r180(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180] = new OCS_Transact_Buffered_r180(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC] = new OCS_Async(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90] = new OCS_Async_r90(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED] = new OCS_Async_r90_Buffered(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R180] = new OCS_Async_r180(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT] = new OCS_Async_Transact(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED] = new OCS_Async_Transact_Buffered(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90] = new OCS_Async_Transact_r90(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED] = new OCS_Async_Transact_r90_Buffered(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90] = new OCS_Async_Transact_Buffered_r90(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Async_Transact_Buffered_r90_Buffered(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180] = new OCS_Async_Transact_r180(
					this, jrnStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180] = new OCS_Async_Transact_Buffered_r180(
					this, jrnStateGroup);

			// The set must be installed before currentState is chosen below, because every
			// transition indexes stateGroup.stateSet.
			jrnStateGroup.setStateSet(stateSet);

			// initialize and associate data members
			jrnStateGroup.setAsyncBuffer(asyncBuffer);
			// The rotation and transaction buffers start as new sets for this station. They are
			// replaced by new sets whenever their content is sent, queued or discarded.
			jrnStateGroup.setRotationBuffer(new DataOutputSet(
					PTR_S_JOURNAL));
			jrnStateGroup.setTransactionBuffer(new DataOutputSet(
					PTR_S_JOURNAL));

			// Six slots indexed by COMMAND_IDX_ROTATE_*. For the journal they are new sets for
			// that station rather than commands fetched from deviceClass.
			DataOutputSet commands[] = new DataOutputSet[6];
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180] = new DataOutputSet(
					PTR_S_JOURNAL);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180] = new DataOutputSet(
					PTR_S_JOURNAL);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90] = new DataOutputSet(
					PTR_S_JOURNAL);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90] = new DataOutputSet(
					PTR_S_JOURNAL);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90] = new DataOutputSet(
					PTR_S_JOURNAL);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90] = new DataOutputSet(
					PTR_S_JOURNAL);

			// setCommands widens the array to eight slots, adding the 90-degree pair that rP90
			// selects.
			jrnStateGroup.setCommands(commands);

			// initialize initial state
			jrnStateGroup.currentState = stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}
		// The receipt group is built the same way as the journal group, except for how its
		// rotation commands are obtained.
		if (deviceClass.capRecPresent) {
			// create the state group and retrieve reference
			recStateGroup = new OutputControlStateGroup(this, PTR_S_RECEIPT);

			// create and associate the state set
			OutputControlStateBase stateSet[] = new OutputControlStateBase[OutputControlStateGroup.NUMBER_OF_OCS_STATES];
			stateSet[OutputControlStateGroup.SSI_OCS_INIT] = new OCS_Init(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R90] = new OCS_r90(this,
					recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R90_BUFFERED] = new OCS_r90_Buffered(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R180] = new OCS_r180(this,
					recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT] = new OCS_Transact(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED] = new OCS_Transact_Buffered(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90] = new OCS_Transact_r90(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED] = new OCS_Transact_r90_Buffered(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90] = new OCS_Transact_Buffered_r90(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Transact_Buffered_r90_Buffered(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R180] = new OCS_Transact_r180(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180] = new OCS_Transact_Buffered_r180(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC] = new OCS_Async(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90] = new OCS_Async_r90(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED] = new OCS_Async_r90_Buffered(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R180] = new OCS_Async_r180(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT] = new OCS_Async_Transact(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED] = new OCS_Async_Transact_Buffered(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90] = new OCS_Async_Transact_r90(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED] = new OCS_Async_Transact_r90_Buffered(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90] = new OCS_Async_Transact_Buffered_r90(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Async_Transact_Buffered_r90_Buffered(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180] = new OCS_Async_Transact_r180(
					this, recStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180] = new OCS_Async_Transact_Buffered_r180(
					this, recStateGroup);

			recStateGroup.setStateSet(stateSet);

			// initialize and associate data members
			recStateGroup.setAsyncBuffer(asyncBuffer);
			recStateGroup.setRotationBuffer(new DataOutputSet(
					PTR_S_RECEIPT));
			recStateGroup.setTransactionBuffer(new DataOutputSet(
					PTR_S_RECEIPT));

			DataOutputSet commands[] = new DataOutputSet[6];
			// Entry and exit commands for each rotation come from the device class and are paired
			// by slot: 0/1 for 180 degrees, 2/3 for left 90, 4/5 for right 90.
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180] = deviceClass
					.recRotateCommand(PTR_RP_ROTATE180);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180] = deviceClass
					.recRotateExitCommand(PTR_RP_ROTATE180);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90] = deviceClass
					.recRotateCommand(PTR_RP_LEFT90);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90] = deviceClass
					.recRotateExitCommand(PTR_RP_LEFT90);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90] = deviceClass
					.recRotateCommand(PTR_RP_RIGHT90);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90] = deviceClass
					.recRotateExitCommand(PTR_RP_RIGHT90);

			recStateGroup.setCommands(commands);

			// initialize initial state
			recStateGroup.currentState = stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}
		// The slip group has the same shape again, with rotation commands from the slip-specific
		// deviceClass methods.
		if (deviceClass.capSlpPresent) {
			// create the state group and retrieve reference
			slpStateGroup = new OutputControlStateGroup(this, PTR_S_SLIP);

			// create and associate the state set
			OutputControlStateBase stateSet[] = new OutputControlStateBase[OutputControlStateGroup.NUMBER_OF_OCS_STATES];
			stateSet[OutputControlStateGroup.SSI_OCS_INIT] = new OCS_Init(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R90] = new OCS_r90(this,
					slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R90_BUFFERED] = new OCS_r90_Buffered(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_R180] = new OCS_r180(this,
					slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT] = new OCS_Transact(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED] = new OCS_Transact_Buffered(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90] = new OCS_Transact_r90(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED] = new OCS_Transact_r90_Buffered(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90] = new OCS_Transact_Buffered_r90(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Transact_Buffered_r90_Buffered(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R180] = new OCS_Transact_r180(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180] = new OCS_Transact_Buffered_r180(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC] = new OCS_Async(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90] = new OCS_Async_r90(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED] = new OCS_Async_r90_Buffered(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R180] = new OCS_Async_r180(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT] = new OCS_Async_Transact(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED] = new OCS_Async_Transact_Buffered(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90] = new OCS_Async_Transact_r90(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED] = new OCS_Async_Transact_r90_Buffered(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90] = new OCS_Async_Transact_Buffered_r90(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED] = new OCS_Async_Transact_Buffered_r90_Buffered(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180] = new OCS_Async_Transact_r180(
					this, slpStateGroup);
			stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180] = new OCS_Async_Transact_Buffered_r180(
					this, slpStateGroup);

			slpStateGroup.setStateSet(stateSet);

			// initialize and associate data members
			slpStateGroup.setAsyncBuffer(asyncBuffer);
			slpStateGroup.setRotationBuffer(new DataOutputSet(
					PTR_S_SLIP));
			slpStateGroup.setTransactionBuffer(new DataOutputSet(
					PTR_S_SLIP));

			DataOutputSet commands[] = new DataOutputSet[6];
			// Same slot pairing as the receipt: entry, then exit, for 180 degrees, left 90 and
			// right 90.
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180] = deviceClass
					.slpRotateCommand(PTR_RP_ROTATE180);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180] = deviceClass
					.slpRotateExitCommand(PTR_RP_ROTATE180);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90] = deviceClass
					.slpRotateCommand(PTR_RP_LEFT90);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90] = deviceClass
					.slpRotateExitCommand(PTR_RP_LEFT90);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90] = deviceClass
					.slpRotateCommand(PTR_RP_RIGHT90);
			commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90] = deviceClass
					.slpRotateExitCommand(PTR_RP_RIGHT90);

			slpStateGroup.setCommands(commands);

			// initialize initial state
			slpStateGroup.currentState = stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

	}

	/**
	 * These accessors are synchronized so the worker thread and the calling threads see up-to-date
	 * values.
	 */
	protected synchronized int getState() {
		return state;
	}

	protected synchronized int getErrorLevel() {
		return errorLevel;
	}

	protected synchronized int getErrorStation() {
		return errorStation;
	}

	protected synchronized String getErrorString() {
		return errorString;
	}

	/**
	 * Sets all four error fields under one lock. doAsyncOutput calls it with PTR_EL_NONE after a
	 * success and with JPOS_S_ERROR and PTR_EL_RECOVERABLE after a failure.
	 */
	protected synchronized void setErrorState(int state_, int errorLevel_,
			int errorStation_, String errorString_) {
		state = state_;
		errorLevel = errorLevel_;
		errorStation = errorStation_;
		errorString = errorString_;
	}

	/**
	 * True after a failed immediate output, until the next one succeeds.
	 */
	protected synchronized boolean getDeviceRecoverReq() {
		return deviceRecoverReq;
	}

	protected synchronized int getOutputID() {
		return outputID;
	}

	/**
	 * The async states call this just before getOutputID, while holding this object's lock, so the
	 * pair gives each queued job the next ID: 0, 1, 2 and so on after a reset.
	 */
	protected synchronized void incrementOutputID() {
		outputID++;
	}

	private synchronized boolean getLifeTime() {
		return lifeTime;
	}

	/**
	 * notifyAll wakes the worker blocked in waitForAsyncJobUntilDead so it checks lifeTime again.
	 * Setting false makes the worker return even while jobs are still queued.
	 */
	private synchronized void setLifeTime(boolean lifeTime_) {
		lifeTime = lifeTime_;
		notifyAll();
	}

	/**
	 * lifeTime is set before the thread starts. Otherwise the worker's first check could read
	 * false and run() would end at once.
	 */
	protected synchronized void startServiceThread() {
		setLifeTime(true);
		asyncOutputThread = new Thread(this);
		asyncOutputThread.start();

		return;
	}

	/**
	 * Not synchronized. Holding this object's lock during join would block the worker, which needs
	 * that lock in waitForAsyncJobUntilDead and dispatchIdleEventIfReq to reach its exit.
	 */
	protected void stopServiceThread() {
		setLifeTime(false);
		try {
			// Waits until the current job, including any error-retry loop, has finished. An
			// interrupt ends the wait early and leaves the thread running.
			asyncOutputThread.join();
		} catch (InterruptedException ie) {
			// do nothing
		}
	}

	/**
	 * Blocks until a job is queued or lifeTime is cleared. The job is returned in element 0 of the
	 * array, and true is returned. false tells run() to stop.
	 */
	private synchronized boolean waitForAsyncJobUntilDead(
			DataOutputSet nextAsyncJob[]) {
		// A loop rather than a single wait, so a spurious wakeup or a notifyAll sent for another
		// reason checks the condition again.
		while (asyncBuffer.isEmpty() == true && getLifeTime() == true) {
			try {
				wait();
			} catch (InterruptedException ie) {
				// do nothing
			}
		}
		// Stopping takes priority over pending work. Once lifeTime is false the method returns
		// false even when jobs remain, and those jobs stay in the queue.
		if (getLifeTime() == false) {
			return false;
		}

		// Removing from index 0 keeps jobs in the order they were queued, across all stations.
		nextAsyncJob[0] = (DataOutputSet) asyncBuffer.remove(0);

		return true;
	}

	/**
	 * The worker takes jobs one at a time and prints them without holding this object's lock, so
	 * callers can keep queueing while the device prints.
	 */
	public void run() {
		DataOutputSet nextAsyncJob[] = new DataOutputSet[1];
		while (waitForAsyncJobUntilDead(nextAsyncJob) == true) {
			// output the next data context from the buffer
			doAsyncOutput(nextAsyncJob[0]);
			// Drops the reference so a finished job is not kept alive while the worker waits for
			// the next one.
			nextAsyncJob[0] = null;

			// check to see if the OutputControl's asyncBuffer is empty. if so,
			// last async output has finished, dispatch POSPrinter CPI idle
			// event
			dispatchIdleEventIfReq();
		}

		return;
	}

	protected synchronized boolean getFlagWhenIdle() {
		return flagWhenIdle;
	}

	/**
	 * If true is stored while the state is already idle, PTR_SUE_IDLE is dispatched at once and
	 * the flag is reset. While busy, the flag waits until dispatchIdleEventIfReq runs after the
	 * last queued job.
	 */
	protected synchronized void setFlagWhenIdle(boolean flagWhenIdle_) {
		flagWhenIdle = flagWhenIdle_;
		if (flagWhenIdle == true) {
			if (state == JPOS_S_IDLE) {
				flagWhenIdle = false;
				// dispatchStatusUpdateEvents takes an array of status codes. Here it carries only
				// the idle code.
				int codeArray[] = new int[1];
				codeArray[0] = PTR_SUE_IDLE;
				eventControl.dispatchStatusUpdateEvents(codeArray);
			}
		}
	}

	/**
	 * The worker calls this after each job. An empty queue means all queued output is done, so the
	 * state returns to idle, which also ends the error state left by a dropped job. A pending idle
	 * request then fires once.
	 */
	protected synchronized void dispatchIdleEventIfReq() {
		if (asyncBuffer.isEmpty() == true) {
			state = JPOS_S_IDLE;
			if (flagWhenIdle == true) {
				flagWhenIdle = false;
				int codeArray[] = new int[1];
				codeArray[0] = PTR_SUE_IDLE;
				eventControl.dispatchStatusUpdateEvents(codeArray);
			}
		}

		return;
	}

	protected synchronized boolean getAsyncMode() {
		return asyncMode;
	}

	/**
	 * Reports the rotation last accepted by processCommand_rP for the receipt or slip station.
	 */
	protected synchronized int getRotationMode(int station_) {
		int rotationMode = PTR_RP_NORMAL;
		if (station_ == PTR_S_RECEIPT) {
			rotationMode = recRotationMode;
		} else // PTR_S_SLIP
		{
			rotationMode = slpRotationMode;
		}

		return rotationMode;
	}

	// interface to rotateParmin for OutputControl
	protected synchronized void processCommand_rP(int station_, int rotation_)
			throws JposException {


		// check to see if there are any pending output jobs, if yes, throw an
		// exception
		if (asyncMode == false && asyncBuffer.isEmpty() == false) {
			// In sync mode, a non-empty queue means jobs queued during an earlier async period are
			// still printing, so rotation changes are refused with JPOS_E_BUSY until the worker
			// drains the queue. In async mode the change is allowed and applies to later jobs.
			throw new JposException(JPOS_E_BUSY,
					"Not allowed while busy.");
		}

		// variabilize required data members
		OutputControlStateGroup stationStateGroup = null;

		// Saved so a rejected transition can restore the old rotation. The new value is stored
		// before the state machine runs.
		int previousRotationMode = PTR_RP_NORMAL;

		// decide which station context to use
		switch (station_) {
		// station_ must name a station whose group exists. Otherwise stationStateGroup stays null.
		case PTR_S_JOURNAL:
			stationStateGroup = jrnStateGroup;
			previousRotationMode = jrnRotationMode;
			jrnRotationMode = rotation_;
			break;
		case PTR_S_RECEIPT:
			stationStateGroup = recStateGroup;
			previousRotationMode = recRotationMode;
			recRotationMode = rotation_;
			break;
		case PTR_S_SLIP:
			stationStateGroup = slpStateGroup;
			previousRotationMode = slpRotationMode;
			slpRotationMode = rotation_;
			break;
		}

		// transfer processing requirements to the specific station's state
		try {
			// Maps the JavaPOS rotation value to a transition. Normal ends the rotation. Both
			// 90-degree values share processCommand_rP90, which receives the direction. 180
			// degrees has its own transition.
			switch (rotation_) {
			case PTR_RP_NORMAL:
				stationStateGroup.currentState=stationStateGroup.currentState.processCommand_rPn();
				break;
			case PTR_RP_RIGHT90:
				stationStateGroup.currentState = stationStateGroup.currentState.processCommand_rP90(PTR_RP_RIGHT90);
				break;
			case PTR_RP_LEFT90:
				stationStateGroup.currentState = stationStateGroup.currentState.processCommand_rP90(PTR_RP_LEFT90);
				break;
			case PTR_RP_ROTATE180:
				stationStateGroup.currentState = stationStateGroup.currentState.processCommand_rP180();
				break;
			}
		} catch (OCSException ocsException) {


			// On rejection, the state carried by the exception is installed and the stored
			// rotation mode is rolled back. That state is the unchanged one, or INIT when a
			// buffered 90-degree block failed to print.
			stationStateGroup.currentState = ocsException.getState();
			// Switches on the group's own station field, which equals station_ here.
			switch(stationStateGroup.station)
			{
				case PTR_S_JOURNAL:
					jrnRotationMode = previousRotationMode;
				break;
				case PTR_S_RECEIPT:
					recRotationMode = previousRotationMode;
				break;
				case PTR_S_SLIP:
					slpRotationMode = previousRotationMode;
				break;
			}

			throw ocsException.getJposException();
		}

	}

	// interface to asyncModeParmin for OutputControl
	protected synchronized void processCommand_aM(boolean asyncMode_) throws JposException {


		// process asyncMode_ variable
		asyncMode = asyncMode_;

		// asyncMode is updated first and stays changed even if a station transition fails. Each
		// present station moves to its async or sync counterpart independently, so a failure on
		// one station does not stop the others. Only the last exception is thrown.
		JposException jposException = null;

		// process the current state data members for each station
		if (jrnStateGroup != null) {
			try {
				// aMt and aMf move to the counterpart state with the same buffers and rotation, so
				// buffered transaction or rotation data survives a mode switch.
				if (asyncMode == true) {
					jrnStateGroup.currentState = jrnStateGroup.currentState.processCommand_aMt();
				} else // asyncMode == false
				{
					jrnStateGroup.currentState = jrnStateGroup.currentState.processCommand_aMf();
				}
			} catch (OCSException ocsException) {
				jrnStateGroup.currentState = ocsException.getState();
				jposException = ocsException.getJposException();
			}
		}
		if (recStateGroup != null) {
			try {
				if (asyncMode == true) {
					recStateGroup.currentState = recStateGroup.currentState.processCommand_aMt();
				} else // asyncMode == false
				{
					recStateGroup.currentState = recStateGroup.currentState.processCommand_aMf();
				}
			} catch (OCSException ocsException) {
				recStateGroup.currentState = ocsException.getState();
				jposException = ocsException.getJposException();
			}
		}
		if (slpStateGroup != null) {
			try {
				if (asyncMode == true) {
					slpStateGroup.currentState = slpStateGroup.currentState.processCommand_aMt();
				} else // asyncMode == false
				{
					slpStateGroup.currentState = slpStateGroup.currentState.processCommand_aMf();
				}
			} catch (OCSException ocsException) {
				slpStateGroup.currentState = ocsException.getState();
				jposException = ocsException.getJposException();
			}
		}

		//throw the last encountered exception, if one exists
		if (jposException != null)
		{
			throw jposException;
		}

	}

	// interface to transactionParmin for OutputControl
	protected synchronized void processCommand_tP(int station_, int transaction_) throws JposException {
		// check to see if there are any pending output jobs, if yes, throw an
		// exception
		if (asyncMode == false && asyncBuffer.isEmpty() == false) {
			// Same busy rule as for rotation: in sync mode, a transaction cannot be opened or
			// closed while earlier async jobs are still queued.
			throw new JposException(JPOS_E_BUSY,"Not allowed while busy.");
		}

		// variabilize required data members
		OutputControlStateGroup stationStateGroup = null;

		// decide which station context to use
		switch (station_) {
		case PTR_S_JOURNAL:
			stationStateGroup = jrnStateGroup;
			break;
		case PTR_S_RECEIPT:
			stationStateGroup = recStateGroup;
			break;
		case PTR_S_SLIP:
			stationStateGroup = slpStateGroup;
			break;
		}

		// transfer processing requirements to the specific station's state
		try {
			// Any value other than PTR_TP_TRANSACTION is handled as ending the transaction (tPn).
			if (transaction_ == PTR_TP_TRANSACTION) {
				stationStateGroup.currentState = stationStateGroup.currentState
						.processCommand_tPt();
			} else {
				stationStateGroup.currentState = stationStateGroup.currentState
						.processCommand_tPn();
			}
		} catch (OCSException ocsException) {
			// When flushing a buffered transaction fails, the exception carries INIT. The
			// transaction therefore ends even though its data was dropped.
			stationStateGroup.currentState = ocsException.getState();
			throw ocsException.getJposException();
		}

	}

	// interface to clearOutput() for OutputControl
	protected synchronized void processCommand_cO() throws JposException {
		// process the current state data members for each station
		JposException jposException = null;

		// clear the async buffer.
		asyncBuffer.clear();

		// clear the async output events regardless of the result of the Output Control.
		eventControl.clearOutputEvents();

		// The shared queue and the queued output events are cleared before any state runs, so each
		// station's cO only drops its own rotation or transaction buffer and steps back to INIT or
		// ASYNC. A job the worker has already removed from the queue still prints.
		if (jrnStateGroup != null) {
			try {
				jrnStateGroup.currentState = jrnStateGroup.currentState
						.processCommand_cO();
			} catch (OCSException ocsException) {
				// A failing station does not stop the others. Only the last exception is rethrown.
				jrnStateGroup.currentState = ocsException.getState();

				jposException = ocsException.getJposException();
			}
		}
		if (recStateGroup != null) {
			try {
				recStateGroup.currentState = recStateGroup.currentState
						.processCommand_cO();
			} catch (OCSException ocsException) {
				recStateGroup.currentState = ocsException.getState();

				jposException = ocsException.getJposException();
			}
		}
		if (slpStateGroup != null) {
			try {

				slpStateGroup.currentState = slpStateGroup.currentState
						.processCommand_cO();
			} catch (OCSException ocsException) {
				slpStateGroup.currentState = ocsException.getState();

				jposException = ocsException.getJposException();
			}
		}

		//throw the last encountered exception, if one exists
		if (jposException != null)
		{
			throw jposException;
		}
	}

	// interface to cutPaperParmin for OutputControl
	protected synchronized void processCommand_cP(DataOutputSet dataOutputSet_)
			throws JposException {


		// transfer processing requirements to the specific station's state
		// (cutPaper is
		// an exclusive receipt station operation)
		try {
			// Only the receipt group is consulted, and recStateGroup is set only when
			// capRecPresent is true. Unlike the other print entry points, no busy check precedes
			// this call.
			recStateGroup.currentState = recStateGroup.currentState
					.processCommand_cP(dataOutputSet_);
		} catch (OCSException ocsException) {
			recStateGroup.currentState = ocsException.getState();
			throw ocsException.getJposException();
		}

	}

	// interface to printNormalParmin for OutputControl
	protected synchronized void processCommand_pN(DataOutputSet dataOutputSet_) throws JposException {
		// check to see if there are any pending output jobs, if yes, throw an
		// exception
		if (asyncMode == false && asyncBuffer.isEmpty() == false) {
			// Printing in sync mode while async jobs are still queued is refused with JPOS_E_BUSY,
			// so this output cannot overtake earlier queued output.
			throw new JposException(JPOS_E_BUSY,
					"Not allowed while busy.");
		}

		// determine the appropriate station context
		OutputControlStateGroup stationStateGroup = null;

		// decide which station context to use
		switch (dataOutputSet_.getStation()) {
		// The target group comes from the station recorded in the data set itself, not from a
		// parameter.
		case PTR_S_JOURNAL:
			stationStateGroup = jrnStateGroup;
			break;
		case PTR_S_RECEIPT:
			stationStateGroup = recStateGroup;
			break;
		case PTR_S_SLIP:
			stationStateGroup = slpStateGroup;
			break;
		}

		// transfer processing requirements to the specific station's state
		try {
			// Depending on the current state, the data is printed at once, appended to a
			// transaction or rotation buffer, queued as an async job, or refused with
			// JPOS_E_ILLEGAL.
			stationStateGroup.currentState = stationStateGroup.currentState
					.processCommand_pN(dataOutputSet_);
		} catch (OCSException ocsException) {
			stationStateGroup.currentState = ocsException.getState();
			throw ocsException.getJposException();
		}

	}

	// interface to printTwoNormalParmin for OutputControl
	protected synchronized void processCommand_pT(DataOutputSet dataOutputSet1_,
			DataOutputSet dataOutputSet2_) throws JposException {
		// the printTwoNormal needs to be supported here

		return;
	}

	// interface to printImmediateParmin for OutputControl
	protected synchronized void processCommand_pI(DataOutputSet dataOutputSet_)
			throws JposException {

		// determine the appropriate station context
		OutputControlStateGroup stationStateGroup = null;

		// decide which station context to use
		switch (dataOutputSet_.getStation()) {
		// No busy check here, so pI reaches the device even while async jobs are queued. The
		// states that accept it send it straight through doImmediateOutput on the calling thread.
		case PTR_S_JOURNAL:
			stationStateGroup = jrnStateGroup;
			break;
		case PTR_S_RECEIPT:
			stationStateGroup = recStateGroup;
			break;
		case PTR_S_SLIP:
			stationStateGroup = slpStateGroup;
			break;
		}

		// transfer processing requirements to the specific station's state
		try {
			// Every state with an open 90-degree rotation rejects pI with JPOS_E_ILLEGAL.
			stationStateGroup.currentState = stationStateGroup.currentState
					.processCommand_pI(dataOutputSet_);
		} catch (OCSException ocsException) {
			stationStateGroup.currentState = ocsException.getState();
			throw ocsException.getJposException();
		}

	}

	// interface to printBarCodeParmin for OutputControl
	protected synchronized void processCommand_pBc(DataOutputSet dataOutputSet_)
			throws JposException {

		// check to see if there are any pending output jobs, if yes, throw an
		// exception
		if (asyncMode == false && asyncBuffer.isEmpty() == false) {
			// pBc follows the same busy rule as pN.
			throw new JposException(JPOS_E_BUSY,
					"Not allowed while busy.");
		}

		// determine the appropriate station context
		OutputControlStateGroup stationStateGroup = null;

		// decide which station context to use
		switch (dataOutputSet_.getStation()) {
		case PTR_S_JOURNAL:
			stationStateGroup = jrnStateGroup;
			break;
		case PTR_S_RECEIPT:
			stationStateGroup = recStateGroup;
			break;
		case PTR_S_SLIP:
			stationStateGroup = slpStateGroup;
			break;
		}

		// transfer processing requirements to the specific station's state
		try {
			// Every rotation state refuses pBc. Outside rotation it is printed, buffered or queued
			// the same way as pN.
			stationStateGroup.currentState = stationStateGroup.currentState
					.processCommand_pBc(dataOutputSet_);
		} catch (OCSException ocsException) {
			stationStateGroup.currentState = ocsException.getState();
			throw ocsException.getJposException();
		}

	}

	// interface to printBold Line Parmin for OutputControl
	protected synchronized void processCommand_pBm(DataOutputSet dataOutputSet_)
			throws JposException {
		// pBm follows the same busy rule as pN.
		if (asyncMode == false && asyncBuffer.isEmpty() == false) {
			throw new JposException(JPOS_E_BUSY,
					"Not allowed while busy.");
		}

		// determine the appropriate station context
		OutputControlStateGroup stationStateGroup = null;

		// decide which station context to use
		switch (dataOutputSet_.getStation()) {
		case PTR_S_JOURNAL:
			stationStateGroup = jrnStateGroup;
			break;
		case PTR_S_RECEIPT:
			stationStateGroup = recStateGroup;
			break;
		case PTR_S_SLIP:
			stationStateGroup = slpStateGroup;
			break;
		}

		// transfer processing requirements to the specific station's state
		try {
			// Like pBc, pBm is accepted only outside rotation.
			stationStateGroup.currentState = stationStateGroup.currentState
					.processCommand_pBm(dataOutputSet_);
		} catch (OCSException ocsException) {
			stationStateGroup.currentState = ocsException.getState();
			throw ocsException.getJposException();
		}

	}

	/**
	 * Sends the drawer command straight to the device. It bypasses the state machines, the busy
	 * check and this object's lock.
	 */
	protected void openDrawer() throws JposException {
		doImmediateOutput(deviceClass.openDrawerCommand());
	}

	/**
	 * Runs on the worker thread without this object's lock. The error fields are updated through
	 * the synchronized setErrorState.
	 */
	protected void doAsyncOutput(DataOutputSet dataOutputSet) {
		// The same job is retried while the error listener answers JPOS_ER_RETRY. Any other answer
		// drops the job, and no output complete event is queued for it.
		while (true) {
			// Reset on every pass so each retry starts with no response recorded.
			int errorResponse = NO_ERROR;
			try {
				doImmediateOutput(dataOutputSet);

				// Success keeps the current state value, clears the error level and records the
				// job's station with an empty error string.
				setErrorState(state, PTR_EL_NONE,
						dataOutputSet.getStation(), "");
				// Jobs stamped by the async states carry an ID of 0 or more. A set whose ID is -1
				// gets no output-complete event.
				if (dataOutputSet.getOutputID() != -1) {
					eventControl.setOutputCompleteEventQueue(dataOutputSet
							.getOutputID());


				}
				break;

			} catch (JposException jposException) {
				// Any send or print failure puts the service into JPOS_S_ERROR at a recoverable
				// level before the error event is raised.
				setErrorState(JPOS_S_ERROR, PTR_EL_RECOVERABLE, dataOutputSet
						.getStation(), new String("Async output failed"));

				// Only JPOS_E_EXTENDED errors supply an extended code. All other errors report 0.
				int resultCodeExtended = 0;
				if (jposException.getErrorCode() == JPOS_E_EXTENDED)
					resultCodeExtended = jposException.getErrorCodeExtended();

				// The event is queued with the JPOS_EL_OUTPUT locus and JPOS_ER_RETRY as the
				// default response.
				EventControl.StarJPOSErrorEvent errorEvent = eventControl
						.setErrorEventQueue(jposException.getErrorCode(),
								resultCodeExtended, JPOS_EL_OUTPUT,
								JPOS_ER_RETRY);

				// The response read here decides whether the loop prints the same job again.
				errorResponse = errorEvent
						.getSynchronizedErrorResponse();
				// Example: responses RETRY, RETRY, then CLEAR print the job up to three times and
				// then drop it. The worker then moves on to the next queued job.
				if (errorResponse != JPOS_ER_RETRY)
					return;
			}
		}
	}

	/**
	 * Sends one data set and waits until the station has printed it. If any step inside the try
	 * block fails, a recovery is marked as needed, a hardware reset is attempted and the exception
	 * is rethrown; retrying is left to the caller.
	 */
	protected void doImmediateOutput(DataOutputSet dataOutputSet) throws JposException {

		// begin immediateOutput processing
		DeviceStatusState initialDeviceState = null;
		// verify if the appropriate station is available
		if (dataOutputSet.getVerifyStationFitness() == true) {
			// The fitness wait runs before the try block, so a failure here skips both the
			// recovery handling and the toggle of even.
			statusControl.waitForFitStation(dataOutputSet.getStation(), timeout);
		}

		try {
			DataOutputSet totalDataOutputSet = null;
			// Output is assembled in a new set for the same station. The caller's set is merged
			// into it below, after any initialize prefix.
			totalDataOutputSet = new DataOutputSet(dataOutputSet.getStation());

			// check the state fields to see if a device recovery has occurred
			deviceRecovered = false;
			// deviceRecovered records whether the previous output failed. It is passed to
			// waitForStationFinishPrinting.
			if (deviceRecoverReq == true) {
				deviceRecovered = true;
			}

			// check other member data to see if initialization necessary
			if (lastStationOutputtedTo != dataOutputSet.getStation()) {
				// When output moves to a different station, or after a reset when the stored value
				// is -1, the device initialize command goes first. Example: receipt, receipt, slip
				// sends the prefix with the first receipt output and with the slip output only.
				DataOutputSet doSet = deviceClass.initializeCommand();
				// Updated before the send, so the next call skips the prefix even if this one
				// fails.
				lastStationOutputtedTo = dataOutputSet.getStation();

				totalDataOutputSet.mergeDataOutputSet(doSet);
			}

			// merge the setup and the dataOutputSet
			totalDataOutputSet.mergeDataOutputSet(dataOutputSet);

			// The status read before sending is the baseline that waitForStationFinishPrinting
			// receives.
			initialDeviceState = statusControl.updateStatus();

			// When the status asks for it, one 0x17 byte is appended, or two when even is true.
			// Because even alternates on each call, successive outputs end with 1, 2, 1, 2 of
			// these bytes for as long as the flag stays set.
			if (initialDeviceState.getUseETB()) {
				DataOutputSet setup = new DataOutputSet(dataOutputSet.getStation());
				setup.addData((byte) 0x17);
				if (even)
					setup.addData((byte) 0x17);
				totalDataOutputSet.mergeDataOutputSet(setup);
			}

			// retrieve data form totalDOS and transmit it to the device
			byte outputData[] = totalDataOutputSet.getData();

			// The port is borrowed for this send only. The finally block returns it, unless it was
			// deleted below.
			StarCommPort commPort = null;
			try {
				commPort = starCommPortReferenceHolder.checkOut();

				// transmit data to device, wait until completed
				int tmpResult = commPort.sendData(outputData, outputData.length, timeout);
				// A short write is reported as JPOS_E_TIMEOUT. Example: 120 bytes prepared and 80
				// sent throws, and the catch below then starts recovery.
				if (tmpResult != outputData.length) {
					throw new JposException(JPOS_E_TIMEOUT,
							"Could not send all data to the device.");
				}
			} catch (StarJSharedPortException e){

				// Exception types 2 and 9 drop the port reference and report JPOS_E_NOHARDWARE.
				// Any other type reports JPOS_E_TIMEOUT, and the port is returned normally.
				if (   e.getExceptionType() != 2 
				    && e.getExceptionType() != 9) {
					throw new JposException(JPOS_E_TIMEOUT,
							"Could not send all data to the device.");
				} else {
					// commPort is set to null so the finally block does not check in a deleted
					// reference.
					starCommPortReferenceHolder.deleteReference(commPort);
					commPort = null;

					throw new JposException(JPOS_E_NOHARDWARE,
							"The device hardware is not available.");
				}
			} finally {
				if (commPort != null) {
					starCommPortReferenceHolder.checkIn(commPort);
					commPort = null;
				}
			}

			// Refreshes the status after the send and before waiting for printing to complete.
			statusControl.updateStatus();

			// wait until the data has been printed
			statusControl.waitForStationFinishPrinting(dataOutputSet.getStation(), initialDeviceState,
                                                              deviceRecovered, even, timeout);
			// Reached only when the send and the print wait have both succeeded.
			deviceRecoverReq = false;
		} catch (JposException jposException) {
			// device fault. set the recover request flag, reset
			// device, and rethrow the exception
			deviceRecoverReq = true;
			// The reset runs on this thread before the exception is rethrown, so the caller sees
			// the error only after recovery has been attempted.
			doHdwrDeviceRecover();

			throw jposException;
		} finally {
			// Toggled in finally, so failed attempts flip it too.
			even = !even;
		}
	}

	/**
	 * Resets the device only when both the device class and the port report the capability, using
	 * the device class delay. Port exceptions are swallowed; type 2 also drops the port reference.
	 */
	private void doHdwrDeviceRecover() {
		StarCommPort commPort = null;

		try {
			commPort = starCommPortReferenceHolder.checkOut();
			if (deviceClass.capHdwrResetDevice && commPort.getCapHdwrResetDevice()) {
				commPort.hdwrResetDevice(deviceClass.hdwrResetDelay);
			}
		} catch (StarJSharedPortException e){
			if (e.getExceptionType() == 2) {
				starCommPortReferenceHolder.deleteReference(commPort);
				commPort = null;
			}
		} finally {
			// Returns the port unless its reference was deleted above.
			if (commPort != null) {
				starCommPortReferenceHolder.checkIn(commPort);
				commPort = null;
			}
		}

	}

	// This is a set of support classes
	protected class OutputControlStateGroup {
		// OutputControlStateGroup state fields
		protected OutputControl outputControl;
		/**
		 * One of the PTR_S_* station values. Every replacement buffer is created with it, so it
		 * targets the same station.
		 */
		protected int station;
		/**
		 * Indexed by the SSI_OCS_* constants. All transitions return entries from this array.
		 */
		protected OutputControlStateBase stateSet[];
		/**
		 * The state machine's current position. The enclosing processCommand methods write it
		 * while holding the OutputControl lock.
		 */
		protected OutputControlStateBase currentState;
		/**
		 * The same Vector as OutputControl.asyncBuffer, so jobs added here reach the worker.
		 */
		protected Vector asyncBuffer;
		/**
		 * Collects a 90-degree block: the entry command, the printed data and, at rPn, the exit
		 * command.
		 */
		protected DataOutputSet rotationBuffer;
		/**
		 * Collects transaction output, including finished rotation blocks and 180-degree entry and
		 * exit commands, until tPn prints or queues it.
		 */
		protected DataOutputSet transactionBuffer;
		/**
		 * Eight slots after setCommands: the six fixed entry and exit commands plus the 90-degree
		 * pair currently selected.
		 */
		protected DataOutputSet commands[];

		// OutputControlStateGroup constants
		protected static final int SSI_OCS_INIT = 0; // the OCS
							// initialize
							// state
		protected static final int SSI_OCS_R90 = 2; // the OCS r90 state
		protected static final int SSI_OCS_R90_BUFFERED = 3; // the OCS r90
								// buffered
								// state
		protected static final int SSI_OCS_R180 = 4; // the OCS r180 state
		/**
		 * The state names combine flags. TRANSACT means a transaction is open; BUFFERED directly
		 * after it means the transaction buffer holds data. R90 or R180 means a rotation is
		 * active; a trailing BUFFERED after R90 means the rotation buffer holds data.
		 */
		protected static final int SSI_OCS_TRANSACT = 5; // the OCS transact
								// state
		protected static final int SSI_OCS_TRANSACT_BUFFERED = 6; // the OCS
									// transact
									// buffer
									// state
		protected static final int SSI_OCS_TRANSACT_R90 = 7; // the OCS
								// transact r90
								// state
		protected static final int SSI_OCS_TRANSACT_R90_BUFFERED = 8; // the OCS
									// transact
									// r90
									// buffered
									// state
		protected static final int SSI_OCS_TRANSACT_BUFFERED_R90 = 9; // the OCS
									// transact
									// buffered
									// r90
									// state
		protected static final int SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED = 10; // the
										// OCS
										// transact
										// buffered
										// r90
										// buffered
										// state
		protected static final int SSI_OCS_TRANSACT_R180 = 11; // the OCS
								// transact
								// r180 state
		protected static final int SSI_OCS_TRANSACT_BUFFERED_R180 = 12; // the
										// OCS
										// transact
										// buffered
										// r180
										// state
		protected static final int SSI_OCS_ASYNC = 13; // the OCS async state
		/**
		 * Each async constant names the state with the same transaction and rotation layout as its
		 * sync counterpart, so aMt and aMf move between matching pairs without touching the
		 * buffers.
		 */
		protected static final int SSI_OCS_ASYNC_R90 = 14; // the OCS async r90
								// state
		protected static final int SSI_OCS_ASYNC_R90_BUFFERED = 15; // the OCS
									// async
									// r90
									// buffered
									// state
		protected static final int SSI_OCS_ASYNC_R180 = 16; // the OCS async
								// r180 state
		protected static final int SSI_OCS_ASYNC_TRANSACT = 17; // the OCS
									// async
									// transact
									// state
		protected static final int SSI_OCS_ASYNC_TRANSACT_BUFFERED = 18; // the
										// OCS
										// async
										// transact
										// buffer
										// state
		protected static final int SSI_OCS_ASYNC_TRANSACT_R90 = 19; // the OCS
										// async
										// transact
										// r90
										// state
		protected static final int SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED = 20; // the
										// OCS
										// async
										// transact
										// r90
										// buffered
										// state
		protected static final int SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90 = 21; // the
										// OCS
										// async
										// transact
										// buffered
										// r90
										// state
		protected static final int SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED = 22; // the
								  // OCS
								  // async
								  // transact
								  // buffered
								  // r90
								  // buffered
								  // state
		protected static final int SSI_OCS_ASYNC_TRANSACT_R180 = 23; // the OCS
										// async
										// transact
										// r180
										// state
		protected static final int SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180 = 24; // the
										// OCS
										// async
										// transact
										// buffered
										// r180
										// state
		protected static final int NUMBER_OF_OCS_STATES = 25;

		/**
		 * Pairs of entry and exit commands: 0/1 for 180 degrees, 2/3 for left 90, 4/5 for right
		 * 90.
		 */
		protected static final int COMMAND_IDX_ROTATE_180 = 0;
		protected static final int COMMAND_IDX_ROTATE_EXIT_180 = 1;
		protected static final int COMMAND_IDX_ROTATE_LEFT90 = 2;
		protected static final int COMMAND_IDX_ROTATE_EXIT_LEFT90 = 3;
		protected static final int COMMAND_IDX_ROTATE_RIGHT90 = 4;
		protected static final int COMMAND_IDX_ROTATE_EXIT_RIGHT90 = 5;
		/**
		 * Slots 6 and 7 hold whichever 90-degree pair rP90 selected last. The states use only
		 * these slots for 90-degree output, so the direction is fixed when the rotation begins.
		 */
		protected static final int COMMAND_IDX_ROTATE_R90 = 6;
		protected static final int COMMAND_IDX_ROTATE_EXIT_R90 = 7;

		// constructor
		protected OutputControlStateGroup(OutputControl outputControl_,
				int station_) {
			outputControl = outputControl_;
			station = station_;
		}

		// OutputControlStateGroup methods
		protected void setStateSet(OutputControlStateBase stateSet_[]) {
			stateSet = stateSet_;
		}

		protected void setAsyncBuffer(Vector asyncBuffer_) {
			asyncBuffer = asyncBuffer_;
		}

		protected void setRotationBuffer(DataOutputSet rotationBuffer_) {
			rotationBuffer = rotationBuffer_;
		}

		protected void setTransactionBuffer(DataOutputSet transactionBuffer_) {
			transactionBuffer = transactionBuffer_;
		}

		protected void setCommands(DataOutputSet commands_[]) {
			// Copies the six given slots into a new eight-slot array, so later writes to slots 6
			// and 7 leave the caller's array unchanged.
			DataOutputSet completeCommandSet[] = new DataOutputSet[8];
			for (int i = 0; i < 6; i++) {
				completeCommandSet[i] = commands_[i];
			}

			// this is to allow mapping of rotate posible and rotate exit
			// rotated to the appropriate array index
			completeCommandSet[COMMAND_IDX_ROTATE_R90] = commands_[COMMAND_IDX_ROTATE_LEFT90];
			// Left 90 is the default pair until an rP90 transition picks a direction.
			completeCommandSet[COMMAND_IDX_ROTATE_EXIT_R90] = commands_[COMMAND_IDX_ROTATE_EXIT_LEFT90];

			commands = completeCommandSet;
		}

	} // end OutputControlStateGroup

	/**
	 * Base class of every state. Each processCommand_* method returns the state that becomes
	 * current, or throws OCSException carrying the state to install and the JposException for the
	 * caller. Subclasses reach their group's buffers, commands and stateSet through stateGroup,
	 * and the send path through outputControl.
	 */
	protected abstract class OutputControlStateBase {
		// OutputControlStateBase fields
		// state fields
		protected OutputControl outputControl;
		protected OutputControlStateGroup stateGroup;

		// constructor
		protected OutputControlStateBase(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			outputControl = outputControl_;
			stateGroup = stateGroup_;
		}

		// process command methods
		protected abstract OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException;
		protected abstract OutputControlStateBase processCommand_rP180() throws OCSException;
		protected abstract OutputControlStateBase processCommand_rPn() throws OCSException;
		protected abstract OutputControlStateBase processCommand_aMt()  throws OCSException;
		protected abstract OutputControlStateBase processCommand_aMf()  throws OCSException;
		protected abstract OutputControlStateBase processCommand_tPt() throws OCSException;
		protected abstract OutputControlStateBase processCommand_tPn() throws OCSException;
		protected abstract OutputControlStateBase processCommand_cO() throws OCSException;
		protected abstract OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException;
		protected abstract OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException;
		protected abstract OutputControlStateBase processCommand_pT(DataOutputSet dataOutputSet1_, DataOutputSet dataOutputSet2_) throws OCSException;
		protected abstract OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException;
		protected abstract OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException;
		protected abstract OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException;

	} // end OutputControlStateBase

	// this is a special private class so to simplify external method processing
	protected class OCSException extends Exception {
		/**
		 * The state to install as currentState when a command is rejected or fails.
		 */
		private OutputControlStateBase state;
		/**
		 * The error rethrown to the caller of the OutputControl method once the state has been
		 * installed.
		 */
		private JposException jposException;

		// constructor
		protected OCSException(OutputControlStateBase state_, JposException jposException_) {
			super();
			
			state = state_;
			jposException = jposException_;
		}

		// getName methods
		protected OutputControlStateBase getState() {
			return state;
		}

		protected JposException getJposException() {
			return jposException;
		}
	} // end OCSException

	/**
	 * Starting state: sync mode, no transaction, no rotation. Every print command is sent straight
	 * to the device and the state is kept. On failure, INIT is kept as the state to restore.
	 */
	protected class OCS_Init extends OutputControlStateBase {
		// OCS_Init constructor
		protected OCS_Init(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Init processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// Selects the direction for the coming rotation by pointing slots 6 and 7 at the right
			// or left pair. Any value other than PTR_RP_RIGHT90 selects left.
			if (rotation_ == PTR_RP_RIGHT90) {
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90];
			} else // if( rotation_ == PTR_RP_LEFT90 )
			{
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90];
			}

			// No bytes are sent yet. The entry command is added with the first pN in R90.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// A 180-degree rotation needs no setup here. R180 wraps each print in its own entry
			// and exit commands.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// if you are hitting here, think about
			// it - rPn while in INIT (eg: idle) may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// Turning async mode on from INIT selects ASYNC, so from then on prints are queued.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// Opens a transaction whose buffer is empty.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT];
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// Closing a transaction is refused because none is open.
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// INIT has no buffers to drop, so it stays in place after OutputControl has cleared
			// the queue.
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			// cP is sent to the device at once, like the other prints in this state.
			try {
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			try {
				// The second set is merged into the first, so the caller's first set is changed
				// and then sent as a single output.
				dataOutputSet1_.mergeDataOutputSet(dataOutputSet2_);
				outputControl.doImmediateOutput(dataOutputSet1_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

	} // end OCS_Init

	/**
	 * A 90-degree rotation requested in sync mode, with nothing printed yet. pN is the only print
	 * accepted; it opens the rotation buffer with the selected entry command. Ending the rotation
	 * returns to INIT without sending anything.
	 */
	protected class OCS_r90 extends OutputControlStateBase {
		// OCS_r90 constructor
		protected OCS_r90(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_r90 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_)
		    throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in R90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Nothing is buffered, so ending the rotation sends nothing.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// Moves to the async counterpart. The direction chosen in slots 6 and 7 is kept.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in R90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// Nothing is buffered, so cO only leaves the rotation.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// The entry command goes first so the buffered block prints rotated. The exit command
			// is appended at rPn.
			stateGroup.rotationBuffer
					.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90]);
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_)throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_r90

	/**
	 * Sync 90-degree rotation with data in the rotation buffer. pN keeps appending, and rPn closes
	 * the block and prints it as one immediate output.
	 */
	protected class OCS_r90_Buffered extends OutputControlStateBase {
		// OCS_r90_Buffered constructor
		protected OCS_r90_Buffered(OutputControl outputControl_,OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_r90_Buffered processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in R90Buffer state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			try {
				// Example: entry, pN 'A', pN 'B', exit are sent as one output, so the rotated
				// block prints as a unit. If the send fails, the buffer is still replaced and INIT
				// is installed, so the data is dropped and the rotation ends.
				stateGroup.rotationBuffer
						.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90]);
				outputControl.doImmediateOutput(stateGroup.rotationBuffer);
				// A new buffer replaces the one just sent, ready for the next rotation.
				stateGroup.rotationBuffer = new DataOutputSet(
						stateGroup.station);
			} catch (JposException jposException) {
				// rotation buffer is reset and thrown exception
				stateGroup.rotationBuffer = new DataOutputSet(
						stateGroup.station);

				// throw the actual jposException
				throw new OCSException(stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT], jposException);
			}
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// The buffered block moves with the state. In ASYNC_R90_BUFFERED, rPn queues it
			// instead of printing it.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in R90Buffer state
			// may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// The buffered rotated data is discarded and the rotation ends.
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			// if you are hitting here, think about
			// it - cP while in R90Buffer state
			// may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Later prints add only data, because the entry command is already at the front.
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_r90_Buffered

	/**
	 * Sync 180-degree rotation. pN and pI are each printed at once, wrapped in their own entry and
	 * exit commands. Other prints are refused.
	 */
	protected class OCS_r180 extends OutputControlStateBase {
		// OCS_r180 constructor
		protected OCS_r180(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_r180 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// if you are hitting here, think about
			// it - rP180 while in R180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// No data is buffered in this state, so ending the rotation sends nothing.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// Moves to ASYNC_R180, where each pN is wrapped and queued instead of printed.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in R180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO ends the rotation. Nothing was buffered.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				// Example: pN 'X' sends entry180, 'X', exit180 as one output. A second pN repeats
				// the full wrap around its own data.
				DataOutputSet totalOutputSet = new DataOutputSet(stateGroup.station);
				totalOutputSet.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180]);
				totalOutputSet.mergeDataOutputSet(dataOutputSet_);
				totalOutputSet.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180]);
				outputControl.doImmediateOutput(totalOutputSet);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pT(
				DataOutputSet dataOutputSet1_, DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				// pI is wrapped the same way and sent at once.
				DataOutputSet totalOutputSet = new DataOutputSet(stateGroup.station);
				totalOutputSet.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180]);
				totalOutputSet.mergeDataOutputSet(dataOutputSet_);
				totalOutputSet.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180]);
				outputControl.doImmediateOutput(totalOutputSet);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_r180

	/**
	 * Sync mode with an open, empty transaction. The first buffered print moves to
	 * TRANSACT_BUFFERED, while pI still prints at once.
	 */
	protected class OCS_Transact extends OutputControlStateBase {
		// OCS_Transact constructor
		protected OCS_Transact(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Transact processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// Chooses the direction for a rotation inside the transaction, the same way INIT does.
			if (rotation_ == PTR_RP_RIGHT90) {
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90];
			} else // if( rotation_ == PTR_RP_LEFT90 )
			{
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90];
			}

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// No command is added yet. TRANSACT_R180 adds the entry command only with its first
			// pN.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// if you are hitting here, think about
			// it - rPn while in TRANSACTION state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// Moves to the async counterpart with the transaction still open and empty.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in TRANSACTION state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// Closing an empty transaction sends nothing.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			// cP is buffered with the transaction, so it keeps its place among the prints.
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pT(DataOutputSet dataOutputSet1_,DataOutputSet dataOutputSet2_) throws OCSException {
			// Merges the second set into the caller's first set before buffering it.
			dataOutputSet1_.mergeDataOutputSet(dataOutputSet2_);
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet1_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				// pI bypasses the transaction buffer and prints now, ahead of the buffered output.
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

	} // end OCS_Transact

	/**
	 * Sync transaction with buffered data. Prints accumulate until tPn prints the whole buffer as
	 * one immediate output.
	 */
	protected class OCS_Transact_Buffered extends OutputControlStateBase {
		// OCS_Transact_Buffered constructor
		protected OCS_Transact_Buffered(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Transact_Buffered processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// A 90-degree rotation inside the transaction goes through the separate rotation
			// buffer, which is merged into the transaction at rPn.
			if (rotation_ == PTR_RP_RIGHT90) {
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90];
			} else // if( rotation_ == PTR_RP_LEFT90 )
			{
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90];
			}

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// The 180-degree entry command is appended now. rPn in TRANSACT_BUFFERED_R180 appends
			// the matching exit.
			stateGroup.transactionBuffer
					.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180]);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// if you are hitting here, think about
			// it - rPn while in TRANSACTION state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// The buffered transaction moves to the async counterpart, where tPn queues it instead
			// of printing it.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in TRANSACTION state
			// may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			try {
				// The whole transaction is sent as one output. On failure the buffer is dropped
				// and INIT is installed, so the transaction ends either way.
				outputControl.doImmediateOutput(stateGroup.transactionBuffer);
			} catch (JposException jposException) {

				// transaction buffer is reset and thrown exception
				stateGroup.transactionBuffer = new DataOutputSet(
						stateGroup.station);

				// throw the actual jposException
				throw new OCSException(stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT], jposException);
			}

			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO drops the buffered transaction and closes it.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			// Further prints append in order, and the state stays the same.
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			dataOutputSet1_.mergeDataOutputSet(dataOutputSet2_);
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet1_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

	} // end OCS_Transact_Buffered

	/**
	 * Sync transaction with an empty transaction buffer, and a 90-degree rotation selected but not
	 * yet printed.
	 */
	protected class OCS_Transact_r90 extends OutputControlStateBase {
		// OCS_transact_r90 constructor
		protected OCS_Transact_r90(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Transact_r90 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in Transact_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Returns to the empty transaction. Nothing was buffered.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// Moves to the async counterpart, keeping the selected direction.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in Transact_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO ends both the rotation and the transaction.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Starts the rotation block in the rotation buffer, kept apart from the transaction
			// buffer until rPn.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90]);
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_transact_r90

	/**
	 * Sync transaction with an empty transaction buffer and a rotation buffer holding data. tPn is
	 * refused until rPn closes the rotation.
	 */
	protected class OCS_Transact_r90_Buffered extends OutputControlStateBase {
		// OCS_Transact_r90_Buffered constructor
		protected OCS_Transact_r90_Buffered(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Transact_r90_Buffered processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Closes the block with the exit command and appends it to the transaction buffer,
			// which is empty in this state. The transaction then holds exactly one rotated block.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90]);
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.rotationBuffer);
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// Both the rotated data and the selected direction carry over to the async
			// counterpart.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));

		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// Drops the rotated data. The transaction buffer is empty in this state, so nothing
			// else needs clearing.
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Later prints add only data after the entry command that is already buffered.
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Transact_r90_Buffered

	/**
	 * Sync transaction with buffered data, and a 90-degree rotation selected but not yet used.
	 */
	protected class OCS_Transact_Buffered_r90 extends OutputControlStateBase {
		// Transact_Buffered_r90 constructor
		protected OCS_Transact_Buffered_r90(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// Transact_Buffered_r90 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous r0
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {

			// No rotated data exists, so nothing is added to the transaction.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// The buffered transaction carries over to the async counterpart.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in
			// TRANSACT_BUFFERED_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO()throws OCSException {
			// cO drops the buffered transaction. The rotation buffer is still empty in this state.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Opens the rotation block. The transaction buffer keeps its earlier data untouched
			// until rPn.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90]);
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED];

		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Transact_Buffered_r90

	/**
	 * Both buffers hold data: the open transaction and an open rotation block.
	 */
	protected class OCS_Transact_Buffered_r90_Buffered extends
			OutputControlStateBase {
		// Transact_Buffered_r90_Buffered constructor
		protected OCS_Transact_Buffered_r90_Buffered(
				OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// Transact_Buffered_r90_Buffered processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous r0
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Example: the transaction holds 'T' and the rotation buffer holds entry90 followed by
			// 'R'. After rPn the transaction holds 'T', entry90, 'R', exit90.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90]);
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.rotationBuffer);
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// Both buffers carry over to the async counterpart.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in
			// TRANSACT_BUFFERED_r90_BUFFERED state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO drops both buffers.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Appends to the open rotation block, not to the transaction.
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc( DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm( DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Transact_Buffered_r90_Buffered

	/**
	 * Sync transaction with an empty buffer and a 180-degree rotation requested.
	 */
	protected class OCS_Transact_r180 extends OutputControlStateBase {
		// OCS_Transact_r180 constructor
		protected OCS_Transact_r180(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Transact_r180 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Returns to the empty transaction. No entry command was added.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// Moves to the async counterpart with the rotation still pending.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in Transact_r180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in Transact_r180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// The first rotated print puts the entry command into the transaction buffer ahead of
			// the data. The exit command follows at rPn.
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180]);
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				// pI prints now, without the 180-degree entry and exit commands.
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Transact_r180

	/**
	 * Sync transaction whose buffer contains an open 180-degree section. pN appends data inside
	 * that section.
	 */
	protected class OCS_Transact_Buffered_r180 extends OutputControlStateBase {
		// OCS_Transact_Buffered_r180 constructor
		protected OCS_Transact_Buffered_r180(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Transact_Buffered_r180 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// if you are hitting here, think about
			// it - rP180 while in TRANSACT_BUFFERED_R180 state
			// may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Appends the exit command, closing the rotated section inside the transaction.
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180]);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// The open section carries over to the async counterpart.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in Transact_r180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in Transact_r180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO drops the transaction, including the open rotated section.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Data lands between the entry command already buffered and the exit command added at
			// rPn.
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			try {
				// pI prints now, unrotated and outside the transaction buffer.
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}

		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Transact_Buffered_r180

	/**
	 * Async mode, with no transaction and no rotation. Print commands are stamped with the next
	 * output ID and queued for the worker. pI still prints at once on the calling thread.
	 */
	protected class OCS_Async extends OutputControlStateBase {
		// OCS_Async constructor
		protected OCS_Async(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// Chooses the direction the same way as the sync states.
			if (rotation_ == PTR_RP_RIGHT90) {
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90];
			} else // if( rotation_ == PTR_RP_LEFT90 )
			{
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90];
			}

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// Moves to ASYNC_R180, where each pN is wrapped before it is queued.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// if you are hitting here, think about
			// it - rPn while in ASYNC state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// Leaving async mode leaves queued jobs alone. The busy checks refuse sync output
			// until the worker empties the queue.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_INIT];

		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// Opens a transaction, so later prints are buffered instead of queued.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT];
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in ASYNC state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		/**
		 * Stays in ASYNC. OutputControl has already emptied the shared queue.
		 */
		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// remain in the current state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			// These steps rely on the caller holding the OutputControl lock: state is written
			// directly, and notifyAll needs the monitor to wake the worker in
			// waitForAsyncJobUntilDead. Example after a reset: the first queued job gets ID 0, and
			// the state goes from idle to busy.
			outputControl.incrementOutputID();
			dataOutputSet_.setOutputID(outputControl.getOutputID());
			// Only idle moves to busy. An error state is left as it is.
			if (outputControl.state == JPOS_S_IDLE) {
				outputControl.state = JPOS_S_BUSY;
			}

			// The caller's set itself is queued.
			stateGroup.asyncBuffer.add(dataOutputSet_);
			outputControl.notifyAll();

			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			outputControl.incrementOutputID();
			dataOutputSet_.setOutputID(outputControl.getOutputID());
			if (outputControl.state == JPOS_S_IDLE) {
				outputControl.state = JPOS_S_BUSY;
			}

			stateGroup.asyncBuffer.add(dataOutputSet_);
			outputControl.notifyAll();

			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			// merge the set of data (the pipe input)
			dataOutputSet1_.mergeDataOutputSet(dataOutputSet2_);

			// no other processing required (this will just fall through the
			// pipe at this state, asynchronously)
			outputControl.incrementOutputID();
			// The merged first set becomes one job with one output ID.
			dataOutputSet1_.setOutputID(outputControl.getOutputID());
			if (outputControl.state == JPOS_S_IDLE) {
				outputControl.state = JPOS_S_BUSY;
			}

			stateGroup.asyncBuffer.add(dataOutputSet1_);
			outputControl.notifyAll();

			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			// this case probably shouldn't occur
			// oh well, process the case anyway
			try {
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			// pBc is stamped and queued the same way as pN.
			outputControl.incrementOutputID();
			dataOutputSet_.setOutputID(outputControl.getOutputID());
			if (outputControl.state == JPOS_S_IDLE) {
				outputControl.state = JPOS_S_BUSY;
			}

			stateGroup.asyncBuffer.add(dataOutputSet_);
			outputControl.notifyAll();

			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			outputControl.incrementOutputID();
			dataOutputSet_.setOutputID(outputControl.getOutputID());
			if (outputControl.state == JPOS_S_IDLE) {
				outputControl.state = JPOS_S_BUSY;
			}

			stateGroup.asyncBuffer.add(dataOutputSet_);
			outputControl.notifyAll();

			return this;
		}

	} // end OCS_Async

	/**
	 * Async mode with a 90-degree rotation selected and nothing printed yet.
	 */
	protected class OCS_Async_r90 extends OutputControlStateBase {
		// OCS_Async_r90 constructor
		protected OCS_Async_r90(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_r90 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in ASYNC_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous r0
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {

			// Nothing is buffered, so ending the rotation queues nothing.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf()throws OCSException {

			// Returns to the sync counterpart with the same direction.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tP_t while in ASYNC_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in ASYNC_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));

		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO ends the rotation but keeps async mode on.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Opens the rotation block. Nothing is queued until rPn.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90]);
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Async_r90

	/**
	 * Async mode with an open rotation block. Prints are buffered, not queued, until rPn queues
	 * the whole block as one job.
	 */
	protected class OCS_Async_r90_Buffered extends OutputControlStateBase {
		// OCS_Async_r90_Buffered constructor
		protected OCS_Async_r90_Buffered(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_r90_Buffered processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in ASYNC_r90_Buffered state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous r0
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Closing the block appends the exit command, then stamps the block with the next
			// output ID.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90]);
			outputControl.incrementOutputID();
			stateGroup.rotationBuffer.setOutputID(outputControl.getOutputID());
			if (outputControl.state == JPOS_S_IDLE) {
				outputControl.state = JPOS_S_BUSY;
			}

			// The buffer object itself is queued as one job. The line below gives the group a new
			// buffer, so later prints cannot change the queued job.
			stateGroup.asyncBuffer.add(stateGroup.rotationBuffer);
			outputControl.notifyAll();
			// A new buffer for the next rotation.
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// Keeps the buffered block. In the sync counterpart, rPn prints it at once.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in ASYNC_r90_Buffered state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in ASYNC_r90_Buffered state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// clearOutput drops the rotated data and leaves rotation, as the other async states do.
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Adds data to the open block. Nothing is queued yet.
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(
				DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,
					"Operation not allowed in current state."));
		}

	} // end OCS_Async_r90_Buffered

	/**
	 * Async mode with a 180-degree rotation. Each pN becomes its own queued job, wrapped in entry
	 * and exit commands.
	 */
	protected class OCS_Async_r180 extends OutputControlStateBase {
		// OCS_Async_r180 constructor
		protected OCS_Async_r180(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_r180 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in ASYNC_r180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// if you are hitting here, think about
			// it - rP180 while in ASYNC_r180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Leaves the rotation. Already queued jobs keep their wrapping.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt() throws OCSException {
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// Returns to sync R180, where each pN prints at once.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in ASYNC_r180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in ASYNC_r180 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO ends the rotation and stays async.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Example: pN 'A' then pN 'B' queue two jobs, entry+A+exit and entry+B+exit, each with
			// its own output ID.
			DataOutputSet totalOutputSet = new DataOutputSet(stateGroup.station);
			totalOutputSet.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180]);
			totalOutputSet.mergeDataOutputSet(dataOutputSet_);
			totalOutputSet.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180]);

			outputControl.incrementOutputID();

			totalOutputSet.setOutputID(outputControl.getOutputID());
			// The first queued job moves the state from idle to busy.
			if (outputControl.state == JPOS_S_IDLE) {
				outputControl.state = JPOS_S_BUSY;
			}

			stateGroup.asyncBuffer.add(totalOutputSet);
			outputControl.notifyAll();

			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			// this case probably shouldn't occur
			// oh well, process the case anyway
			try {
				// pI is wrapped the same way but printed at once on the calling thread.
				DataOutputSet totalOutputSet = new DataOutputSet(stateGroup.station);
				totalOutputSet.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180]);
				totalOutputSet.mergeDataOutputSet(dataOutputSet_);
				totalOutputSet.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180]);
				outputControl.doImmediateOutput(totalOutputSet);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Async_180

	/**
	 * Async mode with an open, empty transaction. Prints are buffered rather than queued.
	 */
	protected class OCS_Async_Transact extends OutputControlStateBase {
		// OCS_Async_Transact constructor
		protected OCS_Async_Transact(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_Transact processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			if (rotation_ == PTR_RP_RIGHT90) {
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90];
			} else // if( rotation_ == PTR_RP_LEFT90 )
			{
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90];
			}

			// Chooses the direction for a rotation inside the async transaction.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// No command is added until the first pN in ASYNC_TRANSACT_R180.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// if you are hitting here, think about
			// it - rPn while in ASYNC_Transact state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// The sync counterpart keeps the open, empty transaction.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in ASYNC_Transact state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// Ending an empty transaction queues nothing.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO closes the transaction and stays async.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			// The first buffered print moves to ASYNC_TRANSACT_BUFFERED.
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			// Merges the second set into the caller's first set before buffering it.
			dataOutputSet1_.mergeDataOutputSet(dataOutputSet2_);
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet1_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			// this case probably shouldn't occur
			// oh well, process the case anyway
			try {
				// pI bypasses both the transaction buffer and the queue.
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pBm( DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

	} // end OCS_Async_Transact

	/**
	 * Async transaction with buffered data. tPn queues the whole buffer as one job with one output
	 * ID.
	 */
	protected class OCS_Async_Transact_Buffered extends OutputControlStateBase {
		// OCS_Async_Transact_Buffered constructor
		protected OCS_Async_Transact_Buffered(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_Transact_Buffered processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			if (rotation_ == PTR_RP_RIGHT90) {
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_RIGHT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_RIGHT90];
			} else // if( rotation_ == PTR_RP_LEFT90 )
			{
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90] = stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_LEFT90];
				stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90] =
					stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_LEFT90];
			}

			// The rotation block is built in the rotation buffer and merged into the transaction
			// at rPn.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// The 180-degree entry command is appended now. The matching exit is appended at rPn
			// in ASYNC_TRANSACT_BUFFERED_R180.
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180]);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// if you are hitting here, think about
			// it - rPn while in ASYNC_Transact_Buffered state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// The sync counterpart keeps the buffer. Its tPn prints the buffer at once instead of
			// queueing it.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in ASYNC_Transact_Buffered state
			// may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// Example: pN 'A', pN 'B', tPn queues one job 'AB' with one ID, so a single
			// output-complete event covers the whole transaction.
			outputControl.incrementOutputID();
			stateGroup.transactionBuffer.setOutputID(outputControl
					.getOutputID());
			// Only idle moves to busy. An error state is left as it is.
			if (outputControl.state == JPOS_S_IDLE) {
				outputControl.state = JPOS_S_BUSY;
			}

			// notifyAll needs the OutputControl lock, which the enclosing processCommand_tP holds.
			stateGroup.asyncBuffer.add(stateGroup.transactionBuffer);
			outputControl.notifyAll();

			// The queued buffer object is handed over, and a new one takes its place.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO drops the buffered transaction and closes it. Async stays on.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			// Appends in order. Nothing is queued until tPn.
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pN( DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			dataOutputSet1_.mergeDataOutputSet(dataOutputSet2_);
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet1_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			// this case probably shouldn't occur
			// oh well, process the case anyway
			try {
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(
				DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(
				DataOutputSet dataOutputSet_) throws OCSException {
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

	} // end OCS_Async_Transact_Buffered

	/**
	 * Async transaction with an empty transaction buffer, and a 90-degree rotation selected but
	 * not yet printed.
	 */
	protected class OCS_Async_Transact_r90 extends OutputControlStateBase {
		// OCS_Async_Transact_r90 constructor
		protected OCS_Async_Transact_r90(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_Transact_r90 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_)
		    throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in ASYNC_TRANSACT_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Returns to the empty async transaction. Nothing was buffered.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// The sync counterpart keeps both the selected direction and the empty transaction.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in ASYNC_Transact_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {

			// if you are hitting here, think about
			// it - tPn while in ASYNC_Transact_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO ends the rotation and the transaction and stays async.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Opens the rotation block apart from the transaction buffer.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90]);
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Async_Transact_r90

	/**
	 * Async transaction with an empty transaction buffer and an open rotation block.
	 */
	protected class OCS_Async_Transact_r90_Buffered extends
			OutputControlStateBase {
		// OCS_Async_Transact_r90_Buffered constructor
		protected OCS_Async_Transact_r90_Buffered(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_Transact_r90_Buffered processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in ASYNC_TRANSACT_r90_Buffered state
			// may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous r0
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Closes the rotation block into the transaction buffer, which is empty in this state,
			// and returns to the buffered async transaction. Nothing is queued until tPn.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90]);
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.rotationBuffer);
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// Both the open block and the direction carry over to the sync counterpart.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in
			// ASYNC_TRANSACT_r90_Buffered state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// Drops the rotated block. The transaction buffer is empty in this state.
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Appends to the open rotation block.
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));

		}

		@Override
		protected OutputControlStateBase processCommand_pBc( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Async_Transact_r90_Buffered

	/**
	 * Async transaction with buffered data, and a 90-degree rotation selected but not yet used.
	 */
	protected class OCS_Async_Transact_Buffered_r90 extends
			OutputControlStateBase {
		// OCS_Async_Transact_Buffered_r90 constructor
		protected OCS_Async_Transact_Buffered_r90(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_Transact_Buffered_r90 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in ASYNC_TRANSACT_Buffered_r90
			// state may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous rPn
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {

			// No rotated data exists, so the transaction is unchanged.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// The buffered transaction carries over to the sync counterpart.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in
			// ASYNC_TRANSACT_Buffered_r90 state may be
			// unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO drops the buffered transaction. The rotation buffer is still empty in this state.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Opens the rotation block while the transaction keeps its earlier data.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_R90]);
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));

		}

		@Override
		protected OutputControlStateBase processCommand_pBc( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Async_Transact_Buffered_r90

	/**
	 * Async transaction with both buffers holding data.
	 */
	protected class OCS_Async_Transact_Buffered_r90_Buffered extends
			OutputControlStateBase {
		// OCS_Async_Transact_Buffered_r90_Buffered constructor
		protected OCS_Async_Transact_Buffered_r90_Buffered(
				OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_Transact_Buffered_r90_Buffered processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in
			// ASYNC_TRANSACT_Buffered_r90_Buffered state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180()throws OCSException {
			// a direction change may not occur
			// without a previous r0
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Appends the exit command to the block, moves the block to the end of the transaction
			// and clears the rotation buffer.
			stateGroup.rotationBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_R90]);
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.rotationBuffer);
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			// remain in the same state
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// Both buffers carry over to the sync counterpart.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R90_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in
			// ASYNC_TRANSACT_Buffered_r90_Buffered state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {

			// cO drops both buffers and stays async.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);
			stateGroup.rotationBuffer = new DataOutputSet(stateGroup.station);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));

		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Appends to the open rotation block.
			stateGroup.rotationBuffer.mergeDataOutputSet(dataOutputSet_);

			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBc( DataOutputSet dataOutputSet_) throws OCSException {

			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Async_Transact_Buffered_r90_Buffered

	/**
	 * Async transaction with an empty buffer and a 180-degree rotation requested.
	 */
	protected class OCS_Async_Transact_r180 extends OutputControlStateBase {
		// OCS_Async_Transact_r180 constructor
		protected OCS_Async_Transact_r180(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_Transact_r180 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in ASYNC_TRANSACT_r180 state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// if you are hitting here, think aboiut
			// it - rP180 while in ASYNC_TRANSACT_r180 state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {

			// Returns to the empty async transaction. No entry command was added.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// The sync counterpart keeps the pending rotation.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think abiut
			// it - tPt while in ASYNC_TRANSACT_r180 state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in ASYNC_TRANSACT_r180 state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO ends the rotation and the transaction and stays async.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];

		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));

		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// The first rotated print puts the entry command ahead of its data in the transaction
			// buffer.
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_180]);
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			// this case probably shouldn't occur
			// oh well, process the case anyway
			try {
				// pI prints now, without the 180-degree entry and exit commands.
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Async_Transact_r180

	/**
	 * Async transaction whose buffer contains an open 180-degree section.
	 */
	protected class OCS_Async_Transact_Buffered_r180 extends
			OutputControlStateBase {
		// OCS_Async_Transact_Buffered_r180 constructor
		protected OCS_Async_Transact_Buffered_r180(OutputControl outputControl_,
				OutputControlStateGroup stateGroup_) {
			super(outputControl_, stateGroup_);
		}

		// OCS_Async_Transact_Buffered_r180 processCommand methods
		@Override
		protected OutputControlStateBase processCommand_rP90(int rotation_) throws OCSException {
			// if you are hitting here, think about
			// it - rP90 while in
			// ASYNC_TRANSACT_Buffered_r180 state may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rP180() throws OCSException {
			// if you are hitting here, think about
			// it - rP180 while in
			// ASYNC_TRANSACT_BUFFERED_r180 state may
			// be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_rPn() throws OCSException {
			// Closes the rotated section with the exit command. The transaction stays open and
			// unqueued.
			stateGroup.transactionBuffer.mergeDataOutputSet(stateGroup.commands[OutputControlStateGroup.COMMAND_IDX_ROTATE_EXIT_180]);
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC_TRANSACT_BUFFERED];
		}

		@Override
		protected OutputControlStateBase processCommand_aMt()throws OCSException {
			return this;

		}

		@Override
		protected OutputControlStateBase processCommand_aMf() throws OCSException {
			// The open section carries over to the sync counterpart.
			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_TRANSACT_BUFFERED_R180];
		}

		@Override
		protected OutputControlStateBase processCommand_tPt() throws OCSException {
			// if you are hitting here, think about
			// it - tPt while in
			// ASYNC_TRANSACT_Buffered_r180 state may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_tPn() throws OCSException {
			// if you are hitting here, think about
			// it - tPn while in
			// ASYNC_TRANSACT_Buffered_r180 state may be unnecessary
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));

		}

		@Override
		protected OutputControlStateBase processCommand_cO() throws OCSException {
			// cO drops the transaction, including the open section, and stays async.
			stateGroup.transactionBuffer = new DataOutputSet(stateGroup.station);

			return stateGroup.stateSet[OutputControlStateGroup.SSI_OCS_ASYNC];
		}

		@Override
		protected OutputControlStateBase processCommand_cP(DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pN(DataOutputSet dataOutputSet_) throws OCSException {
			// Appends data inside the open rotated section.
			stateGroup.transactionBuffer.mergeDataOutputSet(dataOutputSet_);
			return this;
		}

		@Override
		protected OutputControlStateBase processCommand_pT( DataOutputSet dataOutputSet1_,
				DataOutputSet dataOutputSet2_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pI(DataOutputSet dataOutputSet_) throws OCSException {
			// this case probably shouldn't occur
			// oh well, process the case anyway
			try {
				// pI prints now, unrotated and outside the transaction buffer.
				outputControl.doImmediateOutput(dataOutputSet_);
				return this;
			} catch (JposException jposException) {

				throw new OCSException(this, jposException);
			}
		}

		@Override
		protected OutputControlStateBase processCommand_pBc( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

		@Override
		protected OutputControlStateBase processCommand_pBm( DataOutputSet dataOutputSet_) throws OCSException {
			throw new OCSException(this, new JposException(JPOS_E_ILLEGAL,"Operation not allowed in current state."));
		}

	} // end OCS_Async_Transact_Buffered_r180

}
