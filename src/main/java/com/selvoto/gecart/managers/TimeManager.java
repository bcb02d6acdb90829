package com.selvoto.gecart.managers;

import java.util.Date;
import java.util.TimeZone;

/**
 * TimeManager keeps the time difference between the server and the mobile device. When reporting
 * the server time it adds that difference and a time buffer of 60 seconds to the device time.
 */
public class TimeManager {

    private long timeDiffWithServer = 0;
    // Time buffer is in milliseconds
    private static final int timeBuffer = 60000;
    
    /**
     * Singleton isntance of this class.
     */
    private static TimeManager ourInstance;

    /**
     * @return Return instance of this class.
     */
    public static TimeManager get() {
        if(ourInstance == null){
            ourInstance = new TimeManager();
        }
        return ourInstance;
    }

    /**
     * Replaces the instance, which resets the stored offset to zero.
     */
    public static void initialize(){
        ourInstance = new TimeManager();
    }

    private TimeManager() {
        // Sets the JVM-wide default time zone to UTC each time an instance is created, which
        // affects all date formatting in the process.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * @param serverTime time of server.
     */
    public void serverTime(final Date serverTime) {
        new Runnable() {
            public void run() {
                // The offset is server time minus device time. For example, server 10:00:05
                // against device 10:00:00 gives +5000 ms.
                timeDiffWithServer = serverTime.getTime() - new Date().getTime();
            }
        }.run();
    }

    /**
     * @return Return the time of the server.
     */
    public Date getServerTime() {
        Date timeNow = new Date();
        // For example, an offset of +5000 ms plus the 60000 ms buffer puts the result 65 s ahead
        // of the device clock.
        timeNow.setTime(timeNow.getTime() + timeDiffWithServer + timeBuffer);
        return timeNow;
    }
}
