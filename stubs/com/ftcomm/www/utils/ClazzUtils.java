// Stand-in for the maker's common library (com.ftcomm.www), which no registry serves.
package com.ftcomm.www.utils;

public class ClazzUtils {

    /** Whether the named class can be loaded, that is, whether its SDK is on the class path. */
    public static boolean classIsValid(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
