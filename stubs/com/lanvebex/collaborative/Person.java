package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class Person {
    public Person() {}
    public void setPersonID(String arg0) throws MatrixException { /* TODO */ }
}
