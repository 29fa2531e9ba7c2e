package com.matrixone.apps.domain;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DomainRelationship extends Relationship {
    public Hashtable getRelationshipData(Context arg0, StringList arg1) throws MatrixException { /* TODO */ return null; }
}
