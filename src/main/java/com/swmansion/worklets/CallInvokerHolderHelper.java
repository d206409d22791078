/*
 * Fetches the JS call invoker holder from a React context by reflection. It first tries a
 * getJSCallInvokerHolder method on the context itself, then the same method on the object returned
 * by getCatalystInstance. If both fail, the second failure is wrapped in a RuntimeException.
 */
package com.swmansion.worklets;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.turbomodule.core.CallInvokerHolderImpl;

import java.lang.reflect.Method;

public class CallInvokerHolderHelper {

  public static CallInvokerHolderImpl getCallInvokerHolder(ReactApplicationContext context) {
    try {
      // getMethod finds only public methods, inherited ones included. Any exception here, such as
      // NoSuchMethodException or a failed cast, leads to the fallback.
      Method getJSCallInvokerHolderMethod = context.getClass().getMethod("getJSCallInvokerHolder");
      return (CallInvokerHolderImpl) getJSCallInvokerHolderMethod.invoke(context);
    } catch (Exception e) {
      // Fall back to the call invoker holder of the catalyst instance.
      try {
        Method getCatalystInstanceMethod = context.getClass().getMethod("getCatalystInstance");
        Object catalystInstance = getCatalystInstanceMethod.invoke(context);
        // A null catalyst instance also ends in the outer failure, since calling getClass on it
        // throws inside this try.
        Method getJSCallInvokerHolderMethod =
            catalystInstance.getClass().getMethod("getJSCallInvokerHolder");
        return (CallInvokerHolderImpl) getJSCallInvokerHolderMethod.invoke(catalystInstance);
      } catch (Exception ex) {
        throw new RuntimeException("Failed to get JSCallInvokerHolder", ex);
      }
    }
  }
}
