/*
 * Stand-in for the platform's file-server URL service: the download URL of each checked-in file, built
 * from the server path, the object id, the format and the file name (the store holds no files, so the
 * code only reaches this with files it found).
 */
package com.matrixone.fcs.mcs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.util.MatrixException;

public class FileURL {
    public static String[] getFileURLs(Context ctx, String serverPath, ArrayList<BusinessObjectProxy> proxies) throws MatrixException {
        String[] out = new String[proxies.size()];
        for (int i = 0; i < out.length; i++) {
            BusinessObjectProxy p = proxies.get(i);
            out[i] = (serverPath == null ? "" : serverPath) + "/fcs/file/" + p.getObjectId() + "/" + enc(p.getFormat()) + "/" + enc(p.getFileName());
        }
        return out;
    }

    public static String[] getFileURLs(Context ctx, String serverPath, ArrayList<BusinessObjectProxy> proxies, FileURLDefaultPolicy policy) throws MatrixException {
        return getFileURLs(ctx, serverPath, proxies);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
