/*
 * Stand-in for the platform's default file-server selection policy (no choice to make here).
 */
package com.matrixone.fcs.mcs;

public class FileURLDefaultPolicy {
    public FileURLDefaultPolicy() {}
}
