/*
 * Stand-in for the platform's change-log service. beginUserfact opens a user fact (one user action,
 * e.g. "MODIFY") on the context and puts its id in the context's custom data "userfactId", which is
 * how the modelers know that they must log their events; logEvents adds events to the open fact;
 * endUserfact closes it, clears "userfactId" and records the fact in a log (java.util.logging, and
 * the last facts in memory). No caller reads the log back.
 */
package com.lanvebex.i3dx.lwc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.MatrixException;

public class LWCServices {
    private static final Logger LOG = Logger.getLogger(LWCServices.class.getName());
    private static final int KEPT = 100;
    private static final Map<Context, Userfact> OPEN = new WeakHashMap<>();
    private static final Deque<Userfact> DONE = new ArrayDeque<>();

    /** One user fact: its id, action, user and events. */
    private static final class Userfact {
        final String id = java.util.UUID.randomUUID().toString();
        final String action;
        final String detail;
        final String user;
        final List<LWCEvent> events = new ArrayList<>();

        Userfact(String action, String detail, String user) {
            this.action = action;
            this.detail = detail;
            this.user = user;
        }
    }

    public static void beginUserfact(Context context, String action, String detail) throws MatrixException {
        Userfact fact = new Userfact(action, detail, context.getUser());
        synchronized (OPEN) {
            OPEN.put(context, fact);
        }
        context.setCustomData("userfactId", fact.id);
    }

    public static void endUserfact(Context context) throws MatrixException {
        Userfact fact;
        synchronized (OPEN) {
            fact = OPEN.remove(context);
        }
        context.setCustomData("userfactId", null);
        if (fact == null) {
            return;
        }
        LOG.fine(() -> "user fact " + fact.action + " by " + fact.user + ": " + fact.events);
        synchronized (DONE) {
            DONE.addLast(fact);
            while (DONE.size() > KEPT) {
                DONE.removeFirst();
            }
        }
    }

    public static void logEvents(Context context, List<LWCEvent> events) throws MatrixException {
        Userfact fact;
        synchronized (OPEN) {
            fact = OPEN.get(context);
        }
        if (fact == null) {
            throw new MatrixException("No user fact is open on this context");
        }
        if (events != null) {
            fact.events.addAll(events);
        }
    }
}
