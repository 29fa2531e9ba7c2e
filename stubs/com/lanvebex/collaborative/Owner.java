/*
 * Stand-in for the platform's target owner of an ownership transfer: the new owner person, the new
 * organization and the new collaborative space (each null when it does not change) and a comment.
 */
package com.lanvebex.collaborative;

import matrix.util.MatrixException;

public class Owner {
    private Person person;
    private Organization organization;
    private CollabSpace collabSpace;
    private String comment;

    public Owner() {
    }

    public Person getPerson() {
        return person;
    }

    public Organization getOrganization() {
        return organization;
    }

    public CollabSpace getCollabSpace() {
        return collabSpace;
    }

    public String getComment() {
        return comment;
    }

    public void setCollabSpace(CollabSpace collabSpace) throws MatrixException {
        this.collabSpace = collabSpace;
    }

    public void setComment(String comment) throws MatrixException {
        this.comment = comment;
    }

    public void setOrganization(Organization organization) throws MatrixException {
        this.organization = organization;
    }

    public void setPerson(Person person) throws MatrixException {
        this.person = person;
    }
}
