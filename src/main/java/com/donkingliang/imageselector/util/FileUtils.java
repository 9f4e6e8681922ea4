package com.donkingliang.imageselector.util;

import java.io.File;

/**
 * describe：文件工具类.
 */
public class FileUtils {

    /**
     * Whether a file exists at that path.
     */
    public static boolean isExist(String path) {
        return new File(path).exists();
    }
}
