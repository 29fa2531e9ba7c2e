/*
 * Stand-in for the platform's handle of a running performance measure (PCSServices.start/stop):
 * the measures are not taken, so it holds nothing.
 */
package com.lanvebex.basicServicesClasses.beans;

public class PCSObject {
}
