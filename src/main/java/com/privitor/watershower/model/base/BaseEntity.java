/*
 * Saves, restores and removes an object's fields in preference storage through reflection, keyed
 * as SimpleClassName.fieldName, so class Foo with field bar uses key Foo.bar. Only fields declared
 * on the runtime class are visited, not inherited ones, so entityClass itself is never stored for
 * a subclass. getFieldValue reads one such field by name.
 */
package com.privitor.watershower.model.base;

import com.privitor.watershower.config.PreferenceConfig;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

/**
 * 基础实体
 */
public class BaseEntity<T> {
    /**
     * Computed during construction from the generic superclass, so the runtime class must directly
     * extend BaseEntity with a concrete type argument; a raw or deeper subclass makes this cast
     * throw before the constructor finishes.
     */
    public Class<T> entityClass = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass())
            .getActualTypeArguments()[0];

    /**
     * 对象实例化缓存
     */
    public void saveObject() {
        Class<?> clazz = this.getClass();
        String className = clazz.getSimpleName();
        try {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = clazz.getDeclaredField(fields[i].getName());
                field.setAccessible(true);
                String key = className + "." + fields[i].getName();
                Object obj = field.get(this);
                if (obj != null) {
                    PreferenceConfig.setKeyValue(key, obj);
                } else {
                    PreferenceConfig.setKeyValue(key, null);
                }
            }
        } catch (Exception ex) {
            // A failure on any field ends the loop, and keys written for earlier fields stay
            // written.
            ex.printStackTrace();
        }
    }

    /**
     * 对象恢复缓存
     */
    public void getObject() {
        Class<?> clazz = this.getClass();
        String className = clazz.getSimpleName();
        try {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Class<?> type = fields[i].getType();
                Field field = clazz.getDeclaredField(fields[i].getName());
                field.setAccessible(true);
                String key = className + "." + fields[i].getName();
                // Each value is read back using the field's declared type; if reading or setting
                // throws, the empty catch below ends the loop and the remaining fields keep their
                // current values.
                Object obj = PreferenceConfig.getKeyValue(key, type);
                field.set(this, obj);
            }
        } catch (Exception ex) {
        }
    }

    public void clearObject() {
        Class<?> clazz = this.getClass();
        String className = clazz.getSimpleName();
        try {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = clazz.getDeclaredField(fields[i].getName());
                field.setAccessible(true);
                String key = className + "." + fields[i].getName();
                PreferenceConfig.removeKey(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Object getFieldValue(String fieldName){
        Object object=null;
        try {
            Field field = this.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            object= field.get(this);
        } catch (Exception e) {
            // A missing field or an access failure prints the stack trace and leaves the null
            // result.
            e.printStackTrace();
        }
        return object;
    }
}
