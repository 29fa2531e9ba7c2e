package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;

public class KweInterfacesServices {
    public static IKweBRServices getBRServicesWithCache() { /* TODO */ return null; }
    public static IKweDictionary getKweDictionary() { /* TODO */ return null; }
    public static IKweValueFactory getKweValueFactory() { /* TODO */ return null; }
}
