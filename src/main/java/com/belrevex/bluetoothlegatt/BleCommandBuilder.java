package com.belrevex.bluetoothlegatt;

import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.user.User;

/**
 * Builds the command sent to the scale and reads its result frames.
 * <p/>
 * User command, 6 bytes: 0xFE, sex (1 male, 0 female), age in years, height in cm, weight unit
 * (0 kg, 1 other), XOR of bytes 1 to 4.
 * <p/>
 * Result frame, 16 bytes, the same for both scale kinds, values big-endian: byte 0 is 0x0n for
 * "VScale" or 0xCF for "Electronic Scale"; 1 unused; 2-3 impedance in ohm (0 while not measured);
 * 4-5 weight kg x10; 6-7 fat % x10; 8-9 water % x10; 10-11 muscle kg x10; 12 bone kg x10;
 * 13 visceral fat level; 14-15 calorie kcal.
 */
public class BleCommandBuilder {
    /**
     * Stage timings of the last connection, in ms.
     */
    public static int scanDuration;
    public static int connectDuration;
    public static int discoverDuration;
    /**
     * Number of incomplete readings received.
     */
    public static int invalidCount;

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (byte b : data) {
            result.append(String.format("%02X ", b & 0xFF));
        }
        return result.toString().trim();
    }

    public static byte[] buildUserCommand(User user, String unitWeight) {
        byte[] command = new byte[6];
        command[0] = (byte) 0xFE;
        if (user != null) {
            command[1] = (byte) (user.getSex() == 1 ? 1 : 0);
            command[2] = (byte) DateUtils.getAge(user.getBirthday());
            command[3] = (byte) user.getHeight();
        }
        command[4] = (byte) ("unit_weight_kg".equals(unitWeight) ? 0 : 1);
        for (int i = 1; i < 5; i++) {
            command[5] ^= command[i];
        }
        return command;
    }

    public static BodyInfo parseBodyInfo(byte[] frame, BodyInfo target, int heightCm) {
        BodyInfo info = target == null ? new BodyInfo() : target;
        float weight = readShort(frame, 4) / 10f;
        info.setWeight(weight);
        info.setFatContent(readShort(frame, 6) / 10f);
        info.setWaterContent(readShort(frame, 8) / 10f);
        info.setMuscleContent(readShort(frame, 10) / 10f);
        info.setBoneContent((frame[12] & 0xFF) / 10f);
        info.setVisceralFatContent(frame[13] & 0xFF);
        info.setCalorie(readShort(frame, 14));
        float heightM = heightCm / 100f;
        info.setBmi(heightCm > 0 ? weight / (heightM * heightM) : 0);
        return info;
    }

    private static int readShort(byte[] frame, int offset) {
        return ((frame[offset] & 0xFF) << 8) | (frame[offset + 1] & 0xFF);
    }
}
