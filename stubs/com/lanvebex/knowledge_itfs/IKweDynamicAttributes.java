// Stands in for the platform's knowledge instance that accepts attributes and extension types added at run time.
package com.lanvebex.knowledge_itfs;

public interface IKweDynamicAttributes {
    void addAttribute(String name, IKweType attributeType);
    void addTypeSupport(IKweType extensionType);
}
