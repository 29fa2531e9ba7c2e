// Part of the knowledge (BL) stand-in: a value of a knowledge type, holding a scalar (String, Integer,
// Float, Double, Boolean, Date), a KweList or a KweInstance.
package com.lanvebex.knowledge_itfs;

import java.util.Date;

class KweValue implements IKweValue {
    private final IKweType type;
    private Object value;

    KweValue(IKweType type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public Boolean booleanValue() {
        if (value == null) {
            return null;
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
    }

    @Override
    public Date dateValue() throws KweValueException {
        if (value instanceof Date) {
            return (Date) value;
        }
        throw new KweValueException("Not a date: " + value);
    }

    @Override
    public IKweType getType() {
        return type;
    }

    @Override
    public IKweInstance instanceValue() throws KweValueException {
        if (value == null || value instanceof IKweInstance) {
            return (IKweInstance) value;
        }
        throw new KweValueException("Not an instance: " + value);
    }

    @Override
    public int intValue() throws KweValueException {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new KweValueException("Not an integer: " + value);
        }
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public void setInstanceValue(IKweInstance instance) {
        value = instance;
    }

    @Override
    public String stringValue() {
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }
}
