/*
 * Stand-in for the platform's type icon: the small and large icon files of a type, turned into
 * URLs below the server path: <serverPath>/snresources/images/icons/small|large/<file>.
 */
package com.lanvebex.basicServicesClasses.beans;

public class Icon {
    private static final String ICON_FOLDER = "/snresources/images/icons/";

    private final String smallFile;
    private final String largeFile;

    public Icon(String smallFile, String largeFile) {
        this.smallFile = smallFile;
        this.largeFile = largeFile;
    }

    public String getLargeUrl(String serverPath) {
        return url(serverPath, "large/", largeFile);
    }

    public String getSmallUrl(String serverPath) {
        return url(serverPath, "small/", smallFile);
    }

    private static String url(String serverPath, String size, String file) {
        String base = serverPath == null ? "" : serverPath;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + ICON_FOLDER + size + file;
    }
}
