/*
 * Groups Android runtime permissions into nine lists, one per category, and registers each list in
 * allPermissions under a fixed index from 0 to 8. A static initializer fills the lists and the map
 * when the class is first used. The lists are ArrayList<String>, the type APSManager.start
 * accepts.
 */
package com.zenrezo.component.permission.helper;

import android.Manifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PConst {

    /**
     * Kept on its own and not part of any group or of allPermissions.
     */
    public static final String MANAGE_EXTERNAL_STORAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;

    //日历权限
    public static ArrayList<String> CALENDAR = new ArrayList<String>();
    //相机权限
    public static ArrayList<String> CAMERA = new ArrayList<String>();
    //联系人权限
    public static ArrayList<String> CONTACTS = new ArrayList<String>();
    //定位权限
    public static ArrayList<String> LOCATION = new ArrayList<String>();
    //麦克风权限
    public static ArrayList<String> MICROPHONE = new ArrayList<String>();
    //电话权限
    public static ArrayList<String> PHONE = new ArrayList<String>();
    //传感器权限
    public static ArrayList<String> SENSORS = new ArrayList<String>();
    //短信权限
    public static ArrayList<String> SMS = new ArrayList<String>();
    //存储权限
    public static ArrayList<String> STORAGE = new ArrayList<String>();

    /**
     * Keys into allPermissions; MICRO_INDEX selects the MICROPHONE list.
     */
    public static final int CALENDAR_INDEX = 0;
    public static final int CAMERA_INDEX = 1;
    public static final int CONTACTS_INDEX = 2;
    public static final int LOCATION_INDEX = 3;
    public static final int MICRO_INDEX = 4;
    public static final int PHONE_INDEX = 5;
    public static final int SENSORS_INDEX = 6;
    public static final int SMS_INDEX = 7;
    public static final int STORAGE_INDEX = 8;

    /**
     * Maps each index constant to its group; for example, allPermissions.get(CAMERA_INDEX) returns
     * a list holding only CAMERA.
     */
    public static Map<Integer, ArrayList<String>> allPermissions = new HashMap<>();

    static {
        // Runs once at class load, and only this block fills the lists, so code reading them sees
        // the entries as soon as PConst is loaded.
        CALENDAR.add(Manifest.permission.READ_CALENDAR);
        CALENDAR.add(Manifest.permission.WRITE_CALENDAR);
        allPermissions.put(CALENDAR_INDEX, CALENDAR);

        CAMERA.add(Manifest.permission.CAMERA);
        allPermissions.put(CAMERA_INDEX, CAMERA);

        CONTACTS.add(Manifest.permission.READ_CONTACTS);
        CONTACTS.add(Manifest.permission.WRITE_CONTACTS);
        CONTACTS.add(Manifest.permission.GET_ACCOUNTS);
        allPermissions.put(CONTACTS_INDEX, CONTACTS);

        LOCATION.add(Manifest.permission.ACCESS_FINE_LOCATION);
        LOCATION.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        allPermissions.put(LOCATION_INDEX, LOCATION);

        MICROPHONE.add(Manifest.permission.RECORD_AUDIO);
        allPermissions.put(MICRO_INDEX, MICROPHONE);

        PHONE.add(Manifest.permission.READ_PHONE_STATE);
        allPermissions.put(PHONE_INDEX, PHONE);

        SENSORS.add(Manifest.permission.BODY_SENSORS);
        allPermissions.put(SENSORS_INDEX, SENSORS);

        SMS.add(Manifest.permission.SEND_SMS);
        SMS.add(Manifest.permission.RECEIVE_SMS);
        SMS.add(Manifest.permission.READ_SMS);
        SMS.add(Manifest.permission.RECEIVE_WAP_PUSH);
        SMS.add(Manifest.permission.RECEIVE_MMS);
        allPermissions.put(SMS_INDEX, SMS);

        STORAGE.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        STORAGE.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allPermissions.put(STORAGE_INDEX, STORAGE);

    }

}
