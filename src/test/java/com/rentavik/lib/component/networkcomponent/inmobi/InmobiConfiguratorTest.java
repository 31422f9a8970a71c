/*
 * Checks how InmobiConfigurator turns server parameters and client targeting into an IMAdRequest
 * and into the process-wide IMCommonUtil settings. Each case runs initConfigurator with a
 * parameter map and then configure on a fresh request. One configurator instance serves a whole
 * test, so targeting applied with applyClientTargetingParamsToNetwork stays in effect for the next
 * configure. The device id mask lives in IMCommonUtil rather than in the request, so tests set it
 * first to see whether the configurator changes it.
 */
package com.rentavik.lib.component.networkcomponent.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.commons.IMCommonUtil;
import com.rentavik.lib.constants.TargetingParameter;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Server parameters and client targeting end in IMAdRequest and IMCommonUtil. */
public class InmobiConfiguratorTest {

    private final InmobiConfigurator mConfigurator = new InmobiConfigurator();

    /**
     * Always sends the required appId and the client targeting (female, income 100) under
     * TargetingParameter.KEY, then adds the server arguments as key, value pairs; an odd count of
     * arguments would index past the array.
     */
    private IMAdRequest configure(String... server) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", "app");
        params.put(TargetingParameter.KEY, Map.of("gender", "female", "income", "100"));
        for (int i = 0; i < server.length; i += 2) {
            params.put(server[i], server[i + 1]);
        }
        mConfigurator.initConfigurator(params);
        return configure();
    }

    private IMAdRequest configure() {
        IMAdRequest request = new IMAdRequest();
        mConfigurator.configure(request);
        return request;
    }

    @Test
    public void serverParametersReachRequest() {
        // Starting the mask at 0 means the expected 5 can only come from the deviceIdMask
        // parameter "1,4".
        IMCommonUtil.setDeviceIDMask(0);
        IMAdRequest request = configure("adUnit", "300x250", "testMode", "true",
                "logLevel", "VERBOSE", "age", "25", "areaCode", "030", "dateOfBirth", "05/03/1990",
                "deviceIdMask", "1,4", "educationType", "master", "ethnicityType", "black",
                "genderType", "male", "income", "50000", "keywords", "k", "locationAllowed", "true",
                "idType", "id_login", "idTypeValue", "u1", "city", "c", "state", "s",
                "country", "DE");
        // The test expects adUnit "300x250" to give ad unit 10, and logLevel VERBOSE to give the
        // DEBUG level.
        assertEquals(10, mConfigurator.getAdUnit());
        assertTrue(request.isTestMode());
        assertEquals(IMCommonUtil.LOG_LEVEL.DEBUG, IMCommonUtil.getLogLevel());
        assertEquals(Integer.valueOf(25), request.getAge());
        assertEquals("030", request.getAreaCode());
        assertEquals(1990, request.getDateOfBirth().get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, request.getDateOfBirth().get(Calendar.MONTH));
        assertEquals(5, IMCommonUtil.getDeviceIdMask());
        assertEquals(IMAdRequest.EducationType.Edu_MastersDegree, request.getEducation());
        assertEquals(IMAdRequest.EthnicityType.Eth_Black, request.getEthnicity());
        assertEquals(IMAdRequest.GenderType.MALE, request.getGender());
        assertEquals(Integer.valueOf(50000), request.getIncome());
        assertEquals("k", request.getKeywords());
        assertTrue(request.isLocationInquiryAllowed());
        assertEquals("u1", request.getIDType(IMAdRequest.IMIDType.ID_LOGIN));
        assertEquals("c s DE", request.getCity() + " " + request.getState() + " "
                + request.getCountry());
    }

    @Test
    public void clientTargetingStaysWhereServerIsSilentAndUnsetOnesStayOut() {
        IMCommonUtil.setDeviceIDMask(5);
        // Only isInterstitial, a malformed mask, an unknown idType, a lone city and an
        // unrecognised education are sent. The client's gender and income therefore remain, and
        // the rest stays unset.
        IMAdRequest request = configure("isInterstitial", "true", "deviceIdMask", "2,x",
                "idType", "unknown", "idTypeValue", "u1", "city", "c", "educationType", "phd");
        assertEquals(0, mConfigurator.getAdUnit());
        assertEquals(IMAdRequest.GenderType.FEMALE, request.getGender());
        assertEquals(Integer.valueOf(100), request.getIncome());
        assertNull(request.getAge());
        assertNull(request.getEducation());
        assertNull(request.getIDType(IMAdRequest.IMIDType.ID_LOGIN));
        assertNull(request.getCity());
        // The malformed mask "2,x" leaves the preset 5 in place, and with no logLevel the level is
        // expected to be NONE.
        assertEquals(5, IMCommonUtil.getDeviceIdMask());
        assertEquals(IMCommonUtil.LOG_LEVEL.NONE, IMCommonUtil.getLogLevel());
        try {
            // Overwriting the required appId with null must make initConfigurator throw
            // IllegalArgumentException.
            configure("appId", null);
            fail();
        } catch (IllegalArgumentException expected) {
            // appId is required
        }
    }

    @Test
    public void clientTargetingMapsToInmobiTypesAndFutureBirthDateKeepsAge() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Client values use their own names and forms. Dates are dd-MM-yyyy, and education and
        // ethnicity words with no exact InMobi match end as the Other values. Gender comes in
        // capitals, and space-separated keyWords come out comma-joined, so "a b" gives "a,b".
        mConfigurator.applyClientTargetingParamsToNetwork(Map.of("dateOfBirth", "01-01-2000",
                "educationType", "professional", "ethnicityType", "pacificIslander",
                "gender", "MALE", "income", "70000", "keyWords", "a b"));
        IMAdRequest request = configure();
        // Born on 1 January 2000, so in year Y the age is Y - 2000.
        assertEquals(Integer.valueOf(year - 2000), request.getAge());
        assertEquals(IMAdRequest.EducationType.Edu_Other, request.getEducation());
        assertEquals(IMAdRequest.EthnicityType.Eth_Other, request.getEthnicity());
        assertEquals(IMAdRequest.GenderType.MALE, request.getGender());
        assertEquals(Integer.valueOf(70000), request.getIncome());
        assertEquals("a,b", request.getKeywords());
        // A birth date next year is still stored on the request, but the age computed from the
        // earlier date is kept.
        mConfigurator.applyClientTargetingParamsToNetwork(
                Map.of("dateOfBirth", "01-01-" + (year + 1)));
        request = configure();
        assertEquals(Integer.valueOf(year - 2000), request.getAge());
        assertEquals(year + 1, request.getDateOfBirth().get(Calendar.YEAR));
    }
}
