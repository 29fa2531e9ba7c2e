// Stands in for the platform's knowledge attribute: a named, typed attribute of a knowledge (BL) type.
package com.lanvebex.knowledge_itfs;

public interface IKweAttribute {
    String getName();
    IKweType getType();
}
