package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;
import com.matrixone.apps.domain.DomainRelationship;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface ENOUObjectItf {
    String getPhysicalId(Context arg0);
    DomainRelationship getRel() throws MatrixException;
    String getType(Context arg0);
    boolean isRelationship();
}
