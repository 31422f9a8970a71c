package com.rentavik.lib.network.request;

import com.google.gson.JsonParseException;
import com.rentavik.lib.network.beans.cookie.ICookieRequest;
import com.rentavik.lib.service.HostsProviderManager;
import com.rentavik.lib.service.IHostProvider;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * Posts an object as JSON to a URI of the Rentavik servers: each level-one host of its host
 * provider in turn, then each level-two host, until one answers with status 200.
 *
 * @param <T> the type the answer is converted to: a String as it came, anything else from JSON
 */
public class RentavikRequestTask<T> extends AbortableAsyncTask<T> {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "RentavikRequestTask";

    private final ICookieRequest mObjectToPost;

    private final Class<T> mTargetClass;

    private IHostProvider mHostProvider;

    /**
     * @param objectToPost sent as the JSON body after its valid cookies are set; null for no body
     */
    public RentavikRequestTask(ICookieRequest objectToPost, String uri, Class<T> targetClass, String rentavikViewId) {
        super(uri, rentavikViewId);
        mObjectToPost = objectToPost;
        mTargetClass = targetClass;
    }

    /**
     * The ad host provider serves when none is set.
     */
    public void setHostProvider(IHostProvider hostProvider) {
        mHostProvider = hostProvider;
    }

    protected IHostProvider getHostProvider() {
        return mHostProvider != null ? mHostProvider : HostsProviderManager.getAdProvider();
    }

    /**
     * Asked only when no level-one host answered.
     */
    protected List<String> getLevelTwoHosts() {
        return getHostProvider().getLevelTwoHosts();
    }

    @Override
    protected String makeRequest() {
        final HttpPost httpPost = new HttpPost(getUri());
        if (mObjectToPost != null) {
            mObjectToPost.setValidCookies();
            httpPost.setEntity(new StringEntity(Utils.toJson(mObjectToPost), ContentType.APPLICATION_JSON));
        }
        String answer = tryHosts(getHostProvider().getLevelOneHosts(), httpPost);
        if (answer == null) {
            answer = tryHosts(getLevelTwoHosts(), httpPost);
        }
        return answer;
    }

    private String tryHosts(List<String> hosts, HttpPost httpPost) {
        for (String host : hosts) {
            setHost(host);
            final String answer = tryToConnect(HttpHost.create(host), httpPost);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected String tryToConnect(HttpHost targetHost, HttpPost httpPost) {
        final DefaultHttpClient client = new DefaultHttpClient();
        try {
            final HttpResponse response = client.execute(targetHost, httpPost);
            final int statusCode = response.getStatusLine().getStatusCode();
            final HttpEntity entity = response.getEntity();
            final String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
            if (statusCode == HttpStatus.SC_OK) {
                return body;
            }
            LOG.logWarning(TAG, "Status {0} from {1}{2}", statusCode, targetHost, getUri());
        } catch (IOException e) {
            LOG.logWarning(TAG, "No answer from {0}{1}: {2}", targetHost, getUri(), e);
        } finally {
            Utils.closeStream(client);
        }
        return null;
    }

    @Override
    protected T convertServerResponse(String response) {
        if (response == null || mTargetClass == String.class) {
            return mTargetClass.cast(response);
        }
        try {
            return Utils.fromJson(response, mTargetClass);
        } catch (JsonParseException e) {
            LOG.logWarning(TAG, "Can't read {0} from: {1}", mTargetClass.getSimpleName(), response);
            return null;
        }
    }
}
