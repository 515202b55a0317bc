/*
 * Keeps one manager per Platform, created on the first lookup through the manager class's static
 * getInstance. Failed lookups are not cached, so a platform whose class is absent is looked up
 * again by reflection on every call.
 */
package com.calrono.www.platforms;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds each platform's manager by name: com.calrono.www.platforms.{id}.{name}Manager and its
 * static getInstance(). A platform whose manager is not in this build has none.
 */
public class PlatformManagerFactory {

    private final ConcurrentHashMap<Platform, IPlatformManagerApi> managers = new ConcurrentHashMap<>();

    private static class PlatformManagerFactoryHolder {
        private static final PlatformManagerFactory INSTANCE = new PlatformManagerFactory();
    }

    public static PlatformManagerFactory getInstance() {
        return PlatformManagerFactoryHolder.INSTANCE;
    }

    public IPlatformManagerApi getPlatFormManagerByPlatForm(Platform platform) {
        if (platform == null) {
            return null;
        }
        IPlatformManagerApi manager = managers.get(platform);
        if (manager == null) {
            try {
                Class<?> clazz = Class.forName(getClass().getPackage().getName() + "." + platform.getId() + "." + platform.getName() + "Manager");
                // Static method, so the receiver is null. Two threads may both reach here on the
                // first lookup; for singleton managers the second put stores the same object
                // again.
                manager = (IPlatformManagerApi) clazz.getMethod("getInstance").invoke(null);
                managers.put(platform, manager);
            } catch (ReflectiveOperationException e) {
                // A missing class or a missing getInstance method means the platform has no
                // manager in this build.
                return null;
            }
        }
        return manager;
    }
}
