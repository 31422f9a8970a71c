/*
 * Creates an adaptor factory by class name ahead of time, initializes it with the given parameters
 * and stores it in AdaptorFactoryCache under that name. Any failure is only logged, so a bad class
 * name never reaches the caller as an exception.
 */
package com.rentavik.lib.component.preinitialize;

import com.rentavik.lib.component.AdaptorFactoryCache;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;

import java.lang.reflect.Constructor;
import java.util.Map;

public final class PreinitializeManager
{  
    private PreinitializeManager()
    {
        // To prevent creation of instances of this class.
    }
    
    private static final String TAG = "PreinitializeManager";
    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    @SuppressWarnings("unchecked")
    public static void preinitializeAdaptor(String className,
            Map<String, ?> initParams)
    {
        if (className == null)
        {
            LOG.logWarning(TAG, "Could not preinitialize null class name");
        }
        else
        {
            try
            {
                // The generic cast is unchecked; a class of the wrong type is caught only when the
                // new instance is assigned to IAdaptorFactory.
                Class<IAdaptorFactory> clz = (Class<IAdaptorFactory>)Class
                        .forName(className);
                // The class needs a public no-argument constructor; otherwise
                // NoSuchMethodException falls to the general handler below.
                Constructor<IAdaptorFactory> constr = clz.getConstructor();
                constr.setAccessible(true);
                IAdaptorFactory factory = constr.newInstance();  
                factory.initialize(initParams);
                // The factory is cached only after initialize returns, so one that fails to
                // initialize is never stored.
                AdaptorFactoryCache.cacheFactory(className, factory);
            }
            catch (ClassNotFoundException e)
            {
                // Logs the requested name and gives up; nothing is cached.
                LOG.logError(
                        TAG,
                        "Could not preinitialize {0} because this class can not be found in classpath.",
                        className);
            }
            catch (ClassCastException e)
            {
                LOG.logError(
                        TAG,
                        "Could not preinitialize {0} because it does not implement"
                                + " com.rentavik.lib.component.networkcomponent.IAdaptorFactory interface.",
                        className);
            }
            catch (Exception e)
            {
                // Covers every other failure, including a throw from the factory's own initialize.
                LOG.logThrowable(TAG, e);
            }
        }
    }
}
