/*
 * Plain checks of shared helpers, without opening any screen: quantity and stock wording from
 * Utilities, TimeManager's server clock, and how CustomRetrofitCallback sorts HTTP answers and
 * network failures into success or error. Recorder keeps only the latest outcome, so each
 * assertion reads the result of the call just before it.
 */
package com.selvoto.gecart;

import com.google.gson.Gson;
import com.selvoto.gecart.managers.TimeManager;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;
import com.selvoto.gecart.utilities.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: quantities, stock, the server clock and how answers are read. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void quantitiesReadAsWeightsOrCounts() {
        // With true, a quantity reads as a weight: 1.25 splits into 1Kg and 250g, and zero gives a
        // bare 0. With false, it reads as a count in nos.
        assertEquals("1Kg, 250g", Utilities.getQuantityString(1.25f, true));
        assertEquals("500g", Utilities.getQuantityString(0.5f, true));
        assertEquals("2Kg", Utilities.getQuantityString(2f, true));
        assertEquals("0", Utilities.getQuantityString(0f, true));
        assertEquals("3 nos", Utilities.getQuantityString(3f, false));
    }

    @Test
    public void stockReadsOutOneOrHowMany() {
        // Zero reads as out of stock, and one has its own singular wording apart from larger
        // counts.
        assertEquals("Out of stock", Utilities.getStockStatusString(0f));
        assertEquals("Only one left in stock", Utilities.getStockStatusString(1f));
        assertEquals("7 pieces left in stock", Utilities.getStockStatusString(7f));
    }

    @Test
    public void serverTimeRunsAheadByTheOffsetAndAMinute() {
        // Sets the server 5 s ahead of the device clock. getServerTime then runs 65 s ahead: the 5
        // s offset plus one minute, with under a second allowed for the test's own run time.
        TimeManager.initialize();
        long now = new Date().getTime();
        TimeManager.get().serverTime(new Date(now + 5000));
        long ahead = TimeManager.get().getServerTime().getTime() - now;
        assertTrue(String.valueOf(ahead), ahead >= 65000 && ahead < 66000);
    }

    @Test
    public void answersReachSuccessOrErrorWithTheirMessage() {
        Recorder callback = new Recorder();
        // A body status of 200 reaches success. Any other body status reaches error with the
        // body's message. An HTTP error response reaches error with the response's message().
        callback.onResponse(null, Response.success(new Gson().fromJson("{\"status\":200}", APIBaseResponseModel.class)));
        assertEquals("success", callback.result);
        callback.onResponse(null, Response.success(new Gson().fromJson("{\"status\":404,\"message\":\"Unknown shop\"}", APIBaseResponseModel.class)));
        assertEquals("Unknown shop", callback.result);
        Response<Object> serverError = Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), ""));
        callback.onResponse(null, serverError);
        assertEquals(serverError.message(), callback.result);
        // Each network exception type maps to its own message.
        callback.onFailure(null, new UnknownHostException());
        assertEquals("No network available", callback.result);
        callback.onFailure(null, new ConnectException());
        assertEquals("Could not connect to server", callback.result);
        callback.onFailure(null, new SocketTimeoutException());
        assertEquals("Could not reach server now.", callback.result);
    }

    /**
     * Records which callback ran. The constructor passes the Robolectric application to
     * CustomRetrofitCallback as its context.
     */
    private static class Recorder extends CustomRetrofitCallback {
        String result;

        Recorder() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void success(APIBaseResponseModel response) {
            result = "success";
        }

        @Override
        public void error(String errorMessage) {
            result = errorMessage;
        }
    }
}
