/*
 * Checks how JumptapConfigurator copies server parameters and client targeting into
 * JtAdWidgetSettings. Each configure call builds a new configurator and runs initConfigurator with
 * the required publisherId, the client map under TargetingParameter.KEY and the server pairs. It
 * then configures fresh settings, so no state passes between cases. Where both sides give a value
 * the server one wins, and client income and birth date become Jumptap's income brackets and an
 * age.
 */
package com.rentavik.lib.component.networkcomponent.jumptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.jumptap.adtag.JtAdWidgetSettings;
import com.rentavik.lib.constants.TargetingParameter;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Server parameters and client targeting end in JtAdWidgetSettings. */
public class JumptapConfiguratorTest {

    /**
     * The client map may be null, as in the server-only cases; server arguments come in key, value
     * pairs.
     */
    private static JtAdWidgetSettings configure(Map<String, String> client, String... server) {
        Map<String, Object> params = new HashMap<>();
        params.put("publisherId", "pub");
        params.put(TargetingParameter.KEY, client);
        for (int i = 0; i < server.length; i += 2) {
            params.put(server[i], server[i + 1]);
        }
        JumptapConfigurator configurator = new JumptapConfigurator();
        configurator.initConfigurator(params);
        JtAdWidgetSettings settings = new JtAdWidgetSettings();
        configurator.configure(settings);
        return settings;
    }

    /** The day the given years ago, moved by the given days, as the client sends it. */
    private static String birthDate(int yearsAgo, int days) {
        // Built from today, so the expected ages hold whatever day the test runs. birthDate(30, 1)
        // is the day after the date thirty years ago: a person one day short of turning 30.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -yearsAgo);
        date.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(date.getTime());
    }

    @Test
    public void serverParametersReachSettings() {
        // Shows the renaming done on the way. transparentBgr TRUE becomes a transparent background
        // colour, gender Female becomes "f" and hhi passes through. Height, location and age stay
        // unset when not sent.
        JtAdWidgetSettings settings = configure(null, "siteId", "site", "adSpot", "spot",
                "refreshPeriodInSec", "30", "adWidth", "320", "transparentBgr", "TRUE",
                "language", "en", "gender", "Female", "hhi", "050_075", "adultContent", "only");
        assertEquals("pub", settings.getPublisherId());
        assertEquals("site", settings.getSiteId());
        assertEquals("spot", settings.getSpotId());
        assertEquals(30, settings.getRefreshPeriod());
        assertEquals(Integer.valueOf(320), settings.getWidth());
        assertNull(settings.getHeight());
        assertEquals(Integer.valueOf(Color.TRANSPARENT), settings.getBackgroundColor());
        assertEquals("en", settings.getLanguage());
        assertEquals("f", settings.getGender());
        assertEquals("050_075", settings.getHHI());
        assertEquals("only", settings.getAdultContentType());
        assertFalse(settings.getShouldSendLocation());
        assertNull(settings.getAge());
    }

    @Test
    public void clientTargetingYieldsToServerValuesAndIncomeBrackets() {
        // Server country and adultContent replace the client's, while the client postal code,
        // which the server does not send, survives.
        JtAdWidgetSettings settings = configure(Map.of("gender", "male", "income", "45000",
                "country", "DE", "postalCode", "10115", "adultContent", "any"),
                "country", "FR", "adultContent", "allowed");
        assertEquals("m", settings.getGender());
        // Income 45000 falls in the 040_050 bracket. The cases below show that a bracket's lower
        // bound is inclusive (14999 against 15000) and that 150000 is in the top bracket.
        assertEquals("040_050", settings.getHHI());
        assertEquals("FR", settings.getCountry());
        assertEquals("10115", settings.getPostalCode());
        assertEquals("allowed", settings.getAdultContentType());
        assertEquals("000_015", configure(Map.of("income", "14999")).getHHI());
        assertEquals("015_020", configure(Map.of("income", "15000")).getHHI());
        assertEquals("150_OVER", configure(Map.of("income", "150000")).getHHI());
    }

    @Test
    public void birthDatesGiveWholeYearsAndFutureOnesFail() {
        assertEquals("30", configure(Map.of("dateOfBirth", birthDate(30, 0))).getAge());
        // Age counts whole years only, so a 30th birthday one day away still gives 29; a birth
        // date tomorrow makes initConfigurator throw.
        assertEquals("29", configure(Map.of("dateOfBirth", birthDate(30, 1))).getAge());
        try {
            configure(Map.of("dateOfBirth", birthDate(0, 1)));
            fail();
        } catch (IllegalArgumentException expected) {
            // born tomorrow
        }
    }

    @Test
    public void rejectedTargetingIsIgnoredAndPublisherIdIsRequired() {
        // With REJECT_USER_TARGETING set to its yes value, the client's gender is not applied.
        assertNull(configure(Map.of("gender", "male"), TargetingParameter.REJECT_USER_TARGETING,
                TargetingParameter.REJECT_USER_TARGETING_YES).getGender());
        try {
            // A null publisherId must be refused with IllegalArgumentException.
            configure(null, "publisherId", null);
            fail();
        } catch (IllegalArgumentException expected) {
            // publisherId is required
        }
    }
}
