package com.torrilin.my8.cons;

import java.io.File;

/**
 * App-wide constants: the serial port, the send period, the UDP port and the video files.
 */
public class Constants {

    /**
     * True while the aging test runs; its usage time is then not recorded.
     */
    public static boolean IS_OLD = false;

    public static final String SERIAL_PORT_PATH = "/dev/ttyS1";
    public static final int BAUD_RATE = 9600;
    /**
     * Milliseconds between two frames written to the serial port.
     */
    public static final int SEND_PERIOD = 500;
    public static final int UDP_PORT = 8899;

    /**
     * Whether a file exists at the given path.
     */
    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /**
     * The file of an exercise video, as PrStartActivity finds it: the stored extension is dropped
     * and ".mp4" is tried before ".MP4".
     */
    public static String videoPath(String videoName) {
        if (videoName.contains(".")) {
            videoName = videoName.split("\\.")[0];
        }
        return fileIsExists("/mnt/sdcard/MY7/VIDEO/" + videoName + ".mp4") ? "/mnt/sdcard/MY7/VIDEO/" + videoName + ".mp4" : "/mnt/sdcard/MY7/VIDEO/" + videoName + ".MP4";
    }
}
