package com.matrixone.apps.domain.util;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class FrameworkException extends MatrixException {
}
