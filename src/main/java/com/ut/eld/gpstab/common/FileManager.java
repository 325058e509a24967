/*
 * Returns the app-private directories for orders and for documents, creating each on demand
 * through FileUtils.getPrivateDirectory.
 */
package com.ut.eld.gpstab.common;

import android.content.Context;

import java.io.File;

public class FileManager {
    private static final String DIR_NAME_ORDERS = "orders";
    private static final String DIR_NAME_DOCUMENTS = "documents";

    public static File getOrdersDir(Context context) {
        return FileUtils.getPrivateDirectory(context, DIR_NAME_ORDERS);
    }

    public static File getDocumentsDir(Context context) {
        return FileUtils.getPrivateDirectory(context, DIR_NAME_DOCUMENTS);
    }
}
