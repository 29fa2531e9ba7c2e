/*
 * Stand-in for the platform framework's schema constants: the names the code uses.
 */
package com.matrixone.apps.domain;

import matrix.util.StringList;

public interface DomainConstants {
    String ATTRIBUTE_TITLE = "Title";
    StringList EMPTY_STRINGLIST = new StringList();
    String RELATIONSHIP_PROTECTED_ITEM = "Protected Item";
    String SELECT_ID = "id";
}
