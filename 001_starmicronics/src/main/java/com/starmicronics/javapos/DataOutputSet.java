package com.starmicronics.javapos;

import java.util.Vector;

import jpos.JposConst;
import jpos.POSPrinterConst;

/**
 * This class is a container for data to be output to a printer station.
 */
public class DataOutputSet implements POSPrinterConst, JposConst {

    /* The station to receive the data update */
    private int station;

    /* The data set that was received as an update to outputID */
    private Vector dataOutputSet;

    /* The OutputID tied to the dataOutputSet */
    private int outputID;

    /* The error code tied to the dataOutputSet */
    private int errorCode;

    /**
     * When no flag is passed, station fitness checking defaults to on.
     */
    private boolean verifyStationFitness = true;

    /* The station properties required for the data set */
    private DataOutputSet stationInitCmd;

    /* Whether stationInitCmd has already been merged into the data set */
    private boolean initCmdAdded = false;

    /*
     * station to receive a data set property
     */
    protected final static int PTR_S_ALL = -1;


    /**
     *
     * Constructor.
     *
     * @param station_ The station to receive a data set property.
     */
    protected DataOutputSet(int station_) {
        station = station_;
        dataOutputSet = new Vector();
        errorCode = 0;
    }

    /**
     *
     * Constructor.
     *
     * @param station_ The station to receive a data set property.
     * @param errorCode_ The error code of the data set
     */
    protected DataOutputSet(int station_, int errorCode_) {
        station = station_;
        errorCode = errorCode_;
        dataOutputSet = new Vector();
    }

    /**
     *
     * Constructor.
     *
     * @param station_ The station to receive a data set property.
     * @param errorCode_ The error code of the data set
     */
    protected DataOutputSet(int station_, int errorCode_, boolean verifyStationFitness_) {
        station = station_;
        errorCode = errorCode_;
        verifyStationFitness = verifyStationFitness_;
        dataOutputSet = new Vector();
    }

    /* Accessors */
    protected synchronized int getStation() { return station; }
    protected synchronized int getOutputID() { return outputID; }
    protected synchronized void setOutputID(int outputID_) { outputID = outputID_; }
    protected synchronized int getErrorCode() { return errorCode; }
    protected synchronized void setErrorCode(int errorCode_) { errorCode = errorCode_; }
    protected synchronized boolean getVerifyStationFitness() { return verifyStationFitness; }
    protected synchronized void setVerifyStationFitness(boolean verifyStationFitness_) { verifyStationFitness = verifyStationFitness_; }

    /**
     * Assign the station-initialization cmd for the output set
     *
     * @param stationInitCmd_ The new station-initialization cmd
     */
    protected synchronized void setStationInitCmd(DataOutputSet stationInitCmd_) { stationInitCmd = stationInitCmd_; }

    /**
     * Add the station-initialization cmd to the dataOutputSet.
     * Only the first call merges it; later calls do nothing.
     */
    protected synchronized void stationInitCmdReq() {
        if (!initCmdAdded) {
            initCmdAdded = true;
            mergeDataOutputSet(stationInitCmd);
        }
    }

    /**
     * Returns a byte array containing all data in dataOutputSet.
     * @return All data from within the dataOutputSet Vector.
     */
    protected synchronized byte[] getData() {
        // Building the array takes two passes: the first fetches each element's bytes and sums the
        // lengths, and the second copies them end to end. An empty set yields a zero-length array.
        Object[] individualbyteArraySet = new Object[dataOutputSet.size()];
        int numbytes = 0;
        int idx = 0;

        //Loop through the data in each dataOutputTypeContainer in this DataOutputSet
        for (int i = 0; i < dataOutputSet.size(); i++) {
            //Create the byte[] for this dataOutputTypeContainer
            Object dataOutputObject = dataOutputSet.elementAt(i);
            if (dataOutputObject instanceof DataOutputTypebyteArray) {
                individualbyteArraySet[i] = ((DataOutputTypebyteArray) dataOutputObject).getData();
            } else if (dataOutputObject instanceof DataOutputTypeDynamicbyteArray) {
                individualbyteArraySet[i] = ((DataOutputTypeDynamicbyteArray) dataOutputObject).getData();
            }
            // Elements of any other type leave a null slot here and cause a NullPointerException.
            numbytes += ((byte[]) individualbyteArraySet[i]).length;
        }

        //'Flatten' all the different byte[]s into one large one
        byte[] completeDataSet = new byte[numbytes];
        for (int i = 0; i < dataOutputSet.size(); i++) {
            byte[] byteArray = ((byte[]) individualbyteArraySet[i]);
            System.arraycopy(byteArray, 0, completeDataSet, idx, byteArray.length);
            idx += byteArray.length;
        }

        return completeDataSet;
    }

    /**
     * Merge another DataOutputSet into this one. Useful when in-line commands are involved.
     * @param setToMerge_ The new DataOutputSet to merge into this DataOutputSet.
     */
    protected void mergeDataOutputSet(DataOutputSet setToMerge_) {
        Vector dataOutputObjectsToMerge = setToMerge_.getDataOutputSet();

        for (int i = 0; i < dataOutputObjectsToMerge.size(); i++) {
            dataOutputSet.add(dataOutputObjectsToMerge.elementAt(i));
        }

        if (setToMerge_.getErrorCode() > errorCode) {
            errorCode = setToMerge_.getErrorCode();
        }
    }

    /**
     * Adds a single byte of data to the end of the existing data in this dataOutputSet.
     * Using this method is more efficient than calling addData(byte[] data) in situations
     * where only a few bytes are being added with each call.
     * @param data The byte to be added to the dataOutputSet
     */
    protected synchronized void addData(byte data) {
        // Consecutive single bytes are packed into the trailing dynamic element, so a run of bytes
        // adds one element instead of one per byte.
        if (dataOutputSet.isEmpty()) {
            DataOutputTypeDynamicbyteArray dataOutputTypeDynamicbyteArray = new DataOutputTypeDynamicbyteArray(data);
            dataOutputSet.add(dataOutputTypeDynamicbyteArray);
        } else {
            Object lastElement = dataOutputSet.elementAt(dataOutputSet.size() - 1);
            if (lastElement instanceof DataOutputTypeDynamicbyteArray) {
                ((DataOutputTypeDynamicbyteArray) lastElement).addbyte(data);
            } else {
                DataOutputTypeDynamicbyteArray dataOutputTypeDynamicbyteArray = new DataOutputTypeDynamicbyteArray(data);
                dataOutputSet.add(dataOutputTypeDynamicbyteArray);
            }
        }
    }

    /**
     * Adds data to the end of the existing data in this dataOutputSet.
     * Each char is truncated to a single byte.
     * @param data The string to be added to the dataOutputSet
     */
    protected synchronized void addData(String data) {
        byte[] byteArrayData = new byte[data.length()];
        for(int i = 0; i < data.length(); i++){
            byteArrayData[i] = (byte)data.charAt(i);
        }
        // Strings longer than 500 chars go in as one fixed element. Shorter strings are added byte
        // by byte, so they join any preceding dynamic run.
        if (data.length() > 500) {
            addData(byteArrayData);
        } else {
            for (int i = 0; i < byteArrayData.length; i++) {
                addData(byteArrayData[i]);
            }
        }
    }

    /**
     * Adds data to the end of the existing data in this dataOutputSet.
     * @param data A byte[] of data to add to the dataOutputSet
     */
    protected synchronized void addData(byte[] data) {
        DataOutputTypebyteArray dataOutputTypebyteArray = new DataOutputTypebyteArray(data);
        dataOutputSet.add(dataOutputTypebyteArray);
    }

    /**
     * @return The Vector containing the dataOutputSet.
     */
    protected synchronized Vector getDataOutputSet() { return dataOutputSet; }

    private class DataOutputTypebyteArray {
        private byte[] data;

        /**
         * Constructor
         * @param data_ The byte array to be added to the dataOutputSet vector
         */
        public DataOutputTypebyteArray(byte[] data_) {
            data = data_;
        }

        /**
         * @return The data within this DataOutputTypebyteArray
         */
        public byte[] getData() {
            return data;
        }
    }

    /**
     * This is a growable buffer. It starts at 500 bytes and grows 500 at a time, for example 500,
     * then 1000 when the 501st byte is added.
     */
    private class DataOutputTypeDynamicbyteArray {
        private byte[] byteArray = new byte[DEFAULT_ARRAY_SIZE];
        private int bytesInArray;
        protected final static int DEFAULT_ARRAY_SIZE = 500;
        protected final static int DEFAULT_ARRAY_INCREASE = 500;

        /**
         * Constructor
         * @param data_ The first byte to be stored in this container
         */
        public DataOutputTypeDynamicbyteArray(byte data_) {
            byteArray[0] = data_;
            bytesInArray = 1;
        }

        /**
         * @return The data within this DataOutputTypeDynamicbyteArray, trimmed to its length
         */
        public byte[] getData() {
            // Calling getData trims the buffer to bytesInArray in place, so the returned array has
            // an exact length. A later addbyte sees a full buffer and grows it again.
            resize(bytesInArray);
            return byteArray;
        }

        /**
         * Add a byte of data to the byteArray of this container.
         * @param data The byte of data to be added to the byteArray of this container.
         */
        public void addbyte(byte data) {
            if (bytesInArray == byteArray.length) {
                resize(byteArray.length + DEFAULT_ARRAY_INCREASE);
            }
            byteArray[bytesInArray++] = data;
        }

        /**
         * Resizes the byteArray with the data kept in a temporary variable
         * @param newSize The size of the new byte[]
         */
        private void resize(int newSize) {
            byte[] original = byteArray;
            // Copying min(old, new) bytes allows this one method to serve both growing and
            // trimming.
            final int numToCopy = Math.min(original.length, newSize);

            byteArray = new byte[newSize];
            for (int i = 0; i < numToCopy; i++) {
                byteArray[i] = original[i];
            }
        }
    }

}
