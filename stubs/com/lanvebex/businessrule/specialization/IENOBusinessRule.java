package com.lanvebex.businessrule.specialization;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public interface IENOBusinessRule {
    Map<String, Map<String, Object>> getResult() throws MatrixException;
}
