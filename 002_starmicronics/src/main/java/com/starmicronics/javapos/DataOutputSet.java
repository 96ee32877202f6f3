/*
 * Collects the bytes bound for one printer station as an ordered Vector of chunks and flattens
 * them into one array on demand. A chunk is either a caller-supplied byte array or a growable
 * buffer that gathers single bytes. Single bytes and short strings join the trailing growable
 * buffer when there is one, so runs of small writes become one chunk. mergeDataOutputSet appends
 * another set's chunks and keeps the higher error code, which lets command builders combine
 * partial results into one set.
 */
package com.starmicronics.javapos;

import java.util.Vector;

import jpos.JposConst;
import jpos.POSPrinterConst;

public class DataOutputSet implements POSPrinterConst, JposConst {

    /**
     * Starts true; only the three-argument constructor or the setter can change it.
     */
    private boolean verifyStationFitness = true;
    private int station;
    private int errorCode;
    private int outputID;
    /**
     * Ordered chunks; getData only knows how to read the two inner chunk types.
     */
    private Vector dataOutputSet;
    /**
     * Station value that device command builders use for output not tied to the receipt station,
     * such as initialization and drawer opening.
     */
    protected static final int PTR_S_ALL = -1;

    protected DataOutputSet(int station_) {
        station = station_;
        dataOutputSet = new Vector();
        errorCode = 0;
    }

    /**
     * Carries a preset error code, so a set can report a problem even when it holds no bytes.
     */
    protected DataOutputSet(int station_, int errorCode_) {
        station = station_;
        errorCode = errorCode_;
        dataOutputSet = new Vector();
    }

    protected DataOutputSet(int station_,
                            int errorCode_,
                            boolean verifyStationFitness_) {
        station = station_;
        errorCode = errorCode_;
        verifyStationFitness = verifyStationFitness_;
        dataOutputSet = new Vector();
    }

    protected synchronized int getStation() {
        return station;
    }

    protected synchronized int getOutputID() {
        return outputID;
    }

    protected synchronized void setOutputID(int outputID) {
        this.outputID = outputID;
    }

    protected synchronized int getErrorCode() {
        return errorCode;
    }

    protected synchronized void setErrorCode(int errorCode_) {
        errorCode = errorCode_;
    }

    protected synchronized boolean getVerifyStationFitness() {
        return verifyStationFitness;
    }

    protected synchronized void setVerifyStationFitness(
                                            boolean verifyStationFitness_) {
        verifyStationFitness = verifyStationFitness_;
    }

    /**
     * Works in two passes: the first gathers each chunk's bytes and adds up their lengths, the
     * second copies them end to end. Example: chunks of 3 and 2 bytes give a 5-byte array with the
     * first chunk at 0..2 and the second at 3..4. An empty set yields a zero-length array.
     */
    protected synchronized byte[] getData() {
        Object[] individualbyteArraySet = new Object[dataOutputSet.size()];
        int numbytes = 0;
        int idx = 0;
        for(int i=0; i<dataOutputSet.size(); i++) {
            Object dataOutputObject = dataOutputSet.elementAt(i);
            if(dataOutputObject instanceof DataOutputTypebyteArray) {
                individualbyteArraySet[i] = 
                    ((DataOutputTypebyteArray)dataOutputObject).getData();
            } else if(dataOutputObject instanceof
                      DataOutputTypeDynamicbyteArray) {
                // Reading a growable chunk trims its buffer to the bytes used, so the length added
                // below is exact.
                individualbyteArraySet[i] = 
                    ((DataOutputTypeDynamicbyteArray)dataOutputObject).
                        getData();
            }
            numbytes += ((byte[])individualbyteArraySet[i]).length;
        }
        byte[] completeDataSet = new byte[numbytes];
        for(int i = 0; i<dataOutputSet.size(); i++) {
            byte[] byteArray = (byte[])individualbyteArraySet[i];
            System.arraycopy(byteArray, 0, completeDataSet, idx,
                             byteArray.length);
            idx += byteArray.length;
        }
        return completeDataSet;

    }

    /**
     * Adds the other set's chunk objects by reference, so both sets then share them. The error
     * code keeps the larger value: a set at 0 merged with one holding a nonzero code takes that
     * code.
     */
    protected void mergeDataOutputSet(DataOutputSet setToMerge_) {
        Vector dataOutputObjectsToMerge = setToMerge_.getDataOutputSet();
        for(int i=0; i < dataOutputObjectsToMerge.size(); i++) {
            dataOutputSet.add(dataOutputObjectsToMerge.elementAt(i));
        }
        if(setToMerge_.getErrorCode() > errorCode) {
            errorCode = setToMerge_.getErrorCode();
        }
    }


    /**
     * Grows the last chunk only when it is a growable buffer. After a fixed array a new growable
     * chunk is started, so bytes stay in the order they were added.
     */
    protected synchronized void addData(byte data) {
        if(dataOutputSet.isEmpty()) {
            DataOutputTypeDynamicbyteArray dataOutputTypeDynamicbyteArray =
                new DataOutputTypeDynamicbyteArray(data);
            dataOutputSet.add(dataOutputTypeDynamicbyteArray);
        } else {
            Object lastElement = dataOutputSet.elementAt(dataOutputSet.size()-
                                                         1);
            if(lastElement instanceof DataOutputTypeDynamicbyteArray) {
                ((DataOutputTypeDynamicbyteArray)lastElement).addbyte(data);
            } else {
                DataOutputTypeDynamicbyteArray dataOutputTypeDynamicbyteArray =
                    new DataOutputTypeDynamicbyteArray(data);
                dataOutputSet.add(dataOutputTypeDynamicbyteArray);
            }
        }
    }

    protected synchronized void addData(String data) {
        // The cast keeps only the low eight bits of each char.
        byte[] byteArrayData = new byte[data.length()];
        for(int i=0; i<data.length(); i++) {
            byteArrayData[i] = (byte)data.charAt(i);
        }
        // Strings of up to 500 chars go in byte by byte, so "AB" followed by "CD" ends up as one
        // 4-byte chunk. Longer strings become a fixed chunk of their own.
        if(data.length() <= DataOutputTypeDynamicbyteArray.
           DEFAULT_ARRAY_INCREASE) {
            for(int i = 0; i < byteArrayData.length; i++) {
                addData(byteArrayData[i]);
            }
        } else {
            addData(byteArrayData);
        }
    }

    /**
     * Stores the caller's array itself, so changes the caller makes to it later show up in
     * getData.
     */
    protected synchronized void addData(byte[] data) {
        DataOutputTypebyteArray dataOutputTypebyteArray =
            new DataOutputTypebyteArray(data);
        dataOutputSet.add(dataOutputTypebyteArray);
    }

    protected synchronized Vector getDataOutputSet() {
        return dataOutputSet;
    }


    /**
     * Fixed chunk that returns exactly the array it was built with.
     */
    private class DataOutputTypebyteArray {
        private byte[] data;

        public DataOutputTypebyteArray(byte[] data_) {
            data = data_;
        }

        public byte[] getData() {
            return data;
        }
    }

    /**
     * Growable chunk that starts with room for 500 bytes and grows by 500; bytesInArray counts the
     * slots in use and is the next write index.
     */
    private class DataOutputTypeDynamicbyteArray {
        private byte[] byteArray = new byte[DEFAULT_ARRAY_SIZE];
        private int bytesInArray;

        protected static final int DEFAULT_ARRAY_SIZE = 500;
        protected static final int DEFAULT_ARRAY_INCREASE = 500;

        public DataOutputTypeDynamicbyteArray(byte data_) {
            byteArray[0] = data_;
            bytesInArray = 1;
        }

        /**
         * Trims the buffer to the used length before returning it. Example: 3 bytes added gives a
         * 3-byte array. The buffer is then exactly full, so the next addbyte grows it by 500
         * again.
         */
        public byte[] getData() {
            resize(bytesInArray);
            return byteArray;
        }

        public void addbyte(byte data) {
            // When the buffer is full, the 501st byte grows capacity from 500 to 1000 before it is
            // written.
            if(bytesInArray == byteArray.length) {
                resize(byteArray.length+DEFAULT_ARRAY_INCREASE);
            }
            byteArray[bytesInArray++] = data;
        }

        /**
         * Copies min(old length, new size) bytes, so the same routine both grows the buffer and
         * trims it.
         */
        private void resize(int newSize) {
            byte[] original = byteArray;
            int numToCopy = Math.min(original.length, newSize);
            byteArray = new byte[newSize];
            for(int i = 0; i < numToCopy; i++) {
                byteArray[i] = original[i];
            }
        }
    }
}
