package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.Context;
import android.content.Intent;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.activitylauncher.IActivityLauncherSource;
import com.rentavik.lib.network.beans.ResponseBean;

import java.util.Map;

/**
 * An adaptor of the Rentavik's own ads, shown in RentavikFullscreenActivity. Its data is the
 * server response's ResponseData, put into the init parameters under RESPONSE_DATA_KEY.
 */
public abstract class AbstractRentavikAdaptor extends AbstractAdaptor implements IActivityLauncherSource {

    /**
     * The init parameter that holds the ResponseBean.ResponseData.
     */
    public static final String RESPONSE_DATA_KEY = "responseData";

    private ResponseBean.ResponseData mResponseData;

    public AbstractRentavikAdaptor(Context context, String viewId) {
        super(context, viewId);
    }

    @Override
    protected void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        Object data = paramsFromServer == null ? null : paramsFromServer.get(RESPONSE_DATA_KEY);
        if (!(data instanceof ResponseBean.ResponseData)) {
            throw new IllegalArgumentException("response data can not be null");
        }
        mResponseData = (ResponseBean.ResponseData) data;
    }

    public ResponseBean.ResponseData getResponseData() {
        return mResponseData;
    }

    @Override
    public Intent getIntent() {
        return new Intent(getContext(), RentavikFullscreenActivity.class);
    }
}
