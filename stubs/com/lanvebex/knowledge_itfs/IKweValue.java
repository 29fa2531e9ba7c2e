// Stands in for the platform's knowledge value: a typed scalar, list or instance.
package com.lanvebex.knowledge_itfs;

import java.util.*;

public interface IKweValue {
    Boolean booleanValue();
    Date dateValue() throws KweValueException;
    IKweType getType();
    IKweInstance instanceValue() throws KweValueException;
    int intValue() throws KweValueException;
    boolean isNull();
    void setInstanceValue(IKweInstance instance);
    String stringValue();
}
