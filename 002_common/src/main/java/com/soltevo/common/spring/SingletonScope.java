package com.soltevo.common.spring;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

/**
 * Scope implementation that creates each named object only once per scope instance, regardless of whether the bean
 * definition used to instantiate it is a singleton.
 */
public class SingletonScope implements Scope {
    private Map<String, Object> singletonMap = new HashMap<String, Object>();

    public synchronized Object get(String name, ObjectFactory objectFactory) {
        Object object = singletonMap.get(name);
        if (object == null) {
            object = objectFactory.getObject();
            singletonMap.put(name, object);
        }
        return object;
    }

    public synchronized Object remove(String name) {
        return singletonMap.remove(name);
    }

    public String getConversationId() {
        return null;
    }

    public void registerDestructionCallback(String name, Runnable callback) {
    }

    public Object resolveContextualObject(String key) {
        return null;
    }
}
