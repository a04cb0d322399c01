/*
 * Fills annotated static fields with REST client instances and adjusts each one by reflection. A
 * caller gets the single instance, sets the context, the real and test hosts and the dev flag,
 * then passes classes to initRestClient. For each @RestClient field it picks a client class,
 * builds it with the context, stores it in the field, rewrites the host in its rootUrl and applies
 * timeouts. Settings changed later have no effect on clients already created.
 */
package net.daum.android.webtoon19.dao;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import net.daum.android.webtoon19.util.RestTemplateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

public class RestClientManager
{
  private static final Logger logger = LoggerFactory.getLogger(RestClientManager.class);
  /**
   * volatile lets the double-checked locking in getInstance publish a fully built object to other
   * threads.
   */
  private static volatile RestClientManager sInstance = null;
  private Context context;
  private boolean isDev = false;
  private String realHost;
  private String testHost;
  
  private RestClientManager() {}
  
  private void setRestClient(Field restClientField, Object restClientInstance)
    throws IllegalAccessException
  {
    // Passing null as the target works only for a static field.
    if (restClientField.isAccessible())
    {
      restClientField.set(null, restClientInstance);
      return;
    }
    // Access is opened just for the write and then closed again, leaving the field's flag as it
    // was found.
    restClientField.setAccessible(true);
    restClientField.set(null, restClientInstance);
    restClientField.setAccessible(false);
  }
  
  // Creates a client for every @RestClient field of the class and stores it in that static field
  private void setRestClient(Class<?> annotatedClass)
  {
    try
    {
      // getDeclaredFields sees only fields declared in this class, not inherited ones. Because the
      // try wraps the whole loop, one failing field stops the rest of this class, while
      // initRestClient still goes on to the next class.
      for (Field field : annotatedClass.getDeclaredFields())
      {
        RestClient annotation = field.getAnnotation(RestClient.class);
        if (annotation != null)
        {
          Class<?> restClientClass = getRestClientClass(field, annotation);
          // The client class needs a public constructor that takes exactly one Context.
          Constructor<?> constructor = restClientClass.getConstructor(Context.class);
          Object restClientInstance = constructor.newInstance(this.context);
          setRestClient(field, restClientInstance);
          setRootUrl(restClientClass, restClientInstance);
          setTimeout(restClientClass, restClientInstance, annotation.connectionTimeout(), annotation.readTimeout());
        }
      }
    }
    catch (NoSuchMethodException noSuchMethodException)
    {
      logger.error("NoSuchMethodException", noSuchMethodException);
    }
    catch (InvocationTargetException invocationTargetException)
    {
      logger.error("InvocationTargetException", invocationTargetException);
    }
    catch (IllegalAccessException illegalAccessException)
    {
      logger.error("IllegalAccessException", illegalAccessException);
    }
    catch (ClassNotFoundException classNotFoundException)
    {
      logger.error("ClassNotFoundException", classNotFoundException);
    }
    catch (InstantiationException instantiationException)
    {
      logger.error("InstantiationException", instantiationException);
    }
    catch (NoSuchFieldException noSuchFieldException)
    {
      logger.error("NoSuchFieldException", noSuchFieldException);
    }
  }
  
  // Switches the client's rootUrl between the real and the test host
  private void setRootUrl(Class<?> restClientClass, Object restClientInstance)
    throws NoSuchFieldException, IllegalAccessException
  {
    Field rootUrlField = restClientClass.getDeclaredField("rootUrl");
    boolean isRootUrlAccessible = rootUrlField.isAccessible();
    if (!isRootUrlAccessible) {
      rootUrlField.setAccessible(true);
    }
    // setHost must have run first, because replaceAll throws a NullPointerException when given a
    // null host.
    String originalRootUrl = (String)rootUrlField.get(restClientInstance);
    // With realHost R and testHost T, a rootUrl of R/data becomes T/data in dev mode and stays
    // R/data otherwise.
    if (this.isDev) {
      rootUrlField.set(restClientInstance, originalRootUrl.replaceAll(this.realHost, this.testHost));
    } else {
      rootUrlField.set(restClientInstance, originalRootUrl.replaceAll(this.testHost, this.realHost));
    }
    if (!isRootUrlAccessible) {
      rootUrlField.setAccessible(false);
    }
  }
  
  private void setTimeout(Class<?> restClientClass, Object restClientInstance, int connectionTimeout, int readTimeout)
    throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
  {
    // The template is fetched through the declared getRestTemplate method, so the timeouts apply
    // to the object the client uses for its requests.
    RestTemplate restTemplate = (RestTemplate)restClientClass.getDeclaredMethod("getRestTemplate").invoke(restClientInstance);
    // Both values must be positive to be used; 5000 and 0, or the annotation defaults of 0 and 0,
    // fall back to the default timeouts.
    if ((readTimeout > 0) && (connectionTimeout > 0))
    {
      RestTemplateUtils.setTimeout(restTemplate, connectionTimeout, readTimeout);
      return;
    }
    RestTemplateUtils.setDefaultTimeout(restTemplate);
  }
  
  public static RestClientManager getInstance()
  {
    if (sInstance == null)
    {
      synchronized (RestClientManager.class)
      {
        if (sInstance == null) {
          sInstance = new RestClientManager();
        }
      }
    }
    return sInstance;
  }
  
  // Without an explicit class, the generated implementation named after the field type plus "_" is used
  private Class<?> getRestClientClass(Field field, RestClient restClientAnnotation)
    throws ClassNotFoundException
  {
    // For a field of type PushRestClient, this loads the class named by its full name plus _, that
    // is PushRestClient_.
    if (restClientAnnotation.restClient() == void.class) {
      return Class.forName(field.getType().getName() + "_");
    }
    return restClientAnnotation.restClient();
  }
  
  public void initRestClient(Class<?>[] annotatedClasses)
  {
    int count = annotatedClasses.length;
    int index = 0;
    // Classes are handled in array order, and an empty array does nothing.
    while (index < count)
    {
      setRestClient(annotatedClasses[index]);
      index++;
    }
  }
  
  public void setContext(Context context)
  {
    this.context = context;
  }
  
  public void setDev(boolean isDev)
  {
    this.isDev = isDev;
  }
  
  public void setHost(String realHost, String testHost)
  {
    this.realHost = realHost;
    this.testHost = testHost;
  }
}
