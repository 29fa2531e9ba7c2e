package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;

public interface IKweEnumType {
}
