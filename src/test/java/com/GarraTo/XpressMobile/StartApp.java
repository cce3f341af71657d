package com.GarraTo.XpressMobile;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the phone would, against the web services of stubs/, with its log shown:
 * mvn -q test -Dtest=StartApp. Not one of the tests.
 */
public class StartApp extends WebServicesTestBase {

    {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() throws Exception {
        startMain();
    }
}
