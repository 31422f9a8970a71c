package com.rentavik.lib.network.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rentavik.lib.downloadtracker.TrackDownloadRequest;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.cookie.ICookieRequest;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.service.HostsProviderManager;
import com.rentavik.lib.service.IHostProvider;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.PrioritizedAsyncTask;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for any request to Rentavik endpoint.
 * Takes required request object along with some additional information and return the result via callback.
 * Also serves as a place where information about network connection obtained. 
 * 
 */
public final class RequestManager
{
	private static final LoggerExt LOG = LoggerExt.getInstance();
	
	private static final String TAG = "RequestManager";
	
	private static ConnectivityManager sConnectivityManager;
	
	private static TelephonyManager sTelephonyManager;
	
	/**
	 * Shared by every RequestManager instance and walked by the network receiver. A view stays
	 * referenced here until removeFromNetworkStateWatcher is called.
	 */
	private static final List<RentavikView> VIEWS = new ArrayList<RentavikView>(10);
	
	/**
	 * Broadcast receiver to keep track on the network state.
	 * Registered once per application.
	 */
	private static BroadcastReceiver sNetworkStateReceiver;

	private final ResponseSaver<ResponseBean> mResponseSaver;

	/**
	 * The saved response is tried at most once per manager. After that, every ad request goes
	 * straight to the network.
	 */
	private boolean mCachedLoaded;

	public RequestManager(Context context, String zoneId){
		mResponseSaver = new ResponseSaver<ResponseBean>(context.getApplicationContext(), zoneId);
	}

	/**
	 * The first call, if the saver allows it, returns a task that serves the last saved response.
	 * Later calls, including ones made while that task is still running, go to the network with
	 * abortion enabled.
	 */
	public IAbortableRequest makeAdRequest(RequestDataObject<ResponseBean> requestData){
		if (!mCachedLoaded && mResponseSaver.isAllowedToLoad()){
			LoadResponseTask task = new LoadResponseTask(requestData, mResponseSaver, this);
			task.execute();
			mCachedLoaded = true;
			return task;
		} else {
			return makeAdRequest(requestData, true);
		}
	}
	
	/**
	 * Serves the last saved response. If there is none, it falls back to a network request and
	 * keeps a handle on it so abortRequest also reaches that request.
	 */
	private static class LoadResponseTask extends PrioritizedAsyncTask<ResponseBean> implements IAbortableRequest {

		private final ResponseSaver<ResponseBean> mResponseSaver;
		private final RequestDataObject<ResponseBean> mRequestObject;
		private final IRequestCallback<ResponseBean> mCallback;
		private IAbortableRequest mRequest;
		private volatile boolean mAborted;
		private final RequestManager mRequestManager;
		
		LoadResponseTask(RequestDataObject<ResponseBean> requestObject, ResponseSaver<ResponseBean> responseSaver, RequestManager requestMgr) {
			mRequestObject = requestObject;
			mResponseSaver = responseSaver;
			mCallback = requestObject.mCallback;
			mRequestManager = requestMgr;
		}
		
		@Override
		protected ResponseBean performInBackground() {
			ResponseBean loadedLastResponse = mResponseSaver.loadLastResponse();
			if (!mAborted){
				if (loadedLastResponse != null) {
					loadedLastResponse.setIsLoadedFromCache(true);
					mCallback.onSuccessInBackground(loadedLastResponse);
				} else {
					// An empty cache reports failure with no cause here. onPostExecute then starts
					// a network request, so the same callback can later receive that request's
					// result.
					mCallback.onFailInBackground(null);
				}
			}
			return loadedLastResponse;
		}
		
		@Override
		protected void onPostExecute(ResponseBean loadedAdResponse) {
			if (!mAborted){
				if (loadedAdResponse != null) {
					mCallback.onSuccessUi(loadedAdResponse);
				} else {
					// mCachedLoaded is already true, so this call goes to the network, not back to
					// the cache. The result is null when offline, and the callback has already
					// been told there is no connection.
					mRequest = mRequestManager.makeAdRequest(mRequestObject);
				}
			}
		}

		@Override
		public void abortRequest() {
			// The flag is set first so that an onPostExecute that has not yet run will not start a
			// network request.
			mAborted = true;
			if (mRequest != null){
				mRequest.abortRequest();
			}
		}
		
	}
	
	
	/**
	 * Registers the RentavikView to be able to track network presence in the onReceive event for the {@link ConnectivityManager}.  
	 * On the event the RentavikView#startDelayedRequest method forces the RentavikView to try to refresh itself until first success.
	 * If you do not plan to use the auto refresh feature for RentavikView 
	 * you DO NOT need to call this method cause {@link #makeAdRequest(RequestDataObject, boolean)} method
	 * will return null while there is no connection. 
	 * @param rentavikView the view to watch
	 */
	public static void addToNetworkStateWatcher(RentavikView rentavikView){
		// Prevents duplicates, so each view gets one startDelayedRequest per connectivity event.
		if (!VIEWS.contains(rentavikView)){
			VIEWS.add(rentavikView);
		}
	}

	/**
	 * Deregister the RentavikView
	 * @param rentavikView the view to stop watching
	 */
	public static void removeFromNetworkStateWatcher(RentavikView rentavikView){
		VIEWS.remove(rentavikView);
	}

	public static <T> AbortableAsyncTask<T> makeAdRequest(RequestDataObject<T> requestData, boolean canBeAborted){
		// Reports offline until initCore has run, so every request fails with onNoConnection
		// before initialisation.
		if (isOnline()){
			RentavikRequestTask<T> request = new RentavikRequestTask<T> (requestData.mObjectToPost, requestData.mUri, requestData.mTargetClass, requestData.mRentavikViewId); 
			request.setCanBeAborted(canBeAborted);
			return execute(request, requestData); 
		} else {
			onNoConnection(requestData.mCallback);
			// Callers must handle a null task when offline.
			return null;
		}
	}

	public static <T> AbortableAsyncTask<T> makeIpListRequest(RequestDataObject<T> requestData){
		if (isOnline()){
			RentavikRequestTask<T> request = new DownloadServerListTask<T>(requestData.mObjectToPost, requestData.mUri, requestData.mTargetClass, requestData.mRentavikViewId);
			if (requestData.mHostProvider != null){
				request.setHostProvider(requestData.mHostProvider);
			}
			return execute(request, requestData);
		} else {
			onNoConnection(requestData.mCallback);
			return null;
		}
	}
	
	/**
	 * Check the network availability and make a request to {@link TrackDownloadRequest} if the network is available.
	 */
	public static AbortableAsyncTask<String> makeDownloadTrackRequest(Context context, String deviceId, String rentavikViewId, IRequestCallback<String> callback){
		// Initialises the services here so this request works even if initRquestManager was never
		// called.
		initCore(context);
		if (isOnline()){
			TrackDownloadRequest request = new TrackDownloadRequest(rentavikViewId, context, deviceId);
			request.setCallback(callback);
			request.setCanBeAborted(false);
			return (AbortableAsyncTask) request.execute();
		} else {
			onNoConnection(callback);
			return null;
		}
	}
	
	/**
	 * Executes single open-ending GET request to any URL
	 */
	public static AbortableAsyncTask<Void> makeTrackEventRequest(String url, String rentavikViewId){
		if (url != null){
			if (isOnline()){
				AbortableAsyncTask<Void> request = new SingleHostRequest<Void>(url, rentavikViewId);
				request.setCanBeAborted(false);
				return (AbortableAsyncTask) request.execute();
			} else {
				onNoConnection(null);
			}
		}
		// A null url returns null without a log entry or a callback.
		return null;
	}
	
	private static <T> AbortableAsyncTask<T> execute(RentavikRequestTask<T> request, RequestDataObject<T> requestDataTO){
		request.setCallback(requestDataTO.mCallback);
		request.execute();
		return request;
	}
	
	private static void onNoConnection(IRequestCallback<?> callback){
		LOG.logWarning(TAG, "No network connection available. Can not call for ads.");
		if (callback != null){
			callback.onNoConnection();
		}
	}
	
	/**
	 * Initializes the connectivity services and registers the network state receiver once.
	 * @param context any context of the application
	 */
	public synchronized static void initRquestManager(Context context){
		initCore(context);
		final Context applicationContext = context.getApplicationContext();
		// The receiver is created and registered only once per application. The method is
		// synchronized so concurrent calls cannot register it twice.
		if (sNetworkStateReceiver == null){
			sNetworkStateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (isOnline()){
						LOG.logDebug(TAG, "Network connected. Resuming autorefresh if any...");
						for (RentavikView bView : VIEWS){
							// Only views with a positive session life are restarted when the
							// network returns.
							if (bView.getDefaultSessionLife() > 0){
								bView.startDelayedRequest();
							}
						}
					} else {
						LOG.logDebug(TAG, "Network disconnected.");
					}
				}
			};
			final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registered on the application context, so shutdown must unregister it through the
			// application context as well.
			applicationContext.registerReceiver(sNetworkStateReceiver, filter);
		}
	}
	
	private static void initCore(Context context){
		HostsProviderManager.init(context);
		final Context applicationContext = context.getApplicationContext();
		if (sConnectivityManager == null){
			sConnectivityManager = ((ConnectivityManager) applicationContext
					.getSystemService(Context.CONNECTIVITY_SERVICE));
		}
		if (sTelephonyManager == null){
			sTelephonyManager = (TelephonyManager) applicationContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}
	
	/**
	 * Unregister broadcast reciever on shutdown.
	 * @param context any context of the application
	 */
	public synchronized static void shutdown(Context context){
		if (sNetworkStateReceiver != null ){
			LOG.logInfo(TAG, "Unregistering network reciever...");
			context.getApplicationContext().unregisterReceiver(sNetworkStateReceiver);
		}
		sNetworkStateReceiver = null;
		// Clearing this makes isOnline return false until initialisation runs again. The telephony
		// manager is kept.
		sConnectivityManager = null;
	}
	
	public static boolean isOnline() {
		if (sConnectivityManager != null) {
			NetworkInfo netInfo = sConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null){
				// A network that is still connecting counts as online.
				return netInfo.isConnectedOrConnecting();
			}
		}
		return false;
	}
	
	/**
	 * determine the type of connection the phone have: WiFi of Mobile.
	 * @return The {@link ConnectionInfo}
	 */
	public static ConnectionInfo getConnectionInfo(){
		// Returned when there is no manager, no active network, or a network type that is neither
		// Wi-Fi nor mobile.
		ConnectionInfo cInfo = new ConnectionInfo("", "unknown", ConnectionInfo.UNKNOWN_TYPE);
		if (sConnectivityManager != null){
			NetworkInfo netInfo = sConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null){
				int type = netInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI){
					cInfo = new ConnectionInfo(netInfo.getTypeName(), netInfo.getSubtypeName(), ConnectionInfo.WIFI_TYPE);
				} else if (type == ConnectivityManager.TYPE_MOBILE){
					cInfo = new ConnectionInfo(netInfo.getTypeName(), netInfo.getSubtypeName(), ConnectionInfo.MOBILE_TYPE);
				}
			}
		}
		return cInfo;
	}
	
	
	public ResponseSaver<ResponseBean> getResponseSaver() {
		return mResponseSaver;
	}



	public static class ConnectionInfo {
		
		/**
		 * getCode returns 2 for Wi-Fi, 1 for mobile and 0 for unknown.
		 */
		public static final int WIFI_TYPE = 2;
		
		public static final int MOBILE_TYPE = 1;
		
		public static final int UNKNOWN_TYPE = 0;
		
		private final String mTypeName;
		private final String mSubtipeName;
		private final int mCode;
		
		public ConnectionInfo(final String typeName, final String subtipeName, final int code) {
			super();
			mTypeName 	 = typeName;
			mSubtipeName = subtipeName;
			mCode 		 = code;
		}
		
		public String getTypeName() {
			return mTypeName;
		}

		public String getSubtipeName() {
			return mSubtipeName;
		}

		public int getCode() {
			return mCode;
		}



		@Override
		public String toString() {
			return MessageFormat.format(
					"ConnectionInfo [mCode={0}, mSubtipeName={1}, mTypeName={2}]",
					 mCode, mSubtipeName, mTypeName);
		}
		
	}
	
	/**
	 * Transfer object for storing request data.
	 *
	 * @param <T> The type of server response object
	 */
	public static class RequestDataObject<T> {
		
		final String mUri;
		final ICookieRequest mObjectToPost;
		final String mRentavikViewId;
		/**
		 * Not final. mHostProvider is set only by the six-argument constructor and is read only by
		 * makeIpListRequest.
		 */
		IRequestCallback<T> mCallback;
		final Class<T> mTargetClass;
		IHostProvider mHostProvider;
		
		public RequestDataObject(final String uri, final ICookieRequest objectToPost,
				final String rentavikViewId, IRequestCallback<T> callback, Class<T> targetClass) {
			super();
			mUri 			= uri;
			mObjectToPost	= objectToPost;
			mRentavikViewId	= rentavikViewId;
			mCallback		= callback;
			mTargetClass	= targetClass;
		}

		public RequestDataObject(final String uri, final ICookieRequest objectToPost,
				final String rentavikViewId, IRequestCallback<T> callback, Class<T> targetClass, IHostProvider hostProvider) {
			this(uri, objectToPost, rentavikViewId, callback, targetClass);
			mHostProvider	= hostProvider;			
		}
	}
}
