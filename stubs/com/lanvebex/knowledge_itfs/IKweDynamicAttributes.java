// Stands in for the platform's knowledge instance that accepts attributes and extension types added at run time.
package com.lanvebex.knowledge_itfs;

public interface IKweDynamicAttributes {
    void addAttribute(String arg0, IKweType arg1);
    void addTypeSupport(IKweType arg0);
}
