package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;

public class TransferOptions {
}
