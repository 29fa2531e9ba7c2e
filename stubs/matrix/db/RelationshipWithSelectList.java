/*
 * Stand-in for the platform's list of select results on connections.
 */
package matrix.db;

import java.util.ArrayList;

public class RelationshipWithSelectList extends ArrayList<RelationshipWithSelect> {
}
