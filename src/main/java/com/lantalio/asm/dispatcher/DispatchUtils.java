/*
 * Turns a pipe-separated config string into a DispatchBean holding a reflected Method, its class
 * and a hook flag, and builds JVM descriptors for methods. parse2DispatchBean resolves each
 * parameter type name to a Class, loads the target class, and looks the method up with
 * findMethodRecursive. findMethodRecursive returns any declared method, whatever its access, and
 * makes it accessible. findMethod is a separate lookup limited to public methods.
 * getMethodDescriptor and appendTypeDescriptor turn a Method's parameter and return types into a
 * descriptor string.
 */
package com.lantalio.asm.dispatcher;

import java.lang.reflect.Method;

public class DispatchUtils {

    /**
     * 
     * @param methodConfig: example: "com.xxx.A|methodA|(int,java.lang.String)|returnClassName|1"
     * @return the parsed dispatch bean
     */
    public static DispatchBean parse2DispatchBean(String methodConfig) {
        // A null or whitespace-only config fails here, before the try block, so this exception is
        // thrown as is and not wrapped.
        if(methodConfig == null || methodConfig.trim().isEmpty()) {
            throw new QASMDispatcherException("QASMDispatcher:dispatchMethod ERR:cannot found methodConfig");
        }
        // A valid config needs exactly five fields. For example,
        // "com.xxx.A|methodA|(int,java.lang.String)|r|1" splits into class, method, parameter
        // list, return class and hook flag.
        String[] methodArr = methodConfig.split("\\|");
        if(methodArr.length !=5) {
            throw new QASMDispatcherException("QASMDispatcher:WRRONG methodConfig,should like com.xxx.A|methodA|methodparamclassList|returnclassName|0");
        }
        try {
            String className = methodArr[0];
            String methodName = methodArr[1];
            String methodParamStr = methodArr[2].trim();
            // These two substrings drop the first and last character of the trimmed field, which
            // is meant to remove the parentheses, but the characters are not checked.
            // "(int,java.lang.String)" becomes "int,java.lang.String" and "()" becomes "". A field
            // shorter than two characters throws StringIndexOutOfBoundsException, which the catch
            // below wraps.
            methodParamStr = methodParamStr.substring(1);
            methodParamStr = methodParamStr.substring(0, methodParamStr.length() -1);
            String methodReturnClass = methodArr[3];
            String isHook = methodArr[4];
            
            // With no parameters, args stays null. Class.getDeclaredMethod treats a null parameter
            // array as an empty one.
            Class[] args = null;
            if(!methodParamStr.isEmpty()) {
                String[] argClsArr = methodParamStr.split(",");
                args = new Class[argClsArr.length];
                for(int i=0;i<argClsArr.length;i++) {
                    String argCls = argClsArr[i].trim();
                    // Class.forName cannot resolve primitive type names, so each one maps to its
                    // wrapper's TYPE constant.
                    if("int".equals(argCls)) {
                        args[i] = Integer.TYPE;
                    }else if("short".equals(argCls)) {
                        args[i] = Short.TYPE;
                    }else if("char".equals(argCls)) {
                        args[i] = Character.TYPE;
                    }else if("boolean".equals(argCls)) {
                        args[i] = Boolean.TYPE;
                    }else if("long".equals(argCls)) {
                        args[i] = Long.TYPE;
                    }else if("double".equals(argCls)) {
                        args[i] = Double.TYPE;
                    }else if("float".equals(argCls)) {
                        args[i] = Float.TYPE;
                    }else if("byte".equals(argCls)) {
                        args[i] = Byte.TYPE;
                    }else if("int[]".equals(argCls)) {
                        // Java-source array syntax such as "int[]" is not accepted by
                        // Class.forName, so the listed one- and two-dimensional arrays take their
                        // Class from an empty instance. Other array types must be given in the
                        // descriptor form that Class.forName accepts.
                        args[i] = new int[0].getClass();
                    }else if("short[]".equals(argCls)) {
                        args[i] = new short[0].getClass();
                    }else if("char[]".equals(argCls)) {
                        args[i] = new char[0].getClass();
                    }else if("boolean[]".equals(argCls)) {
                        args[i] = new boolean[0].getClass();
                    }else if("long[]".equals(argCls)) {
                        args[i] = new long[0].getClass();
                    }else if("double[]".equals(argCls)) {
                        args[i] = new double[0].getClass();
                    }else if("float[]".equals(argCls)) {
                        args[i] = new float[0].getClass();
                    }else if("byte[]".equals(argCls)) {
                        args[i] = new byte[0].getClass();
                    }else if("java.lang.String[]".equals(argCls)) {
                        args[i] = new String[0].getClass();
                    }else if("java.lang.Object[]".equals(argCls)) {
                        args[i] = new Object[0].getClass();
                    }else if("int[][]".equals(argCls)) {
                        int[][] tmp = new int[0][0];
                        args[i] = tmp.getClass();
                    }else if("short[][]".equals(argCls)) {
                        short[][] tmp = new short[0][0];
                        args[i] = tmp.getClass();
                    }else if("char[][]".equals(argCls)) {
                        char[][] tmp = new char[0][0];
                        args[i] = tmp.getClass();
                    }else if("boolean[][]".equals(argCls)) {
                        boolean[][] tmp = new boolean[0][0];
                        args[i] = tmp.getClass();
                    }else if("long[][]".equals(argCls)) {
                        long[][] tmp = new long[0][0];
                        args[i] = tmp.getClass();
                    }else if("double[][]".equals(argCls)) {
                        double[][] tmp = new double[0][0];
                        args[i] = tmp.getClass();
                    }else if("float[][]".equals(argCls)) {
                        float[][] tmp = new float[0][0];
                        args[i] = tmp.getClass();
                    }else if("byte[][]".equals(argCls)) {
                        byte[][] tmp = new byte[0][0];
                        args[i] = tmp.getClass();
                    }else if("java.lang.String[][]".equals(argCls)) {
                        String[][] tmp = new String[0][0];
                        args[i] = tmp.getClass();
                    }else if("java.lang.Object[][]".equals(argCls)) {
                        Object[][] tmp = new Object[0][0];
                        args[i] = tmp.getClass();
                    }else {
                        // Any other name goes to Class.forName as a binary class name, so a nested
                        // class needs '$', as in "a.B$C". An unknown name throws
                        // ClassNotFoundException, which is wrapped below.
                        args[i] = Class.forName(argCls);
                    }
                }
            }
            Class dispatchClass = Class.forName(className);
            // The lookup runs through findMethodRecursive, so private and protected methods can be
            // matched as well as public ones.
            Method targetMethod = findMethodRecursive(dispatchClass, methodName, args);
            if(targetMethod == null) {
                throw new RuntimeException("canot found method" + methodName +" from class:"+className+" and it's superclasses(interfaces)");
            }
            DispatchBean dbean = new DispatchBean();
            dbean.method = targetMethod;
            dbean.dispatchClass = dispatchClass;
            // Only the exact string "1" turns the hook flag on. "0", " 1" or any other value
            // leaves it false.
            dbean.isMethodHook = "1".equals(isHook);
            return dbean;
        }catch(Exception e) {
            // Every failure inside the try is rethrown as QASMDispatcherException: a bad parameter
            // field, a class that cannot be loaded, or the method-not-found RuntimeException
            // above.
            throw new QASMDispatcherException(e);
        }
        
    }
    
    /**
     * 反射获取指定类指定参数的方法 
     * @return find Method
     */
    public static Method findMethod(Class cls, String methodName, Class[] args, boolean findSuper) {

        // Each pass tries getMethod on the current class, which sees public methods only. On
        // NoSuchMethodException the loop moves to the superclass when findSuper is true, and
        // otherwise stops. Null is returned once the chain runs out without a match.
        Class tmpCls = cls;
        Method targetMethod = null;
        while (targetMethod == null && tmpCls != null) {
            try {
                // A null or empty args array selects the no-argument overload.
                if(args == null || args.length == 0) {
                    targetMethod  = tmpCls.getMethod(methodName);
                }else {
                    targetMethod  = tmpCls.getMethod(methodName, args);
                }
            } catch (NoSuchMethodException e) {
                if (findSuper) {
                    tmpCls = tmpCls.getSuperclass();
                } else {
                    tmpCls = null;
                }
            }
        }
        return targetMethod;
    }
    
    /**
     * find method recersively
     */
    public static Method findMethodRecursive(Class cls, String methodName, Class[] parameterTypes) {
        // getDeclaredMethod matches any access level but only looks at methods declared on cls
        // itself. A NoSuchMethodException is swallowed and leaves targetMethod null.
        Method targetMethod = null;
        try {
            targetMethod  = cls.getDeclaredMethod(methodName, parameterTypes);
        }catch(NoSuchMethodException e) {

        }
        if(targetMethod == null) {
            // When nothing matches, the search moves up the superclass chain. The interfaces are
            // searched only when cls has no superclass, for example when cls is an interface or
            // Object. The first interface that yields a match wins.
            Class parentCls = cls.getSuperclass();
            if(parentCls != null) {
                targetMethod = findMethodRecursive(parentCls, methodName, parameterTypes);
            }else {
                Class[] interfaces = cls.getInterfaces();
                if(interfaces != null && interfaces.length >0) {
                    for(int i=0; i<interfaces.length; i++) {
                        Class interCls = interfaces[i];
                        targetMethod = findMethodRecursive(interCls, methodName, parameterTypes);
                        if(targetMethod != null) {
                            break;
                        }
                    }
                }
            }
        }
        if(targetMethod != null) {
            // setAccessible lets a private or protected match be invoked through reflection.
            targetMethod.setAccessible(true);
        }
        return targetMethod;
    }
    /**
     * 获取method 的签名 描述，如<code>(Ljava/lang/String;)I<code> <code>([La/b/c;)I<code>
     */
    public static String getMethodDescriptor(final Method method) {
        Class[] pts = method.getParameterTypes();
        StringBuffer buf = new StringBuffer();
        buf.append('(');
        for (int i = 0; i < pts.length; ++i) {
            appendTypeDescriptor(buf, pts[i]);
        }
        buf.append(')');
        appendTypeDescriptor(buf, method.getReturnType());
        return buf.toString();
    }

    /**
     * A reference type becomes 'L', then getName() with dots turned into slashes, then ';'. An
     * array type emits one '[' and recurses on its component type, so String[][] gives
     * "[[Ljava/lang/String;". Nested classes keep '$' from getName().
     */
    private static void appendTypeDescriptor(StringBuffer buf, Class clazz) {
        if (!clazz.isPrimitive()) {
            if (!clazz.isArray()) {
                buf.append('L');
                String name = clazz.getName();
                int len = name.length();
                for (int i = 0; i < len; ++i) {
                    char car = name.charAt(i);
                    buf.append(car == '.' ? '/' : car);
                }
                buf.append(';');
            } else {
                buf.append('[');
                appendTypeDescriptor(buf, clazz.getComponentType());
            }
        } else {
            // The chain maps each primitive to its descriptor letter. long is the only primitive
            // left when the chain reaches the final branch, so it gets 'J'.
            char car = clazz == Integer.TYPE ? 'I'
                    : (clazz == Void.TYPE ? 'V'
                            : (clazz == Boolean.TYPE ? 'Z'
                                    : (clazz == Byte.TYPE ? 'B'
                                            : (clazz == Character.TYPE ? 'C'
                                                    : (clazz == Short.TYPE ? 'S'
                                                            : (clazz == Double.TYPE ? 'D' : (clazz == Float.TYPE ? 'F' : 'J')))))));
            buf.append(car);
        }
    }
}
