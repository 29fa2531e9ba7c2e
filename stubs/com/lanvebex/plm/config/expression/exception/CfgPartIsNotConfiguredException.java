package com.lanvebex.plm.config.expression.exception;

import java.util.*;
import jakarta.json.*;

public class CfgPartIsNotConfiguredException extends RuntimeException {
}
