/*
 * Holds the app's custom permission name as one string constant.
 */
package com.tencent.manager.filemanager;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.tencent.manager.filemanager.permission.C2D_MESSAGE";
    }
}
