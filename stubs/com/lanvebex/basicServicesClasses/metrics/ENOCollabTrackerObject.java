/*
 * Stand-in for the platform's handle of one tracked service call (ENOCollabTracker): nothing is
 * tracked, so it carries no data.
 */
package com.lanvebex.basicServicesClasses.metrics;

public class ENOCollabTrackerObject {
}
