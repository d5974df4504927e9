/*
 * Checks how the Gson from GsonProvider reads the snake_case start_time number into a Calendar
 * field, with build(true) for seconds and build(false) for milliseconds, and that a JSON null
 * leaves the field null.
 */
package de.elmero.meinsalus.data.http.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import de.elmero.meinsalus.AppTestRunner;

import java.util.Calendar;

@RunWith(AppTestRunner.class)
public class GsonProviderTest {

    static class Appointment {
        Calendar startTime;
    }

    @Test
    public void serverTimestampsAreSecondsUnlessMillisecondsAreAsked() {
        String json = "{\"start_time\": 1700000000}";
        Gson seconds = GsonProvider.INSTANCE.build(true);
        // Read as seconds, the value is multiplied by 1000: 1700000000 s gives 1700000000000 ms.
        assertEquals(1700000000000L, seconds.fromJson(json, Appointment.class).startTime.getTimeInMillis());
        Gson millis = GsonProvider.INSTANCE.build(false);
        assertEquals(1700000000L, millis.fromJson(json, Appointment.class).startTime.getTimeInMillis());
        assertNull(seconds.fromJson("{\"start_time\": null}", Appointment.class).startTime);
    }
}
