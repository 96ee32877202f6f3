package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.POSPrinterService12;
import jpos.services.POSPrinterService13;
import jpos.services.POSPrinterService14;

/**
 * Implements the JavaPOS 1.2, 1.3 and 1.4 POS printer service interfaces together with
 * JposServiceInstance and BaseService. Implementing POSPrinterConst and JposConst lets the class
 * use their constants without qualification.
 */
public class POSPrinterService implements
        POSPrinterService12, POSPrinterService13, POSPrinterService14,
        POSPrinterConst, JposConst, JposServiceInstance, BaseService{

    /** Builds the printer commands for the device. */
    private DeviceClass deviceClass = null;

    /**
     * Method to parse the data which will be sent to the printer.
     * When the oncoming data is for Thai character set,
     * a pre-process to aggregate the diacritical marks with the main character is necessary.
     * The pre-process happens in this method to adjust those mark-character units
     * and place the appropriate space characters.
     *
     * @param inputData data to be printed
     * @return the preprocessed data
     */
    protected byte[] characterSet874Preprocess(byte[] inputData) {

        //Constants ---------------------------------------------------------------------------------------->
        //State constants
        final int initialState = 0;
        // The state values only have to be distinct switch labels. The gaps in the numbering carry
        // no meaning here.
        final int escapeState1 = 1;
        final int escapeState2 = 2;
        final int afterBState = 4;
        final int afterIState = 5;
        final int afterRState = 6;
        final int afterCState = 7;
        final int afterSState = 8;
        final int afterTState = 9;
        final int parameter1State = 10;
        final int parameter2State = 11;
        final int parameter3State = 12;
        final int parameter4State = 13;
        final int parameterState = 14;
        final int afterSParamState = 19;
        final int afterFParamState = 20;
        final int afterRParamState = 22;
        final int afterUParamState = 23;
        final int afterLParamState = 24;
        final int afterRvState = 27;
        final int afterFState = 28;
        final int afterHState = 29;
        final int afterVState = 30;
        final int CarReturn = 31;
        final int ThaiCharBuf = 32;

        // Character constants
        final byte ESC = 0x1B;
        // ESC followed by this byte opens an escape sequence. Such sequences are parsed rather
        // than copied, because line-ending commands must be placed differently from other bytes.
        final byte pipe = 0x7C;
        final byte LF = 0x0A;
        final byte CR = 0x0D;
        // CR followed by 0x00, appended after every row feed written by this method.
        final byte[] CRNL = new byte[2];
        CRNL[0] = CR;
        CRNL[1] = 0x00;

        //----------------------------------------------------------------------------------------------------
        //Variables ------------------------------------------------------------------------------------------
        byte thaiAccentBuffer = 0x00;
        byte thaiUpperLineVowelBuffer = 0x00;
        byte thaiMainCharacterBuffer = 0x00;
        byte thaiLowerLineVowelBuffer = 0x00;
        // A null input throws NullPointerException at the loop condition. An empty array skips the
        // loop entirely.
        byte[] data = inputData;
        int dataBufferIdx = 0;
        int state = initialState;
        // Holds the digits collected after ESC| as text. They are written back unchanged when the
        // command is rebuilt.
        String parameter = "";
        int i = 0;
        // Six output sets are filled side by side, and each starts with what recInitializeCommand
        // returns, so deviceClass must be set before this method runs. UpperLine collects the
        // marks printed above each character, LowerLine the vowels printed below it, and
        // CenterLine the base characters. MasterLine, MasterLine_UpperLineMissing and
        // MasterLine_LowerLineMissing are alternative base-character rows. Only the one that fits
        // the final layout is used, and that choice is made after the whole input has been read.
        DataOutputSet dataOutputSet_UpperLine = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_CenterLine = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_LowerLine = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_MasterLine = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_MasterLine_UpperLineMissing = deviceClass.recInitializeCommand();
        DataOutputSet dataOutputSet_MasterLine_LowerLineMissing = deviceClass.recInitializeCommand();
        // Multiplier for every row feed. It is reset to 1 at each line end, raised to at least 2
        // by ESC|3C and ESC|4C, and set to n by ESC|nvC. Example: at height 2 the upper, center
        // and lower rows are fed 32, 48 and 24 units.
        int maxCharHeightEncountered = 1;
        // This starts true, so a line end before any text still feeds the upper and center rows
        // once. After every line end it stays false until a character is printed. Consecutive line
        // ends therefore feed only the closing sets.
        boolean thaiCharRowRequiresFeeding = true;
        // Set as soon as one upper mark is written and never cleared. A single mark anywhere
        // switches the layout for the entire input.
        boolean upperCharRowContainsData = false;
        // Same rule for lower vowels: one occurrence anywhere adds the lower row to the whole
        // output.
        boolean lowerCharRowContainsData = false;
        //------------------------------------------------------------------------------------------------------
        //--------------------Start State Processing of Bytes ----------------------------
        while(i < data.length) {
            boolean doNotIncrement = false;
            byte curChar = data[i];
            byte[] temp;
            switch(state) {
                // The starting state, which every completed or abandoned sequence returns to.
                case(initialState):
                {
                    parameter = ""; //Reset parameter to blank on each new entry into the state machine
                    if(curChar == ESC) {
                        state = escapeState1;
                        break;
                    }
                    else if(curChar == LF) {
                        //A line feed ends the current line; every row is fed by the height of the line.
                        if(thaiCharRowRequiresFeeding) {
                            // The upper row, the center row and MasterLine_UpperLineMissing never
                            // receive line-ending commands, so this feed is their only line end.
                            // It is skipped when nothing was printed since the last line end.
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }

                        // The closing sets are fed on every line feed, even a blank one. Feeds are
                        // 16, 24 and 12 units times the height for the upper, center and lower
                        // row. At height 1 the three-row layout adds 16 + 24 + 12 = 52 units per
                        // line, and the single-row layout adds 24.
                        dataOutputSet_LowerLine.
                                mergeDataOutputSet(deviceClass.recFeedUnitsCommand(12 * maxCharHeightEncountered));
                        dataOutputSet_LowerLine.addData(CRNL);
                        dataOutputSet_MasterLine.
                                mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                        dataOutputSet_MasterLine.addData(CRNL);
                        dataOutputSet_MasterLine_LowerLineMissing.
                                mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                        dataOutputSet_MasterLine_LowerLineMissing.addData(CRNL);

                        // The height applies to one line only.
                        maxCharHeightEncountered = 1;
                        // Cleared so that a following line end with no text between them feeds
                        // only the closing sets.
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == CR) {
                        // A CR is not written here; it waits for one more byte.
                        state = CarReturn;
                        break;
                    }
                    else {
                        // Java bytes are signed, so 0x80-0xFF arrive as negative values and adding
                        // 256 gives the unsigned value. For example, 0xE8 is read as -24 and
                        // becomes 232. A short is wide enough for 0-255.
                        short comparableCurChar = (short)curChar;
                        if(comparableCurChar < 0) {comparableCurChar = (short)(256 + comparableCurChar);}
                        //A Thai main character is buffered until the marks above and below it have been read.
                        //All other bytes are printed directly.
                        boolean isDoubleByteThaiCharacter = true;

                        //Compare the unsigned value of the byte with the ranges that are printed directly
                        if(comparableCurChar < 0x81) {
                            // ESC, LF and CR are caught above, so only other bytes below 0x81
                            // reach this test.
                            isDoubleByteThaiCharacter = false;
                        }
                        else if(comparableCurChar >= 0x95 && comparableCurChar <= 0x9F) {
                            isDoubleByteThaiCharacter = false;
                        }
                        else if(comparableCurChar == 0xDF) {
                            isDoubleByteThaiCharacter = false;
                        }
                        else if(comparableCurChar >= 0xEF) {
                            isDoubleByteThaiCharacter = false;
                        }
                        // The buffered range works out to 0x81-0x94, 0xA0-0xDE and 0xE0-0xEE.
                        // Every other byte is written at once.
                        if(isDoubleByteThaiCharacter) {
                            // A mark byte that arrives with no character buffered before it is
                            // itself buffered as the main character.
                            thaiMainCharacterBuffer = curChar;
                            state = ThaiCharBuf;
                        }
                        else {
                            // A printed byte puts a space in the upper and lower rows, so each
                            // column holds one byte in each row. The Thai path keeps the same
                            // one-byte-per-row rule.
                            dataOutputSet_UpperLine.addData((byte)0x20);
                            dataOutputSet_CenterLine.addData(curChar);
                            dataOutputSet_LowerLine.addData((byte)0x20);
                            dataOutputSet_MasterLine.addData(curChar);
                            dataOutputSet_MasterLine_UpperLineMissing.addData(curChar);
                            dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                            // Text is now on the line, so the next line end must feed the upper
                            // and center rows as well.
                            thaiCharRowRequiresFeeding = true;
                        }
                        break;
                    }
                }
                // Entered after a lone ESC.
                case(escapeState1):
                {
                    // ESC ESC: the first ESC is passed on to the closing sets and the second
                    // starts a new sequence.
                    if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        state = escapeState1;
                    }
                    else if(curChar == pipe) {
                        // ESC| has been read; the next byte selects the command family.
                        state = escapeState2;
                    }
                    else {
                        // An ESC without a following pipe is copied through to the closing sets
                        // only, so it appears once, at the end of the output.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(escapeState2):
                {
                    // ESC|N is written to all six sets, so it is repeated at the same position in
                    // every row stream of the chosen layout. The other commands that go to all six
                    // sets follow the same rule.
                    if(curChar == 'N') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'N');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'N');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'N');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'N');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'N');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'N');
                        state = initialState;
                    }
                    else if(curChar == 'P') {
                        // ESC|P is written only to the opening sets. Each layout contains exactly
                        // one of them, so the command appears once, in the first stream of the
                        // output.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'P');
                        state = initialState;
                    }
                    else if(curChar == 'b') {
                        state = afterBState;
                    }
                    else if(curChar == 'i') {
                        state = afterIState;
                    }
                    else if(curChar == 'r') {
                        state = afterRState;
                    }
                    else if(curChar == 'c') {
                        state = afterCState;
                    }
                    else if(curChar == 's') {
                        state = afterSState;
                    }
                    else if(curChar == 't') {
                        state = afterTState;
                    }
                    else if(curChar == '1') {
                        // '1' to '4' have states of their own because ESC|1C to ESC|4C are
                        // commands. Otherwise the digit starts a parameter. Example: for ESC|12B,
                        // '1' leads here, '2' is not 'C', so parameter becomes "1" and '2' is read
                        // again in parameterState, giving "12". 'B' then emits ESC|12B.
                        state = parameter1State;
                    }
                    else if(curChar == '2') {
                        state = parameter2State;
                    }
                    else if(curChar == '3') {
                        state = parameter3State;
                    }
                    else if(curChar == '4') {
                        state = parameter4State;
                    }
                    else if((curChar == '0') || (curChar >= 53 && curChar <= 57)) {
                        // 53 to 57 are '5' to '9'. Together with '0' these are the digits without
                        // a state of their own, so they start the parameter at once.
                        parameter = parameter + ((char)curChar);
                        state = parameterState;
                    }
                    else if(curChar == 'f') {
                        // ESC|f without digits, so parameter is still empty.
                        state = afterFState;
                    }
                    else if(curChar == 'l') {
                        // ESC|l and ESC|u arrive with an empty parameter. The target states leave
                        // it out of the rebuilt command when it does not parse.
                        state = afterLParamState;
                    }
                    else if(curChar == 'u') {
                        state = afterUParamState;
                    }
                    else if(curChar == ESC) {
                        // ESC|ESC: the ESC| read so far is passed on, and the new ESC starts a
                        // fresh sequence.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        state = escapeState1;
                    }
                    else {
                        // An unrecognised ESC| sequence is copied through to the closing sets
                        // only.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                // Entered after ESC|b.
                case(afterBState):
                {
                    if(curChar == 'C') {

                        // ESC|bC goes to all six sets, so it is repeated in every row stream.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'b');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'b');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'b');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'b');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'b');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'b');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                    }
                    else if (curChar == 'L') {
                        // This is a line-ending command. The upper row, the center row and
                        // MasterLine_UpperLineMissing get a row feed and CRNL when the line held
                        // text. The closing sets get the command itself instead of a feed, so it
                        // appears once, at the end of the chosen layout. The height and the
                        // feeding flag are then reset exactly as for a line feed. Every other
                        // line-ending command below follows the same pattern.
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);

                            dataOutputSet_CenterLine.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.mergeDataOutputSet(deviceClass.recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'b');
                        dataOutputSet_LowerLine.addData((byte)'L');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'b');
                        dataOutputSet_MasterLine.addData((byte)'L');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'b');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'L');

                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        // ESC|b followed by ESC: the partial command is passed on, and the new ESC
                        // starts the next sequence.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'b');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'b');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'b');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);dataOutputSet_LowerLine.addData((byte)'b');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'b');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'b');
                        state = initialState;
                    }
                    break;
                }
                case(afterIState):
                {
                    // Only ESC|iC is recognised after ESC|i. Anything else is copied to the
                    // closing sets.
                    if(curChar == 'C') {

                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'i');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'i');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'i');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'i');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'i');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'i');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'i');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'i');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'i');
                        state = escapeState1;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'i');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'i');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'i');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterRState):
                {
                    // After ESC|r, the letters C and A are commands for all rows, F ends the line,
                    // and v needs one more byte.
                    if(curChar == 'C') {

                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'r');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'r');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                        break;
                    }
                    else if(curChar == 'A') {

                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'r');
                        dataOutputSet_UpperLine.addData((byte)'A');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'r');
                        dataOutputSet_CenterLine.addData((byte)'A');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'A');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'A');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'A');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'A');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        state = escapeState1;
                        break;
                    }
                    else if(curChar == 'v') {
                        // ESC|rv is complete only with a following C.
                        state = afterRvState;
                        break;
                    }
                    else if(curChar == 'F') {
                        // ESC|rF ends the line like ESC|bL.
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'F');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'F');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'F');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterCState):
                {
                    // Only ESC|cA is recognised after ESC|c.
                    if(curChar == 'A') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'c');
                        dataOutputSet_UpperLine.addData((byte)'A');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'c');
                        dataOutputSet_CenterLine.addData((byte)'A');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'c');
                        dataOutputSet_MasterLine.addData((byte)'A');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'c');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'A');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'c');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'A');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'c');
                        dataOutputSet_LowerLine.addData((byte)'A');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'c');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'c');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'c');
                        state = escapeState1;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'c');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'c');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'c');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterSState):
                {
                    // ESC|sL and ESC|sP below both end the line like ESC|bL.
                    if(curChar == 'L') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'L');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'L');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'L');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == 'P') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == 'C') {	//The command goes into every row
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'s');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'s');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterTState):
                {
                    // ESC|tL ends the line like ESC|bL. Any other byte after ESC|t is copied to
                    // the closing sets.
                    if(curChar == 'L') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'t');
                        dataOutputSet_LowerLine.addData((byte)'L');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'t');
                        dataOutputSet_MasterLine.addData((byte)'L');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'t');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'L');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'t');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'t');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'t');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'t');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'t');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'t');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(parameter1State):
                {
                    // ESC|1C goes to all six sets and leaves the height unchanged; so does ESC|2C.
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'1');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'1');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'1');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing
                        .addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing
                        .addData((byte)'1');
                        dataOutputSet_MasterLine_UpperLineMissing
                        .addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'1');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'1');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        state = initialState;
                        break;
                    }
                    else {
                        // The byte after the digit is read again in parameterState, so a further
                        // digit or a command letter is handled there.
                        parameter = parameter + ((char)('1'));
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                }
                case(parameter2State):
                {
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'2');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'2');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'2');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'2');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'2');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'2');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        state = initialState;
                        break;
                    }
                    else {
                        parameter = parameter + ((char)('2'));
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                }
                case(parameter3State):
                {
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'3');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'3');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'3');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'3');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'3');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'3');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        // The height is raised to at least 2 but never lowered, so a height of 3
                        // set by ESC|3vC stays 3.
                        if(maxCharHeightEncountered < 2) {maxCharHeightEncountered = 2;}
                        state = initialState;
                        break;
                    }
                    else {
                        parameter = parameter + ((char)('3'));
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                }
                case(parameter4State):
                {
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'4');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'4');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'4');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'4');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'4');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'4');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        // Same rule as ESC|3C: the height is raised to at least 2 and kept if it
                        // is already higher.
                        if(maxCharHeightEncountered < 2) {maxCharHeightEncountered = 2;}
                        state = initialState;
                        break;
                    }
                    else {
                        parameter = parameter + ((char)('4'));
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                }
                case(parameterState):
                {
                    // Digits accumulate without a length limit.
                    if(curChar >= 48 && curChar <= 57) {
                        parameter = parameter + ((char)curChar);
                        state = parameterState;
                    }
                    else if(curChar == 'P') {
                        // ESC|nP goes to the closing sets only. Unlike the line-ending commands,
                        // it adds no row feeds and leaves the height and flag as they are.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        state = initialState;
                    }
                    else if(curChar == 's') {
                        // The digits are kept while the command letter after 's' is read.
                        state = afterSParamState;
                        break;
                    }
                    else if(curChar == 'f') {
                        state = afterFParamState;
                        break;
                    }
                    else if(curChar == 'B') {
                        // ESC|nB ends the line like ESC|bL.
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'B');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'B');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'B');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                        break;
                    }
                    else if(curChar == 'r') {
                        state = afterRParamState;
                        break;
                    }
                    else if(curChar == 'u') {
                        state = afterUParamState;
                        break;
                    }
                    else if(curChar == 'l') {
                        state = afterLParamState;
                        break;
                    }
                    else if(curChar == 'h') {
                        // ESC|nh and ESC|nv are complete only with a following C.
                        state = afterHState;
                        break;
                    }
                    else if(curChar == 'v') {
                        state = afterVState;
                        break;
                    }
                    else if(curChar == ESC) {
                        // ESC inside a parameter: the partial command, digits included, is passed
                        // on and a new sequence starts.
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterSParamState):
                {
                    // ESC|nsP ends the line like ESC|bL.
                    if(curChar == 'P') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(12 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == 'C') {	//The command goes into every row
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData(parameter);
                        dataOutputSet_UpperLine.addData((byte)'s');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData(parameter.getBytes());
                        dataOutputSet_CenterLine.addData((byte)'s');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter.getBytes());
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(parameter.getBytes());
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter.getBytes());
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter.getBytes());
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                    	byte[] temp1 = new byte[2];
                    	temp1[0] = ESC; temp1[1] = pipe;
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'s');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'s');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'s');
                        state = escapeState1;
                        break;
                    }
                    else {
                    	temp = new byte[2];
                    	temp[0] = ESC; temp[1] = pipe;
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.
                            addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.
                            addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterFParamState):
                {
                    // ESC|nfP ends the line like ESC|bL.
                    if(curChar == 'P') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == 'T') {
                        // ESC|nfT goes to all six sets.
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData(parameter);
                        dataOutputSet_UpperLine.addData((byte)'f');
                        dataOutputSet_UpperLine.addData((byte)'T');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData(parameter);
                        dataOutputSet_CenterLine.addData((byte)'f');
                        dataOutputSet_CenterLine.addData((byte)'T');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData((byte)'T');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'f');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'T');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'T');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData((byte)'T');

                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterRParamState):
                {
                    // ESC|nrF ends the line like ESC|bL.
                    if(curChar == 'F') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'F');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'F');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'F');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        state = escapeState1;
                        break;
                    }
                    else {
						temp = new byte[2];
                    	temp[0] = ESC; temp[1] = pipe;
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData(curChar);


                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterLParamState):
                {
                    // ESC|nlF, or ESC|lF without digits, ends the line like ESC|bL.
                    if(curChar == 'F') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        // The parameter is written only when it parses as an int. Reached straight
                        // from ESC|l it is empty, parseInt throws, and the command goes out as
                        // ESC|lF. A digit string beyond int range, such as "99999999999", is
                        // dropped the same way.
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_LowerLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_LowerLine.addData((byte)'l');
                        dataOutputSet_LowerLine.addData((byte)'F');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine.addData((byte)'l');
                        dataOutputSet_MasterLine.addData((byte)'F');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'l');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'F');

                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'l');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'l');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'l');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'l');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'l');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'l');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterUParamState):
                {
                    // ESC|nuF, or ESC|uF without digits, ends the line like ESC|bL.
                    if(curChar == 'F') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet(deviceClass.
                                            recFeedUnitsCommand(24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        // Same gate as for ESC|lF. ESC|u with no digits arrives here with an empty
                        // parameter and is written as ESC|uF.
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_LowerLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_LowerLine.addData((byte)'u');
                        dataOutputSet_LowerLine.addData((byte)'F');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine.addData((byte)'u');
                        dataOutputSet_MasterLine.addData((byte)'F');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'u');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'F');

                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;
                        state = initialState;
                    }
                    else if(curChar == 'C') {

                        // ESC|uC is written only to the base-character sets, never to the upper or
                        // lower row. It therefore appears once, in the stream that carries the
                        // main characters.
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        // The same parse gate as for ESC|lF applies, so ESC|uC without digits is
                        // written as ESC|uC.
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_CenterLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_CenterLine.addData((byte)'u');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine.addData((byte)'u');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine_UpperLineMissing.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'u');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        try {
                        	Integer.parseInt(parameter);
                        	dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        }
                        catch(NumberFormatException nfe){}
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'u');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'u');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'u');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'u');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'u');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'u');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'u');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterHState):
                {
                    // ESC|nhC goes to all six sets and does not change the height.
                    if(curChar == 'C') {

                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData(parameter);
                        dataOutputSet_UpperLine.addData((byte)'h');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData(parameter);
                        dataOutputSet_CenterLine.addData((byte)'h');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'h');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'h');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'h');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'h');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'h');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'h');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'h');
                        state = escapeState1;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'h');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'h');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'h');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterVState):
                {
                    // ESC|nvC goes to all six sets.
                    if(curChar == 'C') {

                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData(parameter);
                        dataOutputSet_UpperLine.addData((byte)'v');
                        dataOutputSet_UpperLine.addData((byte)'C');

                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData(parameter);
                        dataOutputSet_CenterLine.addData((byte)'v');
                        dataOutputSet_CenterLine.addData((byte)'C');

                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData((byte)'C');

                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');

                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_LowerLine.addData((byte)'C');

                        // Here the height is set to n, not raised. ESC|1vC after ESC|3C brings it
                        // back to 1, and ESC|0vC gives feeds of zero units until the next line end
                        // resets it. The parameter is a non-empty digit string at this point. A
                        // value beyond int range makes parseInt throw NumberFormatException out of
                        // this method.
                        maxCharHeightEncountered = Integer.parseInt(parameter);
                        state = initialState;

                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterRvState):
                {
                    // ESC|rvC goes to all six sets.
                    if(curChar == 'C') {
                        dataOutputSet_UpperLine.addData(ESC);
                        dataOutputSet_UpperLine.addData(pipe);
                        dataOutputSet_UpperLine.addData((byte)'r');
                        dataOutputSet_UpperLine.addData((byte)'v');
                        dataOutputSet_UpperLine.addData((byte)'C');
                        dataOutputSet_CenterLine.addData(ESC);
                        dataOutputSet_CenterLine.addData(pipe);
                        dataOutputSet_CenterLine.addData((byte)'r');
                        dataOutputSet_CenterLine.addData((byte)'v');
                        dataOutputSet_CenterLine.addData((byte)'C');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData((byte)'C');
                        dataOutputSet_MasterLine_UpperLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_UpperLineMissing.addData((byte)'C');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'C');
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_LowerLine.addData((byte)'C');
                        state = initialState;
                        break;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'r');
                        dataOutputSet_LowerLine.addData((byte)'v');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'r');
                        dataOutputSet_MasterLine.addData((byte)'v');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'r');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'v');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(afterFState):
                {
                    // ESC|fP is reached from ESC|f, so parameter is empty here. The line ends like
                    // ESC|bL.
                    if(curChar == 'P') {
                        if(thaiCharRowRequiresFeeding) {
                            dataOutputSet_UpperLine.
                                    mergeDataOutputSet
                                    (deviceClass.recFeedUnitsCommand
                                            (16 * maxCharHeightEncountered));
                            dataOutputSet_UpperLine.addData(CRNL);
                            dataOutputSet_CenterLine.
                                    mergeDataOutputSet
                                    (deviceClass.recFeedUnitsCommand
                                            (24 * maxCharHeightEncountered));
                            dataOutputSet_CenterLine.addData(CRNL);
                            dataOutputSet_MasterLine_UpperLineMissing.
                                    mergeDataOutputSet
                                    (deviceClass.recFeedUnitsCommand
                                            (24 * maxCharHeightEncountered));
                            dataOutputSet_MasterLine_UpperLineMissing.addData(CRNL);
                        }

                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData(parameter);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData((byte)'P');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData(parameter);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData((byte)'P');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(parameter);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'P');
                        maxCharHeightEncountered = 1;
                        thaiCharRowRequiresFeeding = false;

                        state = initialState;
                    }
                    else if(curChar == ESC) {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing.addData((byte)'f');
                        state = escapeState1;
                        break;
                    }
                    else {
                        dataOutputSet_LowerLine.addData(ESC);
                        dataOutputSet_LowerLine.addData(pipe);
                        dataOutputSet_LowerLine.addData((byte)'f');
                        dataOutputSet_LowerLine.addData(curChar);
                        dataOutputSet_MasterLine.addData(ESC);
                        dataOutputSet_MasterLine.addData(pipe);
                        dataOutputSet_MasterLine.addData((byte)'f');
                        dataOutputSet_MasterLine.addData(curChar);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(ESC);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(pipe);
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData((byte)'f');
                        dataOutputSet_MasterLine_LowerLineMissing
                        .addData(curChar);
                        state = initialState;
                    }
                    break;
                }
                case(CarReturn):
                {
                    //The byte after a carriage return is taken as its line feed and replaced by a plain LF.
                    dataOutputSet_LowerLine.addData(LF);
                    // The LF goes to the closing sets only, and the CR itself is written nowhere.
                    // Unlike a line feed in initialState, this adds no row feeds and leaves the
                    // height and feeding flag unchanged.
                    dataOutputSet_MasterLine.addData(LF);
                    dataOutputSet_MasterLine_LowerLineMissing.addData(LF);
                    state = initialState;
                    break;
                }
                // A main character is buffered, and the following marks are collected until a byte
                // ends it.
                case(ThaiCharBuf): {
                    short comparableCurChar = (short)curChar;
                    if(comparableCurChar < 0) {comparableCurChar = (short)(256 + comparableCurChar);}
                    //E7-EE: accent above the character
                    if(comparableCurChar >= 0xE7 && comparableCurChar <= 0xEE) {
                        // A later accent replaces an earlier one, so only the last accent per
                        // character is kept.
                        thaiAccentBuffer = curChar;
                        state = ThaiCharBuf;
                    }

                    //D1: vowel above the character
                    else if(comparableCurChar == 0xD1) {
                        // A later upper vowel replaces an earlier one, whether it is 0xD1 or one
                        // of 0xD4-0xD7.
                        thaiUpperLineVowelBuffer = curChar;
                        state = ThaiCharBuf;
                    }

                    //D4-D7: vowels above the character
                    else if(comparableCurChar >= 0xD4 && comparableCurChar <= 0xD7) {
                        thaiUpperLineVowelBuffer = curChar;
                        state = ThaiCharBuf;
                    }

                    //D8-DA: vowels below the character
                    else if(comparableCurChar >= 0xD8 && comparableCurChar <= 0xDA) {
                        // A later lower vowel replaces an earlier one.
                        thaiLowerLineVowelBuffer = curChar;
                        state = ThaiCharBuf;
                    }

                    //Other bytes outside the character ranges below are skipped
                    else if( (comparableCurChar >= 0x81) &&
                            ((comparableCurChar < 0xA1) || (comparableCurChar > 0xD0)) &&
                            ((comparableCurChar < 0xD2) || (comparableCurChar > 0xD3)) &&
                            ((comparableCurChar < 0xDF) || (comparableCurChar > 0xE6)) &&
                            ((comparableCurChar < 0xEF) || (comparableCurChar > 0xFB)) ) {
                        // In practice the bytes dropped here are 0x81-0xA0, 0xDB-0xDE and
                        // 0xFC-0xFF. The buffered character and its marks stay as they are.
                        state = ThaiCharBuf;
                    }

                    //The buffered character is complete: write it with its marks to the rows
                    else {
                        // 0x00 marks an empty buffer; every mark byte is 0xD1 or above, so zero
                        // never collides with a real mark. When at most one of accent and upper
                        // vowel is buffered, that one, or a space, goes straight to the upper row.
                        if( (thaiAccentBuffer == 0x00) || (thaiUpperLineVowelBuffer == 0x00)) {
                            // Only one of the two buffers can be non-zero here, so the order of
                            // these checks does not change the result.
                            if(thaiAccentBuffer != 0x00) {
                                // Recorded so that the layout includes the upper row.
                                upperCharRowContainsData = true;
                                dataOutputSet_UpperLine.addData(thaiAccentBuffer);
                            }
                            else if(thaiUpperLineVowelBuffer != 0x00) {
                                upperCharRowContainsData = true;
                                dataOutputSet_UpperLine.addData(thaiUpperLineVowelBuffer);
                            }
                            else {
                                // The space keeps the upper row one byte per column, aligned with
                                // the center row.
                                dataOutputSet_UpperLine.addData((byte)0x20);
                            }
                        }
                        else {
                            upperCharRowContainsData = true;

                            //An accent together with an upper vowel is printed as one combined glyph
                            short accentUpperLineVowelCombo =
                                    (short)( ( (thaiAccentBuffer + 1) << 8) + thaiUpperLineVowelBuffer);
                            // The key puts the accent in the high byte and the upper vowel in the
                            // low byte. Both are negative as Java bytes, so adding the vowel
                            // borrows 256 from the high part, and the +1 on the accent cancels
                            // that borrow. Example: accent 0xE8 is -24 and vowel 0xD1 is -47, so
                            // ((-24 + 1) << 8) + (-47) = -5935, which as a short is 0xE8D1 and
                            // matches the first label. The labels are cast to short because they
                            // lie above the positive short range. Each case writes one byte to the
                            // upper row in place of the pair, so the column still gets exactly one
                            // upper byte.
                            switch (accentUpperLineVowelCombo) {
                                case((short)0xE8D1): {
                                    dataOutputSet_UpperLine.addData((byte)0x80);
                                    break;
                                }
                                case((short)0xE8D4): {
                                    dataOutputSet_UpperLine.addData((byte)0x90);
                                    break;
                                }
                                case((short)0xE8D5): {
                                    dataOutputSet_UpperLine.addData((byte)0x84);
                                    break;
                                }
                                case((short)0xE8D6): {
                                    dataOutputSet_UpperLine.addData((byte)0x88);
                                    break;
                                }
                                case((short)0xE8D7): {
                                    dataOutputSet_UpperLine.addData((byte)0x8C);
                                    break;
                                }

                                case((short)0xE9D1): {
                                    dataOutputSet_UpperLine.addData((byte)0x81);
                                    break;
                                }
                                case((short)0xE9D4): {
                                    dataOutputSet_UpperLine.addData((byte)0x91);
                                    break;
                                }
                                case((short)0xE9D5): {
                                    dataOutputSet_UpperLine.addData((byte)0x85);
                                    break;
                                }
                                case((short)0xE9D6): {
                                    dataOutputSet_UpperLine.addData((byte)0x89);
                                    break;
                                }
                                case((short)0xE9D7): {
                                    dataOutputSet_UpperLine.addData((byte)0x8D);
                                    break;
                                }

                                case((short)0xEAD1): {
                                    dataOutputSet_UpperLine.addData((byte)0x82);
                                    break;
                                }
                                case((short)0xEAD4): {
                                    dataOutputSet_UpperLine.addData((byte)0x92);
                                    break;
                                }
                                case((short)0xEAD5): {
                                    dataOutputSet_UpperLine.addData((byte)0x86);
                                    break;
                                }
                                case((short)0xEAD6): {
                                    dataOutputSet_UpperLine.addData((byte)0x8A);
                                    break;
                                }
                                case((short)0xEAD7): {
                                    dataOutputSet_UpperLine.addData((byte)0x8E);
                                    break;
                                }

                                case((short)0xEBD1): {
                                    dataOutputSet_UpperLine.addData((byte)0x83);
                                    break;
                                }
                                case((short)0xEBD4): {
                                    dataOutputSet_UpperLine.addData((byte)0x93);
                                    break;
                                }
                                case((short)0xEBD5): {
                                    dataOutputSet_UpperLine.addData((byte)0x87);
                                    break;
                                }
                                case((short)0xEBD6): {
                                    dataOutputSet_UpperLine.addData((byte)0x8B);
                                    break;
                                }
                                case((short)0xEBD7): {
                                    dataOutputSet_UpperLine.addData((byte)0x8F);
                                    break;
                                }

                                case((short)0xECD4): {
                                    dataOutputSet_UpperLine.addData((byte)0x94);
                                    break;
                                }

                                // Any other combination keeps only the upper vowel
                                default: {
                                    dataOutputSet_UpperLine.addData(thaiUpperLineVowelBuffer);
                                    break;
                                }
                            }
                        }
                        // The main character goes to all four base-character sets, because the
                        // layout that will use them is not known yet.
                        dataOutputSet_CenterLine.addData(thaiMainCharacterBuffer);
                        dataOutputSet_MasterLine.addData(thaiMainCharacterBuffer);
                        dataOutputSet_MasterLine_UpperLineMissing.addData(thaiMainCharacterBuffer);
                        dataOutputSet_MasterLine_LowerLineMissing.addData(thaiMainCharacterBuffer);

                        // A lower vowel is written, or else a space, so the lower row keeps one
                        // byte per column.
                        if(thaiLowerLineVowelBuffer != 0x00) {
                            // Recorded so that the layout includes the lower row.
                            lowerCharRowContainsData = true;
                            dataOutputSet_LowerLine.addData(thaiLowerLineVowelBuffer);
                        }
                        else {
                            dataOutputSet_LowerLine.addData((byte)0x20);
                        }
                        // A character is now on the line, so the next line end feeds the upper and
                        // center rows.
                        thaiCharRowRequiresFeeding = true;

                        // Clear the buffers; the current byte either starts the next Thai character
                        // or is processed again in the initial state
                        thaiAccentBuffer = 0x00;
                        thaiUpperLineVowelBuffer = 0x00;
                        thaiMainCharacterBuffer = 0x00;
                        thaiLowerLineVowelBuffer = 0x00;

                        if (comparableCurChar < 0x81)
                        {
                            // A byte below 0x81 is not consumed here. For example, an LF right
                            // after a Thai character first flushes that character and is then
                            // handled as a line feed.
                            doNotIncrement = true;
                            state = initialState;
                        }
                        else
                        {
                            // Bytes in 0xA1-0xD0, 0xD2-0xD3, 0xDF-0xE6 and 0xEF-0xFB become the
                            // next buffered character directly. This includes 0xDF and 0xEF-0xFB,
                            // which initialState writes without buffering.
                            thaiMainCharacterBuffer = curChar;
                            state = ThaiCharBuf;
                        }
                    }
                    break;
                }
            }

            // Move to the next byte unless the current one has to be processed again in the new state
            if(doNotIncrement == false) {
                // States that set doNotIncrement see the same byte again in their new state on the
                // next pass.
                i++;
            }
        }


        // The layout is chosen once for the whole input from the two flags. Both kinds of marks
        // give upper, center and lower rows. Only upper marks give the upper row plus
        // MasterLine_LowerLineMissing. Only lower marks give MasterLine_UpperLineMissing plus the
        // lower row. Otherwise MasterLine is used alone. Every layout holds exactly one opening
        // set (UpperLine, MasterLine, MasterLine_UpperLineMissing), one closing set (LowerLine,
        // MasterLine, MasterLine_LowerLineMissing) and one base-character set (CenterLine,
        // MasterLine and the two Missing sets). This is why each command above is written only to
        // the group that must carry it exactly once.
        DataOutputSet thaiPreprocessed = null;

        if (upperCharRowContainsData && lowerCharRowContainsData) {
            // The lower row is merged into the center row first, and that result into the upper
            // row. The output is therefore the whole upper stream, then the whole center stream,
            // then the whole lower stream.
            dataOutputSet_CenterLine.mergeDataOutputSet(dataOutputSet_LowerLine);
            dataOutputSet_UpperLine.mergeDataOutputSet(dataOutputSet_CenterLine);
            thaiPreprocessed = dataOutputSet_UpperLine;
        }
        else if (upperCharRowContainsData) {
            dataOutputSet_UpperLine.mergeDataOutputSet(dataOutputSet_MasterLine_LowerLineMissing);
            thaiPreprocessed = dataOutputSet_UpperLine;
        }
        else if (lowerCharRowContainsData) {
            dataOutputSet_MasterLine_UpperLineMissing.mergeDataOutputSet(dataOutputSet_LowerLine);
            thaiPreprocessed = dataOutputSet_MasterLine_UpperLineMissing;
        }
        else {
            // MasterLine belongs to every group, so it holds every byte and every command in a
            // single row. Empty input never enters the loop, so this branch returns MasterLine
            // holding only its initialize data.
            thaiPreprocessed = dataOutputSet_MasterLine;
        }

        return thaiPreprocessed.getData();
    }

    /**
     * Method to parse the data which will be sent to the printer.
     *
     * @param stringData data to be printed
     * @return the parsed data
     */
    protected DataOutputSet recParseJPOSPOSPrinterString(String stringData) {
        // Delegates to the two-argument overload with false as the second argument.
        return recParseJPOSPOSPrinterString(stringData, false);
    }
}
