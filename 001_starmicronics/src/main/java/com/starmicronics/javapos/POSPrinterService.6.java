package com.starmicronics.javapos;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.POSPrinterService12;
import jpos.services.POSPrinterService13;
import jpos.services.POSPrinterService14;

public class POSPrinterService implements POSPrinterService12,
                                                POSPrinterService13,
                                                POSPrinterService14,
                                                POSPrinterConst,
                                                JposConst,
                                                JposServiceInstance,
                                                BaseService {
    private DeviceClass deviceClass = null;
    private OutputControl outputControl;

    private String topLogo;
    private String bottomLogo;
	
	protected DataOutputSet slpParseJPOSPOSPrinterString(String data) {
        return slpParseJPOSPOSPrinterString(data, false);
	}

    protected DataOutputSet slpParseJPOSPOSPrinterString(String stringData, boolean logoParse) {
        // States
        int initial = 0;
        int Esc1 = 1;
        int Esc2 = 2;
        final int boldOrLogoState = 4;
        final int italicState = 5;
        final int colorState = 6;
        final int centerState = 7;
        final int shadingState = 8;
        final int topLogoState = 9;
        final int multiWidth1State = 10;
        final int multiWidth2State = 11;
        final int multiWidth3State = 12;
        final int multiWidth4State = 13;
        final int parameterState = 14;
        final int shadingParamState = 19;
        final int typefaceState = 20;
        final int feedState = 22;
        final int underlineState = 23;
        final int feedLineState = 24;
        final int reverseVideoState = 27;
        final int fontState = 28;
        final int widthState = 29;
        final int heightState = 30;
        final int carriageReturnState = 31;

        byte escChar = 0x1b;
        byte pipe = (byte)'|';
        byte lineFeed = 0x0a;
        byte carriageReturn = 0x0d;

        byte[] data = stringData.getBytes();

        int dataBufferIdx = 0;

        int state = initial;
        String parameter = "";
        int i = 0;

        DataOutputSet dataOutputSet = deviceClass.slpInitializeCommand();

        while (i < data.length) {
            boolean doNotIncrement = false;
            byte curChar = data[i];

            switch (state) {
                case 0:// initial
                    parameter = "";

                    if (curChar == escChar) {
                        state = Esc1;
                    } else if (curChar == lineFeed) {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpLineFeedCommand());
                        state = initial;
                    } else if(curChar == carriageReturn) {
                        state = carriageReturnState;
                    } else {
                        dataOutputSet.addData(curChar);
                    }
                    break;
                case 1:// esc
                    if (curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        state = Esc1;
                    } else if (curChar == pipe) {
                        state = Esc2;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case 2:// pipe
                    if (curChar == 'N') {// Normal
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpInitializeCommand());
                        state = initial;
                    } else if (curChar == 'P') {// Superscript => not supported
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'b') {// Bold
                        state = boldOrLogoState;
                    } else if (curChar == 'i') {// Italic
                        state = italicState;
                    } else if (curChar == 'r') {// reverse video / alternative printing color
                        state = colorState;
                    } else if (curChar == 'c') {// Alignment
                        state = centerState;
                    } else if (curChar == 's') {// Shading
                        state = shadingState;
                    } else if (curChar == 't') {// Top logo
                        state = topLogoState;
                    } else if (curChar == '1') {// Multiple wide1
                        state = multiWidth1State;
                    } else if (curChar == '2') {// Multiple wide2
                        state = multiWidth2State;
                    } else if (curChar == '3') {// Multiple wide3
                        state = multiWidth3State;
                    } else if (curChar == '4') {// Multiple wide4
                        state = multiWidth4State;
                    } else if (curChar >= '0' && curChar <= '9') {// Font Type / Shading
                        parameter += (char)curChar;
                        state = parameterState;
                    } else if (curChar == 'f') {// Font
                        state = fontState;
                    } else if (curChar == 'l') {// Feed line
                        state = feedLineState;
                    } else if (curChar == 'u') {// Line Feed unit
                        state = underlineState;
                    } else if(curChar == escChar) {
                        // 두 개 이상의 escChar를 처리하기 위함.
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case boldOrLogoState:// pipe + b
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpBoldCommand());
                        state = initial;
                    } else if (curChar == 'L') {// Bottom Logo
                        if(!logoParse) {
                            dataOutputSet.mergeDataOutputSet(slpParseJPOSPOSPrinterString(bottomLogo, true));
                        }

                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'b');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'b');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case italicState:// pipe + i
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpItalicCommand());
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'i');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'i');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case colorState:// pipe + r
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpAlternateColorCommand());
                        state = initial;
                    } else if (curChar == 'A') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpRightJustifyCommand());
                        state = initial;
                    } else if (curChar == 'v') {
                        state = reverseVideoState;
                    } else if (curChar == 'F') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedReverseCommand(1));
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'r');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'r');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case centerState:// pipe + c
                    if (curChar == 'A') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpCenterCommand());
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'c');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'c');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case shadingState:// pipe + s
                    if (curChar == 'L') {
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'P') {
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpShadingCommand(0));
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'s');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'s');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case topLogoState:// pipe + t
                    if (curChar == 'L') {
                        if(!logoParse) {
                            dataOutputSet.mergeDataOutputSet(slpParseJPOSPOSPrinterString(topLogo, true));
                        }

                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'t');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData((byte)'t');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case multiWidth1State:// pipe + 1
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(1));
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(1));
                        state = initial;
                    } else {
                        parameter += '1';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                case multiWidth2State:// pipe + 2
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(2));
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(1));
                        state = initial;
                    } else {
                        parameter += '2';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                case multiWidth3State:// pipe + 3
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(1));
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(2));
                        state = initial;
                    } else {
                        parameter += '3';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                case multiWidth4State:// pipe + 4
                    if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(2));
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(2));
                        state = initial;
                    } else {
                        parameter += '4';
                        doNotIncrement = true;
                        state = parameterState;
                    }
                    break;
                case parameterState:// pipe + Font Type or Shading
                    if (curChar >= '0' && curChar <= '9') {
                        parameter += (char)curChar;
                        state = parameterState;
                    } else if (curChar == 'P') { // Superscript
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 's') {// Shading
                        state = shadingParamState;
                    } else if (curChar == 'f') {
                        state = typefaceState;
                    } else if (curChar == 'B') {// Bitmap
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpBitmapCommand(
                            Integer.parseInt(parameter),
                            outputControl.getRotationMode(4)
                        ));
                        state = initial;
                    } else if(curChar == 'r') {
                        state = feedState;
                    } else if(curChar == 'u') {
                        state = underlineState;
                    } else if(curChar == 'l') {
                        state = feedLineState;
                    } else if(curChar == 'h') {
                        state = widthState;
                    } else if(curChar == 'v') {
                        state = heightState;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case shadingParamState:// pipe + shadingWeight + s
                    if (curChar == 'P') {
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'C') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpShadingCommand(Integer.parseInt(parameter)));
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData((byte)'s');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData((byte)'s');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
                case typefaceState:// pipe + n + f
                    if (curChar == 'P') {
                        dataOutputSet.setErrorCode(111);
                        state = initial;
                    } else if (curChar == 'T') {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFontTypefaceCommand(Integer.parseInt(parameter)));
                        state = initial;
                    } else if(curChar == escChar) {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData((byte)'f');
                        state = Esc1;
                    } else {
                        dataOutputSet.addData(escChar);
                        dataOutputSet.addData(pipe);
                        dataOutputSet.addData(parameter);
                        dataOutputSet.addData((byte)'f');
                        dataOutputSet.addData(curChar);
                        state = initial;
                    }
                    break;
            case feedState:
                if(curChar == 'F') {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedCommand(Integer.parseInt(parameter)));

                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'r');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'r');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case underlineState:
                if(curChar == 'F') {
                    try {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedUnitsCommand(Integer.parseInt(parameter)));
                    } catch(NumberFormatException nfe) {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedUnitsCommand(1));
                    }

                    state = initial;
                } else if(curChar == 'C') {
                    try {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpUnderlineCommand(Integer.parseInt(parameter)));
                    } catch(NumberFormatException nfe) {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpUnderlineCommand(0));
                    }

                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'u');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'u');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case feedLineState:
                if(curChar == 'F') {
                    try {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedCommand(Integer.parseInt(parameter)));
                    } catch(NumberFormatException nfe) {
                        dataOutputSet.mergeDataOutputSet(deviceClass.slpFeedCommand(1));
                    }

                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'l');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'l');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case reverseVideoState:
                if(curChar == 'C') {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpReverseVideoCommand());
                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData((byte)'r');
                    dataOutputSet.addData((byte)'v');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData((byte)'r');
                    dataOutputSet.addData((byte)'v');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case fontState:
                if(curChar == 'P') {
                    dataOutputSet.setErrorCode(111);
                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData((byte)'f');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData((byte)'f');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case widthState:
                if(curChar == 'C') {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleWidthCommand(Integer.parseInt(parameter)));
                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'h');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'h');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case heightState:
                if(curChar == 'C') {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpMultipleHeightCommand(Integer.parseInt(parameter)));
                    state = initial;
                } else if(curChar == escChar) {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'v');
                    state = Esc1;
                } else {
                    dataOutputSet.addData(escChar);
                    dataOutputSet.addData(pipe);
                    dataOutputSet.addData(parameter);
                    dataOutputSet.addData((byte)'v');
                    dataOutputSet.addData(curChar);
                    state = initial;
                }
                break;
            case carriageReturnState:
                if(curChar != lineFeed) {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpCarriageReturnCommand());
                    doNotIncrement = true;
                    state = initial;
                } else {
                    dataOutputSet.mergeDataOutputSet(deviceClass.slpLineFeedCommand());
                    state = initial;
                }
                break;
            }

            if (!doNotIncrement) {
                i++;
            }
        }

        return dataOutputSet;
    }

    protected DataOutputSet jrnParseJPOSPOSPrinterString(String data) {
        return jrnParseJPOSPOSPrinterString(data, false);
    }
}
