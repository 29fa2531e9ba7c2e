/*
 * Stand-in for the platform's person of an ownership transfer: the person's name (id).
 */
package com.lanvebex.collaborative;

import matrix.util.MatrixException;

public class Person {
    private String personID;

    public Person() {
    }

    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) throws MatrixException {
        this.personID = personID;
    }
}
