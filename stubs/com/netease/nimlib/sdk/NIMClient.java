/*
 * Plain stand-in for the NetEase IM SDK (a cloud service that can't be had here): hands out one
 * instance of each service. The services keep what the app sends in memory, in this process.
 */
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz.getName() + " is not a service", e);
            }
            SERVICES.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
