// Stands in for the platform's knowledge services entry point: the dictionary of knowledge types
// (built-in ones and the "bltype" entries of the store, see KweType), the value factory and the
// business-rule services (KweBRServices).
package com.lanvebex.knowledge_itfs;

import java.util.Map;

import matrix.db.Context;

public class KweInterfacesServices {
    private static final IKweBRServices BR_SERVICES = new KweBRServices();
    private static final IKweDictionary DICTIONARY = (context, name) -> KweType.find(name);
    private static final IKweValueFactory FACTORY = new ValueFactory();

    public static IKweBRServices getBRServicesWithCache() { return BR_SERVICES; }
    public static IKweDictionary getKweDictionary() { return DICTIONARY; }
    public static IKweValueFactory getKweValueFactory() { return FACTORY; }

    private static final class ValueFactory implements IKweValueFactory {
        @Override
        public IKweValue createBoolean(Context context, boolean value) {
            return new KweValue(KweType.find("Boolean"), value);
        }

        @Override
        public IKweInstance createInstanceFromType(Object context, IKweType type, Map<String, IKweValue> values) {
            return new KweInstance(type, values);
        }

        @Override
        public IKweValue createInteger(Context context, int value) {
            return new KweValue(KweType.find("Integer"), value);
        }

        @Override
        public IKweValue createString(Object context, String value) {
            return new KweValue(KweType.find("String"), value);
        }

        @Override
        public IKweValue createValueFromInstance(Context context, IKweInstance instance) {
            return new KweValue(instance.getType(), instance);
        }
    }
}
