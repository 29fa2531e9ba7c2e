// Part of the knowledge (BL) stand-in: an instance of a knowledge type holding values by attribute
// name; attributes and extension types can be added to it at run time.
package com.lanvebex.knowledge_itfs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

class KweInstance implements IKweInstance, IKweDynamicAttributes {
    private final IKweType type;
    private final Map<String, IKweValue> values = new LinkedHashMap<>();
    private final Map<String, IKweType> dynamicAttributes = new LinkedHashMap<>();
    private final List<IKweType> supportedTypes = new ArrayList<>();

    KweInstance(IKweType type, Map<String, IKweValue> values) {
        this.type = type;
        if (values != null) {
            this.values.putAll(values);
        }
    }

    /** The instance's type followed by the extension types added to it. */
    List<IKweType> types() {
        List<IKweType> out = new ArrayList<>();
        out.add(type);
        out.addAll(supportedTypes);
        return out;
    }

    @Override
    public IKweType getType() {
        return type;
    }

    /** The value set for the attribute, or null when none is. */
    @Override
    public IKweValue getValue(Context context, String name) {
        return values.get(name);
    }

    @Override
    public void setValue(Object context, String name, IKweValue value) {
        values.put(name, value);
    }

    @Override
    public void addAttribute(String name, IKweType attributeType) {
        dynamicAttributes.put(name, attributeType);
    }

    @Override
    public void addTypeSupport(IKweType extensionType) {
        if (extensionType != null && !supportedTypes.contains(extensionType)) {
            supportedTypes.add(extensionType);
        }
    }
}
