/*
 * Reads a field by name through reflection. It searches the object's class and then each
 * superclass, and makes the field accessible so private fields can be read.
 */
package com.daltedex.util;

import java.lang.reflect.Field;

/**
 * 反射
 */
public class ReflectionUtil {
    public static Object getFieldValue(Object object, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(object.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(object);
    }

    public static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        // Reached once the search passes Object, so a name found in no class ends as
        // NoSuchFieldException.
        if (clazz == null) {
            throw new NoSuchFieldException("Error field !");
        }
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // A field not declared here is looked up one level higher in the superclass.
            return findField(clazz.getSuperclass(), fieldName);
        }
        return field;
    }

}
