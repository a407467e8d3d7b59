/*
 * Produces one device id per install and keeps it in SharedPreferences. The first construction
 * either loads a stored id or derives one from the first usable source. The sources, in order, are
 * a hash of build fields and serial, the Android ID, the MAC address, and last a random UUID. The
 * first hex digit of the result is replaced by a digit naming the source, and the id is saved so
 * later launches reuse it. The id lives in a static field read through the singleton from
 * getDefault.
 */
package io.blackberry.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 获取设备ID的辅助类。目的是通过Android SDK提供的获取deiceId的方法来获取一个相对唯一的值，在没有获取到唯一的deviceId，则随机生成一个UUID
 * 一般用来获取DeviceID，构造HeadBean里面的deviceUuid
 *
 */
public class DeviceUuidManager {

    private static final String PREFS_FILE = "sp_device_id";
    private static final String PREFS_DEVICE_ID = "key_device_id";
    /**
     * Source digits that are written over the first character of the id; deviceType starts at 0
     * until a source is chosen.
     */
    private static final String TYPE_ANDROID_ID = "1";
    private static final String TYPE_PSEUDO_ID = "2";
    private static final String TYPE_MAC_ID = "3";
    private static final String TYPE_RANDOM_UUID = "4";

    private static DeviceUuidManager instance;
    private static String deviceType = "0";
    /**
     * Static, so once it is loaded or computed the constructor skips all work for any later
     * instance.
     */
    private static UUID uuid;

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static DeviceUuidManager getDefault(Context context) {
        if (instance == null) {
            synchronized (DeviceUuidManager.class) {
                if (instance == null)
                    instance = new DeviceUuidManager(context);
            }
        }

        return instance;
    }

    @SuppressLint("ApplySharedPref")
    private DeviceUuidManager(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidManager.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(
                            PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID,
                            null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the
                        // prefs file
                        uuid = UUID.fromString(id);

                    } else {

                        try {
                            // Sources are tried in order; each later one runs only while uuid is
                            // still null, and each sets deviceType along with its uuid.
                            final String pseudoId = getUniquePseudoID();
                            if (!TextUtils.isEmpty(pseudoId)) {
                                deviceType = TYPE_PSEUDO_ID;
                                uuid = UUID.nameUUIDFromBytes(pseudoId
                                        .getBytes("utf8"));
                            }

                            if (uuid == null) {
                                // Skip the known invalid ANDROID_ID value
                                String androidId = DeviceUtils.getAndroidID(context);

                                if (!"9774d56d682e549c".equals(androidId)) {
                                    deviceType = TYPE_ANDROID_ID;
                                    uuid = UUID
                                            .nameUUIDFromBytes(androidId.getBytes(
                                                    "utf8"));
                                }

                            }

                            if (uuid == null) {

                                // MacAdd
                                final String macAdd = DeviceUtils.getMacAddress(context);
                                if (!TextUtils.isEmpty(macAdd)) {
                                    deviceType = TYPE_MAC_ID;
                                    uuid = UUID.nameUUIDFromBytes(macAdd.getBytes(
                                            "utf8"));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Also reached after an exception in any source, since the catch leaves
                        // uuid as it was when the exception was thrown.
                        if (uuid == null) {
                            // If this still fails, generate random identifier
                            // that does not persist across installations
                            deviceType = TYPE_RANDOM_UUID;
                            uuid = UUID.randomUUID();
                        }
                        // The type digit takes the place of the first hex digit, so the id stays a
                        // 36-character UUID.
                        uuid = UUID.fromString(deviceType + uuid.toString().substring(1));
                        // Saves the id with its source digit; for example, a random id starting
                        // a3f0 is stored starting 43f0, and later launches read it back unchanged.
                        prefs.edit()
                                .putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    /**
     * 获取设备信息混合生成的设备ID
     */
    private static String getUniquePseudoID() {
        // Builds 35 plus one digit per Build field, the last digit of that field's length; for
        // example, a BOARD of 7 characters adds 7, so the string is 15 characters long.
        final String majorNumberString = "35";
        String mSzDevIDShort = majorNumberString
                + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);

        String serial = null; //硬件序列号

        try {
            // SERIAL is read by reflection; a missing field, a null value or any other failure is
            // caught and returns null, which moves the caller on to the Android ID.
            serial = android.os.Build.class.getField("SERIAL").get(null)
                    .toString();

            // The int hash codes are widened to the high and low longs of the UUID, so equal build
            // digits and equal serials give the same id.
            return new UUID(mSzDevIDShort.hashCode(), serial.hashCode())
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 返回设备唯一表示
     */
    public String getDeviceUuid() {

        // Empty only if uuid was never set.
        return (uuid == null ? "" : uuid.toString());
    }

}
