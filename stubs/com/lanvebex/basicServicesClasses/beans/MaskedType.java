package com.lanvebex.basicServicesClasses.beans;

import java.util.*;
import jakarta.json.*;

public class MaskedType {
    public Integer getWeight() { /* TODO */ return null; }
}
