package matrix.db;

import java.util.*;
import jakarta.json.*;

public class RelationshipWithSelectList extends ArrayList<RelationshipWithSelect> {
}
