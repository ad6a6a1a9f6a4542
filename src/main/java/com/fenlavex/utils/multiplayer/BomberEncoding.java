/*
 * Converts between int arrays and byte messages whose first element is the message type.
 * decodeMessage and encodeMessage mirror each other for the two fixed layouts: type 40 is a byte
 * followed by two shorts (six bytes), and type 47 is a byte followed by one short (four bytes).
 * Every other type is copied as one byte per int.
 */
package com.fenlavex.utils.multiplayer;

import com.fenlavex.utils.Tools;

public class BomberEncoding {
    static byte[] msgBuf;
    static byte[] msgBuf1 = new byte[1];
    static byte[] msgBuf4 = new byte[4];
    static byte[] msgBuf5 = new byte[5];
    static byte[] msgBuf6 = new byte[6];
    static byte[] msgBuf3 = new byte[3];
    static byte[] msgBuf7 = new byte[7];
    static byte[] msgBuf9  = new byte[9];
    static byte[] msgBuf10  = new byte[10];
    static byte[] msgBuf14  = new byte[14];

    static byte[] intBuf = new byte[4];
    public BomberEncoding() {

    }

    /**
     * The type byte and single-byte fields are widened with their sign, so a byte 0xC8 decodes as
     * -56, not 200.
     */
    public static int[] decodeMessage(byte[] raw){
        byte messageType = raw[0];
        if(messageType == 40){
            byte who = raw[1];
            byte[] rawX = {raw[2], raw[3]};
            byte[] rawY = {raw[4], raw[5]};
            return new int[] {messageType, who, Tools.bytesToShort(rawX), Tools.bytesToShort(rawY)};
        }else if(messageType == 47){
            int index = raw[1];
            byte[] rawX = {raw[2], raw[3]};

            return new int[] {messageType, index, Tools.bytesToShort(rawX)};
        }
        else{
            int[] decodedRaw = new int[raw.length];
            for(int i = 0; i< decodedRaw.length; i++) decodedRaw[i] = raw[i];
            return decodedRaw;
        }
    }
    /**
     * Types 40 and 47 return the shared static msgBuf6 or msgBuf4, so a later call of the same
     * type overwrites the bytes of an earlier result; other types get a fresh array.
     */
    public static byte[] encodeMessage(int... raw){
        int messageType = raw[0];
        if(messageType == 40){
            msgBuf6[0] = (byte)messageType;
            msgBuf6[1] = (byte)(raw[1]);

            // The cast keeps only the low 16 bits, so 70000 is sent as 4464.
            byte[] xBytes = Tools.shortToBytes((short)raw[2]);
            msgBuf6[2] = xBytes[0];
            msgBuf6[3] = xBytes[1];

            byte[] yBytes = Tools.shortToBytes((short)raw[3]);
            msgBuf6[4] = yBytes[0];
            msgBuf6[5] = yBytes[1];

            return msgBuf6;
        }
        else if(messageType == 47){
            msgBuf4[0] = (byte)messageType;
            msgBuf4[1] = (byte)(raw[1]);

            byte[] xBytes = Tools.shortToBytes((short)raw[2]);
            msgBuf4[2] = xBytes[0];
            msgBuf4[3] = xBytes[1];

            return msgBuf4;
        }
        else{
            byte[] encoded = new byte[raw.length];
            // Each int is cut to its low 8 bits, e.g. 300 becomes 44.
            for(int i = 0; i< encoded.length; i++) encoded[i] = (byte)raw[i];
            return encoded;
        }
    }
}
