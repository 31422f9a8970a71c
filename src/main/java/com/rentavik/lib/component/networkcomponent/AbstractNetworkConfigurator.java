package com.rentavik.lib.component.networkcomponent;

import com.rentavik.lib.constants.TargetingParameter;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * The common part of the configurators: server parameters, the client's targeting unless the
 * user rejected it, and the age from a date of birth.
 */
public abstract class AbstractNetworkConfigurator<T> implements INetworkConfigurator<T> {

    public void initConfigurator(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        readParameters(paramsFromServer);
    }

    /**
     * @throws IllegalArgumentException when a parameter the network needs is missing.
     */
    protected abstract void readParameters(Map<String, ?> paramsFromServer)
            throws IllegalArgumentException;

    protected abstract void applyClientTargetingParamsToNetwork(
            Map<String, String> clientTargetingParams);

    /**
     * Applies the map under TargetingParameter.KEY, if any, unless params rejects user
     * targeting.
     */
    @SuppressWarnings("unchecked")
    protected void applyClientTargetingIfAllowed(Map<String, ?> params) {
        Map<String, String> clientParams = (Map<String, String>) params.get(TargetingParameter.KEY);
        if (clientParams != null && !TargetingParameter.REJECT_USER_TARGETING_YES.equals(
                params.get(TargetingParameter.REJECT_USER_TARGETING))) {
            applyClientTargetingParamsToNetwork(clientParams);
        }
    }

    /**
     * @return the age in whole years today, or null for no date.
     * @throws IllegalArgumentException for a date after today.
     */
    protected Integer getAge(Date dateOfBirth) throws IllegalArgumentException {
        if (dateOfBirth == null) {
            return null;
        }
        Calendar today = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(dateOfBirth);
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less while this year's birthday is still to come.
        if (dayOfYear(today) < dayOfYear(birth)) {
            age--;
        }
        if (age < 0) {
            throw new IllegalArgumentException("Date of birth after today: " + dateOfBirth);
        }
        return age;
    }

    /**
     * @return month and day as one number (month * 100 + day), the same in leap years.
     */
    private static int dayOfYear(Calendar calendar) {
        return calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
