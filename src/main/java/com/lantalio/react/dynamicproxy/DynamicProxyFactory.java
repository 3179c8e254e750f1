/*
 * Creates a proxy for an interface annotated with DynamicProxySupport that forwards each call to a
 * class named by that annotation. produce resolves the target class, optionally obtains a target
 * instance from a static method on it, and wraps both in DPInvocationHandler. Lookup failures are
 * logged under the "YRN" tag, not thrown.
 */
package com.lantalio.react.dynamicproxy;

import android.text.TextUtils;

import com.cyvabex.core.log.Timber;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Locale;

public class DynamicProxyFactory {
	/**
	 * Returns null when the annotation is absent or the class cannot be loaded; otherwise a proxy
	 * is returned even without a target object, and then only static target methods can serve
	 * calls.
	 */
	public static <T> T produce(Class<T> interfaceClass, Object... args) {
		Class targetClass = tryGetTargetClass(interfaceClass);;
		if (null == targetClass) return null;

		Object targetObject = tryGetTargetObject(targetClass, interfaceClass, args);

		return (T) Proxy.newProxyInstance(
			interfaceClass.getClassLoader(),
			new Class<?>[]{interfaceClass},
			new DPInvocationHandler(targetClass, targetObject));
	}

	private static <T> Class tryGetTargetClass(Class<T> interfaceClass) {
		DynamicProxySupport dpsAnn = interfaceClass.getAnnotation(DynamicProxySupport.class);
		if(null==dpsAnn) return null;
		try{
			Method m=dpsAnn.getClass().getDeclaredMethod("targetClass");
			String tClass=(String) m.invoke(dpsAnn);
			if(TextUtils.isEmpty(tClass)) {
				throw new IllegalStateException("DynamicProxySupport's targetClass can't be empty!");
			}
			return Class.forName(tClass);
		} catch (Exception e) {
			Timber.tag("YRN").e(e);
		}
		return null;
	}

	private static <T> T tryGetTargetObject(Class targetClass,Class<T> interfaceClass, Object... args){
		try{
			Class aic=interfaceClass;
			T target = null;
			Method dtogMethod=null;
			Method[] methods = aic.getDeclaredMethods();
			// Exactly one interface method may carry DPTargetObjectGetFrom; a second one raises an
			// exception that the catch below turns into a null result.
			for (Method m : methods) {
				DPTargetObjectGetFrom dpt=m.getAnnotation(DPTargetObjectGetFrom.class);
				if(dpt==null) continue;
				if(dtogMethod!=null){
					throw new IllegalStateException("DPTargetObjectGetFrom annotation can only have one!");
				}
				dtogMethod=m;
			}
			if(dtogMethod==null){
				return null;
			}
			Method targetMethod=targetClass.getMethod(dtogMethod.getName(),
					dtogMethod.getParameterTypes());
			if(targetMethod==null){
				throw new IllegalStateException(String.format(Locale.US,"Can't find method(%s) in target class(%s)!",
						dtogMethod.getName(),targetClass.getName()));
			}
			// The matching public method of the target class must be static, because it is invoked
			// with a null receiver and the args given to produce.
			if((targetMethod.getModifiers()&Modifier.STATIC)==0){
				throw new IllegalStateException("DPTargetObjectGetFrom annotation can only used in static methods!");
			}
			target=(T)targetMethod.invoke(null,args);
			return target;
		}catch(Exception e){
			Timber.tag("YRN").e(e);
		}
		return null;
	}

	private static class DPInvocationHandler implements InvocationHandler {
		private Class targetClass;
		private Object targetObject;

		public DPInvocationHandler(Class targetClass, Object targetObject) {
			this.targetClass = targetClass;
			this.targetObject = targetObject;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Looked up on each call by name and parameter types, so the target class needs a
			// public method matching every interface method called.
			Method targetMethod = targetClass.getMethod(method.getName(), method.getParameterTypes());
			try {
				return targetMethod.invoke(targetObject, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
