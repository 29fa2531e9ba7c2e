package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class Owner {
    public Owner() {}
    public void setCollabSpace(CollabSpace arg0) throws MatrixException { /* TODO */ }
    public void setComment(String arg0) throws MatrixException { /* TODO */ }
    public void setOrganization(Organization arg0) throws MatrixException { /* TODO */ }
    public void setPerson(Person arg0) throws MatrixException { /* TODO */ }
}
