/*
 * Packs and unpacks game messages as byte arrays whose first byte is the message type and second a
 * player id, followed by a type-specific run of single bytes, shorts or ints. encodeMessage builds
 * each message in the shared static buf, and decodeMessage reads the same layouts back into an int
 * array led by type and player id. Types listed in TWO_SHORTS share one two-short layout, and
 * types outside every known layout are copied one byte per int in both directions.
 */
package com.fenlavex.utils.multiplayer;

import com.badlogic.gdx.utils.Array;
import com.fenlavex.utils.Tools;

public class OutdoorEncoding {

    /**
     * Reused by every encodeMessage call; it is cleared at the start of each call and holds only
     * the latest message's bytes.
     */
    static Array<Byte> buf = new Array();

    /**
     * Message types whose payload after the player id is exactly two shorts, six bytes in all.
     */
    static int[] TWO_SHORTS = {5, 12, 34, 33, 36, 14, 70, 71};


    public OutdoorEncoding() {

    }

    /**
     * Each branch reads fixed offsets, so raw must be at least as long as its type's layout; e.g.
     * type 72 needs 7 bytes and type 8 needs 22.
     */
    public static int[] decodeMessage(byte[] raw) {
        byte messageType = raw[0];
        // A one-byte message returns only its type, before any layout is checked.
        if (raw.length == 1) {
            return new int[] {messageType};
        }else {
            byte playerID = raw[1];
            if (Tools.arrayContainsValue(TWO_SHORTS, messageType)) {
                byte[] rawX = {raw[2], raw[3]};
                byte[] rawY = {raw[4], raw[5]};
                return new int[] {messageType, playerID, Tools.bytesToShort(rawX), Tools.bytesToShort(rawY)};
            } else if (messageType == 72) {
                byte[] rawX = {raw[2], raw[3]};
                byte[] rawY = {raw[4], raw[5]};
                // The trailing raw[6] is a signed single byte, not a short.
                return new int[] {messageType, playerID, Tools.bytesToShort(rawX), Tools.bytesToShort(rawY), raw[6]};
            } else if (messageType == 13) {
                byte[] rawX = {raw[2], raw[3]};
                byte[] rawY = {raw[4], raw[5]};
                byte[] rot = {raw[6], raw[7]};

                return new int[] {messageType, playerID, Tools.bytesToShort(rawX), Tools.bytesToShort(rawY), Tools.bytesToShort(rot)};
            }
            else if (messageType == 8) {
                int[] ints = new int[4];
                int index = 6;
                int arrIndex = 0;
                // Reads four 4-byte ints from offsets 6, 10, 14 and 18, stopping once index
                // reaches 22; the four bytes raw[2..5] before them are returned one by one.
                while (index < 22) {
                    byte[] intRaw = {raw[index], raw[index + 1], raw[index + 2], raw[index + 3]};
                    ints[arrIndex] = Tools.bytesToInt(intRaw);
                    index += 4;
                    arrIndex++;
                }
                return new int[] {messageType, playerID, raw[2], raw[3], raw[4], raw[5], ints[0], ints[1], ints[2], ints[3]};
            }
            else if (messageType == 35) {
                byte[] rawX = {raw[2], raw[3]};
                byte[] rawY = {raw[4], raw[5]};
                byte[] rawZ = {raw[6], raw[7]};
                byte[] rawW = {raw[8], raw[9]};

                return new int[] {messageType, playerID, Tools.bytesToShort(rawX), Tools.bytesToShort(rawY), Tools.bytesToShort(rawZ), Tools.bytesToShort(rawW)};
            } else if (messageType == 21) {
                short[] shorts = new short[6];
                int index = 0;
                int arrIndex = 0;
                // index counts bytes, so six shorts are read from raw[3] through raw[14], after
                // the single byte at raw[2].
                while (index < 12) {
                    byte[] shortRaw = {raw[3 + index], raw[3 + index+1]};
                    shorts[arrIndex] = Tools.bytesToShort(shortRaw);
                    index+=2;
                    arrIndex++;
                }
                return new int[] {messageType, playerID, raw[2], shorts[0], shorts[1], shorts[2], shorts[3], shorts[4], shorts[5]};
            } else if (messageType == 20) {
                short[] shorts = new short[4];
                int index = 0;
                int arrIndex = 0;
                // Same as type 21 but with four shorts, raw[3] through raw[10], an 11-byte
                // message.
                while (index < 8) {
                    byte[] shortRaw = {raw[3 + index], raw[3 + index+1]};
                    shorts[arrIndex] = Tools.bytesToShort(shortRaw);
                    index+=2;
                    arrIndex++;
                }
                return new int[] {messageType, playerID, raw[2], shorts[0], shorts[1], shorts[2], shorts[3]};
            }

            // Unknown types fall back to a sign-extended copy of every byte.
            int[] decodedRaw = new int[raw.length];
            for (int i = 0; i < decodedRaw.length; i++) decodedRaw[i] = raw[i];
            return decodedRaw;
        }
    }

    public static byte[] encodeMessage(int... raw) {
        int messageType = raw[0];
        buf.clear();
        buf.add((byte) messageType);

        // The player id byte is added only when raw holds more than the type, so a lone type
        // encodes to one byte.
        if(raw.length > 1){//not just messageType
            int playerID = raw[1];
            buf.add((byte) playerID);
        }
        if (Tools.arrayContainsValue(TWO_SHORTS, messageType)) {
            byte[][] shortBytes = getEncodedShorts(2, 2, raw);
            for (int i = 0; i < shortBytes.length; i++) {
                buf.addAll(shortBytes[i][0], shortBytes[i][1]);
            }
        } else if (messageType == 72) {
            byte[][] shortBytes = getEncodedShorts(2, 2, raw);
            for (int i = 0; i < shortBytes.length; i++) {
                buf.addAll(shortBytes[i][0], shortBytes[i][1]);
            }
            buf.add((byte) raw[4]);
        }
        else if (messageType == 8) {
            // Four single bytes from raw[2..5], then four ints from raw[6..9] at four bytes each,
            // giving 22 bytes to match the decoder.
            for (int i = 2; i < 6; i++) {
                buf.add((byte) raw[i]);
            }
            for (int i = 6; i < 10; i++) {
                byte[] bytes = Tools.intToBytes(raw[i]);
                buf.addAll(bytes[0], bytes[1], bytes[2], bytes[3]);
            }
        } else if (messageType == 13) {
            int index = 2;
            // i steps by two bytes while index walks raw[2], raw[3] and raw[4], so three shorts
            // are written.
            for (int i = 2; i < 8; i+=2) {
                byte[] bytes = Tools.shortToBytes((short) raw[index]);
                buf.addAll(bytes[0], bytes[1]);
                index++;
            }
        } else if (messageType == 35) {
            int index = 2;
            // Writes four shorts from raw[2..5], ten bytes in all.
            for (int i = 2; i < 10; i+=2) {
                byte[] bytes = Tools.shortToBytes((short) raw[index]);
                buf.addAll(bytes[0], bytes[1]);
                index++;
            }
        } else if (messageType == 21) {
            buf.add((byte) raw[2]);
            int index = 3;
            // After the byte from raw[2], i steps 3, 5, …, 13 to write six shorts from raw[3..8].
            for (int i = 3; i < 15; i+=2) {
                byte[] bytes = Tools.shortToBytes((short) raw[index]);
                buf.addAll(bytes[0], bytes[1]);
                index++;
            }
        } else if (messageType == 20) {
            buf.add((byte) raw[2]);
            int index = 3;
            // Four shorts from raw[3..6] after the byte raw[2], eleven bytes in all.
            for (int i = 3; i < 11; i+=2) {
                byte[] bytes = Tools.shortToBytes((short) raw[index]);
                buf.addAll(bytes[0], bytes[1]);
                index++;
            }
        } else {
            // This fallback bypasses buf and returns a fresh array, each int cut to its low 8
            // bits.
            byte[] encoded = new byte[raw.length];
            for (int i = 0; i < encoded.length; i++) encoded[i] = (byte) raw[i];
            return encoded;
        }
        return Tools.toPrimitives(buf);
    }

    /**
     * Decodes numShorts consecutive two-byte shorts starting at startIndex; e.g. startIndex 3 with
     * numShorts 2 reads raw[3..4] and raw[5..6].
     */
    static short[] getDecodedShorts(byte[] raw, int startIndex, int numShorts) {
        short[] shorts = new short[numShorts];
        int index = 0;
        int arrIndex = 0;
        while (index < numShorts * 2) {
            byte[] shortRaw = {raw[startIndex + index], raw[startIndex + index+1]};
            shorts[arrIndex] = Tools.bytesToShort(shortRaw);
            index+=2;
            arrIndex++;
        }

        return shorts;
    }

    /**
     * Returns one two-byte pair per short taken from raw[startIndex] onward, each int cast to
     * short so only its low 16 bits survive.
     */
    static byte[][] getEncodedShorts(int startIndex, int numShorts, int... raw) {
        int index = startIndex;
        byte[][] bytes = new byte[numShorts][2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Tools.shortToBytes((short) raw[index]);
            index++;
        }
        return bytes;
    }
}
